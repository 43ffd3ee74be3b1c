/*
 * Increment step for roomCount, up to 8. Unlike the age steps, it shows the value through
 * showRoomCount on roomText; for example, 7 becomes 8 and later taps are ignored.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Rooms up, to 8. */
final class RoomIncrementListener extends PersonStepListener {

    RoomIncrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        super(fragment, button, other, 1, 8);
    }

    @Override
    int get() {
        return fragment.roomCount;
    }

    @Override
    void set(int count) {
        fragment.roomCount = count;
        fragment.showRoomCount(fragment.roomText, count);
    }
}
