/*
 * Declares the shared shape of a plan-buttons layout: a primary MaterialButton inside a root
 * ConstraintLayout, plus two bindable variables whose setters subclasses must supply. The getters
 * return the fields as stored, so they reflect only what a subclass setter has written there.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class PlanButtonsBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton primaryAction;
    @NonNull
    public final ConstraintLayout root;
    @Bindable
    public text.TextProvider mPrimaryText;
    @Bindable
    public resource.DrawableSource mSecondaryText;

    /**
     * Takes views that a subclass has already located and keeps them in final fields, next to the
     * binding component, root view and local field count.
     */
    public PlanButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton primaryAction
        , ConstraintLayout root
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryAction = primaryAction;
        this.root = root;
    }
    public abstract void setPrimaryText(@Nullable text.TextProvider primaryText);
    public abstract void setSecondaryText(@Nullable resource.DrawableSource secondaryText);

    @Nullable
    public text.TextProvider getPrimaryText() {
        return mPrimaryText;
    }

    @Nullable
    public resource.DrawableSource getSecondaryText() {
        return mSecondaryText;
    }
}
