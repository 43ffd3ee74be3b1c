/*
 * Decrement step for extraCount, shown on infantText through showCountAndTotal. PersonStepListener
 * subtracts 1 per tap; at -1 the down image turns off and later taps are ignored.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Third child's age down, to -1 (no child). */
final class ExtraDecrementListener extends PersonStepListener {

    ExtraDecrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        super(fragment, button, other, -1, -1);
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
