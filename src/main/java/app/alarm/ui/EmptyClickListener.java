/*
 * Dialog click listener that does nothing on click; the fragment passed to its constructor is
 * ignored.
 */
package app.alarm.ui;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {
    public EmptyClickListener(SleepTimeFragment fragment){
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
