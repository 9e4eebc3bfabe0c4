/*
 * Robolectric tests of MainActivity and its four tabs, run against a real DBSleepTime table and
 * the app's preferences. Every start goes through start, which idles the main looper so that
 * posted work and fragment transactions finish. Results are then read back from the database, the
 * default preferences, the "RateThisApp" preferences or the latest shadow dialog. setUp clears
 * RatePrompt.dialogRef and stamps a fresh install date, so the rating prompt appears only where a
 * test sets up its conditions.
 */
package com.jallevio.garakuta.sleepmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DBSleepTime;
import com.jallevio.garakuta.sleepmanager.data.ItemSleepTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import app.alarm.ui.SleepChartFragment;
import app.alarm.ui.SleepListFragment;
import app.shared.util.RatePrompt;
import app.shared.util.SleepPrefs;
import app.theme.ThemeOption;

/** The main screen and its record, chart and history tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final long HOUR = 3600_000L;
    private Application app;
    private DBSleepTime db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DBSleepTime(app);
        // The table must exist before any record is added.
        db.createTable();
        // The field is static and survives between tests, so it is cleared each time.
        RatePrompt.dialogRef = null;
        // Installed just now, so the rating prompt stays away unless a test asks for it.
        rateThisApp().edit().putLong("rta_install_date", System.currentTimeMillis()).commit();
    }

    private SharedPreferences rateThisApp() {
        // Mode 0 is MODE_PRIVATE, the same mode RatePrompt uses for this file.
        return app.getSharedPreferences("RateThisApp", 0);
    }

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given type that the activity's fragment manager holds, or
     * null if that page has not been created.
     */
    private <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A finished record: bed-in on the given day and hour, sleeping the given minutes. */
    private void addRecord(int day, int hour, int minutes) {
        Calendar c = Calendar.getInstance();
        // set does not clear MILLISECOND, so the bed-in keeps the current milliseconds. It is
        // still on the hour to the minute.
        c.set(2026, Calendar.MARCH, day, hour, 0, 0);
        // Status 1 marks the record as finished.
        db.addData(c.getTimeInMillis(), c.getTimeInMillis() + minutes * 60_000L, 1);
    }

    private static String dialogMessage() {
        // This is the AlertDialog's message view, which holds the formatted comparison text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * An intent carrying manual stop, page 3 and the teal theme must close the open record, open
     * the settings page, and store the theme.
     */
    @Test
    public void manualStopClosesOpenRecordAndOpensRequestedPageInTheme() {
        long bedIn = System.currentTimeMillis() - 7 * HOUR;
        // An open record has status 0 and no wake-up time.
        db.addData(bedIn, 0L, 0);
        int id = db.getData(0).id;
        SleepPrefs.setCurrentSleepId(app, id);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("KEY_ARG_ALARM_MANUAL_STOP", true)
                .putExtra("KEY_ARG_CURRENT_PAGE", 3)
                .putExtra("KEY_ARG_CURRENT_THEME", ThemeOption.TEAL);
        MainActivity activity = start(intent);

        ItemSleepTime item = db.getDataWithID(id);
        assertEquals(1, item.status);
        assertEquals(bedIn, item.time_bed_in);
        // The wake-up time is taken after bedIn was computed, so it can only be at least seven
        // hours later.
        assertTrue(item.time_wake_up >= bedIn + 7 * HOUR);
        assertEquals(-1, SleepPrefs.getCurrentSleepId(app));
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The theme is stored as its style resource id under "current_theme".
        assertEquals(R.style.AppTheme_Teal, SleepPrefs.getPrefs(app).getInt("current_theme", 0));
        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.VISIBLE, activity.wallpaperView.getVisibility());
    }

    /**
     * Shows the prompt when the launch count is reached and checks the "later" and "rate" buttons.
     */
    @Test
    public void ratingPromptFollowsLaunchCountAndChoices() {
        start(new Intent(app, MainActivity.class));
        // The first launch counts one, which is below the two launches the prompt needs.
        assertNull(ShadowDialog.getLatestDialog());

        // The second launch reaches the policy's two launches; "later" starts the count again.
        start(new Intent(app, MainActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button is "later". It resets the launch count to zero and stamps the
        // ask-later date.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rateThisApp().getInt("rta_launch_times", -1));
        assertTrue(rateThisApp().getLong("rta_ask_later_date", 0) > 0);

        // Cleared as in setUp, so the earlier dialog's reference does not carry into the next
        // launch.
        RatePrompt.dialogRef = null;
        // The ask-later date was just set, so only a launch count at or above the threshold can
        // bring the prompt back.
        rateThisApp().edit().putInt("rta_launch_times", 5).commit();
        MainActivity activity = start(new Intent(app, MainActivity.class));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the store page for this package and opts out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jallevio.garakuta.sleepmanager", store.getDataString());
        assertTrue(rateThisApp().getBoolean("rta_opt_out", false));
    }

    /**
     * Checks that opting out blocks the prompt, that a recent ask-later date holds it back, and
     * that the "no" button opts out.
     */
    @Test
    public void ratingPromptConditions() {
        long old = System.currentTimeMillis() - 5 * 24 * HOUR;
        // Opted out: never, whatever the count.
        rateThisApp().edit().putBoolean("rta_opt_out", true).putInt("rta_launch_times", 9).commit();
        start(new Intent(app, MainActivity.class));
        // No dialog has been shown earlier in this test, so null means this launch showed none.
        assertNull(ShadowDialog.getLatestDialog());
        // Installed 5 days ago but asked to wait a day ago: not yet.
        rateThisApp().edit().putBoolean("rta_opt_out", false).putInt("rta_launch_times", 0)
                .putLong("rta_install_date", old).putLong("rta_ask_later_date", System.currentTimeMillis() - 24 * HOUR).commit();
        // The launch count was reset to 0, so only the dates can decide here. The ask-later date
        // is just one day old.
        start(new Intent(app, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
        // Both dates at least 4 days old: shown; "no" opts out.
        rateThisApp().edit().putInt("rta_launch_times", 0).putLong("rta_ask_later_date", old).commit();
        start(new Intent(app, MainActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is "no".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rateThisApp().getBoolean("rta_opt_out", false));
    }

    /**
     * Drives the record button through start, finish, cancel by the stop button, and a start and
     * finish under a locale with native digits.
     */
    @Test
    public void recordTabStartsFinishesAndCancelsARecord() {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        Button record = activity.findViewById(R.id.button_record);
        long before = System.currentTimeMillis();
        // Starting adds an open record stamped now and stores its id as the current sleep record.
        record.performClick();
        ItemSleepTime open = db.getData(0);
        assertEquals(0, open.status);
        assertTrue(open.time_bed_in >= before);
        assertEquals(open.id, SleepPrefs.getCurrentSleepId(app));
        assertEquals(activity.getString(R.string.button_finish), record.getText().toString());

        record.performClick();
        ItemSleepTime done = db.getDataWithID(open.id);
        assertEquals(1, done.status);
        assertEquals(open.time_bed_in, done.time_bed_in);
        assertTrue(done.time_wake_up >= done.time_bed_in);
        assertEquals(-1, SleepPrefs.getCurrentSleepId(app));
        // The record lasted well under a minute, so the average sleep rounds to zero.
        assertEquals("00 : 00", ((TextView) activity.findViewById(R.id.textView_avg_sleep_time)).getText().toString());

        record.performClick();
        // Stopping an open record removes it, so only the finished record remains.
        activity.findViewById(R.id.button_stop).performClick();
        assertEquals(1, db.getCount());
        assertEquals(activity.getString(R.string.button_start), record.getText().toString());

        // Native digits in the default locale still give valid SQL.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        record.performClick();
        record.performClick();
        Locale.setDefault(locale);
        // The record made under the other locale was still inserted and finished.
        assertEquals(2, db.getCount());
        assertEquals(1, db.getData(1).status);
    }

    /**
     * With only an open record there is no finished one to average, so placeholders are shown and
     * tapping opens no dialog.
     */
    @Test
    public void aLoneOpenRecordHasNoAverageToCompare() {
        db.addData(System.currentTimeMillis(), 0L, 0);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        assertEquals("-- : --", ((TextView) activity.findViewById(R.id.textView_avg_wakeup_time)).getText().toString());
        assertEquals("-- : --", ((TextView) activity.findViewById(R.id.textView_avg_sleep_time)).getText().toString());
        activity.findViewById(R.id.textView_avg_sleep).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingAnAverageComparesWithTheSurveyForTheAgeBand() {
        // Bed-in at 23:00 with 7.5 hours of sleep.
        addRecord(1, 23, 7 * 60 + 30);
        // Age index 3 selects people in their thirties.
        SleepPrefs.getPrefs(app).edit().putInt("user_age", 3).commit();
        MainActivity activity = start(new Intent(app, MainActivity.class));
        assertEquals("07 : 30", ((TextView) activity.findViewById(R.id.textView_avg_sleep_time)).getText().toString());
        activity.findViewById(R.id.textView_avg_sleep).performClick();
        // Age 30-34, 7 hours: rank 3, 1404 of 6560 people.
        assertEquals(activity.getString(R.string.msg_sleep_time_compare, 3, 1404f / 6560f * 100), dialogMessage());
    }

    /**
     * Checks the lowest and highest survey buckets, with no age set and then with age index 8.
     */
    @Test
    public void surveyEdgeBucketsTakeShortAndLongSleep() {
        addRecord(1, 23, 4 * 60);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        // Tapping the bed-in average opens the same comparison dialog.
        activity.findViewById(R.id.textView_avg_bedin_time).performClick();
        // No age set: the whole population; under 5 hours is bucket 0, rank 4.
        assertEquals(activity.getString(R.string.msg_sleep_time_compare, 4, 8500f / 107896f * 100), dialogMessage());

        // Only the new record is left, so it alone sets the average.
        db.deleteData(db.getData(0).id);
        addRecord(2, 21, 10 * 60);
        SleepPrefs.getPrefs(app).edit().putInt("user_age", 8).commit();
        // The activity is not restarted, so the tap must read the record and age as they are at
        // click time.
        activity.findViewById(R.id.textView_avg_wakeup).performClick();
        // 80-84, 9 hours or more: bucket 9, rank 5.
        assertEquals(activity.getString(R.string.msg_sleep_time_compare, 5, 317f / 4232f * 100), dialogMessage());
    }

    /**
     * Saves an enabled slot at 06:05 without registering it, then checks that starting the main
     * screen shows its next time and registers it.
     */
    @Test
    public void recordTabShowsNextAlarmAndRegistersAMissingOne() {
        DBAlarm alarms = new DBAlarm(app);
        alarms.m_DataAlarm[0].is_enable = true;
        alarms.m_DataAlarm[0].hour = 6;
        alarms.m_DataAlarm[0].minute = 5;
        alarms.save();
        assertNull(SleepPrefs.getAlarmPendingIntent(app, 0, PendingIntent.FLAG_NO_CREATE));

        MainActivity activity = start(new Intent(app, MainActivity.class));
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarms.getNextTime(0));
        // The label is formatted from the month and day of the next trigger, plus the slot's hour
        // and minute.
        assertEquals(activity.getString(R.string.label_alarm_time, next.get(Calendar.MONTH) + 1, next.get(Calendar.DATE), 6, 5),
                ((TextView) activity.findViewById(R.id.textView_time)).getText().toString());
        assertNotNull(SleepPrefs.getAlarmPendingIntent(app, 0, PendingIntent.FLAG_NO_CREATE));
        assertEquals(0, SleepPrefs.getPrefs(app).getInt("current_alarm_index", -1));
    }

    /**
     * With no records the chart page shows its message. Once records exist, it charts the finished
     * ones only.
     */
    @Test
    public void chartsTabHoldsTheFinishedRecordsOrAMessage() {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        selectTab(activity, 1);
        SleepChartFragment charts = fragment(activity, SleepChartFragment.class);
        assertEquals(View.VISIBLE, charts.messageView.getVisibility());

        addRecord(1, 23, 8 * 60);
        addRecord(2, 1, 6 * 60 + 30);
        // An open record, which the charts must leave out.
        db.addData(System.currentTimeMillis(), 0L, 0);
        selectTab(activity, 0);
        // Leaving the page and returning resumes it again, so it reloads the new records.
        selectTab(activity, 1);
        assertEquals(View.GONE, charts.messageView.getVisibility());
        // Sleep length in hours: 8 for the first record and 6.5 for the second.
        assertEquals(8f, charts.sleepTimeChart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(6.5f, charts.sleepTimeChart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001f);
        // Wake-up time in hours: 23 + 8 = 31, drawn as 7.
        assertEquals(7f, charts.wakeUpChart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        // A bed-in after midnight is drawn past 24.
        assertEquals(25f, charts.bedInChart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001f);
        // Two entries only, because the open record is not charted.
        assertEquals(2, charts.bedInChart.getData().getDataSetByIndex(0).getEntryCount());
    }

    /**
     * Lists two records newest first, then deletes one through the button that appears on a tapped
     * row.
     */
    @Test
    public void historyTabListsNewestFirstAndDeletesATappedRow() {
        addRecord(1, 23, 8 * 60);
        addRecord(2, 23, 7 * 60);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        selectTab(activity, 2);
        SleepListFragment list = fragment(activity, SleepListFragment.class);
        ListView listView = list.listView;
        // populateItems creates the row views so that their texts can be read.
        shadowOf(listView).populateItems();
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("2026/03/02 23:00", ((TextView) listView.getChildAt(0).findViewById(R.id.bedin)).getText().toString());

        // Tapping a row reveals its delete button.
        shadowOf(listView).performItemClick(0);
        View delete = listView.getChildAt(0).findViewById(R.id.button_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(1, db.getCount());
        // The list is repopulated after the delete, so the remaining older record becomes the
        // first row.
        shadowOf(listView).populateItems();
        assertEquals("2026/03/01 23:00", ((TextView) listView.getChildAt(0).findViewById(R.id.bedin)).getText().toString());
    }
}
