/*
 * Binds a SearchCounterViewModel to a counter row. The item's four LiveData (loading, searched
 * counter, has-no-count and counter text) are observed in slots 0 to 3, and each change, a new
 * item and invalidateAll each set their own dirty bit. executeBindings reads only the LiveData the
 * changed bits need and derives the root's enabled state, the visibility of the detail group, name
 * view and progress bar, and the name view's text. The searched counter, and in some cases loading
 * a second time, are read only in the branches that need them, tracked by extra bits above 0x20.
 */
package app.databinding;

import android.view.View;

import net.brisavik.android.auth.BR;
import app.binding.VisibilityBindingAdapter;
import text.TextProvider;
import viewmodel2.SearchCounterViewModel;

public class SearchCounterBinding extends LoadingInfoBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Id-mapped views take slots 4 to 7; slots 0 to 3 (root, detail group, name view and
        // progress bar) are found by tag, and their tags are cleared in the constructor.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.counter_label, 4);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.counter_caption, 5);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.counter_unit, 6);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.counter_note, 7);
    }
    // status bit management
    public long mDirtyFlags = -1L;

    @Override
    public void setItem(@androidx.annotation.Nullable SearchCounterViewModel item) {
        this.item = item;
        synchronized(this) {
            // Bit 0x10 marks a new item and is part of every mask in executeBindings, so replacing
            // the item refreshes all outputs and re-registers each LiveData.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public SearchCounterBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public SearchCounterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout.setTag(null);
        this.detailGroup.setTag(null);
        this.nameView.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit and is part of every mask, so the first pass
                // computes everything.
                mDirtyFlags = 0x20L;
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
        if (BR.item == variableId) {
            setItem((SearchCounterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is loading, 1 the
        // searched counter, 2 has-no-count and 3 the counter text. The handlers set bits 0x1, 0x2,
        // 0x4 and 0x8 in that order.
        switch (localFieldId) {
            case 0 :
                return onChangeItemLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeItemSearchedCounter((androidx.lifecycle.LiveData<net.brisavik.android.rentacar.domain.entity.SearchCounter>) object, fieldId);
            case 2 :
                return onChangeItemHasNoCount((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeItemCounterText((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeItemLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ItemLoading, int fieldId) {
        // Only whole-value changes (BR._all) mark the bit. Returning true lets the base class
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItemSearchedCounter(androidx.lifecycle.LiveData<net.brisavik.android.rentacar.domain.entity.SearchCounter> ItemSearchedCounter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItemHasNoCount(androidx.lifecycle.LiveData<java.lang.Boolean> ItemHasNoCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItemCounterText(androidx.lifecycle.LiveData<TextProvider> ItemCounterText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchCounterViewModel item = this.item;
        boolean detailGroupVisible = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> ItemLoading = null;
        java.lang.Boolean itemLoadingValue = null;
        boolean itemLoading = false;
        boolean notItemLoading = false;
        boolean itemHasCount = false;
        java.lang.String counterTextString = null;

        // 0x3f covers every input bit. The masks below select the inputs each output depends on:
        // 0x33 is loading, counter, item and all; 0x35 is loading, has-no-count, item and all;
        // 0x38 is text, item and all.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x33L) != 0) {

                    if (item != null) {
                        ItemLoading = item.getLoading();
                    }
                    // Registration follows the current item's LiveData, so a new item replaces the
                    // old observation; a null item registers null, and safeUnbox turns the missing
                    // value into false.
                    updateLiveDataRegistration(0, ItemLoading);

                    if (ItemLoading != null) {
                        itemLoadingValue = ItemLoading.getValue();
                    }

                    itemLoading = androidx.databinding.ViewDataBinding.safeUnbox(itemLoadingValue);
                // bits 0x400/0x800 and 0x100/0x200 mark which branches of the loading checks are evaluated below
                if((dirtyFlags & 0x33L) != 0) {
                    if(itemLoading) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                notItemLoading = !itemLoading;
                if((dirtyFlags & 0x33L) != 0) {
                    if(notItemLoading) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }

            if ((dirtyFlags & 0x35L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> ItemHasNoCount = null;

                    if (item != null) {
                        ItemHasNoCount = item.getHasNoCount();
                    }
                    updateLiveDataRegistration(2, ItemHasNoCount);

                    // A missing LiveData or a null value unboxes to false, which makes
                    // itemHasCount true. Bits 0x80 and 0x40 then record which side of
                    // rootEnabled's test applies.
                    itemHasCount = !androidx.databinding.ViewDataBinding.safeUnbox((ItemHasNoCount != null) ? ItemHasNoCount.getValue() : null);
                if((dirtyFlags & 0x35L) != 0) {
                    if(itemHasCount) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }

            if ((dirtyFlags & 0x38L) != 0) {
                    androidx.lifecycle.LiveData<TextProvider> ItemCounterText = null;

                    if (item != null) {
                        ItemCounterText = item.getCounterText();
                    }
                    updateLiveDataRegistration(3, ItemCounterText);

                    // A null provider leaves counterTextString null, which empties the name view's
                    // text.
                    TextProvider ItemCounterTextGetValue = (ItemCounterText != null) ? ItemCounterText.getValue() : null;
                    if (ItemCounterTextGetValue != null) {
                        counterTextString = ItemCounterTextGetValue.getString(getRoot().getContext());
                    }
            }
        }

        // rootEnabled falls back to itemLoading when there is no count, so bit 0x40 forces a
        // loading read even when the 0x33 block was skipped. For example, dirty 0x4 with
        // hasNoCount true yields rootEnabled equal to the current loading value.
        if ((dirtyFlags & 0x40L) != 0) {

                    if (item != null) {
                        ItemLoading = item.getLoading();
                    }
                    updateLiveDataRegistration(0, ItemLoading);

                    itemLoading = androidx.databinding.ViewDataBinding.safeUnbox((ItemLoading != null) ? ItemLoading.getValue() : itemLoadingValue);
                // If 0x33 is clear, no counter bits are added here, so a has-no-count change alone
                // never triggers a counter read.
                if((dirtyFlags & 0x33L) != 0) {
                    if(itemLoading) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
        }

        boolean hasSearchedCounter = false;
        androidx.lifecycle.LiveData<net.brisavik.android.rentacar.domain.entity.SearchCounter> ItemSearchedCounter = null;
        net.brisavik.android.rentacar.domain.entity.SearchCounter ItemSearchedCounterGetValue = null;

        // The counter is read only when not loading: 0x200 for nameViewVisible and 0x400 for
        // detailGroupVisible. While loading, both rules resolve without it and slot 1 is not
        // re-registered.
        if ((dirtyFlags & 0x200L) != 0) {

                if (item != null) {
                    ItemSearchedCounter = item.getSearchedCounter();
                }
                updateLiveDataRegistration(1, ItemSearchedCounter);

                if (ItemSearchedCounter != null) {
                    ItemSearchedCounterGetValue = ItemSearchedCounter.getValue();
                }

                // Presence decides, not contents: any non-null SearchCounter counts.
                hasSearchedCounter = ItemSearchedCounterGetValue != null;
        }

        // For example, hasNoCount true with loading false gives false, while loading true or
        // hasNoCount false gives true.
        boolean rootEnabled = ((dirtyFlags & 0x35L) != 0) ? (itemHasCount ? true : itemLoading) : false;
        // The name view shows only when not loading and a counter exists; while loading, it is
        // hidden.
        boolean nameViewVisible = ((dirtyFlags & 0x33L) != 0 && notItemLoading) ? hasSearchedCounter : false;

        if ((dirtyFlags & 0x400L) != 0) {
                if (item != null) {
                    ItemSearchedCounter = item.getSearchedCounter();
                }
                updateLiveDataRegistration(1, ItemSearchedCounter);

                hasSearchedCounter = ((ItemSearchedCounter != null) ? ItemSearchedCounter.getValue() : ItemSearchedCounterGetValue) != null;
        }
        if ((dirtyFlags & 0x33L) != 0) {
                    // For example, loading false with a counter present sets 0x400 and 0x200, so
                    // the group and name view both show; loading true shows the group without
                    // reading the counter.
                    detailGroupVisible = itemLoading ? true : hasSearchedCounter;
        }
        if ((dirtyFlags & 0x35L) != 0) {
                    // Applied only when an input of rootEnabled changed; otherwise the root keeps
                    // its previous enabled state.
                    this.rootLayout.setEnabled(rootEnabled);
        }
        if ((dirtyFlags & 0x33L) != 0) {
                    VisibilityBindingAdapter.setVisible(this.detailGroup, detailGroupVisible);
                    VisibilityBindingAdapter.setVisible(this.nameView, nameViewVisible);
        }
        if ((dirtyFlags & 0x38L) != 0) {
                    // Only a text, item or full-refresh change rewrites the text, independently of
                    // the visibility rules.
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, counterTextString);
        }
        if ((dirtyFlags & 0x31L) != 0) {
                    // The progress bar follows loading directly; mask 0x31 leaves out the counter
                    // and has-no-count bits, which do not affect it.
                    VisibilityBindingAdapter.setVisible(this.progressBar, itemLoading);
        }
    }
}
