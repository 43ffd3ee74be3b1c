/*
 * Abstract binding with no view fields and one bindable PlanStateViewModel variable, mViewModel;
 * subclasses supply setViewModel, and the class adds no getter or binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.PlanStateViewModel;

public abstract class ViewModelBinding extends ViewDataBinding {

    // variables
    @Bindable
    public PlanStateViewModel mViewModel;

    public ViewModelBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }


    public abstract void setViewModel(@Nullable PlanStateViewModel ViewModel);
}
