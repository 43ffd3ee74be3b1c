/*
 * Exposes three TextViews and declares two TextProvider layout variables, firstItem and
 * secondItem, each with an abstract setter. It has no getters, so callers read the current values
 * from mFirstItem and mSecondItem directly; both fields are null until they are assigned.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextPairBinding extends ViewDataBinding {

    @Bindable
    public text.TextProvider mFirstItem;
    @Bindable
    public text.TextProvider mSecondItem;

    /**
     * The views must be passed in first, second, third order to land in the matching fields,
     * because all three share the TextView type and a swap would not be caught by the casts.
     */
    public TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView firstText
        , android.widget.TextView secondText
        , android.widget.TextView thirdText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @NonNull
    public final android.widget.TextView firstText;
    @NonNull
    public final android.widget.TextView secondText;
    @NonNull
    public final android.widget.TextView thirdText;

    public abstract void setFirstItem(@Nullable text.TextProvider firstItem);

    public abstract void setSecondItem(@Nullable text.TextProvider secondItem);
}
