/*
 * Builds a single-choice dialog listing the themes from ThemeOption.getDefaultThemes, with the
 * theme passed in the arguments under "KEY_ARG_CURRENT_THEME" checked. Choosing an item starts
 * MainActivity with the chosen theme and settingsPage as extras, then dismisses the dialog and
 * finishes the hosting activity. Cancel only closes the dialog.
 */
package app.theme;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.sleepmanager.MainActivity;
import com.jallevio.garakuta.sleepmanager.R;

import java.util.List;

/**
 * Lists the screen themes with the current one checked. A choice opens the main screen again in
 * that theme, on the settings page.
 */
public class ThemeSelectDialog extends DialogFragment
{
    /**
     * Sent as "KEY_ARG_CURRENT_PAGE". The value 3 is the position at which MainPagerAdapter
     * returns SettingsFragment.
     */
    public static final int settingsPage = 3;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The labels are built in list order, so the index that the click handler receives maps
        // straight back into themes.
        final List<ThemeOption> themes = ThemeOption.getDefaultThemes();
        String[] labels = new String[themes.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(themes.get(i).labelRes);
        }
        // requireArguments throws when the fragment has no arguments. If the theme is missing from
        // the list, indexOf gives −1 and no item is checked.
        ThemeOption current = (ThemeOption) requireArguments().getSerializable("KEY_ARG_CURRENT_THEME");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.label_theme)
                .setSingleChoiceItems(labels, themes.indexOf(current), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new activity is started before this one is finished, so the main
                        // screen is replaced rather than simply closed.
                        Intent intent = new Intent(requireActivity(), MainActivity.class);
                        intent.putExtra("KEY_ARG_CURRENT_THEME", themes.get(which));
                        intent.putExtra("KEY_ARG_CURRENT_PAGE", settingsPage);
                        startActivity(intent);
                        dismiss();
                        requireActivity().finish();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null);
        return builder.create();
    }
}
