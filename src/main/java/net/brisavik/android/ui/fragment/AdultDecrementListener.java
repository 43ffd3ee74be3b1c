/*
 * Step listener that works on the fragment's roomCount.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Rooms down, to 1. */
final class AdultDecrementListener extends PersonStepListener {

    AdultDecrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        // Passes -1 and 1 to PersonStepListener.
        super(fragment, button, other, -1, 1);
    }

    @Override
    int get() {
        // The current value is read straight from the fragment field.
        return fragment.roomCount;
    }

    @Override
    void set(int count) {
        // Stores the new count, then shows it in roomText through showRoomCount.
        fragment.roomCount = count;
        fragment.showRoomCount(fragment.roomText, count);
    }
}
