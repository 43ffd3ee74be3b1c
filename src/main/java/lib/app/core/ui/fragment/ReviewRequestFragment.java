package lib.app.core.ui.fragment;

import android.content.Context;

import net.brisavik.android.util.AppPreferences;

/**
 * Rules of the review request screen.
 */
public final class ReviewRequestFragment {

    private ReviewRequestFragment() {
    }

    /** Guidance is skipped once the user has written on the guidance page. */
    public static boolean shouldSkipGuidance(Context context) {
        return AppPreferences.isReviewGuidanceWritten(context);
    }
}
