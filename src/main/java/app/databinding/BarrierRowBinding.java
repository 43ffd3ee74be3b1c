/*
 * Holds typed references to the views of a row layout: a constraint Barrier, three plain separator
 * views and two TextViews. It declares no layout variables, so nothing is rebound here and callers
 * set the content directly through these fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BarrierRowBinding extends ViewDataBinding {

    public BarrierRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier
        , android.view.View divider
        , android.view.View spacer
        , android.widget.TextView valueText
        , android.view.View secondDivider
        , android.widget.TextView captionText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.divider = divider;
        this.spacer = spacer;
        this.valueText = valueText;
        this.secondDivider = secondDivider;
        this.captionText = captionText;
    }

    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.view.View spacer;
    @NonNull
    public final android.widget.TextView valueText;
    @NonNull
    public final android.view.View secondDivider;
    @NonNull
    public final android.widget.TextView captionText;
}
