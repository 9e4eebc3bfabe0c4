package app.shared.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.jallevio.garakuta.sleepmanager.AlarmBroadcastReceiver;

/**
 * The app's preferences and the alarm registration that goes with them.
 */
public class SleepPrefs {
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Id of the open sleep record, or -1 when none is open.
     */
    public static void setCurrentSleepId(Context context, int id) {
        getPrefs(context).edit().putInt("current_sleep_item", id).apply();
    }

    public static int getCurrentSleepId(Context context) {
        return getPrefs(context).getInt("current_sleep_item", -1);
    }

    /**
     * Slot of the registered alarm, or -1 when none is registered.
     */
    public static void setCurrentAlarmIndex(Context context, int index) {
        getPrefs(context).edit().putInt("current_alarm_index", index).apply();
    }

    /**
     * The broadcast for slot index; the request code is the slot, so each slot has its own.
     */
    public static PendingIntent getAlarmPendingIntent(Context context, int index, int flags) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("KEY_ARG_ALARM_ID ", index);
        return PendingIntent.getBroadcast(context, index, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarm(Context context, int index, long timeInMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis,
                getAlarmPendingIntent(context, index, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelAlarm(Context context, int index) {
        PendingIntent pendingIntent = getAlarmPendingIntent(context, index, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * The age picker's index: 0 is not set, 1 to 8 the tens of years.
     */
    public static int getAgeGroup(Context context) {
        return getPrefs(context).getInt("user_age", 0);
    }

    /**
     * Whether MainActivity shows a wallpaper at all.
     */
    public static void setUseWallpaperResource(Context context, boolean use) {
        getPrefs(context).edit().putBoolean("use_wallpaper", use).apply();
    }

    /**
     * Called as an alarm fires and as the snooze screen comes and goes. The preferences are read
     * through the context each time and nothing else is held here, so there is nothing to bring
     * in line.
     */
    public static void syncState() {
    }
}
