/*
 * Handles a fired alarm broadcast. It cancels the alarm recorded in preferences, switches a
 * one-time alarm off in the alarm database, then searches the database for the next alarm. It
 * either schedules that alarm and stores its index, or stores -1 when there is none. Finally it
 * opens ActivitySnooze for the alarm that just fired.
 */
package com.jallevio.garakuta.sleepmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.shared.util.SleepPrefs;

import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SleepPrefs.syncState();

        Bundle bundle = intent.getExtras();
        // -1 means no index was delivered; every later use of the index checks for it being 0 or
        // more.
        final int alarmIndex = bundle.getInt("KEY_ARG_ALARM_ID ", -1); // 本当はある前提

        final DBAlarm alarmDb = new DBAlarm(context);

        // 現在設定されているアラームを停止
        final int prevAlarmIndex = SleepPrefs.getPrefs(context).getInt("current_alarm_index", -1);
        // The previously scheduled alarm is cancelled before a new one is set, so only one pending
        // alarm is left registered.
        if (prevAlarmIndex >= 0) {
            SleepPrefs.cancelAlarm(context, prevAlarmIndex);
        }

        // OneTimeアラームはここでOFFに
        if (alarmIndex >= 0 &&
                alarmDb.m_DataAlarm[alarmIndex].alarm_type == DataAlarm.ALARM_TYPE.one_time) {
            alarmDb.m_DataAlarm[alarmIndex].is_enable = false;
            alarmDb.save();
        }

        // 次にどれが鳴るか探す
        final int nextAlarmIndex = alarmDb.getNextAlarmIndex();
        // When no next alarm exists, -1 is stored so other code sees that nothing is scheduled.
        if (nextAlarmIndex >= 0) {
            final long nextHourMinute = alarmDb.getNextTime(nextAlarmIndex);
            // SharedPrefsにセット
            SleepPrefs.setCurrentAlarmIndex(context, nextAlarmIndex);
            // アラームを設定
            SleepPrefs.setAlarm(context, nextAlarmIndex, nextHourMinute);
        } else {
            // セットしておく
            SleepPrefs.setCurrentAlarmIndex(context, -1);
        }

        // ActivitySnoozeをForegroundにして起動
        Intent snoozeIntent = new Intent(context, ActivitySnooze.class);
        Bundle args = new Bundle();
        args.putInt("KEY_ARG_ALARM_INDEX", alarmIndex);
        snoozeIntent.putExtras(args);
        // Starting an activity from a receiver's Context needs NEW_TASK; adding CLEAR_TASK with it
        // clears any existing task, so the alarm screen starts fresh.
        snoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        snoozeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(snoozeIntent);
    }
}
