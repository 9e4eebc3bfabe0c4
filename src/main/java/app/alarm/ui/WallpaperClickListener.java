/*
 * Acts on the item clicked in a settings dialog: 0 opens a system image picker, 1 opens
 * WallpaperDialog to pick a built-in wallpaper, and any other index turns resource wallpaper off.
 * Both preference-changing paths end in MainActivity.updateWallpaper, so the hosting activity must
 * be a MainActivity.
 */
package app.alarm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.shared.util.SleepPrefs;

import com.jallevio.garakuta.sleepmanager.MainActivity;
import com.jallevio.garakuta.sleepmanager.R;

public class WallpaperClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment preference;

    public WallpaperClickListener(SettingsFragment preference) {
        this.preference = preference;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");

                // The picked image comes back to the fragment's onActivityResult under request
                // code 45585.
                preference.startActivityForResult(Intent.createChooser(intent, preference
                        .getString(R.string.label_explain_wallpaper)),
                        45585);
                break;

            case 1:
                WallpaperDialog wallpaperDialog = new WallpaperDialog();
                wallpaperDialog.listener = new DialogInterface.OnClickListener() {
                    // This which is the index picked in WallpaperDialog, not the outer one; it is
                    // stored as the resource wallpaper id after the flag is set.
                    public void onClick(DialogInterface dialog, int which) {
                        SleepPrefs.setUseWallpaperResource(preference.getContext(), true);
                        SharedPreferences.Editor editor = SleepPrefs.getPrefs(preference
                                .getContext())
                                .edit();
                        editor.putInt("wallpaper_resource_id", which);
                        editor.apply();

                        MainActivity mainActivity = (MainActivity) preference.getActivity();
                        mainActivity.updateWallpaper();
                    }
                };
                wallpaperDialog.show(preference.getActivity().getSupportFragmentManager(), "tag");
                break;

            default:
                // Only the flag is cleared; the stored wallpaper_resource_id keeps its old value.
                SleepPrefs.setUseWallpaperResource(preference.getContext(), false);

                MainActivity mainActivity = (MainActivity) preference.getActivity();
                mainActivity.updateWallpaper();
                break;
        }
    }
}
