/*
 * Re-schedules the next alarm when this receiver gets a broadcast. It finds the next alarm from
 * the alarm database and asks SleepPrefs for its PendingIntent with FLAG_NO_CREATE, which yields
 * null when none is registered. Only in that case does DBAlarm.SetNextAlarm register it again, so
 * an alarm that is still scheduled is not set twice.
 */
package com.jallevio.garakuta.sleepmanager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.shared.util.SleepPrefs;

import com.jallevio.garakuta.sleepmanager.data.DBAlarm;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarm Databaseの準備
        final DBAlarm alarmDb = new DBAlarm(context);

        // 次にどれが鳴るか探す
        final int nextAlarmIndex = alarmDb.getNextAlarmIndex();
        if (nextAlarmIndex >= 0) {
            // スケジュールされたアラーム
            final long nextHourMinute = alarmDb.getNextTime(nextAlarmIndex);

            // IntentFlagNoCreate
            final PendingIntent alarmIntent = SleepPrefs.getAlarmPendingIntent(context, nextAlarmIndex, PendingIntent.FLAG_NO_CREATE);
            boolean isAlarmRegistered = (alarmIntent != null);

            // アラームが設定されていない状態でここに飛んできた場合
            if (!isAlarmRegistered) {
                DBAlarm.SetNextAlarm(context, false);
            }
        }
    }
}
