/*
 * Data-binding adapters that let layout XML set an ImageView's level and show or hide a view from
 * a boolean or a string flag.
 */
package app.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

public class BindingAdapters {
    @BindingAdapter("imageLevel")
    public static void setImageLevel(ImageView view, int level) {
        view.setImageLevel(level);
    }

    @BindingAdapter("visibleGone")
    public static void setVisibleGone(View view, String value) {
        // Only the exact string "1" shows the view; null, empty or any other value sets GONE, so
        // the view takes no layout space.
        view.setVisibility(TextUtils.equals(value, "1") ? View.VISIBLE : View.GONE);
    }

    @BindingAdapter("visibleGone")
    public static void setVisibleGone(View view, boolean value) {
        view.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
