/*
 * Listens to the info panel's fade-out and works on the detail activity's package-visible
 * infoPanel field. Once the fade has ended, it hides the panel and refreshes the tab drawables to
 * match.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.view.animation.Animation;

/** Hides the info panel once it has faded out. */
final class AnimationEndHideListener implements Animation.AnimationListener {

    private final ForeignHotelDetailActivity activity;

    AnimationEndHideListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears the finished animation from the panel before the panel is set to GONE.
        activity.infoPanel.clearAnimation();
        activity.infoPanel.setVisibility(View.GONE);
        activity.updateTabDrawables();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
