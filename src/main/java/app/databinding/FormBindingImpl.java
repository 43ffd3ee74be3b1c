/*
 * Binds a form layout that has no variables, so it only finds views and tracks whether a bind is
 * pending. mapBindings fills a nine-slot array: slot 0 holds the root, and slots 1 to 8 hold the
 * views in the id table. The second constructor casts those slots and passes them to the
 * superclass. invalidateAll sets mDirtyFlags and schedules a rebind, executeBindings clears the
 * flag, and hasPendingBindings reports whether that has happened yet.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.rentacar.R;

public class FormBindingImpl extends FormBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the bindings slot that the constructor casts; the barriers take slots 2
        // and 6. Changing a number here without changing the casts would hand the wrong view to
        // the superclass, for example a Barrier where a Switch is expected, and fail with a
        // ClassCastException.
        sViewsWithIds.put(R.id.formTitle, 1);
        sViewsWithIds.put(R.id.formTopBarrier, 2);
        sViewsWithIds.put(R.id.formButton, 3);
        sViewsWithIds.put(R.id.formSwitch, 4);
        sViewsWithIds.put(R.id.formLabel, 5);
        sViewsWithIds.put(R.id.formBottomBarrier, 6);
        sViewsWithIds.put(R.id.formSubLabel, 7);
        sViewsWithIds.put(R.id.formSpinner, 8);
    }

    public FormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public FormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialButton) bindings[3], (TextView) bindings[5], (TextView) bindings[7], (TextView) bindings[1], (Switch) bindings[4], (Spinner) bindings[8], (Barrier) bindings[6], (Barrier) bindings[2]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // This leaves one pending bind, which clears the flag and writes nothing to any view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing a value.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
