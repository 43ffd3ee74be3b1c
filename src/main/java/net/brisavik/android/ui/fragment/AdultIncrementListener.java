/*
 * Step listener that works on the fragment's adultCount.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Adults up, to 4. */
final class AdultIncrementListener extends PersonStepListener {

    AdultIncrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        // Passes 1 and 4 to PersonStepListener.
        super(fragment, button, other, 1, 4);
    }

    @Override
    int get() {
        // The current value is read straight from the fragment field.
        return fragment.adultCount;
    }

    @Override
    void set(int count) {
        // Stores the new count, then shows it and the total in adultText through
        // showCountAndTotal.
        fragment.adultCount = count;
        fragment.showCountAndTotal(fragment.adultText, count);
    }
}
