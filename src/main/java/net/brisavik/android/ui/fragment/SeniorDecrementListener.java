/*
 * Decrement step for seniorCount, shown on childText through showCountAndTotal. With step -1 and
 * limit -1, a count of 0 becomes -1, the down image turns off, and further taps are ignored.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** First child's age down, to -1 (no child). */
final class SeniorDecrementListener extends PersonStepListener {

    SeniorDecrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        super(fragment, button, other, -1, -1);
    }

    @Override
    int get() {
        return fragment.seniorCount;
    }

    @Override
    void set(int count) {
        fragment.seniorCount = count;
        fragment.showCountAndTotal(fragment.childText, count);
    }
}
