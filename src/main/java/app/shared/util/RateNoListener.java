/*
 * Click handler for the prompt's decline button. It sets the opt-out flag in the "RateThisApp"
 * preferences through RatePrompt.storeOptOut.
 */
package app.shared.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * No: stops asking.
 */
public class RateNoListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateNoListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatePrompt.storeOptOut(context);
    }
}
