/*
 * Binds an action row: a tap on the root container calls the view model's toggleExpandedCoupon
 * with the current action, and the enabled value sets whether the icon looks enabled. Each setter
 * stores its value, sets a dirty bit under the lock and requests a rebind. executeBindings later
 * takes and clears the bits and updates only the views whose bits are set. Bit 1 is the action, 2
 * the view model, 4 enabled and 8 a full invalidate. The action and view model are not pushed into
 * any view; they are read when a tap arrives.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData;
import viewmodel2.CouponViewModel;

public class ActionDataBinding extends ActionBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // The label is found by its id and stored at index 2 of the bindings array; indices 0 and
        // 1 hold the container and the icon.
        VIEWS_WITH_IDS.put(R.id.label, 2);
    }

    @NonNull
    public final ConstraintLayout container;

    @Nullable
    public final View.OnClickListener clickListener;

    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows it to bit 8.
     */
    public long dirtyFlags = -1;

    public ActionDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a three-slot array that the other constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    public ActionDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[2], (ImageView) bindings[1]);

        this.container = (ConstraintLayout) bindings[0];
        // Clears the tag the binding layout put on the view so it can be used to locate the view
        // during mapping.
        this.container.setTag(null);

        this.icon.setTag(null);

        this.setRootTag(root);
        // Created once and kept for the life of the binding, with this binding as its callback;
        // executeBindings attaches it to the container.
        this.clickListener = new PositionClickListener(this, 1);

        this.invalidateAll();
    }

    @Override
    public final void onPositionClicked(int position, View view) {
        // Both fields are read at tap time, so after a later setAction a tap toggles the new
        // action even before any rebind has run.
        final ActionData action = this.action;
        final CouponViewModel viewModel = this.model;

        // ignore if view model not assigned
        if (viewModel != null) {
            viewModel.toggleExpandedCoupon(action);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them: 8 alone makes executeBindings reattach the
            // click listener and, through the 12 mask, reapply the enabled state.
            this.dirtyFlags = 8;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.action == variableId) {
            this.setAction((ActionData) variable);
            return true;
        }
        else if (BR.viewModel == variableId) {
            // BR.viewModel maps to setModel, which fills the model field read on click.
            this.setModel((CouponViewModel) variable);
            return true;
        }
        else if (BR.enabled == variableId) {
            this.setEnabled((Boolean) variable);
            return true;
        }

        return false;
    }

    @Override
    public void setAction(@Nullable ActionData action) {
        this.action = action;

        synchronized (this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(BR.action);
        super.requestRebind();
    }

    @Override
    public void setModel(@Nullable CouponViewModel model) {
        this.model = model;

        synchronized (this) {
            this.dirtyFlags |= 2;
        }

        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        this.enabled = enabled;

        synchronized (this) {
            this.dirtyFlags |= 4;
        }

        this.notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        Boolean enabled = this.enabled;

        // Mask 12 covers a new enabled value (4) and a full invalidate (8); a null Boolean unboxes
        // to false, so the icon is shown disabled. Example: after setEnabled(true) the bits are 4,
        // 4 & 12 = 4, so the icon is set enabled while 4 & 8 = 0 leaves the listener alone.
        boolean enabled_safeUnbox = ((dirtyFlags & 12) != 0)
                ? ViewDataBinding.safeUnbox((enabled))
                : false;
        if ((dirtyFlags & 12) != 0) {
            dirtyFlags |= enabled_safeUnbox ? 32 : 16;
        }

        if ((dirtyFlags & 8) != 0) {
            // Only a full invalidate reattaches the listener; the setters never need to, because
            // the listener reads the fields itself.
            this.container.setOnClickListener(this.clickListener);
        }

        if ((dirtyFlags & 12) != 0) {
            ViewBindingAdapter.setIconEnabled(this.icon, enabled_safeUnbox);
        }
    }

}
