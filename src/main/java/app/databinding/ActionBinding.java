/*
 * Base for a binding that keeps a label view and an icon view and holds three bindable variables:
 * a coupon view model, an action record and an enabled flag. Subclasses implement the three
 * setters that receive them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.model.analytics.ActionData;

import viewmodel2.CouponViewModel;

public abstract class ActionBinding extends ViewDataBinding {
    @Bindable
    public CouponViewModel model;
    @Bindable
    public ActionData action;
    @Bindable
    public Boolean enabled;
    @NonNull
    public final TextView label;
    @NonNull
    public final ImageView icon;

    /**
     * Takes views already found in the inflated layout, and passes the local field count through
     * to ViewDataBinding to size its observer slots.
     */
    public ActionBinding(Object bindingComponent, View root, int localFieldCount,
                            TextView label,
                            ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.label = label;
        this.icon = icon;
    }

    public abstract void setModel(@Nullable CouponViewModel model);

    public abstract void setAction(@Nullable ActionData action);

    public abstract void setEnabled(@Nullable Boolean enabled);
}
