/*
 * RelativeLayout whose setVisibility slides the view up into place or down out of it over 800 ms
 * instead of switching at once. visibilityState remembers the last requested value so repeated
 * requests do nothing. showAnimation and hideAnimation hold the animation in progress, and
 * starting either one cancels the other. Showing makes the view visible immediately while it
 * slides in. Hiding applies INVISIBLE or GONE only when the slide-out ends, and only if a later
 * show has not cancelled it.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class AnimationFooter extends RelativeLayout {
    public Animation showAnimation = null;
    public Animation hideAnimation = null;
    /**
     * The first request for INVISIBLE equals this value and is ignored, whatever the view actually
     * shows.
     */
    public int visibilityState = INVISIBLE;

    public AnimationFooter(Context context) {
        super(context);
    }

    public AnimationFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a change from the last request animates. GONE after INVISIBLE still counts as a
        // change and starts a new slide-out.
        if (visibility != visibilityState) {
            visibilityState = visibility;
            switch (visibility) {
                case VISIBLE: {
                    // Y runs from 1.0 to 0.0 of the view's own height, so the view rises from one
                    // full height below into place.
                    showAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    showAnimation.setDuration(800L);
                    showAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Clearing the reference lets a later hide see no running slide-in to
                        // cancel.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            synchronized (this) {
                                showAnimation = null;
                            }
                        }
                    });
                    synchronized (this) {
                        Animation animation = hideAnimation;
                        if (animation != null) {
                            // Cleared before cancelling so the hide listener does not apply its visibility
                            hideAnimation = null;
                            animation.cancel();
                        }
                    }
                    // Visibility is applied right away, so the view is drawn while it slides in.
                    startAnimation(showAnimation);
                    super.setVisibility(visibility);
                    break;
                }
                case INVISIBLE:
                case GONE: {
                    // Y runs from 0.0 to 1.0 of the view's own height, moving the view down by its
                    // full height.
                    hideAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                    hideAnimation.setDuration(800L);
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            synchronized (this) {
                                // A null reference here means a show cleared this hide before
                                // cancelling it, so the requested INVISIBLE or GONE is not
                                // applied.
                                if (hideAnimation != null) {
                                    // The visibility captured from this call is applied only once
                                    // the slide-out has finished.
                                    AnimationFooter.super.setVisibility(visibility);
                                    hideAnimation = null;
                                }
                            }
                        }
                    });
                    synchronized (this) {
                        if (showAnimation != null) {
                            showAnimation.cancel();
                            showAnimation = null;
                        }
                    }
                    // The real visibility is still unchanged, so the view stays drawn during the
                    // slide-out.
                    startAnimation(hideAnimation);
                    break;
                }
            }
        }
    }
}
