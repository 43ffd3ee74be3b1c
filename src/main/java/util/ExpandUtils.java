package util;

import android.view.View;

import animation.HeightAnimation;

/**
 * A content view that a toggle view folds to a collapsed height and unfolds to the height the
 * content had when set up.
 */
public final class ExpandUtils {

    public interface OnToggleListener {
        void onToggle(boolean expanded);
    }

    private ExpandUtils() {
    }

    /**
     * Takes the content's current height as its full height; the caller then sets the collapsed
     * height. Each tap on the toggle animates to the other height and reports the new state.
     */
    public static void setup(final View content, View toggle, final int collapsedHeight,
            final OnToggleListener listener) {
        final int expandedHeight = content.getHeight();
        toggle.setOnClickListener(v -> {
            content.clearAnimation();
            int current = content.getHeight();
            boolean expand = current <= collapsedHeight;
            int target = expand ? expandedHeight : collapsedHeight;
            HeightAnimation animation = new HeightAnimation(content, target - current, current);
            animation.setDuration(300);
            content.startAnimation(animation);
            if (listener != null) {
                listener.onToggle(expand);
            }
        });
        if (listener != null) {
            listener.onToggle(false);
        }
    }
}
