package app.alarm.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jallevio.garakuta.sleepmanager.R;

/**
 * Offers three wallpaper options. The array order fixes the "which" index passed on: 0 file, 1
 * default, 2 none.
 */
public class WallpaperOptionDialog extends b.l.b.c_2 {
    public DialogInterface.OnClickListener optionListener;

    @Override
    public Dialog f(Bundle savedInstanceState) {
        final String [] items = new String[] {
                getResources().getString(R.string.label_wallpaper_option_file),
                getResources().getString(R.string.label_wallpaper_option_default),
                getResources().getString(R.string.label_wallpaper_option_no)
        };

        // ダイアログ
        b.b.c.i.a_2 ad = new b.b.c.i.a_2(getActivity());
        ad.a.d = getResources().getString(R.string.label_wallpaper_setting);
        ad.a.q = items;
        ad.a.s = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is optional; a choice with no listener set is ignored.
                if(optionListener != null){
                    optionListener.onClick(dialog, which);
                }
                e(false, false);
            }
        };

        return ad.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        e(false, false);
    }
}
