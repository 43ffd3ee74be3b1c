/*
 * Animation callback for a counter's pulse. Of the three AnimationListener events only the end
 * acts: it makes the counter view visible again, whatever its visibility was when the animation
 * began.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

/** After a counter's pulse the counter is shown again. */
final class CounterAnimationListener implements Animation.AnimationListener {

    private final ForeignPersonFragment fragment;
    private final View root;
    private final View counterView;

    CounterAnimationListener(ForeignPersonFragment fragment, View root, View counterView) {
        this.fragment = fragment;
        this.root = root;
        this.counterView = counterView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start and repeat are left empty, so this is the only point at which the counter
        // reappears.
        counterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
