package app.alarm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.prefs.SleepPrefs;
import app.theme.ThemeOption;
import app.theme.ThemeSelectDialog;

import com.jallevio.garakuta.sleepmanager.MainActivity;
import com.jallevio.garakuta.sleepmanager.R;

/*
    設定画面
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Loads the preference layout and lets this fragment take part in the host's options menu.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s)
    {
        // 設定XMLから設定画面の構成を読込
        setPreferencesFromResource(R.xml.preferences, s);

        setHasOptionsMenu(true);
    }

    // 設定項目タップ時の処理
    @Override
    public boolean onPreferenceTreeClick(Preference preference)
    {
        // Handled items return true to consume the tap. Any other item goes to the default
        // handling at the end.
        switch(preference.l_2)
        {
            // テーマ変更メニュー
            case "theme":
                // The host must be a MainActivity, or this cast throws.
                MainActivity activity = (MainActivity)getActivity();
                ThemeOption currentTheme = activity.theme;
                ThemeSelectDialog dialog = new ThemeSelectDialog();
                // A newly created dialog has no arguments yet, so a Bundle is created only when
                // none exists.
                Bundle bundle = dialog.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                }
                // The current theme is passed through the arguments, so the dialog still has it
                // after it is re-created.
                bundle.putSerializable("KEY_ARG_CURRENT_THEME", currentTheme);
                dialog.setArguments(bundle);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                String dialogTag = ThemeSelectDialog.class.getName();
                // Shows the dialog only if none with this tag is already attached, so repeated
                // taps do not stack copies.
                if (fragmentManager.findFragmentByTag(dialogTag) == null) {
                    dialog.show(fragmentManager, dialogTag);
                }
                return true;

            // 年齢設定メニュー
            case "age_setting":
                AgeSettingDialog ageDialog = new AgeSettingDialog();
                // The listener is set before show() and holds both this fragment and the dialog.
                ageDialog.listener = new SaveAgeClickListener(this, ageDialog);
                ageDialog.show(getActivity().getSupportFragmentManager(), "tag");
                return true;

            // 壁紙変更メニュー
            case "wallpaper":
                WallpaperOptionDialog wallpaperDialog = new WallpaperOptionDialog();
                wallpaperDialog.listener = new WallpaperClickListener(this);
                wallpaperDialog.show(getActivity().getSupportFragmentManager(), "tag");
                return true;

            // ライセンス情報メニュー
            case "license_info":
                d.a.a.h.b_2 notices = new d.a.a.h.b_2();
                notices.b.add(new d.a.a.h.a_2("MPAndroidChart",
                                                    "https://code.example/alexsample/MPAndroidChart",
                                                    "Copyright 2016 Alex Sample",
                                                    new d.a.a.g.a_2()));

                notices.b.add(new d.a.a.h.a_2("Android-Material-Themes-Demo",
                                                    "https://code.example/chrissample/Android-Material-Themes-Demo",
                                                    "Copyright 2016 Chris Sample",
                                                    new d.a.a.g.a_2()));

                notices.b.add(new d.a.a.h.a_2("AnalogClock",
                                                    "https://code.example/danasample/AnalogClock",
                                                    "Copyright (C) 2014 Dana Sample",
                                                    new d.a.a.g.c_2()));

                notices.b.add(new d.a.a.h.a_2("Android Support Library",
                                                    "",
                                                    "The Android Open Source Project",
                                                    new d.a.a.g.a_2()));

                notices.b.add(new d.a.a.h.a_2("LicensesDialog",
                                                    "https://code.example/evansample/LicensesDialog",
                                                    "Copyright 2013-2017 Evan Sample",
                                                    new d.a.a.g.a_2()));

                notices.b.add(new d.a.a.h.a_2("Android-RateThisApp",
                                                    "https://code.example/kimsample/Android-RateThisApp",
                                                    "Copyright 2013-2017 Kim Sample",
                                                    new d.a.a.g.a_2()));

                notices.b.add(new d.a.a.h.a_2("material-intro",
                                                    "https://code.example/leesample/material-intro",
                                                    "Copyright (c) 2017 Lee Sample",
                                                    new d.a.a.g.a_2()));

                Context context = getActivity();
                String title = context.getString(R.string.notices_title);
                String close = context.getString(R.string.notices_close);

                String defaultStyle = context.getString(R.string.notices_default_style);
                String style = d.a.a.e.a_2.a(context, notices, false, false, defaultStyle);
                d.a.a.e licensesDialog = new d.a.a.e(context, style, title, close, 0, 0, null);

                // The license text is shown in a WebView. With a null base URL the HTML loads as
                // about:blank.
                WebView view = new WebView(context);
                view.getSettings().setSupportMultipleWindows(true);
                view.setWebChromeClient(new d.a.a.d_2(context));
                view.loadDataWithBaseURL(null, licensesDialog.c, "text/html", "utf-8", null);

                // The WebView becomes the dialog body. Both listeners are attached before show()
                // so neither event is missed.
                b.b.c.i.a_2 builder = new b.b.c.i.a_2(licensesDialog.a);
                builder.a.d = licensesDialog.b;
                builder.a.t = view;
                builder.c(licensesDialog.d_4, d.a.a.c_2.b);
                b.b.c.i dialog2 = builder.a();
                dialog2.setOnDismissListener(new d.a.a.a_2(licensesDialog));
                dialog2.setOnShowListener(new d.a.a.b_2(licensesDialog, dialog2));
                dialog2.show();
                return true;
        }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Handles only the wallpaper pick. The request code must match the one used to start the
     * picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        // ギャラリーから壁紙画像が選択された場合
        if ((requestCode == 45585) &&
            (resultCode == Activity.RESULT_OK)) {

            Uri uri = resultData.getData();
            // Keeps read access to the picked URI across restarts. This throws if the grant is not
            // persistable.
            getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 内部データディレクトリに画像をコピー
            AppUtils.copyUriToAppDir(getActivity(),
                    resultData.getData(),
                    "/wallpaper");

            // ギャラリーからコピーされて完了したことの確認フラグ
            SleepPrefs.setGalleryWallpaper(getContext(), true);

            // リソースIDは使わないので-1を設定
            SharedPreferences.Editor editor = SleepPrefs.getPreferences(getContext()).edit();
            // -1 means no bundled wallpaper resource is in use. Both prefs are written before
            // updateWallpaper() so it reads the new state.
            editor.putInt("wallpaper_resource_id", -1);
            editor.apply();

            MainActivity activity = (MainActivity)getActivity();
            activity.updateWallpaper();
        }
    }
}
