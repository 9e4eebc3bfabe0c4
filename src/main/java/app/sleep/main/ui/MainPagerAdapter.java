/*
 * Supplies the main screen's ViewPager with a new fragment for each position, while the caller
 * fixes the page count.
 */
package app.sleep.main.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.alarm.ui.SettingsFragment;
import app.alarm.ui.SleepChartFragment;
import app.alarm.ui.SleepListFragment;
import app.alarm.ui.SleepTimeFragment;

/**
 * The main screen's pages, in tab order: record, charts, history, settings.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    public final int pageCount;

    public MainPagerAdapter(FragmentManager fm, int pageCount) {
        // With this behaviour, only the page on screen is moved to the resumed state. Off-screen
        // pages stay started and are resumed again when they are shown.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new SleepChartFragment();
            case 2:
                return new SleepListFragment();
            case 3:
                return new SettingsFragment();
            // Position 0, and any position outside 1 to 3, gives the record page.
            default:
                return new SleepTimeFragment();
        }
    }

    @Override
    public int getCount() {
        // The ViewPager asks only for positions 0 to pageCount − 1.
        return pageCount;
    }
}
