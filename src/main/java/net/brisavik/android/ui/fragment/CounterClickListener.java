/*
 * Click handler for a counter's button. It passes its fixed key to the shared CounterGroup's
 * start, and the group picks and runs the animation for that key.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;

import net.brisavik.android.ui.animation.CounterGroup;

/** A tap on a counter's button pulses that counter. */
final class CounterClickListener implements View.OnClickListener {

    private final ForeignPersonFragment fragment;
    private final CounterGroup counterGroup;
    private final String key;

    CounterClickListener(ForeignPersonFragment fragment, CounterGroup counterGroup, String key) {
        this.fragment = fragment;
        this.counterGroup = counterGroup;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        counterGroup.start(key);
    }
}
