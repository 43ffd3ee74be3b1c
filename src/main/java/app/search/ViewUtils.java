/*
 * Tests whether any part of a view lies inside the window's visible display frame, optionally
 * shifted by per-edge offsets.
 */
package app.search;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import net.brisavik.android.activity.AxisPosition;

public final class ViewUtils {
    public static boolean isViewInWindow(@NonNull final View view) {
        return isViewInWindowWithMargins(view, 0, 0, 0, 0);
    }

    public static boolean isViewInWindowWithMargins(@NonNull final View view,
                                                    final int offsetTop,
                                                    final int offsetStart,
                                                    final int offsetEnd,
                                                    final int offsetBottom) {
        final Rect windowRect = new Rect();
        view.getWindowVisibleDisplayFrame(windowRect);

        // Sized by the AxisPosition count and indexed by POS_X and POS_Y ordinals to read the x
        // and y from getLocationInWindow.
        final int[] vals = new int[AxisPosition.values().length];
        view.getLocationInWindow(vals);
        // Offsets add to the frame's edges: a top offset of 50 needs the view's bottom over 50
        // pixels below the frame top, while positive end and bottom offsets widen it.
        return vals[AxisPosition.POS_Y.ordinal()] + view.getHeight() > windowRect.top + offsetTop &&
                vals[AxisPosition.POS_X.ordinal()] + view.getWidth() > windowRect.left + offsetStart &&
                vals[AxisPosition.POS_X.ordinal()] < windowRect.right + offsetEnd &&
                vals[AxisPosition.POS_Y.ordinal()] < windowRect.bottom + offsetBottom;
    }
}
