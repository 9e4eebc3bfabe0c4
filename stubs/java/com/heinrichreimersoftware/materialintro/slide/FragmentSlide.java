// Stand-in for the intro-slides library (material-intro, not served here): a slide showing a given fragment.
package com.heinrichreimersoftware.materialintro.slide;

import androidx.fragment.app.Fragment;

/**
 * Keeps only a fragment and two background colours; the library's builder also takes canGoForward
 * and canGoBackward flags, which this stub does not have.
 */
public class FragmentSlide {
    private final Fragment fragment;
    private final int background;
    private final int backgroundDark;

    protected FragmentSlide(Fragment fragment, int background, int backgroundDark) {
        this.fragment = fragment;
        this.background = background;
        this.backgroundDark = backgroundDark;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getBackground() {
        return background;
    }

    public int getBackgroundDark() {
        return backgroundDark;
    }

    public static class Builder {
        private Fragment fragment;
        private int background;
        private int backgroundDark;

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public FragmentSlide build() {
            if (fragment == null || background == 0) {
                throw new IllegalArgumentException("You must set at least a fragment and background.");
            }
            return new FragmentSlide(fragment, background, backgroundDark);
        }
    }
}
