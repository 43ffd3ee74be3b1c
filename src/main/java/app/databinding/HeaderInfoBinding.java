/*
 * Abstract binding that exposes four views of a header layout, an image, a container, a label and
 * a heading, as final fields. It declares no bindable variables, so it only gives typed access to
 * those views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.SecondHeadingTextView;

public abstract class HeaderInfoBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final SecondHeadingTextView headingView;

    /**
     * Each view arrives already resolved from the inflated layout and is stored unchanged;
     * _localFieldCount is passed on to ViewDataBinding.
     */
    public HeaderInfoBinding(Object _bindingComponent, View _root,
                             int _localFieldCount, ImageView imageView,
                             ConstraintLayout containerLayout, TextView labelView,
                             SecondHeadingTextView headingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.containerLayout = containerLayout;
        this.labelView = labelView;
        this.headingView = headingView;
    }
}
