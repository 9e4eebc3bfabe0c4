package com.jallevio.garakuta.sleepmanager;

import android.os.Bundle;

import c.d.a.c.g;
import c.d.a.d.d_2;

import app.alarm.ui.AgePickerFragment;

/**
 * Intro with two slides, an explanation and then an age picker. StartActivity reads its result.
 */
public class MainIntroActivity extends c.d.a.c.b_2 implements g {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        d_2.b_2 aboutIntro = new d_2.b_2();
        aboutIntro.c = getString(R.string.intro_about_title);
        aboutIntro.d = getString(R.string.intro_about_explain);
        aboutIntro.e = R.mipmap.intro_clock;
        aboutIntro.a = R.color.material_blue_800;
        aboutIntro.b = R.color.material_blue_400;
        aboutIntro.f = R.layout.mi_fragment_simple_slide_scrollable;
        z(new d_2(aboutIntro));

        c.d.a.d.b_2.a_2 age = new c.d.a.d.b_2.a_2();
        age.b = R.color.material_blue_800;
        age.c = R.color.material_blue_400;
        age.a = new AgePickerFragment();
        {
            // A slide needs its background colour set. b is assigned just above, so this check
            // passes here.
            if (age.b == 0) {
                throw new IllegalArgumentException("You must set at least a fragment and background.");
            }
            z(new c.d.a.d.b_2(age));
        }
    }

    @Override
    public void j(int position, int positionOffsetPixels) {
    }
}
