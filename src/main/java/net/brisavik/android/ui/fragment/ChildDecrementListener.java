/*
 * Step listener that works on the fragment's adultCount.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Adults down, to 1. */
final class ChildDecrementListener extends PersonStepListener {

    ChildDecrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        // Passes -1 and 1 to PersonStepListener.
        super(fragment, button, other, -1, 1);
    }

    @Override
    int get() {
        // Reads adultCount, the same field that AdultIncrementListener changes.
        return fragment.adultCount;
    }

    @Override
    void set(int count) {
        // Stores the new count, then shows it and the total in adultText.
        fragment.adultCount = count;
        fragment.showCountAndTotal(fragment.adultText, count);
    }
}
