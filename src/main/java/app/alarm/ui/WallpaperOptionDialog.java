/*
 * Shows a titled list of three wallpaper choices, file, default and none, and passes the tapped
 * position (0, 1 or 2) to optionListener before closing itself.
 */
package app.alarm.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.sleepmanager.R;

public class WallpaperOptionDialog extends DialogFragment {
    /**
     * Optional; when null, a tap only closes the dialog.
     */
    public DialogInterface.OnClickListener optionListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String [] items = new String[] {
                getResources().getString(R.string.label_wallpaper_option_file),
                getResources().getString(R.string.label_wallpaper_option_default),
                getResources().getString(R.string.label_wallpaper_option_no)
        };

        // ダイアログ
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle(getResources().getString(R.string.label_wallpaper_setting));
        ad.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(optionListener != null){
                    optionListener.onClick(dialog, which);
                }
                dismiss();
            }
        });

        return ad.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog is not shown again when the screen resumes.
        dismiss();
    }
}
