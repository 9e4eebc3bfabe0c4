/*
 * Presents the alarm repeat choices as radio buttons plus seven weekday checkboxes, seeded from
 * alarmType and dayOfWeekMask, which the caller sets before showing. The inflated view is kept in
 * dialogView so that getAlarmType and getDayOfWeekMask can read the current widget state when OK
 * runs okListener. Those getters need onCreateDialog to have run first. The mask uses one bit per
 * day, from Monday 0x01 up to Sunday 0x40.
 */
package app.alarm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.sleepmanager.R;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;

public class AlarmTypeDialog
        extends DialogFragment
{
    /**
     * Set in onCreateDialog so the getters can read live widget state; it is null until then.
     */
    public View dialogView;

    /**
     * Input only: read once to choose the preselected radio button. The user's later changes are
     * read back through getAlarmType and are not stored here.
     */
    public DataAlarm.ALARM_TYPE alarmType = DataAlarm.ALARM_TYPE.everyday;
    /**
     * Input bits 0 to 6 stand for Monday to Sunday; 0 leaves every box unchecked.
     */
    public int dayOfWeekMask = 0;

    public DialogInterface.OnClickListener okListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is null because the AlertDialog supplies the container through setView.
        this.dialogView = inflater.inflate(R.layout.dialog_select_alarm_type, null);

        builder.setView(this.dialogView);
        int id;
        // everyday, and any type not listed here, preselects the everyday button.
        switch(this.alarmType)
        {
            case one_time:
                id = R.id.radioButton_1time;
                break;
            case weekday:
                id = R.id.radioButton_weekday;
                break;
            case holiday:
                id = R.id.radioButton_holiday;
                break;
            case dayOfTheWeek:
                id = R.id.radioButton_dayofweek;
                break;
            case everyday:
            default:
                id = R.id.radioButton_everyday;
                break;
        }
        ((RadioButton)this.dialogView.findViewById(id)).setChecked(true);

        // Each bit checks one box on its own; for example, mask 0x15 (0x01 + 0x04 + 0x10) checks
        // Monday, Wednesday and Friday.
        if( (this.dayOfWeekMask & 0x01) != 0)
        {
            ((CheckBox) this.dialogView.findViewById(R.id.checkbox_mon)).setChecked(true);
        }
        if( (this.dayOfWeekMask & 0x02) != 0)
        {
            ((CheckBox) this.dialogView.findViewById(R.id.checkbox_tue)).setChecked(true);
        }
        if( (this.dayOfWeekMask & 0x04) != 0)
        {
            ((CheckBox) this.dialogView.findViewById(R.id.checkbox_wed)).setChecked(true);
        }
        if( (this.dayOfWeekMask & 0x08) != 0)
        {
            ((CheckBox) this.dialogView.findViewById(R.id.checkbox_thu)).setChecked(true);
        }
        if( (this.dayOfWeekMask & 0x10) != 0)
        {
            ((CheckBox) this.dialogView.findViewById(R.id.checkbox_fri)).setChecked(true);
        }
        if( (this.dayOfWeekMask & 0x20) != 0)
        {
            ((CheckBox) this.dialogView.findViewById(R.id.checkbox_sat)).setChecked(true);
        }
        if( (this.dayOfWeekMask & 0x40) != 0)
        {
            ((CheckBox) this.dialogView.findViewById(R.id.checkbox_sun)).setChecked(true);
        }

        builder.setMessage(getString(R.string.label_alarm_setting));
        builder.setPositiveButton(getString(R.string.dialog_ok), okListener);
        // The empty listener only lets the button close the dialog without applying anything.
        builder.setNegativeButton(getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) { }
                });

        // 戻るボタンで出るか
        builder.setCancelable(true);

        return builder.create();
    }

    /**
     * Checks the buttons in a fixed order and returns the first one checked; if none is checked it
     * falls back to everyday.
     */
    public DataAlarm.ALARM_TYPE getAlarmType()
    {
        DataAlarm.ALARM_TYPE ret = DataAlarm.ALARM_TYPE.everyday;

        if(((RadioButton)this.dialogView.findViewById(R.id.radioButton_everyday)).isChecked())
        {
            ret = DataAlarm.ALARM_TYPE.everyday;
        }
        else
        if(((RadioButton)this.dialogView.findViewById(R.id.radioButton_1time)).isChecked())
        {
            ret = DataAlarm.ALARM_TYPE.one_time;
        }
        else
        if(((RadioButton)this.dialogView.findViewById(R.id.radioButton_holiday)).isChecked())
        {
            ret = DataAlarm.ALARM_TYPE.holiday;
        }
        else
        if(((RadioButton)this.dialogView.findViewById(R.id.radioButton_weekday)).isChecked())
        {
            ret = DataAlarm.ALARM_TYPE.weekday;
        }
        else
        if(((RadioButton)this.dialogView.findViewById(R.id.radioButton_dayofweek)).isChecked())
        {
            ret = DataAlarm.ALARM_TYPE.dayOfTheWeek;
        }

        return ret;
    }

    /**
     * Built from the boxes whatever type is chosen, so an alarm that is not day-of-week can still
     * carry a nonzero mask. For example, Tuesday and Sunday checked gives 0x02 | 0x40 = 0x42.
     */
    public int getDayOfWeekMask()
    {
        int ret = 0x00;

        if(((CheckBox)this.dialogView.findViewById(R.id.checkbox_mon)).isChecked())
        {
            ret |= 0x01;
        }
        if(((CheckBox)this.dialogView.findViewById(R.id.checkbox_tue)).isChecked())
        {
            ret |= 0x02;
        }
        if(((CheckBox)this.dialogView.findViewById(R.id.checkbox_wed)).isChecked())
        {
            ret |= 0x04;
        }
        if(((CheckBox)this.dialogView.findViewById(R.id.checkbox_thu)).isChecked())
        {
            ret |= 0x08;
        }
        if(((CheckBox)this.dialogView.findViewById(R.id.checkbox_fri)).isChecked())
        {
            ret |= 0x10;
        }
        if(((CheckBox)this.dialogView.findViewById(R.id.checkbox_sat)).isChecked())
        {
            ret |= 0x20;
        }
        if(((CheckBox)this.dialogView.findViewById(R.id.checkbox_sun)).isChecked())
        {
            ret |= 0x40;
        }

        return ret;
    }
}
