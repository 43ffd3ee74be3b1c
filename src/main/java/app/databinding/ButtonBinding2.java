/*
 * Binds a layout made of a container holding one button, with no bound variables. The binding only
 * locates the views and clears their tags. Its dirty state is a single bit, set by invalidateAll,
 * that executeBindings resets without updating any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.rentacar.R;

public class ButtonBinding2 extends ButtonBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // The button is found by id at index 1; index 0 holds the root container, and the two-slot
        // array from mapBindings holds both.
        VIEWS_WITH_IDS.put(R.id.button, 1);
    }

    @NonNull
    public final ConstraintLayout container;

    /**
     * Starts at -1 so hasPendingBindings is true until the first executeBindings; invalidateAll
     * then narrows it to 1.
     */
    public long dirtyFlags = -1;

    public ButtonBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    public ButtonBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialButton) bindings[1]);

        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);

        this.setRootTag(root);
        this.invalidateAll();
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
            this.dirtyFlags = 1;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the bits is all the work done here, so hasPendingBindings turns false after
            // one pass and no view changes.
            this.dirtyFlags = 0;
        }
    }

}
