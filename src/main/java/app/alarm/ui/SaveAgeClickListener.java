/*
 * Saves the first age picked in the age dialog under "user_age" in the app's preferences when the
 * dialog button is clicked; with nothing picked, nothing is written.
 */
package app.alarm.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.shared.util.SleepPrefs;

public class SaveAgeClickListener implements DialogInterface.OnClickListener {
    public final AgeSettingDialog agePicker;
    public final SettingsFragment preference;

    public SaveAgeClickListener(SettingsFragment preference, AgeSettingDialog agePicker) {
        this.preference = preference;
        this.agePicker = agePicker;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (!agePicker.selectedAges.isEmpty()) {
            Context context = preference.getContext();
            int value = agePicker.selectedAges.get(0).intValue();

            SharedPreferences.Editor editor = SleepPrefs.getPrefs(context).edit();
            editor.putInt("user_age", value);
            // apply writes asynchronously, so later reads see the new age at once while the disk
            // write finishes later.
            editor.apply();
        }
    }
}
