// Stand-in for the intro-slides library (material-intro, not served here): a slide's own fragment.
package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    public boolean canGoForward() {
        return true;
    }
}
