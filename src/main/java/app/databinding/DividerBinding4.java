/*
 * Declares an abstract binding that only holds seven view references, a Barrier, three plain Views
 * and three TextViews, handed in once by a subclass constructor. It has no bindable variables or
 * setters, so any data goes into these views directly.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DividerBinding4 extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;
    @androidx.annotation.NonNull
    public final android.view.View topDivider;
    @androidx.annotation.NonNull
    public final android.view.View bottomDivider;
    @androidx.annotation.NonNull
    public final android.widget.TextView labelOne;
    @androidx.annotation.NonNull
    public final android.widget.TextView labelTwo;
    @androidx.annotation.NonNull
    public final android.view.View sideDivider;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueText;

    /**
     * After ViewDataBinding receives the component, root and localFieldCount, the positional
     * arguments are stored unchanged. Two TextView or two View parameters passed in the wrong
     * order would still compile.
     */
    public DividerBinding4(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier
        , android.view.View topDivider
        , android.view.View bottomDivider
        , android.widget.TextView labelOne
        , android.widget.TextView labelTwo
        , android.view.View sideDivider
        , android.widget.TextView valueText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.sideDivider = sideDivider;
        this.valueText = valueText;
    }
}
