/*
 * Hosts the app's main tabbed screen. onCreate opens the databases and applies options from the
 * launching intent: it saves a new theme and, after a manual alarm stop, closes the open sleep
 * record with the wake-up time. It then resolves the theme, updates launch statistics for the
 * rating prompt and may show that prompt once. Finally it wires a ViewPager to a TabLayout and
 * draws the wallpaper. Tab selection drives the pager and refreshes the chart or list fragment
 * shown.
 */
package com.jallevio.garakuta.sleepmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.shared.util.RateCancelListener;
import app.shared.util.RateDismissListener;
import app.shared.util.RateKeyListener;
import app.shared.util.RateNoListener;
import app.shared.util.RateOkListener;
import app.shared.util.RatePrompt;
import app.shared.util.SleepPrefs;

import app.sleep.main.ui.MainPagerAdapter;
import app.alarm.ui.SleepChartFragment;
import app.alarm.ui.SleepListFragment;
import app.theme.ThemeOption;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DBSleepTime;
import com.jallevio.garakuta.sleepmanager.data.ItemSleepTime;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    /**
     * Tab index selected when the intent does not name a page.
     */
    public static final int defaultPage = 0;

    public ImageView wallpaperView;
    public Bitmap wallpaperBitmap;
    public MainPagerAdapter pagerAdapter;
    /**
     * Resolved in onCreate from the intent extras, then from preferences, then BLUE, before any
     * view is inflated.
     */
    public ThemeOption theme;

    // Database
    public DBSleepTime sleepTimeDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 内部DBへアクセスの準備
        sleepTimeDb = new DBSleepTime(this);
        // The sleep-time table is created before any extras are handled, because the manual-stop
        // path below reads and updates it.
        sleepTimeDb.createTable();
        new DBAlarm(this);

        // パラメータの取得
        int currentPage = defaultPage;
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        if (args == null) {
            this.theme = null;
        } else {
            // A theme in the extras is saved under "current_theme", so later launches without
            // extras, including ActivitySnooze, pick up the same style.
            this.theme = (ThemeOption)args.getSerializable("KEY_ARG_CURRENT_THEME");
            // Theme更新
            if (this.theme != null) {
                int themeResId = this.theme.styleRes;
                // SharedPrefsに保存
                final SharedPreferences.Editor editor = SleepPrefs.getPrefs(this).edit();
                editor.putInt("current_theme", themeResId);
                editor.apply();
            }
            // 設定されたページID
            currentPage = args.getInt("KEY_ARG_CURRENT_PAGE", defaultPage);
            // アラームを手動で停止した可否
            boolean isManualStop = args.getBoolean("KEY_ARG_ALARM_MANUAL_STOP", false);
            // Wake-up handling runs only when the alarm screen reported a manual stop and a sleep
            // item id above 0 is stored.
            if (isManualStop && SleepPrefs.getPrefs(this).getInt("current_sleep_item", -1) > 0) {
                // 目覚めた時刻の保存
                final long time_wake_up = System.currentTimeMillis();
                final int sleepItemId =SleepPrefs.getPrefs(this).getInt("current_sleep_item", -1);
                if (sleepItemId > 0) {
                    // ItemSleepTimeを取り出す
                    ItemSleepTime item = sleepTimeDb.getDataWithID(sleepItemId);
                    // Only an item still in status 0 is closed: it is rewritten as status 1 with
                    // its original bed-in time and the current time as wake-up, and the stored id
                    // is reset to -1 so the same item is not closed twice.
                    if (item != null && item.status == 0) {
                        // DBを更新
                        sleepTimeDb.updateData(item.id, 1, item.time_bed_in, time_wake_up);
                        // SharedPrefsから削除
                        SleepPrefs.setCurrentSleepId(this, -1);
                    }
                }
            }
        }
        if (this.theme == null) {
            int themeResId = SleepPrefs.getPrefs(this).getInt("current_theme", R.style.AppTheme_Green);
            this.theme = ThemeOption.findByStyle(themeResId);
            if (this.theme == null) {
                this.theme = ThemeOption.BLUE;
            }
        }
        // Must come before super.onCreate and setContentView for the style to apply to the
        // inflated layout.
        setTheme(this.theme.styleRes);


        // Activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 評価ダイアログ
        RatePrompt.policy = new RatePrompt.Policy(2, 4);
        // Rating-prompt state lives in its own "RateThisApp" preferences file, separate from
        // SleepPrefs.
        final SharedPreferences mPrefs = getSharedPreferences("RateThisApp", 0);
        final SharedPreferences.Editor editor = mPrefs.edit();

        // A stored install date of 0 means none was saved yet, so the package's first-install time
        // is saved once; if the package lookup fails, the current time is used instead.
        boolean isInstallDateLogged = (mPrefs.getLong("rta_install_date", 0) != 0);
        if (!isInstallDateLogged) {
            Date install_date = new Date();
            final PackageManager packageManager = getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                long longDate = packageInfo.firstInstallTime;
                install_date = new Date(longDate);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            editor.putLong("rta_install_date", install_date.getTime());
        }
        // The launch counter goes up once per onCreate, which includes re-creation after a
        // rotation.
        final int launches_cur = mPrefs.getInt("rta_launch_times", 0);
        editor.putInt("rta_launch_times", launches_cur + 1);
        editor.apply();

        // apply() updates the in-memory preferences at once, so these reads already see the
        // install date and the counter written just above.
        final long mInstallDateMillis = mPrefs.getLong("rta_install_date", 0);
        RatePrompt.installDate = new Date(mInstallDateMillis);
        RatePrompt.launchTimes = mPrefs.getInt("rta_launch_times", 0);
        RatePrompt.optOut = mPrefs.getBoolean("rta_opt_out", false);
        final long mAskLaterDateMillis = mPrefs.getLong("rta_ask_later_date", 0);
        // An ask-later date that was never stored reads as 0, that is the 1970 epoch, so the
        // ask-later check below passes whenever the install-age check passes.
        RatePrompt.askLaterDate = new Date(mAskLaterDateMillis);

        boolean isShowRateDialog = false;
        // Unless opted out, the prompt is due when launches reach policy.launches, or when both
        // the install date and the ask-later date lie at least policy.days days in the past. For
        // example, with policy.days of 4, an install 5 days ago and no ask-later date, the prompt
        // is shown.
        if (!RatePrompt.optOut){

            if (RatePrompt.launchTimes >= RatePrompt.policy.launches) {
                isShowRateDialog = true;
            } else {

                final long daysOverdueMillis = TimeUnit.DAYS.toMillis(RatePrompt.policy.days);

                //Check if we're beyond install date
                final long msBeyondInstall = new Date().getTime() - RatePrompt.installDate.getTime();
                if (msBeyondInstall >= daysOverdueMillis){

                    //Check if we're also beyond ask later date
                    final long msBeyondAskLater = new Date().getTime() - RatePrompt.askLaterDate.getTime();
                    if (msBeyondAskLater >= daysOverdueMillis){
                        isShowRateDialog = true;
                    }
                }
            }
        }

        //Show dialog if we're allowed
        if (isShowRateDialog) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            //Only show a single dialog
            //(The WeakReference will be cleared if rotating after dialog has been dismissed)
            if (RatePrompt.dialogRef == null || (RatePrompt.dialogRef.get() == null)) {

                builder.setTitle(R.string.rta_dialog_title);
                builder.setMessage(R.string.rta_dialog_message);
                builder.setCancelable(true);

                final RateOkListener mRateOnClickListener = new RateOkListener(this);
                builder.setPositiveButton(R.string.rta_dialog_ok, mRateOnClickListener);

                final RateCancelListener mRateCancelClickListener = new RateCancelListener(this);
                builder.setNeutralButton(R.string.rta_dialog_cancel, mRateCancelClickListener);

                final RateNoListener mRateOnNoClickListener = new RateNoListener(this);
                builder.setNegativeButton(R.string.rta_dialog_no, mRateOnNoClickListener);

                //Called when the dialog is canceled
                builder.setOnCancelListener(new RateDismissListener(this));
                //Handles key presses on the dialog
                builder.setOnKeyListener(new RateKeyListener());

                final AlertDialog hold = builder.create();
                hold.show();

                //Save a reference to the shown dialog for conf. changes (rotating device etc)
                RatePrompt.dialogRef = new WeakReference<AlertDialog>(hold);
            }
        }

        // TabLayoutの生成
        final Toolbar toolbar = findViewById(R.id.activity_home_toolbar);
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        wallpaperView = (ImageView) findViewById(R.id.image_wallpaper);
        // Set Toolbar
        setSupportActionBar(toolbar);
        // ListViewの作成
        final FragmentManager fm = getSupportFragmentManager();
        // The adapter is sized from the tab count in the layout, so pages and tabs stay
        // one-to-one.
        pagerAdapter = new MainPagerAdapter(fm, tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Pager swipes move the tab indicator, and tab clicks move the pager through
        // onTabSelected, which keeps both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Add one listener
        tabLayout.addOnTabSelectedListener(this);
        // currentPage has to be a valid tab index for getTabAt to return a tab to select.
        tabLayout.getTabAt(currentPage).select();
        // Background
        updateWallpaper();

        // AdMob Application ID
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * instantiateItem hands back the fragment the adapter holds for that position, and creates it
     * if needed. Page 1 is cast to the chart fragment and page 2 to the list fragment, so those
     * casts rely on MainPagerAdapter's page order.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setCurrentItem(tab.getPosition());
        switch (tab.getPosition()) {
            case 1:
                SleepChartFragment f = (SleepChartFragment) pagerAdapter.instantiateItem(viewPager, tab.getPosition());
                f.refreshCharts();
                break;
            case 2:
                SleepListFragment f2 = (SleepListFragment) pagerAdapter.instantiateItem(viewPager, tab.getPosition());
                f2.updateEmptyState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * "use_wallpaper" defaults to true and "wallpaper_resource_id" to 9. An id of -1 selects the
     * image saved as "wallpaper" in the files directory, and the view is hidden if that file
     * cannot be decoded.
     */
    public void updateWallpaper() {
        boolean visible = SleepPrefs.getPrefs(this).getBoolean("use_wallpaper", true);
        if (visible) {
            int id_wall = SleepPrefs.getPrefs(this).getInt("wallpaper_resource_id", 9);
            if (id_wall == -1) {
                // 保存された画像を壁紙に使う
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPurgeable = true;
                Bitmap bmp = BitmapFactory.decodeFile(this.getFilesDir() + "/wallpaper", opt);
                if (null == bmp)
                    visible = false;
                else if (this.wallpaperView == null)
                    visible = false;
                else {
                    // The view stops referencing the previous bitmap before it is recycled, so it
                    // never draws a recycled bitmap; the new one is then kept in wallpaperBitmap
                    // for the next swap or onDestroy.
                    if (wallpaperBitmap != null) {
                        wallpaperView.setImageBitmap(null);
                        wallpaperBitmap.recycle();
                        wallpaperBitmap = null;
                        System.gc();
                    }
                    wallpaperView.setImageBitmap(bmp);
                    wallpaperBitmap = bmp;
                    wallpaperView.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Ids 1 to 9 pick the drawable numbered one higher, so 3 gives wall_004 and the
                // default 9 gives wall_010; 0 and any other id fall back to wall_001.
                switch (id_wall) {
                    case 1:
                        wallpaperView.setImageResource(R.drawable.wall_002);
                        break;
                    case 2:
                        wallpaperView.setImageResource(R.drawable.wall_003);
                        break;
                    case 3:
                        wallpaperView.setImageResource(R.drawable.wall_004);
                        break;
                    case 4:
                        wallpaperView.setImageResource(R.drawable.wall_005);
                        break;
                    case 5:
                        wallpaperView.setImageResource(R.drawable.wall_006);
                        break;
                    case 6:
                        wallpaperView.setImageResource(R.drawable.wall_007);
                        break;
                    case 7:
                        wallpaperView.setImageResource(R.drawable.wall_008);
                        break;
                    case 8:
                        wallpaperView.setImageResource(R.drawable.wall_009);
                        break;
                    case 9:
                        wallpaperView.setImageResource(R.drawable.wall_010);
                        break;
                    default:
                        wallpaperView.setImageResource(R.drawable.wall_001);
                        break;
                }
                wallpaperView.setVisibility(View.VISIBLE);
            }
        }
        if (!visible)
            wallpaperView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 開放
        if (wallpaperBitmap != null) {
            wallpaperView.setImageBitmap(null);
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
            System.gc();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
