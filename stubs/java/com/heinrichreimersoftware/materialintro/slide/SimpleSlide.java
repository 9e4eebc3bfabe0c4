// Stand-in for the intro-slides library (material-intro, not served here): a slide with a title, a
// description and an image, shown in the given layout.
package com.heinrichreimersoftware.materialintro.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.R;
import com.heinrichreimersoftware.materialintro.app.SlideFragment;

/**
 * build accepts a zero background here, while the library's builder throws
 * IllegalArgumentException for it. The fragment reads its layout, title, description and image
 * back from the argument bundle that build fills.
 */
public class SimpleSlide extends FragmentSlide {
    private SimpleSlide(Fragment fragment, int background, int backgroundDark) {
        super(fragment, background, backgroundDark);
    }

    public static class SimpleSlideFragment extends SlideFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            View view = inflater.inflate(args.getInt("layout"), container, false);
            ((TextView) view.findViewById(R.id.mi_title)).setText(args.getCharSequence("title"));
            ((TextView) view.findViewById(R.id.mi_description)).setText(args.getCharSequence("description"));
            if (args.getInt("image") != 0) {
                ((ImageView) view.findViewById(R.id.mi_image)).setImageResource(args.getInt("image"));
            }
            return view;
        }
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence description;
        private int image;
        private int background;
        private int backgroundDark;
        private int layout = R.layout.mi_fragment_simple_slide_scrollable;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder image(int image) {
            this.image = image;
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

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public SimpleSlide build() {
            Bundle args = new Bundle();
            args.putCharSequence("title", title);
            args.putCharSequence("description", description);
            args.putInt("image", image);
            args.putInt("layout", layout);
            SimpleSlideFragment fragment = new SimpleSlideFragment();
            fragment.setArguments(args);
            return new SimpleSlide(fragment, background, backgroundDark);
        }
    }
}
