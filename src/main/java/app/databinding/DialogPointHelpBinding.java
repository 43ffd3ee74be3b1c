/*
 * Looks up the three description text views of the point help dialog and exposes them as public
 * fields for the dialog to fill. It extends ViewDataBinding directly and stores the views itself,
 * instead of handing them to a parent constructor. With no variables, setVariable rejects every id
 * and executeBindings only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

/**
 * The point help dialog (jalan_rentacar_dialog_point_help): the three description texts the dialog
 * fills with linked HTML. No variables.
 */
public class DialogPointHelpBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only these three views get indexes; the LinearLayout root takes index 0, so mapBindings
        // is asked for four slots.
        sViewsWithIds.put(R.id.description2_text, 1);
        sViewsWithIds.put(R.id.description3_text, 2);
        sViewsWithIds.put(R.id.description5_text, 3);
    }

    @NonNull
    public final TextView description2Text;

    @NonNull
    public final TextView description3Text;

    @NonNull
    public final TextView description5Text;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public DialogPointHelpBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DialogPointHelpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.description2Text = (TextView) bindings[1];
        this.description3Text = (TextView) bindings[2];
        this.description5Text = (TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag removes the layout tag that data binding reads when it maps
        // views, once mapBindings has finished with it; setRootTag then marks the root as
        // belonging to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are not copied to a local first, as the other bindings do, because nothing
        // here reads them.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
