/*
 * Html calls this for each img tag in the notes; the source names a drawable in this app's
 * package.
 */
package net.brisavik.android.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.core.content.ContextCompat;

/** Inline images of the hotel's notes: the app's drawable of that name. */
final class HotelDetailImageGetter implements Html.ImageGetter {

    private final ForeignHotelDetailActivity activity;

    HotelDetailImageGetter(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        // getIdentifier returns 0 when no drawable has that name.
        int id = activity.getResources().getIdentifier(source, "drawable", activity.getPackageName());
        if (id == 0) {
            // An unknown name gives no drawable back to Html.
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(activity, id);
        // An ImageGetter drawable needs bounds to be drawn; the intrinsic size shows it unscaled.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
