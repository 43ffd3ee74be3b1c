/*
 * Listens to the info panel's fade-in on the detail activity. It makes the panel visible when the
 * fade starts, then clears the animation and refreshes the tab drawables when it ends.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.view.animation.Animation;

/** Shows the info panel as it fades in. */
final class AnimationEndShowListener implements Animation.AnimationListener {

    private final ForeignHotelDetailActivity activity;

    AnimationEndShowListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visible from the start so the fade-in itself can be seen; the end step leaves visibility
        // as it is.
        activity.infoPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.infoPanel.clearAnimation();
        activity.updateTabDrawables();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
