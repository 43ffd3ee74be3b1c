/*
 * Binds a TextProvider held in secondaryState to the stage label's text. setState, reached
 * directly or through BR.state, stores the value, sets bit 0x2 and requests a rebind, while
 * invalidateAll sets 0x8. executeBindings snapshots and clears the flags. If either bit is set, it
 * resolves the provider against the root Context and writes the string to the label. The title and
 * subtitle setters only store their values.
 */
package app.databinding;

import android.view.View;

import net.brisavik.android.auth.BR;
import text.TextProvider;

public class StageLabelBinding5 extends StageLabelBinding4 {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Id-mapped views take slots 2 to 4; slot 0 is the root container2 and slot 1 the stage
        // label, and both are found by tag.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.stage_label_container, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.stage_label_title, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.stage_label_description, 4);
    }
    // views
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container2;
    // status bit management
    public long mDirtyFlags = -1L;

    public void setTitleModel(@androidx.annotation.Nullable TextProvider titleModel) {
        // No dirty bit is set and no rebind is requested, and executeBindings reads only
        // secondaryState, so a value stored here does not reach any view through this class.
        primaryState = titleModel;
    }

    @Override
    public void setState(@androidx.annotation.Nullable TextProvider state) {
        secondaryState = state;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    public void setSubtitleModel(@androidx.annotation.Nullable TextProvider subtitleModel) {
        // As with setTitleModel, the value is stored in tertiaryState without setting any bit.
        tertiaryState = subtitleModel;
    }

    public StageLabelBinding5(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public StageLabelBinding5(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments come from indices 3, 2, 4 and 1 in that order; each index follows the id map
        // or tag order, not the argument order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (net.brisavik.android.design.widget.StageLabelView) bindings[1]
            );
        this.container2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container2.setTag(null);
        this.stageLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; together with the state bit 0x2 it forms the mask
                // 0xa checked in executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // All three ids are accepted and return true, but only BR.state leads to a rebind.
        if (BR.titleModel == variableId) {
            setTitleModel((TextProvider) variable);
        }
        else if (BR.state == variableId) {
            setState((TextProvider) variable);
        }
        else if (BR.subtitleModel == variableId) {
            setSubtitleModel((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider state = secondaryState;
        java.lang.String stateString = null;

        // For example, after setState alone the flags are 0x2, 0x2 & 0xa is nonzero, and the label
        // is rewritten; a null provider writes null and empties the label.
        if ((dirtyFlags & 0xaL) != 0) {
                if (state != null) {
                    stateString = state.getString(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stageLabel, stateString);
        }
    }
}
