/*
 * Shows an onboarding slide with a wheel picker for choosing an age bracket, and saves each choice
 * as soon as the wheel moves. The view is inflated and the picker gets nine labels for indices 0
 * to 8. The picker starts at the stored age group, and a change listener writes each new index to
 * shared preferences under "user_age".
 */
package app.alarm.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import app.shared.util.SleepPrefs;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

import com.jallevio.garakuta.sleepmanager.R;

/*
    年齢設定フラグメント
 */
public class AgePickerFragment extends SlideFragment
{
    public NumberPicker agePicker;
    public View rootView;
    /**
     * Always returns true, so the slide never blocks moving on, even when the age is left at the
     * first entry.
     */
    @Override
    public boolean canGoForward()
    {
        return true;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Index 0 is the not-set label and indices 1 to 8 follow in list order; the nine entries
        // must match the 0 to 8 range set below.
        String ageList[] = {getResources().getString(R.string.label_age_no_setting),
                            getResources().getString(R.string.label_age_10),
                            getResources().getString(R.string.label_age_20),
                            getResources().getString(R.string.label_age_30),
                            getResources().getString(R.string.label_age_40),
                            getResources().getString(R.string.label_age_50),
                            getResources().getString(R.string.label_age_60),
                            getResources().getString(R.string.label_age_70),
                            getResources().getString(R.string.label_age_80)};

        rootView = inflater.inflate(R.layout.fragment_initial_setting, container, false);
        agePicker = rootView.findViewById(R.id.picker_age);

        agePicker.setMaxValue(8);
        agePicker.setMinValue(0);
        agePicker.setDisplayedValues(ageList);
        agePicker.setFocusable(true);
        agePicker.setFocusableInTouchMode(true);

        // 設定済みの年齢を表示
        int age = SleepPrefs.getAgeGroup(getActivity());
        // The stored value is used directly as the picker index, so a saved 3 selects the fourth
        // label.
        agePicker.setValue(age);

        agePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // 年齢が変更されたら保存
                SharedPreferences.Editor editor = SleepPrefs.getPrefs(getActivity()).edit();
                // apply() writes in the background, so every wheel move is persisted without
                // blocking the UI thread.
                editor.putInt("user_age", newVal);
                editor.apply();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
