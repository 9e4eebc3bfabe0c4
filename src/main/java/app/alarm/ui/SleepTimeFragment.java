/*
 * Screen that shows the next alarm, the average bed-in, wake-up and sleep times, and a record
 * button that starts or finishes a sleep record. onCreateView binds the views and clones two
 * ConstraintSets from the layout. It takes the shared sleep database from MainActivity and applies
 * the layout state that matches whether a record is open. The open record is tracked only by an id
 * kept in SleepPrefs, and getCurrentSleepTime turns that id into a row. onClick starts, finishes
 * or discards that record, and tapping any average shows a comparison with survey data. onStart
 * refreshes the alarm label, the averages and today's date each time the screen becomes visible.
 */
package app.alarm.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import app.theme.ThemeOption;
import app.shared.util.SleepPrefs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jallevio.garakuta.sleepmanager.ActivityAlarmList;
import com.jallevio.garakuta.sleepmanager.MainActivity;
import com.jallevio.garakuta.sleepmanager.R;
import com.jallevio.garakuta.sleepmanager.data.DBAlarm;
import com.jallevio.garakuta.sleepmanager.data.DBSleepTime;
import com.jallevio.garakuta.sleepmanager.data.DBSurveyOfSleep;
import com.jallevio.garakuta.sleepmanager.data.DataSurveyOfSleep;
import com.jallevio.garakuta.sleepmanager.data.ItemSleepTime;
import com.jallevio.garakuta.sleepmanager.data.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * {@link Fragment} subclass.
 */
public class SleepTimeFragment extends Fragment implements View.OnClickListener{

    public Button setDateButton;
    public Button recordButton;
    public Button stopButton;
    public TextView alarmTimeView;
    /**
     * The three time views and the three label views share one click case, so tapping either the
     * number or its label opens the same comparison dialog.
     */
    public TextView avgBedinTimeView;
    public TextView avgWakeupTimeView;
    public TextView avgSleepTimeView;
    public TextView avgBedinView;
    public TextView avgWakeupView;
    public TextView avgSleepView;
    public ConstraintLayout subLayout;

    /**
     * Both sets are cloned from the inflated layout in onCreateView; finishtransition keeps it as
     * inflated, while starttransition forces the record button visible (alpha 1) and the stop
     * button hidden (alpha 0).
     */
    public ConstraintSet    finishtransition = new ConstraintSet();
    public ConstraintSet    starttransition = new ConstraintSet();

    public AdView adView;

    public View rootView;
    /**
     * Taken from MainActivity in onCreateView and null until then; every click handler and
     * getCurrentSleepTime read it.
     */
    public DBSleepTime sleepTimeDb;

    /**
     * Its m_Data rows are scanned only by the average-time click case.
     */
    public DBSurveyOfSleep surveyDb = new DBSurveyOfSleep();

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_set_date: {
                // The cast requires the host activity to be MainActivity; its theme is passed on
                // as a serializable extra.
                MainActivity mainActivity = (MainActivity) getActivity();
                ThemeOption theme = mainActivity.theme;
                Intent intent = new Intent(mainActivity, ActivityAlarmList.class);
                // A freshly built intent carries no extras, so this branch creates a new Bundle.
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putSerializable("KEY_ARG_CURRENT_THEME", theme);
                intent.putExtras(bundle);
                startActivity(intent);
                /* アニメーション効果 */
                getActivity().overridePendingTransition(
                        R.anim.in_right,
                        R.anim.out_left
                );

                break;
            }
            case R.id.button_record: {
                // One timestamp serves as the bed-in time when starting or the wake-up time when
                // finishing.
                long time = System.currentTimeMillis();
                ItemSleepTime current = getCurrentSleepTime();
                if (current == null) {
                    // Starting: a row is added with the current time, 0L and 0, and a row with
                    // status 0 is what getCurrentSleepTime treats as open.
                    sleepTimeDb.addData(time, 0L, 0);
                    // The new row's id is read back from the last row by index and saved as the
                    // open-record id.
                    int index = sleepTimeDb.getCount() - 1;
                    ItemSleepTime data = sleepTimeDb.getData(index);
                    SleepPrefs.setCurrentSleepId(getContext(), data.id);
                    recordButton.setText(getResources().getString(R.string.button_finish));

                    // Beginning the delayed transition before applyTo makes the constraint change
                    // animate instead of jumping.
                    TransitionManager.beginDelayedTransition(subLayout, null);
                    finishtransition.applyTo(subLayout);
                } else {
                    // Finishing: the open row is updated with 1, its original bed-in time and now,
                    // so getCurrentSleepTime no longer returns it.
                    sleepTimeDb.updateData(current.id, 1, current.time_bed_in, time);
                    recordButton.setText(getResources().getString(R.string.button_start));

                    TransitionManager.beginDelayedTransition(subLayout, null);
                    starttransition.applyTo(subLayout);
                    // -1 clears the open-record id; getCurrentSleepTime treats any id of 0 or less
                    // as no record.
                    SleepPrefs.setCurrentSleepId(getContext(), -1);

                    updateAverageTimes();
                }
                break;
            }
            case R.id.button_stop: {
                // Stop discards an open record without finishing it; the button and layout go back
                // to the start state even when no record was open.
                ItemSleepTime current = getCurrentSleepTime();
                if (current != null) {
                    if (current.status == 0) {
                        sleepTimeDb.deleteData(current.id);
                        SleepPrefs.setCurrentSleepId(getContext(), -1);
                    }
                }
                recordButton.setText(getResources().getString(R.string.button_start));

                TransitionManager.beginDelayedTransition(subLayout, null);
                starttransition.applyTo(subLayout);
                break;
            }
            case R.id.textView_avg_bedin_time:
            case R.id.textView_avg_bedin:
            case R.id.textView_avg_wakeup_time:
            case R.id.textView_avg_wakeup:
            case R.id.textView_avg_sleep_time:
            case R.id.textView_avg_sleep:
            {
                // The stored age group is scaled by 10, for example group 3 becomes 30, and
                // compared with each survey row's age_min and age_max.
                int age = SleepPrefs.getAgeGroup(getContext()) * 10;
                // With no sleep rows at all, no dialog is shown.
                if (sleepTimeDb.getCount() > 0) {
                    long allCount = 0;
                    DataSurveyOfSleep data = null;
                    int index = -1;
                    int count = 0;
                    // Among rows for the user's age, the one whose sleep_time bucket matches the
                    // average sleep hours is chosen, and allCount sums the counts of every
                    // matching-age row visited. With an average of 6 h 40 m, hours is 6 and the
                    // row with sleep_time 6 is picked. Scanning stops after 6 age rows only once a
                    // match exists; otherwise it keeps summing further age rows.
                    for (int i = 0; i < surveyDb.m_Data.size(); i++) {
                        DataSurveyOfSleep s = surveyDb.m_Data.get(i);
                        if (age >= s.age_min && age <= s.age_max) {
                            // 取得すべきアンケートのデータ
                            TimeSpan sleep_time = sleepTimeDb.getAverageSleepTime();
                            // 区分0は5時間未満、区分9は9時間以上を含む
                            if (sleep_time != null && ((s.sleep_time == 0 && sleep_time.hours < 5)
                                    || (s.sleep_time == 9 && sleep_time.hours >= 9)
                                    || s.sleep_time == sleep_time.hours)) {
                                // 取得する項目
                                data = s;
                                index = i;
                            }
                            allCount += s.count;
                            count++;
                            if (count >= 6 && data != null) {
                                // 該当年齢の6項目を集計したら終了
                                break;
                            }
                        }
                    }
                    // index stays -1 when no bucket matched (including when there is no average),
                    // and then nothing is shown.
                    if (index >= 0) {
                        // Share of survey respondents in the matched bucket, in percent: a count
                        // of 30 out of an allCount of 200 gives 15.0.
                        float rate = ((float) data.count / (float) allCount) * 100;
                        String msg = getResources().getString(R.string.msg_sleep_time_compare, data.rank, rate);
                        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                        ad.setTitle(getResources().getString(R.string.title_sleep_time_compare));
                        ad.setMessage(msg);
                        ad.setPositiveButton(getResources().getString(R.string.dialog_ok), new EmptyClickListener(this));
                        ad.create().show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Each average is shown as zero-padded hours and minutes, for example 7 h 5 m becomes "07 :
     * 05", or as "-- : --" when the database returns null.
     */
    public final void updateAverageTimes(){
        TimeSpan avgbedintime = sleepTimeDb.getAverageBedinTime();
        TimeSpan avgwakeuptime = sleepTimeDb.getAverageWakeupTime();
        TimeSpan avgsleeptime = sleepTimeDb.getAverageSleepTime();
        if(avgbedintime == null){
            avgBedinTimeView.setText("-- : --");
        } else {
            avgBedinTimeView.setText(String.format("%02d : %02d", avgbedintime.hours, avgbedintime.minutes));
        }
        if(avgwakeuptime == null){
            avgWakeupTimeView.setText("-- : --");
        } else {
            avgWakeupTimeView.setText(String.format("%02d : %02d", avgwakeuptime.hours, avgwakeuptime.minutes));
        }
        if(avgsleeptime == null){
            avgSleepTimeView.setText("-- : --");
        } else {
            avgSleepTimeView.setText(String.format("%02d : %02d", avgsleeptime.hours, avgsleeptime.minutes));
        }
    }
    @Override
    public void onStart() {
        super.onStart();

        // A new DBAlarm is built on every start; a negative index from getNextAlarmIndex means no
        // alarm is pending.
        DBAlarm al = new DBAlarm(getContext());
        int next_alarm = al.getNextAlarmIndex();
        if(next_alarm >= 0) {
            long alarm_time = al.getNextTime(next_alarm);
            Calendar nt = Calendar.getInstance();
            nt.setTimeInMillis(alarm_time);
            // Calendar months are zero-based, hence the +1: a March alarm gives MONTH 2 and is
            // shown as 3.
            String time_str = getActivity().getString(R.string.label_alarm_time, nt.get(Calendar.MONTH) + 1, nt.get(Calendar.DATE), nt.get(Calendar.HOUR_OF_DAY), nt.get(Calendar.MINUTE));
            alarmTimeView.setText(time_str);
            // With FLAG_NO_CREATE, a null result is taken to mean no pending intent is registered
            // for that alarm, so the next alarm is scheduled again.
            boolean isMissing = SleepPrefs.getAlarmPendingIntent(getContext(), next_alarm, PendingIntent.FLAG_NO_CREATE) == null;
            if(isMissing) {
                // 登録済みのアラームが無ければ再設定する
                DBAlarm.SetNextAlarm(getContext(), false);
            }
        } else {
            alarmTimeView.setText("-- : --");
        }
        updateAverageTimes();
        Date date = new Date();
        // Some layouts have no date view, so the date is written only when it exists.
        TextView textDate = (TextView) rootView.findViewById(R.id.textView_date);
        if (textDate != null) {
            Locale locale = Locale.getDefault();
            // The skeleton is turned into the locale's best pattern with abbreviated weekday, full
            // month name and day for display.
            String template = "EEEMMMMd";
            String pattern = DateFormat.getBestDateTimePattern(locale, template);
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
            String text = formatter.format(date);
            textDate.setText(text);
            textDate.setVisibility(View.VISIBLE);
            // The content description uses the full weekday name so screen readers speak the whole
            // word.
            template = "EEEEMMMMd";
            pattern = DateFormat.getBestDateTimePattern(locale, template);
            formatter = new SimpleDateFormat(pattern, locale);
            text = formatter.format(date);
            textDate.setContentDescription(text);
        }
    }

    /**
     * Returns the open record only if the stored id is positive, the row exists and its status is
     * 0; a missing or finished row yields null, leaving the caller to show the start state.
     */
    public final ItemSleepTime getCurrentSleepTime(){
        int current_id = SleepPrefs.getCurrentSleepId(getContext());
        if(current_id <= 0){
            // 継続レコードなし
            return null;
        } else {
            ItemSleepTime current = sleepTimeDb.getDataWithID(current_id);
            if (current == null) {
                // データがない(登録レコードがない場合)
                return null;
            }
            if (current.status == 0) {
                // 継続レコード
                return current;
            }
        }
        // 終了レコード
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_alarm, container, false);

        setDateButton = (Button) rootView.findViewById(R.id.button_set_date);
        recordButton = (Button) rootView.findViewById(R.id.button_record);
        stopButton = (Button) rootView.findViewById(R.id.button_stop);
        alarmTimeView = (TextView) rootView.findViewById(R.id.textView_time);

        avgBedinTimeView = (TextView) rootView.findViewById(R.id.textView_avg_bedin_time);
        avgWakeupTimeView = (TextView) rootView.findViewById(R.id.textView_avg_wakeup_time);
        avgSleepTimeView = (TextView) rootView.findViewById(R.id.textView_avg_sleep_time);
        avgBedinView = (TextView) rootView.findViewById(R.id.textView_avg_bedin);
        avgWakeupView = (TextView) rootView.findViewById(R.id.textView_avg_wakeup);
        avgSleepView = (TextView) rootView.findViewById(R.id.textView_avg_sleep);

        setDateButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        avgBedinTimeView.setOnClickListener(this);
        avgWakeupTimeView.setOnClickListener(this);
        avgSleepTimeView.setOnClickListener(this);
        avgBedinView.setOnClickListener(this);
        avgWakeupView.setOnClickListener(this);
        avgSleepView.setOnClickListener(this);

        // Layouts without sub_constraintLayout fall back to the root constraint layout, which
        // becomes the target of both transitions.
        subLayout = (ConstraintLayout) rootView.findViewById(R.id.sub_constraintLayout);
        if(subLayout == null){
            subLayout = (ConstraintLayout) rootView.findViewById(R.id.fragment_alarm);
        }
        // Both sets must be cloned from the layout before either is applied, since they copy its
        // current constraints.
        finishtransition.clone(subLayout);
        starttransition.clone(subLayout);
        starttransition.setAlpha(R.id.button_record, 1.0F);
        starttransition.setAlpha(R.id.button_stop, 0.0F);

        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // sleepTimeDb has to be assigned before getCurrentSleepTime below, which reads it.
        sleepTimeDb = ((MainActivity) getActivity()).sleepTimeDb;
        sleepTimeDb.dumpDB();
        // Restores the button label and layout for a record left open earlier, applied directly
        // without animation.
        if(getCurrentSleepTime() != null){
            recordButton.setText(getResources().getString(R.string.button_finish));
            finishtransition.applyTo(subLayout);
        } else {
            recordButton.setText(getResources().getString(R.string.button_start));
            starttransition.applyTo(subLayout);
        }

        return rootView;
    }

}
