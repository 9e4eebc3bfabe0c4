package app.shared.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * State of the rating prompt, read from the "RateThisApp" preferences by MainActivity.
 */
public class RatePrompt {
    public static Policy policy;
    public static Date installDate;
    public static int launchTimes;
    public static boolean optOut;
    public static Date askLaterDate;
    public static WeakReference<AlertDialog> dialogRef;

    /**
     * The prompt shows after this many launches, or this many days after install and ask-later.
     */
    public static class Policy {
        public final int launches;
        public final int days;

        public Policy(int launches, int days) {
            this.launches = launches;
            this.days = days;
        }
    }

    /**
     * Later: the days count from now and the launches from zero again.
     */
    static void askLater(Context context) {
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("rta_ask_later_date", System.currentTimeMillis())
                .putInt("rta_launch_times", 0)
                .apply();
    }

    /**
     * The prompt is never shown again.
     */
    static void storeOptOut(Context context) {
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putBoolean("rta_opt_out", true)
                .apply();
    }
}
