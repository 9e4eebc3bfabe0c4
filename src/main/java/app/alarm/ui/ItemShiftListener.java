package app.alarm.ui;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

/**
 * A one-shot pre-draw listener. It animates list rows from the tops saved in previousTops to their
 * new layout positions.
 */
public class ItemShiftListener implements ViewTreeObserver.OnPreDrawListener {
    public final ViewTreeObserver observer;
    public final SleepListFragment listFragment;

    public ItemShiftListener(SleepListFragment listFragment, ViewTreeObserver observer) {
        this.listFragment = listFragment;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so the animation setup runs for a single frame only.
        observer.removeOnPreDrawListener(this);
        boolean firstAnimation = true;
        int firstVisiblePosition = listFragment.listView.getFirstVisiblePosition();
        for (int i = 0; i < listFragment.listView.getChildCount(); i++) {
            final View child = listFragment.listView.getChildAt(i);
            // Item ids are looked up by adapter position, which is the first visible position plus
            // the child index.
            final long itemId = listFragment.adapter.getItemId(firstVisiblePosition + i);
            Integer startTop = listFragment.previousTops.get(itemId);
            if (startTop != null) {
                // Animate moving the item from it's old position to its new one.
                int top = child.getTop();
                if (startTop != top) {
                    // Set the item to it's old position
                    int delta  = startTop - top;
                    child.setTranslationY(delta);
                    // Animate the item back to it's new postion
                    child.animate().setDuration(150).translationY(0);

                    // Create the animation listener (only for the 1st animation)
                    if (firstAnimation) {
                        // Only the first animated child re-enables the list when its animation
                        // ends.
                        child.animate().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Re-enable the listView
                                listFragment.listView.setEnabled(true);
                            }
                        });
                        firstAnimation = false;
                    }
                }
            } else {

                // Animate sliding the item in from the top or bottom of the listView.
                // Calculate the item's delta.
                int top = child.getTop();
                int height = child.getHeight() + listFragment.listView.getDividerHeight();
                // Rows with no saved top slide in. The first visible child comes from above and
                // the others come from below. For example, top 200 and height 100 start at 300, a
                // translation of +100.
                startTop = top + (i > 0 ? height : -height);

                // Set the item to it's start position
                int delta = startTop - top;
                child.setTranslationY(delta);
                // Now animate it to it's new postion
                child.animate().setDuration(150).translationY(0);
                // Create the animation listener (only for the 1st animation)
                if (firstAnimation) {
                    child.animate().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            listFragment.listView.setEnabled(true);
                        }
                    });
                    firstAnimation = false;
                }
            }
        }
        // Clearing previousTops makes the next layout change start from a new snapshot.
        listFragment.previousTops.clear();
        // Returning true lets this frame draw with the start translations applied.
        return true;
    }
}
