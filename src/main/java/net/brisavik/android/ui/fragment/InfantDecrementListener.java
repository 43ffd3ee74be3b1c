/*
 * Decrement step for infantCount, shown on seniorText through showCountAndTotal. With step -1 and
 * limit -1, a count of 0 becomes -1, the pressed button turns off, and further taps are ignored.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Second child's age down, to -1 (no child). */
final class InfantDecrementListener extends PersonStepListener {

    InfantDecrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        super(fragment, button, other, -1, -1);
    }

    @Override
    int get() {
        return fragment.infantCount;
    }

    @Override
    void set(int count) {
        fragment.infantCount = count;
        fragment.showCountAndTotal(fragment.seniorText, count);
    }
}
