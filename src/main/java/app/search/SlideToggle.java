/*
 * Wires a trigger view so that each click animates a target view's height over 150 ms. The height
 * moves between its value at wiring time and a given collapsed height. Both animations are built
 * once in attachSlideToggle. toggle picks one by comparing the current height with the collapsed
 * height, and reports the state before the animation to an optional listener.
 */
package app.search;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SlideToggle {
    public static void attachSlideToggle(@NonNull View view, @NonNull View trigger, final int toHeight, @Nullable final ToggleListener listener) {
        final View target = view;
        // Heights are captured now, so the target must already be laid out, and later size changes
        // are not reflected. For a 300 px view with toHeight 100, collapse runs from 300 to 100
        // and expand runs from 100 to 300.
        int startHeight = target.getHeight();
        int collapseDistance = -target.getHeight() + toHeight;
        int height = target.getHeight();
        final SlideAnimation collapseAnimation = new SlideAnimation(target, collapseDistance, height);
        collapseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimation.setDuration(150);
        final SlideAnimation expandAnimation = new SlideAnimation(target, startHeight - toHeight, toHeight);
        expandAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimation.setDuration(150);
        trigger.setOnClickListener(clicked -> toggle(target, toHeight, expandAnimation, collapseAnimation, listener, clicked));
    }

    public static void toggle(View view, int collapsedHeight, SlideAnimation expandAnimation, SlideAnimation collapseAnimation, ToggleListener listener, View clicked) {
        // Clearing first stops any running slide, so a click mid-animation restarts from the
        // chosen animation's fixed start height.
        view.clearAnimation();
        boolean isCollapsed = view.getHeight() <= collapsedHeight;
        if (isCollapsed) {
            view.startAnimation(expandAnimation);
        } else {
            view.startAnimation(collapseAnimation);
        }
        if (listener != null) {
            // The listener receives true when the view was collapsed and is now expanding.
            listener.onToggled(isCollapsed);
        }
    }

    public interface ToggleListener {
        void onToggled(boolean collapsed);
    }

    public static class SlideAnimation extends Animation {
        public final int distance;
        public int height;
        public View v;

        public SlideAnimation(View v, int distance, int initHeight) {
            this.v = v;
            this.distance = distance;
            this.height = initHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The height moves linearly with interpolatedTime from height to height + distance;
            // distance is negative for a collapse.
            this.v.getLayoutParams().height = (int) (((float) this.height) + (((float) this.distance) * interpolatedTime));
            this.v.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
