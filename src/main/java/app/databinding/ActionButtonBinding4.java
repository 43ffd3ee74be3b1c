/*
 * Abstract binding base that holds a button, its enclosing ConstraintLayout and a bindable
 * TextProvider, which subclasses assign through setViewModel and expose through getViewModel.
 */
package app.databinding;

import android.view.View;

import text.TextProvider;

public abstract class ActionButtonBinding4 extends androidx.databinding.ViewDataBinding {

    @androidx.annotation.NonNull
    public final com.google.android.material.button.MaterialButton button;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @androidx.databinding.Bindable
    public TextProvider mViewModel;
    /**
     * _localFieldCount tells the base class how many observable slots the subclass tracks; the two
     * views come already located by the subclass.
     */
    public ActionButtonBinding4(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton button
        , androidx.constraintlayout.widget.ConstraintLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.container = container;
    }
    public abstract void setViewModel(@androidx.annotation.Nullable TextProvider ViewModel);

    @androidx.annotation.Nullable
    public TextProvider getViewModel() {
        return mViewModel;
    }
}
