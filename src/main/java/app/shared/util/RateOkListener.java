/*
 * Handles the rating dialog's rate button by opening a market link for this app's own package,
 * then storing the opt-out preference through RatePrompt.
 */
package app.shared.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Rate: opens this app's store page and stops asking.
 */
public class RateOkListener implements DialogInterface.OnClickListener {
    public final Context context;

    public RateOkListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // The opt-out is stored even when no activity could handle the link, because that failure
        // is caught above.
        RatePrompt.storeOptOut(context);
    }
}
