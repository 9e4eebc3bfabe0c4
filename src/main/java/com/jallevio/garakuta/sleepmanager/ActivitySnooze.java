/*
 * Runs the alarm screen that plays the alarm sound and shows a live clock until the user stops or
 * snoozes it. onCreate picks a theme, builds the views and starts a one-second Timer. Each tick is
 * posted through the shared Handler onto the UI thread, which redraws the clock and counts elapsed
 * seconds. onStart creates and starts the looping MediaPlayer for the alarm at alarmIndex.
 * onDestroy stops both the timer and the player, and both buttons hand control to MainActivity
 * with a flag telling it whether the alarm was stopped or snoozed.
 */
package com.jallevio.garakuta.sleepmanager;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.ui.AppUtils;
import app.theme.ThemeOption;

import app.shared.util.SleepPrefs;

import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySnooze extends AppCompatActivity implements View.OnClickListener {
    /**
     * Alarm index used when the activity is started without any extras.
     */
    public static final int defaultIndex = 0;

    public MediaPlayer player;
    public DBAlarm alarmDb;

    public Timer timer;
    public ClockTask clockTask = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run on the UI thread and may touch views.
     */
    public Handler handler = new Handler();
    public int alarmIndex;
    /**
     * Counts clock ticks since onCreate; when it reaches 60 the screen closes on its own.
     */
    public int elapsedSeconds = 0;

    public TextView clockView;
    public TextView dateView;
    public Button snoozeButton;
    public Button stopButton;
    public ThemeOption theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // パラメータの取得
        Intent intent = getIntent();
        // Extras are absent when the activity is launched without a Bundle, and then both the
        // theme and the alarm index fall back to defaults.
        Bundle args = intent.getExtras();
        if (args == null) {
            this.theme = null;
            this.alarmIndex = defaultIndex;
        } else {
            this.theme = (ThemeOption)args.getSerializable("KEY_ARG_CURRENT_THEME");
            this.alarmIndex = args.getInt("KEY_ARG_ALARM_INDEX");
        }
        // Theme resolution order: the theme passed in the extras, then the style stored under
        // "current_theme" (AppTheme_Green if unset), then BLUE if no ThemeOption matches that
        // style.
        if (this.theme == null) {
            int themeResId = SleepPrefs.getPrefs(this).getInt("current_theme", R.style.AppTheme_Green);
            this.theme = ThemeOption.findByStyle(themeResId);
            if (this.theme == null) {
                this.theme = ThemeOption.BLUE;
            }
        }

        // Activityの呼び出し
        setTheme(this.theme.styleRes);
        // setTheme has to run before super.onCreate and setContentView, or the inflated views
        // would not pick up the chosen style.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snooze);

        this.clockView = (TextView)findViewById(R.id.textView_Clock);
        this.dateView = (TextView)findViewById(R.id.textView_date);
        this.stopButton = (Button)findViewById(R.id.button_stop_alarm);
        this.stopButton.setOnClickListener(this);
        this.snoozeButton = (Button)findViewById(R.id.button_more_sleep);
        this.snoozeButton.setOnClickListener(this);

        // "current_sleep_item" defaults to -1, so the snooze button is hidden unless a sleep item
        // id of 0 or more is stored.
        if (SleepPrefs.getPrefs(this).getInt("current_sleep_item", -1) < 0) {
            snoozeButton.setVisibility(View.GONE);
        } else {
            snoozeButton.setVisibility(View.VISIBLE);
        }

        // 時刻の更新
        updateClock();

        // Alarm Databaseの準備
        this.alarmDb = new DBAlarm(this);

        // BackgroundColorの変更
        ViewGroup layout = (ConstraintLayout) findViewById(R.id.layout_snooze);
        // Only the seven listed styles get a matching 700-shade background; any other style keeps
        // the background from the layout.
        switch (this.theme.styleRes) {
            case R.style.AppTheme_Blue:
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_blue_700));
                break;
            case R.style.AppTheme_Red:
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_red_700));
                break;
            case R.style.AppTheme_Teal:
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_teal_700));
                break;
            case R.style.AppTheme_Purple:
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_purple_700));
                break;
            case R.style.AppTheme_Green:
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_green_700));
                break;
            case R.style.AppTheme_Lime:
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_lime_700));
                break;
            case R.style.AppTheme_Orange:
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_orange_700));
                break;
            default:
                break;
        }
        // 時計用TaskをTimerの作成
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // First tick fires at once, then every 1000 ms, on the Timer's own background thread.
        this.timer = new Timer();
        this.clockTask = new ClockTask();
        this.timer.schedule(this.clockTask, 0, 1000);
        // Resetting after scheduling is still in time, because the tick only posts to the main
        // thread and the posted runnable cannot run until onCreate returns.
        this.elapsedSeconds = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 時計用TaskをTimerの停止
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        // プレイヤーの停止
        if (this.player != null) {
            // Timer is cancelled first so no further tick posts work for a destroyed activity; the
            // player is then stopped and released to free the audio resources.
            this.player.stop();
            this.player.release();
        }

        SleepPrefs.syncState();
    }

    @Override
    public void onStart() {
        super.onStart();

        SleepPrefs.syncState();
        // Player
        if (this.player == null) {
            // -1 marks "no bundled sound", which selects the file-based branch below.
            int resId = -1;
            // internal1..internal4 map to alarm_01..alarm_04. alarmIndex must be a valid index into
            // m_DataAlarm, or this throws.
            switch (this.alarmDb.m_DataAlarm[this.alarmIndex].sound_type) {
                case internal2:
                    resId = R.raw.alarm_02; break;
                case internal3:
                    resId = R.raw.alarm_03; break;
                case internal4:
                    resId = R.raw.alarm_04; break;
                case internal1:
                    resId = R.raw.alarm_01; break;
                default:
                    break;
            }
            // A sound_type outside internal1..internal4 plays a file stored in the app's files
            // directory; if setting or preparing it throws, the half-built player is released and
            // bundled alarm_01 is used instead.
            if (resId == -1) {
                this.player = new MediaPlayer();
                try {
                    String path = getFilesDir()+ DataAlarm.getAlarmfile(this.alarmIndex);
                    this.player.setDataSource(path);
                    this.player.prepare();
                } catch (Exception e) {
                    this.player.release();
                    this.player = MediaPlayer.create(this, R.raw.alarm_01);
                }
            } else{
                this.player = MediaPlayer.create(this, resId);
            }
            // Looping keeps the sound going until the player is stopped in onDestroy.
            this.player.setLooping(true);
        }
        // The player is built only once, so returning to the screen after onStop resumes the same
        // player instead of creating another.
        this.player.start();
    }

    /**
     * Reads the current time once, so the clock and the date come from the same instant, and
     * formats both with the locale from AppUtils.
     */
    public final void updateClock() {
        Calendar calendar = Calendar.getInstance();

        // 時刻の更新
        String clockStr;
        clockStr = String.format(
                AppUtils.getLocale(getResources()),
                "%02d : %02d : %02d",
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        clockView.setText(clockStr);

        // 日付の更新
        String dateStr;
        dateStr = String.format(
                AppUtils.getLocale(getResources()),
                "%04d/%02d/%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        dateView.setText(dateStr);
    }

    // 時計用TimerTask
    public class ClockTask extends TimerTask {
        /**
         * TimerTask runs on the Timer thread, so it does no UI work itself and only posts a
         * runnable to the handler.
         */
        @Override
        public void run() {
            // 表示を処理
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 表示を更新
                    updateClock();
                    // 1分以上で切り上げ
                    elapsedSeconds++;
                    // With the first tick at 0 ms and one tick per second, the 60th tick arrives
                    // about 59 seconds after onCreate, and the screen then switches to
                    // MainActivity without the manual-stop flag.
                    if (elapsedSeconds >= 60) {
                        // MainActivityを表示
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // NEW_TASK is set because the intent is started from the application
                        // context rather than from the activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Stop sends KEY_ARG_ALARM_MANUAL_STOP = true, which makes MainActivity record the wake-up
        // time for the current sleep item.
        if (v == stopButton) {
            // MainActivityを開く
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_ARG_ALARM_MANUAL_STOP", true);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else if (v == snoozeButton) {
            // 2度寝したね、スリープ時間保持したまま、MainActivity
            // MainActivityを開く
            Intent intent = new Intent(this, MainActivity.class);
            // Snooze sends the flag as false, so MainActivity leaves the current sleep item open
            // and the sleep keeps running.
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_ARG_ALARM_MANUAL_STOP", false);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
