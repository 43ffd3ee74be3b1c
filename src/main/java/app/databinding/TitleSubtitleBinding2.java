/*
 * Fills the two texts of a price row from two TextProviders. Each setter stores its provider, sets
 * its own dirty bit, notifies observers and schedules a rebind. executeBindings resolves each
 * provider with the root view's context and rewrites only the texts whose bit, or the full-rebind
 * bit, is set.
 */
package app.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

/**
 * A price row of the plan search (jalan_rentacar_adapter_search_plan_price_item): the start and end
 * items on the two texts either side of the barrier. Dirty bits: 0x1 startItem, 0x2 endItem,
 * 0x4 full rebind.
 */
public class TitleSubtitleBinding2 extends BarrierTextBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The barrier, start text and end text take slots 1 to 3 and the root takes slot 0, which
        // is why mapBindings is asked for 4 slots.
        sViewsWithIds.put(R.id.barrier, 1);
        sViewsWithIds.put(R.id.start_text, 2);
        sViewsWithIds.put(R.id.end_text, 3);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TitleSubtitleBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TitleSubtitleBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go to the superclass in slot order, barrier first, and match the order of its
        // constructor parameters.
        super(bindingComponent, root, 0, (Barrier) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 satisfies both the 0x5 and 0x6 masks, so a full rebind writes both texts.
            mDirtyFlags = 0x4L;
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
        // Each accepted id routes to its own setter, and any other id returns false; a value that
        // is not a TextProvider fails the cast.
        if (BR.startText == variableId) {
            setStartItem((TextProvider) variable);
            return true;
        } else if (BR.endText == variableId) {
            setEndItem((TextProvider) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setStartItem(@Nullable TextProvider startItem) {
        this.startItem = startItem;
        synchronized(this) {
            // Or-ing keeps any bit already pending: setStartItem then setEndItem before a pass
            // leaves 0x3, and both texts are written.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.startText);
        super.requestRebind();
    }

    @Override
    public void setEndItem(@Nullable TextProvider endItem) {
        this.endItem = endItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.endText);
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
        // The context is read once and shared by both providers.
        Context context = getRoot().getContext();
        // 0x5 is the startItem bit plus the full-rebind bit. After setEndItem alone the flags are
        // 0x2, and 0x2 & 0x5 = 0, so the start text is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {
            TextProvider start = this.startItem;
            // A null provider sets null text, which empties that side of the row.
            TextViewBindingAdapter.setText(this.startText, start != null ? start.getText(context) : null);
        }
        // 0x6 is the endItem bit plus the full-rebind bit. After setStartItem alone the flags are
        // 0x1, and 0x1 & 0x6 = 0, so only the start text changes.
        if ((dirtyFlags & 0x6L) != 0) {
            TextProvider end = this.endItem;
            TextViewBindingAdapter.setText(this.endText, end != null ? end.getText(context) : null);
        }
    }
}
