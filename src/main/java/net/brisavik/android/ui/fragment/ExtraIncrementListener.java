/*
 * Increment step for extraCount, shown on infantText through showCountAndTotal. Each tap adds 1 up
 * to 17; for example, 16 becomes 17 and the up button's image turns off.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Third child's age up, to 17. */
final class ExtraIncrementListener extends PersonStepListener {

    ExtraIncrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        super(fragment, button, other, 1, 17);
    }

    @Override
    int get() {
        return fragment.extraCount;
    }

    @Override
    void set(int count) {
        fragment.extraCount = count;
        fragment.showCountAndTotal(fragment.infantText, count);
    }
}
