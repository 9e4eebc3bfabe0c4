/*
 * Checks the start router and the first-run intro. StartActivity opens MainIntroActivity while
 * is_first_start is unset and opens MainActivity once it is false. The intro's second page saves
 * the chosen age group, and its OK result, handed back to StartActivity, clears the flag and goes
 * on to MainActivity.
 */
package com.jallevio.garakuta.sleepmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.shared.util.SleepPrefs;

/** The start router and the intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartOpensIntroAndLaterStartsOpenMain() {
        // Robolectric gives each test fresh preferences, so this first run finds no is_first_start
        // value.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainIntroActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        SleepPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("is_first_start", false).commit();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introSavesAgeAndItsResultClearsFirstStart() {
        ActivityController<StartActivity> startController = Robolectric.buildActivity(StartActivity.class).setup();
        Intent introIntent = shadowOf(startController.get()).getNextStartedActivity();
        MainIntroActivity intro = Robolectric.buildActivity(MainIntroActivity.class, introIntent).setup().get();
        LinearLayout root = (LinearLayout) ((FrameLayout) intro.findViewById(android.R.id.content)).getChildAt(0);
        // Found by position: the button is the second child of the intro's root layout, so a
        // change to the layout breaks this lookup.
        Button next = (Button) root.getChildAt(1);
        next.performClick();
        NumberPicker picker = intro.findViewById(R.id.picker_age);
        // The first click moves to the age page, where the picker starts at 0.
        assertEquals(0, picker.getValue());
        picker.setValue(3);
        // NumberPicker.setValue does not notify its listener, so the test calls the stored
        // listener by hand to trigger the save.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 3);
        assertEquals(3, SleepPrefs.getAgeGroup(intro));
        // The second click ends the intro with RESULT_OK.
        next.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());

        // The result goes back to StartActivity with the same intent. StartActivity then clears
        // is_first_start and starts MainActivity.
        shadowOf(startController.get()).receiveResult(introIntent, Activity.RESULT_OK, null);
        assertFalse(SleepPrefs.getPrefs(intro).getBoolean("is_first_start", true));
        assertEquals(MainActivity.class.getName(), shadowOf(startController.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
