/*
 * Shows the first-run introduction made of two slides built with the material-intro library: a
 * scrollable "about" slide with a clock image, then a slide hosting AgePickerFragment. Both slides
 * use the same blue background pair. StartActivity launches this screen for a result and treats
 * RESULT_OK as a finished introduction. onNavigationBlocked is implemented but takes no action.
 */
package com.jallevio.garakuta.sleepmanager;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import app.alarm.ui.AgePickerFragment;

public class MainIntroActivity extends IntroActivity implements OnNavigationBlockedListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Text, image and colours are set on the builder one call at a time before build() creates
        // the slide.
        SimpleSlide.Builder aboutIntro = new SimpleSlide.Builder();
        aboutIntro.title(getString(R.string.intro_about_title));
        aboutIntro.description(getString(R.string.intro_about_explain));
        aboutIntro.image(R.mipmap.intro_clock);
        aboutIntro.background(R.color.material_blue_800);
        aboutIntro.backgroundDark(R.color.material_blue_400);
        aboutIntro.layout(R.layout.mi_fragment_simple_slide_scrollable);
        addSlide(aboutIntro.build());

        FragmentSlide.Builder age = new FragmentSlide.Builder();
        age.background(R.color.material_blue_800);
        age.backgroundDark(R.color.material_blue_400);
        age.fragment(new AgePickerFragment());
        // A slide needs its fragment and background colour set, or build() throws.
        addSlide(age.build());
    }

    @Override
    public void onNavigationBlocked(int position, int direction) {
    }
}
