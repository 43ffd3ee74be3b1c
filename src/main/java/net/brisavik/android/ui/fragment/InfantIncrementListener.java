/*
 * Increment step for infantCount, shown on seniorText through showCountAndTotal. Each tap adds 1
 * up to 17; for example, 16 becomes 17 and the up image switches off.
 */
package net.brisavik.android.ui.fragment;

import android.widget.ImageView;

/** Second child's age up, to 17. */
final class InfantIncrementListener extends PersonStepListener {

    InfantIncrementListener(ForeignPersonFragment fragment, ImageView button, ImageView other) {
        super(fragment, button, other, 1, 17);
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
