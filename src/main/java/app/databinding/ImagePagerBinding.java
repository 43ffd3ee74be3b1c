/*
 * Abstract base that stores a pager and its left and right arrow image views, passed in by a
 * subclass after it maps the layout, and hands the parent binding, root and local field count to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ImagePagerBinding extends ViewDataBinding {

    @NonNull
    public final ImageView leftArrow;

    @NonNull
    public final ImageView rightArrow;

    @NonNull
    public final ViewPager2 pager;

    public ImagePagerBinding(Object parentBinding, View root, int localFieldCount,
            ImageView leftArrow,
            ImageView rightArrow,
            ViewPager2 pager
    ) {
        super(parentBinding, root, localFieldCount);

        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.pager = pager;
    }

}
