/*
 * Step listener that works on the fragment's seniorCount.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** First child's age up, to 17. */
final class ChildIncrementListener extends PersonStepListener {

    ChildIncrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        // Passes 1 and 17 to PersonStepListener.
        super(fragment, button, other, 1, 17);
    }

    @Override
    int get() {
        // The current value is read from seniorCount.
        return fragment.seniorCount;
    }

    @Override
    void set(int count) {
        // Stores the count in seniorCount, then shows it and the total in childText through
        // showCountAndTotal.
        fragment.seniorCount = count;
        fragment.showCountAndTotal(fragment.childText, count);
    }
}
