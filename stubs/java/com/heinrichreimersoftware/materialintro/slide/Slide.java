// Stand-in for the intro-slides library (material-intro, not served here): one slide of an intro.
package com.heinrichreimersoftware.materialintro.slide;

import androidx.fragment.app.Fragment;

public interface Slide {
    Fragment getFragment();

    int getBackground();

    int getBackgroundDark();
}
