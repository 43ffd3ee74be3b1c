/*
 * Wraps a layout of two ConstraintLayout containers and four TextViews, and declares two
 * TextProvider layout variables, firstItem and secondItem. The setters are abstract for a concrete
 * subclass. The getters return the current @Bindable field values, which stay null until they are
 * assigned.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DualItemBinding extends ViewDataBinding {

    @Bindable
    public text.TextProvider mFirstItem;
    @Bindable
    public text.TextProvider mSecondItem;

    /**
     * The argument order does not group views by container. firstLabel, firstValue and
     * firstContainer come first, then middleLabel sits between the two containers, then
     * secondContainer and secondLabel. Callers must pass the views in this exact sequence.
     */
    public DualItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView firstLabel
        , android.widget.TextView firstValue
        , androidx.constraintlayout.widget.ConstraintLayout firstContainer
        , android.widget.TextView middleLabel
        , androidx.constraintlayout.widget.ConstraintLayout secondContainer
        , android.widget.TextView secondLabel
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstLabel = firstLabel;
        this.firstValue = firstValue;
        this.firstContainer = firstContainer;
        this.middleLabel = middleLabel;
        this.secondContainer = secondContainer;
        this.secondLabel = secondLabel;
    }

    @NonNull
    public final android.widget.TextView firstLabel;
    @NonNull
    public final android.widget.TextView firstValue;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout firstContainer;
    @NonNull
    public final android.widget.TextView middleLabel;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout secondContainer;
    @NonNull
    public final android.widget.TextView secondLabel;

    /**
     * Both setters accept null, and the getters below return whatever was last stored, without
     * copying it.
     */
    public abstract void setFirstItem(@Nullable text.TextProvider firstItem);

    public abstract void setSecondItem(@Nullable text.TextProvider secondItem);

    @Nullable
    public text.TextProvider getFirstItem() {
        return mFirstItem;
    }

    @Nullable
    public text.TextProvider getSecondItem() {
        return mSecondItem;
    }
}
