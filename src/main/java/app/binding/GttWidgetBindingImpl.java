/*
 * Binds the DP list GTT widget row to a DpGttWidgetModel. Setting the model, either directly or
 * through setVariable with BR.gttModel, marks a dirty bit and requests a rebind. executeBindings
 * then reads the widget title and the rate policy conditions from the model, using the root view's
 * context, into the two text views.
 */
package app.binding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.R;
import net.brisavik.android.auth.BR;
import net.brisavik.android.model.DpGttWidgetModel;

/**
 * Binds adapter_dp_list_gtt_widget. Dirty bits: 0x1 widgetModel, 0x2 full rebind.
 */
public class GttWidgetBindingImpl extends GttWidgetBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The action button and the spacer are found by id rather than by binding tag, into slots
        // 3 and 4; executeBindings sets nothing on them.
        sViewsWithIds.put(R.id.action_button, 3);
        sViewsWithIds.put(R.id.spacer, 4);
    }

    private long mDirtyFlags = -1L;

    public GttWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 the container, 1 the title and 2 the notes, found by binding tag, and 3
        // and 4 from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GttWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (TextView) bindings[1],
                (TextView) bindings[2], (TextView) bindings[3], (View) bindings[4]);
        this.containerLayout.setTag(null);
        this.titleText.setTag(null);
        this.notesText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit; the 0x3 mask in executeBindings covers it, so the texts
            // are filled on the first pass even before a model is set.
            mDirtyFlags = 0x2L;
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
        if (BR.gttModel == variableId) {
            setWidgetModel((DpGttWidgetModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setWidgetModel(@Nullable DpGttWidgetModel widgetModel) {
        this.mWidgetModel = widgetModel;
        synchronized(this) {
            // Example: right after construction the flags are 0x2; setting a model makes them 0x3,
            // and one executeBindings applies both and resets them to 0.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.gttModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DpGttWidgetModel widgetModel = mWidgetModel;
        if ((dirtyFlags & 0x3L) != 0) {
            Context context = getRoot().getContext();
            // A null model yields a null title and null notes, which are passed on to the text
            // views as they are.
            String title = widgetModel != null ? widgetModel.getWidgetTitle(context) : null;
            String notes = widgetModel != null ? widgetModel.getRatePolicyApplyCondNotes(context) : null;
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.notesText, notes);
        }
    }
}
