/*
 * Drives the settings page of MainActivity under Robolectric. setUp stores a rating-prompt
 * opt-out, starts MainActivity on page 3 and finds its SettingsFragment. Each test taps a
 * preference by key and drains the main looper so the dialog appears. It then answers the dialog
 * and checks the saved preferences and the activity's wallpaper view, theme or restart intent.
 */
package com.jallevio.garakuta.sleepmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import android.graphics.Bitmap;

import app.alarm.ui.AgeSettingDialog;
import app.alarm.ui.SettingsFragment;
import app.alarm.ui.WallpaperDialog;
import app.shared.util.SleepPrefs;
import app.theme.ThemeOption;
import app.theme.ThemeSelectDialog;

/** The settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private MainActivity activity;
    private SettingsFragment settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the opt-out is already stored when MainActivity
        // starts.
        app.getSharedPreferences("RateThisApp", 0).edit().putBoolean("rta_opt_out", true).commit();
        // Page 3 is the one that holds the SettingsFragment that setUp looks up next.
        Intent intent = new Intent(app, MainActivity.class).putExtra("KEY_ARG_CURRENT_PAGE", 3);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric's paused main looper runs posted work only when it is idled. Without this,
        // fragment transactions are not run and find returns null.
        idle();
        settings = (SettingsFragment) find(SettingsFragment.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given type that the activity currently holds, or null.
     */
    private Fragment find(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** Taps the setting with this key and answers the dialog it opens. */
    private AlertDialog open(String key, Class<?> dialogType) {
        // Calls the fragment's click handler directly with the preference found by key. The idle
        // lets the DialogFragment show, so getDialog returns its dialog.
        settings.onPreferenceTreeClick(settings.findPreference(key));
        idle();
        return (AlertDialog) ((DialogFragment) find(dialogType)).getDialog();
    }

    private static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // Clicks the row with a null view and uses the position as the id. The idle afterwards
        // runs whatever the dialog's listener posted.
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void themeChoiceReopensMainInThatThemeOnTheSettingsPage() {
        AlertDialog dialog = open("theme", ThemeSelectDialog.class);
        // The checked row must be the current theme's index in the default theme list.
        assertEquals(ThemeOption.getDefaultThemes().indexOf(activity.theme), dialog.getListView().getCheckedItemPosition());
        // Row 1 is the orange theme. The activity starts a new copy of itself carrying that theme
        // and page 3, then finishes.
        choose(dialog, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeOption.ORANGE, next.getSerializableExtra("KEY_ARG_CURRENT_THEME"));
        assertEquals(3, next.getIntExtra("KEY_ARG_CURRENT_PAGE", -1));
        assertTrue(activity.isFinishing());

        // The captured intent is fed to a new MainActivity to check that it applies the theme and
        // stores the orange style id under current_theme.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(ThemeOption.ORANGE, reopened.theme);
        assertEquals(R.style.AppTheme_Orange, SleepPrefs.getPrefs(app).getInt("current_theme", 0));
    }

    @Test
    public void ageSettingSavesTheChosenBand() {
        AlertDialog dialog = open("age_setting", AgeSettingDialog.class);
        // Choosing row 4 alone is not asserted to save anything; the band is checked only after
        // the positive button is clicked.
        choose(dialog, 4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, SleepPrefs.getAgeGroup(app));
    }

    @Test
    public void wallpaperFromBuiltInListFromFileOrNone() throws Exception {
        choose(open("wallpaper", app.alarm.ui.WallpaperOptionDialog.class), 1);
        Dialog builtIn = ((DialogFragment) find(WallpaperDialog.class)).getDialog();
        builtIn.findViewById(R.id.wallpaper_003).performClick();
        idle();
        // Tapping wallpaper_003 stores 2. The default of -9 keeps a missing key apart from the -1
        // that a file wallpaper stores.
        assertEquals(2, SleepPrefs.getPrefs(app).getInt("wallpaper_resource_id", -9));
        assertEquals(View.VISIBLE, activity.wallpaperView.getVisibility());

        choose(open("wallpaper", app.alarm.ui.WallpaperOptionDialog.class), 2);
        // Option 2 removes the wallpaper, which hides the wallpaper view.
        assertEquals(View.GONE, activity.wallpaperView.getVisibility());

        choose(open("wallpaper", app.alarm.ui.WallpaperOptionDialog.class), 0);
        // Option 0 starts a chooser for a result. The test does not answer through that chooser;
        // it calls onActivityResult itself below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/1");
        // The content URI is backed by a 4x4 PNG, so the fragment can read it and copy it into
        // files/wallpaper.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivered straight to the fragment with request code 45585 and the picked URI.
        settings.onActivityResult(45585, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(new File(app.getFilesDir(), "wallpaper").length() > 0);
        assertEquals(-1, SleepPrefs.getPrefs(app).getInt("wallpaper_resource_id", -9));
        assertEquals(View.VISIBLE, activity.wallpaperView.getVisibility());
        assertTrue(activity.wallpaperBitmap != null);
    }

    @Test
    public void licenceNoticesDialogShows() {
        settings.onPreferenceTreeClick(settings.findPreference("license_info"));
        idle();
        // The dialog is taken as the latest one shown, and its title view is checked against
        // notices_title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.notices_title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
