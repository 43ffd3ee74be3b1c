/*
 * Abstract binding for a bar with two nested binding objects, leftButton and rightButton. It also
 * has two bindable variables: a Boolean checked flag and a point-info item. Subclasses implement
 * both setters. Only the item has a getter here, and it returns mItem as stored, which is null
 * until assigned.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.PointInfoViewModel;

public abstract class ToggleBarBinding extends ViewDataBinding {

    @NonNull
    public final PartialMemberOver100Binding leftButton;
    @NonNull
    public final ItemBinding rightButton;
    @Bindable
    public Boolean mChecked;
    @Bindable
    public PointInfoViewModel mItem;
    public ToggleBarBinding(final Object bindingComponent, final View root, final int localFieldCount,
            final PartialMemberOver100Binding leftButton, final ItemBinding rightButton) {
        super(bindingComponent, root, localFieldCount);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }
    public abstract void setChecked(@Nullable final Boolean Checked);

    public abstract void setItem(@Nullable final PointInfoViewModel Item);

    @Nullable
    public PointInfoViewModel getItem() {
        return mItem;
    }
}
