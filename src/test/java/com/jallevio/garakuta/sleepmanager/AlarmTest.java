/*
 * Robolectric tests for the alarm side of the app: the alarm list editing slots and registering
 * the next alarm, a fired alarm broadcast, the snooze screen, re-registration after boot, and
 * conversion of old per-slot files. The tests share state through the app's files, its default
 * preferences and the shadow AlarmManager. Each check builds a fresh DBAlarm so that it reads what
 * was saved rather than an in-memory copy. Dialog fragments are driven by clicking their views and
 * then idling the main looper, so that fragment transactions and posted callbacks run before
 * anything is asserted.
 */
package com.jallevio.garakuta.sleepmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;
import com.jallevio.garakuta.sleepmanager.storage.LegacyAlarmData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.alarm.ui.AlarmTypeDialog;
import app.alarm.ui.SoundSelectDialog;
import app.shared.util.SleepPrefs;
import app.theme.ThemeOption;

/** The alarm settings, a fired alarm, the snooze screen, boot and old files. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host plays no real sound; every source reads as a short clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Runs every task queued on the main looper, such as fragment commits and dialog results,
     * before the caller checks anything.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarmManager() {
        // The shadow exposes what was scheduled, including the trigger time and the PendingIntent
        // of the next alarm.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Slots 0 and 1 enabled, 0 as a one-time alarm an hour from now, 1 daily two hours on. */
    private DBAlarm twoAlarms() {
        DBAlarm alarms = new DBAlarm(app);
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            // Slot 0 is set one hour from now and slot 1 two hours from now. Only the hour and
            // minute are kept, so the seconds are dropped.
            c.setTimeInMillis(System.currentTimeMillis() + (i + 1) * 3600_000L);
            alarms.m_DataAlarm[i].is_enable = true;
            alarms.m_DataAlarm[i].hour = c.get(Calendar.HOUR_OF_DAY);
            alarms.m_DataAlarm[i].minute = c.get(Calendar.MINUTE);
        }
        alarms.m_DataAlarm[0].alarm_type = DataAlarm.ALARM_TYPE.one_time;
        // Saving is required for later DBAlarm instances and the broadcast receiver to see the
        // slots. Nothing is registered with AlarmManager here.
        alarms.save();
        return alarms;
    }

    /**
     * Walks through one alarm list session: enabling slot 0, setting its time, setting its repeat
     * type, and choosing built-in and own sounds for slots 1 and 2. After each step it checks both
     * the row text and the stored slot.
     */
    @Test
    public void alarmListSetsASlotAndSchedulesTheNextAlarm() throws Exception {
        Intent intent = new Intent(app, ActivityAlarmList.class).putExtra("KEY_ARG_CURRENT_THEME", ThemeOption.PURPLE);
        ActivityAlarmList list = Robolectric.buildActivity(ActivityAlarmList.class, intent).setup().get();
        // A slot that has never been set shows midnight.
        assertEquals("00 : 00", list.timeViews[0].getText().toString());

        list.enableSwitches[0].performClick();
        assertTrue(new DBAlarm(app).m_DataAlarm[0].is_enable);
        // FLAG_NO_CREATE returns null unless a matching broadcast already exists, so a non-null
        // result proves that slot 0 was registered.
        assertNotNull(SleepPrefs.getAlarmPendingIntent(app, 0, PendingIntent.FLAG_NO_CREATE));
        assertEquals(alarmManager().getNextScheduledAlarm().triggerAtTime, new DBAlarm(app).getNextTime(0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Next alarm"));

        list.timeViews[0].performClick();
        // Tapping the time opens a TimePickerDialog, which is the latest dialog shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("06 : 45", list.timeViews[0].getText().toString());
        assertEquals(45, new DBAlarm(app).m_DataAlarm[0].minute);

        list.alarmTypeViews[0].performClick();
        idle();
        // The alarm list adds its dialog fragments under the tag "tag", so this finds the one just
        // opened.
        AlarmTypeDialog typeDialog = (AlarmTypeDialog) list.getSupportFragmentManager().findFragmentByTag("tag");
        ((RadioButton) typeDialog.dialogView.findViewById(R.id.radioButton_dayofweek)).setChecked(true);
        ((CheckBox) typeDialog.dialogView.findViewById(R.id.checkbox_mon)).setChecked(true);
        ((AlertDialog) typeDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DataAlarm saved = new DBAlarm(app).m_DataAlarm[0];
        assertEquals(DataAlarm.ALARM_TYPE.dayOfTheWeek, saved.alarm_type);
        // Checking Monday alone stores 0x01.
        assertEquals(0x01, saved.dayOfTheWeek);
        assertEquals(list.getString(R.string.alarm_type_date_of_the_week), list.alarmTypeViews[0].getText().toString());

        list.soundViews[1].performClick();
        idle();
        SoundSelectDialog soundDialog = (SoundSelectDialog) list.getSupportFragmentManager().findFragmentByTag("tag");
        ((RadioButton) soundDialog.dialogView.findViewById(R.id.radioButton_sound3)).setChecked(true);
        // The media info provider from setUp gives every source a short clip, so the preview can
        // start playing.
        soundDialog.playButton.performClick();
        assertTrue(soundDialog.player.isPlaying());
        soundDialog.stopButton.performClick();
        ((AlertDialog) soundDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DataAlarm.SOUND_TYPE.internal3, new DBAlarm(app).m_DataAlarm[1].sound_type);
        assertEquals(list.getString(R.string.sound_type_3), list.soundViews[1].getText().toString());

        // A preview left playing ends with the dialog, here closed by the back key.
        list.soundViews[1].performClick();
        idle();
        soundDialog = (SoundSelectDialog) list.getSupportFragmentManager().findFragmentByTag("tag");
        soundDialog.playButton.performClick();
        MediaPlayer preview = soundDialog.player;
        // Cancelling the dialog, as the back key would, must also end the preview player.
        soundDialog.getDialog().cancel();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());

        // An own file: picked, previewed, copied beside the alarms and named on the row.
        list.soundViews[2].performClick();
        idle();
        soundDialog = (SoundSelectDialog) list.getSupportFragmentManager().findFragmentByTag("tag");
        soundDialog.userSoundRadio.performClick();
        // Choosing an own sound starts a chooser for a result instead of finishing the dialog.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivityForResult().intent.getAction());
        Uri uri = Uri.parse("content://music/tracks/wake.ogg");
        // The shadow content resolver serves three bytes for this URI, so the copy has a known
        // length.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // The chooser is never run; its result is delivered straight to the dialog, as the system
        // would return it.
        soundDialog.onActivityResult(52584, Activity.RESULT_OK, new Intent().setData(uri));
        ((AlertDialog) soundDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DataAlarm.SOUND_TYPE.external, new DBAlarm(app).m_DataAlarm[2].sound_type);
        assertEquals("wake.ogg", list.soundViews[2].getText().toString());
        // The copy is stored in the files directory under a name ending in the two-digit slot
        // number, and it keeps all three bytes.
        assertEquals(3, new File(app.getFilesDir(), "AlarmSound02").length());
    }

    /**
     * Fires the registered broadcast for a one-time slot and checks what follows: the slot is
     * switched off, the next slot is registered, and the snooze screen is started.
     */
    @Test
    public void firedAlarmTurnsOffAOneTimeSlotSchedulesTheNextAndOpensSnooze() throws Exception {
        DBAlarm alarms = twoAlarms();
        // Slot 0 is the earliest enabled slot, one hour away, so it is the one registered and
        // stored as the current alarm index.
        DBAlarm.SetNextAlarm(app, false);
        assertEquals(0, SleepPrefs.getPrefs(app).getInt("current_alarm_index", -1));

        // Sending the PendingIntent delivers the broadcast as if the alarm had gone off.
        alarmManager().getNextScheduledAlarm().operation.send();
        idle();
        assertFalse(new DBAlarm(app).m_DataAlarm[0].is_enable);
        assertEquals(1, SleepPrefs.getPrefs(app).getInt("current_alarm_index", -1));
        // Slot 0's PendingIntent no longer exists once its one-time alarm has fired.
        assertNull(SleepPrefs.getAlarmPendingIntent(app, 0, PendingIntent.FLAG_NO_CREATE));
        assertEquals(alarms.getNextTime(1), alarmManager().getNextScheduledAlarm().triggerAtTime);
        Intent snooze = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySnooze.class.getName(), snooze.getComponent().getClassName());
        // The snooze screen receives the slot that fired, not the one registered next.
        assertEquals(0, snooze.getIntExtra("KEY_ARG_ALARM_INDEX", -1));
    }

    /**
     * Checks the three ways the snooze screen ends: the stop button, the snooze button, and
     * running out on its own. Each run builds a fresh activity with the same intent for slot 2.
     */
    @Test
    public void snoozeScreenLoopsTheSoundAndLeavesForMain() {
        // With an open record id stored, the snooze screen offers its snooze button.
        SleepPrefs.setCurrentSleepId(app, 1);
        Intent intent = new Intent(app, ActivitySnooze.class).putExtra("KEY_ARG_ALARM_INDEX", 2);
        ActivitySnooze snooze = Robolectric.buildActivity(ActivitySnooze.class, intent).setup().get();
        assertTrue(snooze.player.isPlaying());
        assertTrue(snooze.player.isLooping());
        assertEquals(View.VISIBLE, snooze.snoozeButton.getVisibility());
        snooze.stopButton.performClick();
        Intent main = shadowOf(snooze).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("KEY_ARG_ALARM_MANUAL_STOP", false));
        assertTrue(snooze.isFinishing());

        snooze = Robolectric.buildActivity(ActivitySnooze.class, intent).setup().get();
        snooze.snoozeButton.performClick();
        main = shadowOf(snooze).getNextStartedActivity();
        // The default of true makes sure the snooze path sends an explicit false, rather than just
        // omitting the extra.
        assertFalse(main.getBooleanExtra("KEY_ARG_ALARM_MANUAL_STOP", true));

        // With no open record (−1), the snooze button is hidden.
        SleepPrefs.setCurrentSleepId(app, -1);
        snooze = Robolectric.buildActivity(ActivitySnooze.class, intent).setup().get();
        assertEquals(View.GONE, snooze.snoozeButton.getVisibility());
        // Sixty runs of the clock task are enough here for the screen to end by itself, with no
        // manual-stop extra on the intent it starts.
        for (int i = 0; i < 60; i++) {
            snooze.clockTask.run();
        }
        idle();
        assertTrue(snooze.isFinishing());
        main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("KEY_ARG_ALARM_MANUAL_STOP"));
    }

    /**
     * twoAlarms saves the slots without registering anything, so any registration found afterwards
     * comes from the boot receiver.
     */
    @Test
    public void bootRegistersAMissingAlarmAgain() {
        twoAlarms();
        // Setting the package limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertNotNull(SleepPrefs.getAlarmPendingIntent(app, 0, PendingIntent.FLAG_NO_CREATE));
        assertEquals(0, SleepPrefs.getPrefs(app).getInt("current_alarm_index", -1));
    }

    /**
     * Writes an old-format file for slot 1 and a file of plain text for slot 3, then checks that
     * one DBAlarm construction converts both.
     */
    @Test
    public void oldAlarmFilesAreConvertedOnceAndAnUnreadableOneGivesDefaults() throws Exception {
        // Loading a slot file that does not yet exist still gives an object whose fields can be
        // set and saved under that name.
        LegacyAlarmData old = LegacyAlarmData.loadAlarmData(app, "alarm_1.dat");
        old.enabled = true;
        old.hour = 5;
        old.minute = 30;
        old.repeatType = LegacyAlarmData.RepeatType.holiday;
        old.soundType = LegacyAlarmData.SoundType.internal2;
        old.dayOfWeekBits = 0x41;
        old.soundTitle = "bell";
        old.saveObject(app);
        // Text that is not alarm data, used to check the fallback for an unreadable file.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "alarm_3.dat"))) {
            out.write("not an alarm".getBytes());
        }

        // Constructing DBAlarm converts the old files. The old file is renamed with a _v120
        // suffix, so a later construction does not convert it again.
        new DBAlarm(app);
        assertFalse(new File(app.getFilesDir(), "alarm_1.dat").exists());
        assertTrue(new File(app.getFilesDir(), "alarm_1_v120.dat").exists());
        // A second construction reads back the converted values from storage.
        DataAlarm[] slots = new DBAlarm(app).m_DataAlarm;
        assertTrue(slots[1].is_enable);
        assertEquals(5, slots[1].hour);
        assertEquals(30, slots[1].minute);
        assertEquals(DataAlarm.ALARM_TYPE.holiday, slots[1].alarm_type);
        assertEquals(DataAlarm.SOUND_TYPE.internal2, slots[1].sound_type);
        assertEquals(0x41, slots[1].dayOfTheWeek);
        assertEquals("bell", slots[1].sound_title);
        // The unreadable file gives a default slot: disabled, repeating every day, using the first
        // built-in sound.
        assertFalse(slots[3].is_enable);
        assertEquals(DataAlarm.ALARM_TYPE.everyday, slots[3].alarm_type);
        assertEquals(DataAlarm.SOUND_TYPE.internal1, slots[3].sound_type);
    }
}
