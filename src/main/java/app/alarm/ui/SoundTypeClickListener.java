/*
 * Handles OK on SoundSelectDialog by writing the dialog's sound type and title into the alarm
 * entry at activity.selectedIndex. When the dialog holds a non-empty URI, it keeps read access to
 * that URI and copies its content into that alarm's own file from DataAlarm.getAlarmfile. The
 * alarm store is then saved and the activity's views are refreshed. With a null or empty URI, only
 * the type and title change and no file is copied.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jallevio.garakuta.sleepmanager.ActivityAlarmList;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;

public class SoundTypeClickListener
        implements DialogInterface.OnClickListener
{
    public final ActivityAlarmList activity;
    public final SoundSelectDialog soundDialog;
    public final Activity hostActivity;

    public SoundTypeClickListener(ActivityAlarmList activity, SoundSelectDialog dialog, Activity hostActivity)
    {
        this.activity = activity;
        soundDialog = dialog;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
            activity.alarmDb.m_DataAlarm[this.activity.selectedIndex].sound_type =
                    soundDialog.getSelectedSoundType();

            activity.alarmDb.m_DataAlarm[this.activity.selectedIndex].sound_title = soundDialog.soundName;

            String soundUriString = soundDialog.soundUri;
            if((soundUriString != null) && (!soundUriString.equals("")) )
            {
                Uri soundUri = Uri.parse(soundDialog.soundUri);
                // The persistable read permission is taken before the copy, so access to the URI
                // lasts across app restarts.
                activity.getContentResolver()
                        .takePersistableUriPermission(soundUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                AppUtils.copyUriToAppDir(this.hostActivity, soundUri, DataAlarm.getAlarmfile(activity.selectedIndex));
            }

            // データ保存
            activity.alarmDb.save();

            activity.refreshViews();
    }
}
