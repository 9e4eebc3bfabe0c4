/*
 * Turns a released back key on the rating prompt into dialog.cancel(), so the cancel listener
 * records it as "later". Returning true consumes that key; every other key, and the back key's
 * press-down, returns false and is left to the dialog.
 */
package app.shared.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back cancels the prompt, which RateDismissListener counts as later.
 */
public class RateKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.cancel();
            return true;
        }
        return false;
    }
}
