/*
 * Shows up to four price texts in four TextViews, each text coming from a TextProvider resolved
 * against the root view's Context. Each setter stores its value, ORs one bit into dirtyFlags,
 * notifies observers and schedules a rebind. executeBindings later takes and clears the flags
 * under the lock and updates only the views whose bit, or the invalidate-all bit 16, is set.
 * setVariable routes BR ids to the same setters, and the constructor ends with invalidateAll so
 * the first pass writes all four views.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;

public class TextPairBinding2 extends PriceSummaryBinding4 {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIds;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bits: 1 fourthPrice, 2 thirdPrice, 4 secondPrice, 8 firstPrice, 16 invalidate-all. The -1
     * start value has every bit set until the constructor's invalidateAll replaces it with 16.
     */
    public long dirtyFlags = -1L;

    static {
        // Two views found only by id fill slots 5 and 6 of the seven-slot bindings array;
        // mapBindings fills the other slots.
        viewIds = new SparseIntArray();

        viewIds.put(R.id.summaryLayout, 5);
        viewIds.put(R.id.totalLayout, 6);
    }

    public TextPairBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent, root, 7, includes, viewIds));
    }

    /**
     * Stores into the secondPrice field under bit 4 while notifying BR.firstPrice; executeBindings
     * shows this field in nameText.
     */
    @Override
    public void setFirstPrice(@Nullable TextProvider secondPrice) {
        this.secondPrice = secondPrice;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.firstPrice);
        super.requestRebind();
    }

    /**
     * Stores fourthPrice under bit 1 and notifies BR.secondPrice; this field feeds valueText's
     * text and visibility.
     */
    @Override
    public void setSecondPrice(@Nullable TextProvider fourthPrice) {
        this.fourthPrice = fourthPrice;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.secondPrice);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets its bit again and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TextProvider fourthPrice = this.fourthPrice;
        TextProvider thirdPrice = this.thirdPrice;
        TextProvider secondPrice = this.secondPrice;
        TextProvider firstPrice = this.firstPrice;
        String textCharSequence = null;
        String thirdPriceText = null;
        boolean visibleBoolean = false;
        String secondPriceText = null;
        boolean empty = false;
        String firstPriceText = null;

        // Each mask pairs one variable bit with 16, so 17 means fourthPrice changed or everything
        // is invalid. Example: after only setSecondPrice the flags are 1; 1 & 17 is nonzero, but 1
        // & 18, 1 & 20 and 1 & 24 are all zero, so only valueText is rewritten.
        if ((dirtyFlags & 17L) != 0) {

            if (fourthPrice != null) {
                // read fourthPrice.resolve
                secondPriceText = fourthPrice.resolve(getRoot().getContext());
            }
            // A null provider leaves the text null, which TextUtils.isEmpty treats as empty, so
            // valueText gets a false visibility flag.
            visibleBoolean = !TextUtils.isEmpty(secondPriceText);
        }
        if ((dirtyFlags & 18L) != 0) {

            if (thirdPrice != null) {
                // read thirdPrice.resolve
                thirdPriceText = thirdPrice.resolve(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 20L) != 0) {

            if (secondPrice != null) {
                // read secondPrice.resolve
                textCharSequence = secondPrice.resolve(getRoot().getContext());
            }
            // empty is true when the resolved text has characters; it drives nameText's visibility
            // the same way visibleBoolean drives valueText's.
            empty = !TextUtils.isEmpty(textCharSequence);
        }
        if ((dirtyFlags & 24L) != 0) {

            if (firstPrice != null) {
                // read firstPrice.resolve
                firstPriceText = firstPrice.resolve(getRoot().getContext());
            }
        }
        // Views are written only after all texts are resolved; labelText and amountText receive
        // text but no visibility change.
        if ((dirtyFlags & 20L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, textCharSequence);
            ViewBindingAdapter.setVisible(this.nameText, empty);
        }
        if ((dirtyFlags & 17L) != 0) {

            TextViewBindingAdapter.setText(this.valueText, secondPriceText);
            ViewBindingAdapter.setVisible(this.valueText, visibleBoolean);
        }
        if ((dirtyFlags & 24L) != 0) {

            TextViewBindingAdapter.setText(this.labelText, firstPriceText);
        }
        if ((dirtyFlags & 18L) != 0) {

            TextViewBindingAdapter.setText(this.amountText, thirdPriceText);
        }
    }

    /**
     * Stores firstPrice under bit 8 and notifies BR.thirdPrice; this field feeds labelText.
     */
    @Override
    public void setThirdPrice(@Nullable TextProvider firstPrice) {
        this.firstPrice = firstPrice;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.thirdPrice);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16;
        }
        requestRebind();
    }

    /**
     * Stores thirdPrice under bit 2 and notifies BR.fourthPrice; this field feeds amountText.
     */
    @Override
    public void setFourthPrice(@Nullable TextProvider thirdPrice) {
        this.thirdPrice = thirdPrice;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.fourthPrice);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is never a
        // field change to handle.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // An unknown id returns false so the caller can tell this layout has no such variable; a
        // value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.secondPrice == variableId) {
            setSecondPrice((TextProvider) variable);
        } else if (BR.fourthPrice == variableId) {
            setFourthPrice((TextProvider) variable);
        } else if (BR.firstPrice == variableId) {
            setFirstPrice((TextProvider) variable);
        } else if (BR.thirdPrice == variableId) {
            setThirdPrice((TextProvider) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Slot 0 is the root ConstraintLayout kept in this class. The four text views have their tags
     * cleared before setRootTag ties root to this binding.
     */
    public TextPairBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[4], (ConstraintLayout) bindings[5], (TextView) bindings[1], (ConstraintLayout) bindings[6], (TextView) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        nameText.setTag(null);
        valueText.setTag(null);
        labelText.setTag(null);
        amountText.setTag(null);
        setRootTag(root);
        // invalidateAll sets the flags to 16, so the first executeBindings resolves and writes all
        // four texts.
        invalidateAll();
    }
}
