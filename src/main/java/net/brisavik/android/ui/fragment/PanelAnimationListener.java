package net.brisavik.android.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

/** Ends the panel's fade: the panel takes its visibility and the calendar works while it is gone. */
final class PanelAnimationListener implements Animation.AnimationListener {

    private final ForeignDaysFragment fragment;
    private final int visibility;

    PanelAnimationListener(ForeignDaysFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.panel.setVisibility(visibility);
        fragment.calendarView.setEnabled(visibility == View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
