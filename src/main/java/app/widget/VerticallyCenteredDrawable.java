/*
 * Wraps another drawable at its intrinsic size and, when drawing, shifts it vertically by an
 * offset worked out from the canvas clip height. Size queries delegate to the inner drawable;
 * alpha and colour filter calls are ignored, and opacity is reported as unknown.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class VerticallyCenteredDrawable extends Drawable {
    public final Drawable drawable;

    public VerticallyCenteredDrawable(Drawable drawable) {
        this.drawable = drawable;

        // Inner and outer bounds are fixed here; later changes to this wrapper's bounds do not
        // reach the inner drawable.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        int y = canvas.getClipBounds().height() / 2;

        canvas.save();
        // With integer division, a clip height of 40 and a drawable height of 16 give y 20 and
        // translateY -20 + 8 = -12, so the drawable is drawn 12 pixels above the origin.
        int translateY = -y + (drawable.getIntrinsicHeight() / 2);
        canvas.translate(0, translateY);

        drawable.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

}
