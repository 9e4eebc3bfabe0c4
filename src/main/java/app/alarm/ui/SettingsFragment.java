/*
 * Builds the settings screen from an XML resource and handles taps on four preference keys: theme,
 * age, wallpaper and license info. Taps open dialogs, passing the current theme or a listener that
 * holds this fragment. Keys without a case fall through to the default handling. onActivityResult
 * takes a picked wallpaper image, keeps read access to it, copies it into app storage, updates
 * preferences and asks MainActivity to redraw the wallpaper. Several branches cast getActivity()
 * to MainActivity, so this fragment expects to be hosted there.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import app.shared.util.SleepPrefs;
import app.theme.ThemeOption;
import app.theme.ThemeSelectDialog;

import com.jallevio.garakuta.sleepmanager.MainActivity;
import com.jallevio.garakuta.sleepmanager.R;

/*
    設定画面
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String s)
    {
        // 設定XMLから設定画面の構成を読込
        setPreferencesFromResource(R.xml.preferences, s);

        // Declares that this fragment adds items to the options menu.
        setHasOptionsMenu(true);
    }

    // 設定項目タップ時の処理
    @Override
    public boolean onPreferenceTreeClick(Preference preference)
    {
        // Each handled case returns true to mark the tap as consumed.
        switch(preference.getKey())
        {
            // テーマ変更メニュー
            case "theme":
                MainActivity activity = (MainActivity)getActivity();
                ThemeOption currentTheme = activity.theme;
                ThemeSelectDialog dialog = new ThemeSelectDialog();
                Bundle bundle = dialog.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                }
                // The dialog reads the current theme from its arguments under this key; an
                // existing arguments bundle is reused rather than replaced.
                bundle.putSerializable("KEY_ARG_CURRENT_THEME", currentTheme);
                dialog.setArguments(bundle);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                String dialogTag = ThemeSelectDialog.class.getName();
                // The class-name tag lets a second tap find the dialog already on screen, so no
                // second copy is opened.
                if (fragmentManager.findFragmentByTag(dialogTag) == null) {
                    dialog.show(fragmentManager, dialogTag);
                }
                return true;

            // 年齢設定メニュー
            case "age_setting":
                AgeSettingDialog ageDialog = new AgeSettingDialog();
                // The listener is given both this fragment and the dialog it serves.
                ageDialog.okListener = new SaveAgeClickListener(this, ageDialog);
                ageDialog.show(getActivity().getSupportFragmentManager(), "tag");
                return true;

            // 壁紙変更メニュー
            case "wallpaper":
                WallpaperOptionDialog wallpaperDialog = new WallpaperOptionDialog();
                wallpaperDialog.optionListener = new WallpaperClickListener(this);
                wallpaperDialog.show(getActivity().getSupportFragmentManager(), "tag");
                return true;

            // ライセンス情報メニュー
            case "license_info":
                Notices notices = new Notices();
                notices.addNotice(new Notice("MPAndroidChart",
                                                    "https://code.example/alexsample/MPAndroidChart",
                                                    "Copyright 2016 Alex Sample",
                                                    new ApacheSoftwareLicense20()));

                notices.addNotice(new Notice("Android-Material-Themes-Demo",
                                                    "https://code.example/chrissample/Android-Material-Themes-Demo",
                                                    "Copyright 2016 Chris Sample",
                                                    new ApacheSoftwareLicense20()));

                notices.addNotice(new Notice("AnalogClock",
                                                    "https://code.example/danasample/AnalogClock",
                                                    "Copyright (C) 2014 Dana Sample",
                                                    new MITLicense()));

                notices.addNotice(new Notice("Android Support Library",
                                                    "",
                                                    "The Android Open Source Project",
                                                    new ApacheSoftwareLicense20()));

                notices.addNotice(new Notice("LicensesDialog",
                                                    "https://code.example/evansample/LicensesDialog",
                                                    "Copyright 2013-2017 Evan Sample",
                                                    new ApacheSoftwareLicense20()));

                notices.addNotice(new Notice("Android-RateThisApp",
                                                    "https://code.example/kimsample/Android-RateThisApp",
                                                    "Copyright 2013-2017 Kim Sample",
                                                    new ApacheSoftwareLicense20()));

                notices.addNotice(new Notice("material-intro",
                                                    "https://code.example/leesample/material-intro",
                                                    "Copyright (c) 2017 Lee Sample",
                                                    new ApacheSoftwareLicense20()));

                // The title, close label and CSS come from string resources, so they follow the
                // device language.
                Context context = getActivity();
                String title = context.getString(R.string.notices_title);
                String close = context.getString(R.string.notices_close);

                String defaultStyle = context.getString(R.string.notices_default_style);
                // The notices are shown as HTML in a WebView, short licence texts, own licence left
                // out.
                new LicensesDialog.Builder(context)
                        .setNotices(notices)
                        .setTitle(title)
                        .setCloseText(close)
                        .setNoticesCssStyle(defaultStyle)
                        .setShowFullLicenseText(false)
                        .setIncludeOwnLicense(false)
                        .build()
                        .show();
                return true;
        }

        // Keys without a case above get the framework's default handling.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        // ギャラリーから壁紙画像が選択された場合
        if ((requestCode == 45585) &&
            (resultCode == Activity.RESULT_OK)) {

            // Reached only for request code 45585 with RESULT_OK, so a cancelled pick changes
            // nothing.
            Uri uri = resultData.getData();
            // A persistable read grant keeps the URI readable after the app or device restarts,
            // not just while this result is handled.
            getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 内部データディレクトリに画像をコピー
            AppUtils.copyUriToAppDir(getActivity(),
                    resultData.getData(),
                    "/wallpaper");

            // ギャラリーからコピーされて完了したことの確認フラグ
            SleepPrefs.setUseWallpaperResource(getContext(), true);

            // リソースIDは使わないので-1を設定
            SharedPreferences.Editor editor = SleepPrefs.getPrefs(getContext()).edit();
            editor.putInt("wallpaper_resource_id", -1);
            editor.apply();

            // apply() updates the in-memory preferences at once, so both values are already
            // visible when updateWallpaper runs.
            MainActivity activity = (MainActivity)getActivity();
            activity.updateWallpaper();
        }
    }
}
