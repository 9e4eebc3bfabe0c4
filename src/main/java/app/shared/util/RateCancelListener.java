package app.shared.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Later: asks again once the policy is met anew.
 */
public class RateCancelListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateCancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatePrompt.askLater(context);
    }
}
