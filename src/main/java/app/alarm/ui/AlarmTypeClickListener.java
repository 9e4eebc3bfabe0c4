/*
 * Handles OK on AlarmTypeDialog by copying the dialog's chosen alarm type and weekday mask into
 * the alarm entry at activity.selectedIndex. It then saves the alarm store, refreshes the
 * activity's views and calls DBAlarm.SetNextAlarm with the dialog's context. The dialog's getters
 * read its live widgets, so this must run while the dialog view still exists.
 */
package app.alarm.ui;

import android.content.DialogInterface;

import com.jallevio.garakuta.sleepmanager.ActivityAlarmList;
import com.jallevio.garakuta.sleepmanager.data.DBAlarm;

public class AlarmTypeClickListener
        implements DialogInterface.OnClickListener
{
    public final ActivityAlarmList activity;
    public final AlarmTypeDialog typeDialog;

    public AlarmTypeClickListener(ActivityAlarmList activity, AlarmTypeDialog dialog)
    {
        this.activity = activity;
        typeDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.alarmDb.m_DataAlarm[this.activity.selectedIndex].alarm_type =
                typeDialog.getAlarmType();

        activity.alarmDb.m_DataAlarm[this.activity.selectedIndex].dayOfTheWeek =
                typeDialog.getDayOfWeekMask();

        activity.alarmDb.save();

        activity.refreshViews();

        DBAlarm.SetNextAlarm(typeDialog.getContext(), true);
    }
}
