package resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * An image that is resolved only when a Context is at hand (view models hold it, bindings resolve it
 * with getDrawable), the drawable counterpart of text.TextProvider.
 */
public abstract class DrawableSource {

    @DrawableRes
    private final int resId;

    protected DrawableSource(@DrawableRes int resId) {
        this.resId = resId;
    }

    /** The drawable resource this source resolves; items compare by it. */
    public int resourceId() {
        return resId;
    }

    @Nullable
    public abstract Drawable getDrawable(@NonNull Context context);

    /** A drawable resource; 0 resolves to no drawable. */
    @NonNull
    public static DrawableSource fromResource(@DrawableRes final int resId) {
        return new DrawableSource(resId) {
            @Nullable
            @Override
            public Drawable getDrawable(@NonNull Context context) {
                return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
            }
        };
    }

    @NonNull
    public static DrawableSource from(@DrawableRes int resId) {
        return fromResource(resId);
    }
}
