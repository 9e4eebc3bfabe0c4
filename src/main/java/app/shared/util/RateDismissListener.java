/*
 * Cancel listener for the rating prompt. Any cancel, including a back key turned into a cancel by
 * RateKeyListener, calls RatePrompt.askLater, which sets the launch count back to zero and
 * restarts the day count.
 */
package app.shared.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A cancelled prompt counts as later.
 */
public class RateDismissListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public RateDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RatePrompt.askLater(context);
    }
}
