/*
 * Abstract holder for a footer layout with a title, a subtitle, a divider, a spacer and two
 * ConstraintLayout barriers. It only stores the references that a concrete subclass passes.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class ContentFooterBinding extends ViewDataBinding {

    @NonNull
    public final Barrier endBarrier;
    @NonNull
    public final Barrier startBarrier;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final View spacer;
    @NonNull
    public final TextView title;

    /**
     * Both barriers and both TextViews share types, so a subclass must match this parameter order
     * exactly.
     */
    public ContentFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View divider,
        TextView subtitle,
        TextView title,
        Barrier startBarrier,
        Barrier endBarrier,
        View spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.subtitle = subtitle;
        this.title = title;
        this.startBarrier = startBarrier;
        this.endBarrier = endBarrier;
        this.spacer = spacer;
    }
}
