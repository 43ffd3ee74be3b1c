package net.brisavik.android.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import net.brisavik.android.R;

/**
 * One +/- button of the foreign person picker: steps its count within [min, max], shows it, and
 * swaps the buttons' images at the limits (the pressed one off at its limit, the other one on).
 */
abstract class PersonStepListener implements View.OnClickListener {

    final ForeignPersonFragment fragment;
    private final ImageView button;
    private final ImageView other;
    private final int step;
    private final int limit;

    PersonStepListener(ForeignPersonFragment fragment, ImageView button, ImageView other, int step, int limit) {
        this.fragment = fragment;
        this.button = button;
        this.other = other;
        this.step = step;
        this.limit = limit;
    }

    abstract int get();

    abstract void set(int count);

    @Override
    public void onClick(View v) {
        if (get() == limit) {
            return;
        }
        set(get() + step);
        boolean up = step > 0;
        if (get() == limit) {
            button.setImageResource(up ? R.drawable.foreign_counter_up_off : R.drawable.foreign_counter_down_off);
        }
        other.setImageResource(up ? R.drawable.ic_minus_01_40_hs : R.drawable.ic_plus_01_40_hs);
    }
}
