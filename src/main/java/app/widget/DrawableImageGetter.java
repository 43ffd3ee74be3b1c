/*
 * Resolves each image source name from Html parsing as a drawable resource in the app's package.
 * Each image is shifted right by the configured indent.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

public final class DrawableImageGetter implements Html.ImageGetter {
    public final Context context;
    public int indent;

    public DrawableImageGetter(Context context) {
        this.context = context;
    }

    public DrawableImageGetter setIndent(int indent) {
        this.indent = indent;

        return this;
    }

    @Override
    public Drawable getDrawable(String name) {
        Resources resources = context.getResources();

        // An unknown name gives identifier 0, and getDrawable then throws
        // Resources.NotFoundException rather than returning null.
        Drawable drawable = resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName()));

        // With indent 10 and width 24, the bounds span 10 to 34, so the image keeps its width and
        // starts 10 pixels in.
        if (drawable != null)
            drawable.setBounds(indent, 0, drawable.getIntrinsicWidth() + indent, drawable.getIntrinsicHeight());

        return drawable;
    }

}
