// Stand-in for the intro-slides library (material-intro, not served here): shows the added slides one
// at a time with a button that goes on, and finishes with RESULT_OK after the last one.
package com.heinrichreimersoftware.materialintro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.R;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides sit in a plain container with one button and cannot be swiped, unlike the library. Back
 * finishes with RESULT_CANCELED from any slide, where the library first steps back to the previous
 * slide. A refused forward step is reported only when this activity itself implements
 * OnNavigationBlockedListener, not to listeners added to it as in the library.
 */
public class IntroActivity extends AppCompatActivity {
    private final List<FragmentSlide> slides = new ArrayList<>();
    private FrameLayout container;
    private Button nextButton;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSlide();
            }
        });
        root.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showSlide(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    public void addSlide(FragmentSlide slide) {
        slides.add(slide);
    }

    public void nextSlide() {
        Fragment fragment = slides.get(position).getFragment();
        if (fragment instanceof SlideFragment && !((SlideFragment) fragment).canGoForward()) {
            if (this instanceof OnNavigationBlockedListener) {
                ((OnNavigationBlockedListener) this).onNavigationBlocked(position, OnNavigationBlockedListener.DIRECTION_FORWARD);
            }
            return;
        }
        if (position + 1 < slides.size()) {
            showSlide(position + 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void showSlide(int index) {
        position = index;
        FragmentSlide slide = slides.get(index);
        container.setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
        if (slide.getBackgroundDark() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.getBackgroundDark()));
        }
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slide.getFragment()).commitNow();
        nextButton.setText(index + 1 < slides.size() ? R.string.mi_label_button_next : R.string.mi_label_button_done);
    }
}
