/*
 * Binds a crew-count row to a SearchConditionViewModel by observing three LiveData values of the
 * item: the count text and the two enable flags. setItem marks the item bit and requests a rebind,
 * and each LiveData change reaches onFieldChange, which marks the bit for its slot.
 * executeBindings then re-reads, re-registers and applies only the groups whose mask meets the
 * snapshot of the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import viewmodel2.SearchConditionViewModel;

/**
 * The crew-number row of the search condition detail
 * (jalan_rentacar_adapter_search_condition_detail_item_crew_number): the count from the item's
 * crewCountText, the increase (menu) and decrease (close) buttons enabled while the count may move.
 * Dirty bits: 0x1 crewCountText, 0x2 canIncreaseCrew, 0x4 canDecreaseCrew, 0x8 item, 0x10 full.
 */
public class SearchConditionDetailItemCrewNumberBinding extends ActionBarBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // count_text at index 7 is the highest, so mapBindings is given 8 slots, with the root at
        // 0.
        sViewsWithIds.put(R.id.background_view, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.close_button, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.subtitle_text, 5);
        sViewsWithIds.put(R.id.menu_button, 6);
        sViewsWithIds.put(R.id.count_text, 7);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public SearchConditionDetailItemCrewNumberBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SearchConditionDetailItemCrewNumberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of LiveData slots. Slots 0, 1 and 2 must line up with the
        // updateLiveDataRegistration calls and the range check in onFieldChange. The views are
        // passed in the order of the parent's parameters.
        super(bindingComponent, root, 3, (View) bindings[1], (View) bindings[2], (ImageButton) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5], (ImageButton) bindings[6], (TextView) bindings[7]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 lies in all three masks (0x19, 0x1a, 0x1c), so the first pass sets the text and
            // both buttons.
            mDirtyFlags = 0x10L;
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
        if (BR.item == variableId) {
            setItem((SearchConditionViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable SearchConditionViewModel item) {
        this.item = item;
        synchronized(this) {
            // 0x8 is also in every mask, so a new item moves all three registrations to its own
            // LiveData.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes from slots 0 to 2 count. Example: slot 1 fires, so 1L << 1 =
        // 0x2 is set and only the increase button's group, mask 0x1a, runs.
        if (fieldId != BR._all || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchConditionViewModel item = this.item;
        if ((dirtyFlags & 0x19L) != 0) {
            LiveData<String> count = item != null ? item.getCrewCountText() : null;
            // Registration runs even with null, so the slot drops the LiveData of a previous item.
            // Otherwise, updates from that item would still mark this row dirty.
            updateLiveDataRegistration(0, count);
            TextViewBindingAdapter.setText(this.countText, count != null ? count.getValue() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            LiveData<Boolean> canIncrease = item != null ? item.getCanIncreaseCrew() : null;
            updateLiveDataRegistration(1, canIncrease);
            // safeUnbox turns a null value or a missing LiveData into false, so the button stays
            // disabled until the flag is known.
            this.menuButton.setEnabled(safeUnbox(canIncrease != null ? canIncrease.getValue() : null));
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            LiveData<Boolean> canDecrease = item != null ? item.getCanDecreaseCrew() : null;
            updateLiveDataRegistration(2, canDecrease);
            // These two lines fix the mapping: increase drives menu_button and decrease drives
            // close_button.
            this.closeButton.setEnabled(safeUnbox(canDecrease != null ? canDecrease.getValue() : null));
        }
    }
}
