/*
 * Settings screen for five alarm slots, where each row shows a time, a repeat type, a sound and an
 * enable switch backed by one entry of the alarm store's m_DataAlarm array. onCreate applies the
 * theme passed in the intent, with blue as the fallback, then loads the store, registers this
 * activity as the click listener of every row view and fills them through refreshViews. onClick
 * works out which row and cell was touched: the switch saves and reschedules at once, the time
 * cell opens a time picker whose result comes back through onTimeSet, and the type and sound cells
 * open dialogs with their own OK listeners. selectedIndex carries the chosen row from onClick to
 * those callbacks.
 */
package com.jallevio.garakuta.sleepmanager;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.ui.AlarmTypeClickListener;
import app.alarm.ui.AlarmTypeDialog;
import app.alarm.ui.SoundSelectDialog;
import app.alarm.ui.SoundTypeClickListener;
import app.theme.ThemeOption;

import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;

import java.util.ArrayList;

public class ActivityAlarmList extends AppCompatActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Screen theme for this activity; onClick also uses it to pick the matching dialog theme for
     * the time picker.
     */
    public ThemeOption currentTheme;

    public DBAlarm alarmDb;
    /**
     * The four view arrays are sized 5 in onCreate, and index i holds the views whose layout ids
     * end in i + 1, matching m_DataAlarm[i].
     */
    public TextView timeViews[];
    public TextView alarmTypeViews[];
    public TextView soundViews[];
    public SwitchCompat enableSwitches[];

    //最小設定値。
    public static final int INITIAL_INDEX = 0;

    // 選択したアラーム設定のインデックス。アラーム設定画面は5つ共通
    public int selectedIndex = 0;

    /**
     * Checks switches, then times, then types, then sounds, and returns on the first match, so at
     * most one action runs per click; a view that matches none does nothing.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < 5; i++) {
            if (v == enableSwitches[i]) {
                //有効・無効ボタン
                alarmDb.m_DataAlarm[i].is_enable = enableSwitches[i].isChecked();
                // The new enabled flag comes from the switch's own checked state; it is saved
                // first, and the next alarm is then set again so the change takes effect without
                // leaving the screen.
                alarmDb.save();
                DBAlarm.SetNextAlarm(this, true);
                return;
            }
        }

        for (int i = 0; i < 5; i++) {
            if (v == timeViews[i]) {
                //アラーム時刻の設定
                selectedIndex = i;

                // Picks the dialog style at the same list position as the screen theme; for
                // example BLUE at index 5 gives DIALOG_BLUE.
                ThemeOption option = findDialogThemeForOption(currentTheme);
                DataAlarm[] dataAlarms = alarmDb.m_DataAlarm;
                // Opens on the stored hour and minute, and false requests the AM/PM layout instead
                // of 24-hour; the chosen time returns to onTimeSet because this activity is the
                // listener.
                new TimePickerDialog(this, option.styleRes, this, dataAlarms[i].hour, dataAlarms[i].minute, false).show();
                return;
            }
        }

        for (int i = 0; i < 5; i++) {
            if (v == alarmTypeViews[i]) {
                //アラームタイプの設定
                selectedIndex = i;

                // The dialog is seeded with the row's current type and weekday mask so it opens on
                // the existing setting.
                AlarmTypeDialog dlg = new AlarmTypeDialog();
                dlg.alarmType = alarmDb.m_DataAlarm[i].alarm_type;
                dlg.dayOfWeekMask = alarmDb.m_DataAlarm[i].dayOfTheWeek;
                dlg.okListener = new AlarmTypeClickListener(this, dlg);
                dlg.show(this.getSupportFragmentManager(), "tag");

                return;
            }
        }

        for (int i = 0; i < 5; i++) {
            if (v == soundViews[i]) {
                //サウンドの設定
                selectedIndex = i;

                // Seeded with the row's sound type and stored title, an empty URI, and soundIndex
                // set to the row so the listener can tell which alarm to change.
                SoundSelectDialog dlg = new SoundSelectDialog();
                dlg.soundType = alarmDb.m_DataAlarm[i].sound_type;
                dlg.soundUri = "";
                dlg.soundName =  alarmDb.m_DataAlarm[i].sound_title;
                dlg.soundIndex = i;
                dlg.onOkListener = new SoundTypeClickListener(this, dlg, this);
                dlg.show(this.getSupportFragmentManager(), "tag");
                return;
            }
        }
    }

    // 画面テーマと同じ位置にあるダイアログ用テーマを返す
    private ThemeOption findDialogThemeForOption(ThemeOption option) {
        // indexOf relies on equals, so an equal theme received from the intent is found. The
        // option must be one of the default themes, because the index is passed straight to get.
        int index = ThemeOption.getDefaultThemes().indexOf(option);
        // Filled on first use in the same order as the default list, which is what makes the
        // shared index valid.
        if (ThemeOption.dialogThemes == null) {
            ThemeOption.dialogThemes = new ArrayList<>();
            ThemeOption.dialogThemes.add(ThemeOption.DIALOG_RED);
            ThemeOption.dialogThemes.add(ThemeOption.DIALOG_ORANGE);
            ThemeOption.dialogThemes.add(ThemeOption.DIALOG_LIME);
            ThemeOption.dialogThemes.add(ThemeOption.DIALOG_GREEN);
            ThemeOption.dialogThemes.add(ThemeOption.DIALOG_TEAL);
            ThemeOption.dialogThemes.add(ThemeOption.DIALOG_BLUE);
            ThemeOption.dialogThemes.add(ThemeOption.DIALOG_PURPLE);
        }
        return ThemeOption.dialogThemes.get(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or key leaves currentTheme null, and the next check falls back
        // to blue.
        currentTheme = (extras == null) ? null : (ThemeOption) extras.getSerializable("KEY_ARG_CURRENT_THEME");
        if (currentTheme == null) {
            currentTheme = ThemeOption.BLUE;
        }
        // The theme is set before super.onCreate and setContentView, so the inflated views use its
        // style.
        setTheme(currentTheme.styleRes);

        // The store has to exist before refreshViews reads m_DataAlarm at the end of this method.
        alarmDb = new DBAlarm(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_home_toolbar);
        toolbar.setTitle(R.string.label_alarm_setting);

        setSupportActionBar(toolbar);
        // The up arrow this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        timeViews = new TextView[5];
        alarmTypeViews = new TextView[5];
        soundViews = new TextView[5];
        enableSwitches = new SwitchCompat[5];

        timeViews[0] = (TextView) findViewById(R.id.textview_time1);
        alarmTypeViews[0] = (TextView) findViewById(R.id.textview_alarm_type1);
        soundViews[0] = (TextView) findViewById(R.id.textview_sound1);
        enableSwitches[0] = (SwitchCompat) findViewById(R.id.switch_is_emable1);

        timeViews[0].setOnClickListener(this);
        alarmTypeViews[0].setOnClickListener(this);
        soundViews[0].setOnClickListener(this);
        enableSwitches[0].setOnClickListener(this);

        timeViews[1] = (TextView) findViewById(R.id.textview_time2);
        alarmTypeViews[1] = (TextView) findViewById(R.id.textview_alarm_type2);
        soundViews[1] = (TextView) findViewById(R.id.textview_sound2);
        enableSwitches[1] = (SwitchCompat) findViewById(R.id.switch_is_emable2);

        timeViews[1].setOnClickListener(this);
        alarmTypeViews[1].setOnClickListener(this);
        soundViews[1].setOnClickListener(this);
        enableSwitches[1].setOnClickListener(this);

        timeViews[2] = (TextView) findViewById(R.id.textview_time3);
        alarmTypeViews[2] = (TextView) findViewById(R.id.textview_alarm_type3);
        soundViews[2] = (TextView) findViewById(R.id.textview_sound3);
        enableSwitches[2] = (SwitchCompat) findViewById(R.id.switch_is_emable3);

        timeViews[2].setOnClickListener(this);
        alarmTypeViews[2].setOnClickListener(this);
        soundViews[2].setOnClickListener(this);
        enableSwitches[2].setOnClickListener(this);

        timeViews[3] = (TextView) findViewById(R.id.textview_time4);
        alarmTypeViews[3] = (TextView) findViewById(R.id.textview_alarm_type4);
        soundViews[3] = (TextView) findViewById(R.id.textview_sound4);
        enableSwitches[3] = (SwitchCompat) findViewById(R.id.switch_is_emable4);

        timeViews[3].setOnClickListener(this);
        alarmTypeViews[3].setOnClickListener(this);
        soundViews[3].setOnClickListener(this);
        enableSwitches[3].setOnClickListener(this);

        timeViews[4] = (TextView) findViewById(R.id.textview_time5);
        alarmTypeViews[4] = (TextView) findViewById(R.id.textview_alarm_type5);
        soundViews[4] = (TextView) findViewById(R.id.textview_sound5);
        enableSwitches[4] = (SwitchCompat) findViewById(R.id.switch_is_emable5);

        timeViews[4].setOnClickListener(this);
        alarmTypeViews[4].setOnClickListener(this);
        soundViews[4].setOnClickListener(this);
        enableSwitches[4].setOnClickListener(this);

        // Runs last because it writes into all four view arrays for every row.
        refreshViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide animation as the up arrow; every other key
        // goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen just like the back key.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.in_left, R.anim.out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Writes to the row recorded by the last time-cell click, then updates only that row's
        // time text instead of refreshing every row.
        alarmDb.m_DataAlarm[selectedIndex].hour = hourOfDay;
        alarmDb.m_DataAlarm[selectedIndex].minute = minute;
        alarmDb.save();
        // Pads both parts to two digits, so 7 and 5 show as "07 : 05".
        timeViews[selectedIndex].setText(String.format("%02d : %02d", hourOfDay, minute));
        DBAlarm.SetNextAlarm(this, true);
    }

    /**
     * Stops at the shorter of five rows and the stored entries, so with fewer entries the extra
     * rows keep their layout text. A type or sound value with no matching case also leaves that
     * cell's text unchanged.
     */
    public final void refreshViews() {
        for (int i = 0; i < 5; i++) {
            if (i >= alarmDb.m_DataAlarm.length) {
                break;
            }
            timeViews[i].setText(String.format("%02d : %02d", alarmDb.m_DataAlarm[i].hour, alarmDb.m_DataAlarm[i].minute));
            switch (alarmDb.m_DataAlarm[i].alarm_type) {
                case everyday:
                    alarmTypeViews[i].setText(getResources().getString(R.string.alarm_type_everyday));
                    break;
                case weekday:
                    alarmTypeViews[i].setText(getResources().getString(R.string.alarm_type_weekday));
                    break;
                case holiday:
                    alarmTypeViews[i].setText(getResources().getString(R.string.alarm_type_holiday));
                    break;
                case one_time:
                    alarmTypeViews[i].setText(getResources().getString(R.string.alarm_type_onetime));
                    break;
                case dayOfTheWeek:
                    alarmTypeViews[i].setText(getResources().getString(R.string.alarm_type_date_of_the_week));
                    break;
            }

            switch (alarmDb.m_DataAlarm[i].sound_type) {
                case internal1:
                    soundViews[i].setText(getResources().getString(R.string.sound_type_1));
                    break;
                case internal2:
                    soundViews[i].setText(getResources().getString(R.string.sound_type_2));
                    break;
                case internal3:
                    soundViews[i].setText(getResources().getString(R.string.sound_type_3));
                    break;
                case internal4:
                    soundViews[i].setText(getResources().getString(R.string.sound_type_4));
                    break;
                case external:
                    // An external sound shows its stored title when the title is neither null nor
                    // empty; otherwise it shows the generic external-sound label.
                    if (alarmDb.m_DataAlarm[i].sound_title != null && !alarmDb.m_DataAlarm[i].sound_title.equals("")) {
                        soundViews[i].setText(alarmDb.m_DataAlarm[i].sound_title);
                    } else {
                        soundViews[i].setText(getResources().getString(R.string.sound_type_external));
                    }
                    break;
            }
            // setChecked does not fire the OnClickListener, so refreshing the switches does not
            // trigger a save or a reschedule.
            enableSwitches[i].setChecked(alarmDb.m_DataAlarm[i].is_enable);
        }
    }
}
