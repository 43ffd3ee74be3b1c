package animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's height from startHeight by delta over the animation: a negative delta collapses
 * the view, a positive one expands it.
 */
public class HeightAnimation extends Animation {
    private final View view;
    private final int delta;
    private final int startHeight;

    public HeightAnimation(View view, int delta, int startHeight) {
        this.view = view;
        this.delta = delta;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (startHeight + delta * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
