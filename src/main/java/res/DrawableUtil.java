/*
 * Static pass-throughs to ContextCompat, with no state and no instances.
 */
package res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Reads drawables and colour state lists of the app's resources, themed by the given context.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        // An id that does not name a drawable makes ContextCompat throw
        // Resources.NotFoundException.
        return ContextCompat.getDrawable(context, resId);
    }

    @Nullable
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        // The same lookup for colour state lists, which can hold a different colour for each view
        // state.
        return ContextCompat.getColorStateList(context, resId);
    }
}
