/*
 * Shows ten wallpaper thumbnails in a dialog that has only a cancel button. Tapping a thumbnail
 * maps it to an index from 0 to 9, reports that index to listener along with this dialog, and then
 * dismisses. The built dialog is kept in the dialog field so the listener receives the same
 * DialogInterface the user saw. The dialog also dismisses itself when the fragment pauses.
 */
package app.alarm.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.sleepmanager.R;

public class WallpaperDialog
        extends DialogFragment
        implements View.OnClickListener
{
    /**
     * Set in onCreateDialog and handed to the listener as its DialogInterface argument.
     */
    public Dialog dialog;
    /**
     * Optional: when it is null, a tap still dismisses the dialog but reports nothing.
     */
    public DialogInterface.OnClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View wallpaper = null;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because AlertDialog wraps the view via setView; this fragment handles
        // every thumbnail click itself.
        wallpaper = inflater.inflate(R.layout.fragment_default_wallpaper, null);

        ((ImageView)wallpaper.findViewById(R.id.wallpaper_001)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_002)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_003)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_004)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_005)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_006)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_007)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_008)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_009)).setOnClickListener(this);
        ((ImageView)wallpaper.findViewById(R.id.wallpaper_010)).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(getResources().getString(R.string.set_wallpaper_dialog_title))
                .setView(wallpaper)
                .setNegativeButton(getResources().getString(R.string.dialog_cancel), null);

        this.dialog =  builder.create();

        return this.dialog;
    }

    /**
     * Reports first and then dismisses, so the listener runs while the dialog is still showing.
     */
    public final void notifySelected(int position)
    {
        if(this.listener != null)
        {
            this.listener.onClick(this.dialog, position);
        }

        this.dismiss();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismissing on pause stops the dialog from being restored after the app leaves the
        // foreground.
        this.dismiss();
    }

    @Override
    public void onClick(View view)
    {
        // -1 marks an id outside the ten thumbnails; such clicks are ignored and the dialog stays
        // open.
        int ret = -1;

        // Thumbnail numbers map to zero-based indexes: wallpaper_001 gives 0 and wallpaper_010
        // gives 9.
        switch(view.getId())
        {
            case R.id.wallpaper_001:
                ret = 0;
                break;
            case R.id.wallpaper_002:
                ret = 1;
                break;
            case R.id.wallpaper_003:
                ret = 2;
                break;
            case R.id.wallpaper_004:
                ret = 3;
                break;
            case R.id.wallpaper_005:
                ret = 4;
                break;
            case R.id.wallpaper_006:
                ret = 5;
                break;
            case R.id.wallpaper_007:
                ret = 6;
                break;
            case R.id.wallpaper_008:
                ret = 7;
                break;
            case R.id.wallpaper_009:
                ret = 8;
                break;
            case R.id.wallpaper_010:
                ret = 9;
                break;
        }

        if(ret != -1)
        {
            this.notifySelected(ret);
        }
    }
}
