/*
 * Fades one view from fully opaque to transparent and back. The duration, interpolator and
 * listener that start() applies come from the setters and the constructor.
 */
package net.brisavik.android.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

/** Pulses one counter view (fades it out and back in) when its count changes. */
public final class CounterAnimator {

    private final View view;
    private final Animation.AnimationListener listener;
    private long duration;
    private Interpolator interpolator;

    public CounterAnimator(View view, Animation.AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Only read in start(), so a change applies from the next start. If it is never set, the
     * duration stays 0.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Builds a new animation on each call, so calling it again restarts the pulse on the view.
     */
    public void start() {
        AlphaAnimation pulse = new AlphaAnimation(1f, 0f);
        pulse.setDuration(duration);
        // One repeat in REVERSE mode plays 1→0 and then 0→1. With a duration of 300 ms the pulse
        // takes 600 ms in all, and the listener gets one onAnimationRepeat.
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setInterpolator(interpolator);
        pulse.setAnimationListener(listener);
        view.startAnimation(pulse);
    }
}
