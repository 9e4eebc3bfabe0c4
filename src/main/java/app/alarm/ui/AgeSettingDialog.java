/*
 * Shows a single-choice list of nine age groups and preselects the value stored by
 * SleepPrefs.getAgeGroup. The current pick is kept in selectedAges, where the caller's okListener
 * can read it when OK is pressed. Index 0 is the no-setting entry, and indexes 1 to 8 follow the
 * label strings in array order. The dialog dismisses itself whenever the fragment pauses.
 */
package app.alarm.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.sleepmanager.R;

import java.util.ArrayList;
import java.util.List;

import app.shared.util.SleepPrefs;

public class AgeSettingDialog extends DialogFragment
{
    /**
     * Each click replaces the contents with the single picked index, 0 to 8. Before any click it
     * holds the stored value, so pressing OK without a change still yields the old group.
     */
    public final List<Integer> selectedAges = new ArrayList<>();
    /**
     * Set by the caller before showing and attached to the positive button, so it runs only on OK;
     * Cancel passes null and just closes the dialog.
     */
    public DialogInterface.OnClickListener okListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String[] age;
        // The array position is the value reported: 0 is label_age_no_setting, 1 is label_age_10,
        // and so on up to 8 for label_age_80.
        age = new String[9];

        age[0] = getResources().getString(R.string.label_age_no_setting);
        age[1] = getResources().getString(R.string.label_age_10);
        age[2] = getResources().getString(R.string.label_age_20);
        age[3] = getResources().getString(R.string.label_age_30);
        age[4] = getResources().getString(R.string.label_age_40);
        age[5] = getResources().getString(R.string.label_age_50);
        age[6] = getResources().getString(R.string.label_age_60);
        age[7] = getResources().getString(R.string.label_age_70);
        age[8] = getResources().getString(R.string.label_age_80);

        // 設定前の値を記録
        int selectedAge = SleepPrefs.getAgeGroup(getContext());
        selectedAges.add(selectedAge);

        DialogInterface.OnClickListener clickHandler = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                selectedAges.clear();
                selectedAges.add(which);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(getResources().getString(R.string.label_age_setting))
                .setSingleChoiceItems(age, selectedAge, clickHandler)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), okListener)
                .setNegativeButton(getResources().getString(R.string.dialog_cancel), null);

        // ダイアログを生成して返す
        return builder.create();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Because the dialog dismisses on pause, it is not brought back after the app leaves the
        // foreground or the activity is recreated.
        dismiss();
    }
}
