/*
 * Base for a binding over a heading layout with no bound variables; it only keeps references to
 * two dividers, a content container, a detail label and a heading label.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.SecondHeadingTextView;

public abstract class HeadingBinding extends ViewDataBinding {
    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView detailLabel;
    @NonNull
    public final SecondHeadingTextView headingLabel;

    /**
     * topDivider and bottomDivider share the View type and nothing checks their order at compile
     * time, so callers must pass them as listed here.
     */
    public HeadingBinding(Object bindingComponent, View root, int localFieldCount,
                             View topDivider,
                             View bottomDivider,
                             ConstraintLayout contentLayout,
                             TextView detailLabel,
                             SecondHeadingTextView headingLabel) {
        super(bindingComponent, root, localFieldCount);
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.contentLayout = contentLayout;
        this.detailLabel = detailLabel;
        this.headingLabel = headingLabel;
    }
}
