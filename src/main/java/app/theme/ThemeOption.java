/*
 * Pairs a label string resource with a style resource to describe one selectable color theme, with
 * fixed instances for seven colors in a screen variant and a dialog variant that share the same
 * labels. getDefaultThemes builds the list of screen variants on first use and caches it in a
 * public static field, and findByStyle searches that list by style id. The dialogThemes list stays
 * null here and is filled by the alarm list activity in the same color order. Equality over both
 * ids lets list lookups such as indexOf match an equal instance, not only the same object.
 */
package app.theme;

import com.jallevio.garakuta.sleepmanager.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so an instance can travel as an intent extra, as the alarm list activity reads it
 * back under a string key.
 */
public class ThemeOption implements Serializable {
    public int labelRes;
    public int styleRes;

    public ThemeOption(int labelRes, int styleRes) {
        this.labelRes = labelRes;
        this.styleRes = styleRes;
    }

    public static final ThemeOption RED = new ThemeOption(R.string.material_theme_red, R.style.AppTheme_Red);
    public static final ThemeOption ORANGE = new ThemeOption(R.string.material_theme_orange, R.style.AppTheme_Orange);
    public static final ThemeOption LIME = new ThemeOption(R.string.material_theme_lime, R.style.AppTheme_Lime);
    public static final ThemeOption GREEN = new ThemeOption(R.string.material_theme_green, R.style.AppTheme_Green);
    public static final ThemeOption TEAL = new ThemeOption(R.string.material_theme_teal, R.style.AppTheme_Teal);
    public static final ThemeOption BLUE = new ThemeOption(R.string.material_theme_blue, R.style.AppTheme_Blue);
    public static final ThemeOption PURPLE = new ThemeOption(R.string.material_theme_purple, R.style.AppTheme_Purple);

    /**
     * Each dialog variant reuses the label of its screen variant, so equals tells a pair apart
     * only by styleRes.
     */
    public static final ThemeOption DIALOG_RED = new ThemeOption(R.string.material_theme_red, R.style.AppTheme_Dialog_Red);
    public static final ThemeOption DIALOG_ORANGE = new ThemeOption(R.string.material_theme_orange, R.style.AppTheme_Dialog_Orange);
    public static final ThemeOption DIALOG_LIME = new ThemeOption(R.string.material_theme_lime, R.style.AppTheme_Dialog_Lime);
    public static final ThemeOption DIALOG_GREEN = new ThemeOption(R.string.material_theme_green, R.style.AppTheme_Dialog_Green);
    public static final ThemeOption DIALOG_TEAL = new ThemeOption(R.string.material_theme_teal, R.style.AppTheme_Dialog_Teal);
    public static final ThemeOption DIALOG_BLUE = new ThemeOption(R.string.material_theme_blue, R.style.AppTheme_Dialog_Blue);
    public static final ThemeOption DIALOG_PURPLE = new ThemeOption(R.string.material_theme_purple, R.style.AppTheme_Dialog_Purple);

    /**
     * Linear scan that returns the first default theme with a matching styleRes, or null when none
     * matches; dialog style ids are never found because only the screen list is searched.
     */
    public static ThemeOption findByStyle(int styleRes) {
        List<ThemeOption> themes = ThemeOption.getDefaultThemes();
        for (int i = 0; i < themes.size(); ++i) {
            if (themes.get(i).styleRes == styleRes) {
                return themes.get(i);
            }
        }
        return null;
    }

    /**
     * Null until the first getDefaultThemes call, then the shared list that every later call
     * returns.
     */
    public static List<ThemeOption> defaultThemes;
    public static List<ThemeOption> getDefaultThemes() {
        // The list is built once in red-to-purple order, and callers use positions in it, so
        // changing the order also changes which dialog theme is paired with each screen theme.
        if (defaultThemes == null) {
            defaultThemes = new ArrayList<>();
            defaultThemes.add(RED);
            defaultThemes.add(ORANGE);
            defaultThemes.add(LIME);
            defaultThemes.add(GREEN);
            defaultThemes.add(TEAL);
            defaultThemes.add(BLUE);
            defaultThemes.add(PURPLE);
        }
        return defaultThemes;
    }

    /**
     * Meant to hold the dialog variants at the same positions as defaultThemes, so one index picks
     * matching screen and dialog styles.
     */
    public static List<ThemeOption> dialogThemes;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ThemeOption.class != o.getClass()) return false;
        ThemeOption o1 = (ThemeOption) o;
        if (labelRes != o1.labelRes) return false;
        if (styleRes != o1.styleRes) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual multiplier of 31, matching the fields equals
        // compares.
        int result = labelRes;
        result = 31 * result + styleRes;
        return result;
    }
}
