/*
 * Binds four TextProvider variables to four text views of a price layout, turning each provider
 * into a string with the root view's Context. Each setter stores its value in the parent's field,
 * sets its own dirty bit and asks for a rebind. executeBindings snapshots and clears the bits,
 * then updates only the views whose own bit or the invalidate bit 0x10 is set. Two of the views
 * are also shown or hidden depending on whether their text is empty.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;

public class PriceInfoBinding extends PriceSummaryBinding3 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The upper and lower layouts reach slots 5 and 6 through their ids; slots 1 to 4 hold the
        // tagged text views and slot 0 the root.
        sViewsWithIds.put(R.id.price_info_upper_layout, 5);
        sViewsWithIds.put(R.id.price_info_lower_layout, 6);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Bits: 0x1 bottomText, 0x2 endText, 0x4 centerText, 0x8 startText, 0x10 invalidateAll; -1
     * keeps work pending until the constructor narrows the flags to 0x10.
     */
    public long mDirtyFlags = -1L;

    public PriceInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public PriceInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers no observed fields; the casts follow the parent constructor's parameter order,
        // not the slot numbers.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[5], (android.widget.TextView) bindings[1], (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (android.widget.TextView) bindings[3]);
        // bind
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.noteText.setTag(null);
        this.totalText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x10 is set, but every mask below (0x11, 0x12, 0x14, 0x18) includes it, so all
            // four views are rewritten.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The TextProvider variables are not observed, so a change inside a provider shows only
        // after its setter or invalidateAll runs again.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Each cast throws ClassCastException for a value that is not a TextProvider; null is
            // allowed and clears the matching text.
            if (BR.bottomText == variableId) {
                setBottomText((TextProvider) variable);
            }
            else if (BR.endText == variableId) {
                setEndText((TextProvider) variable);
            }
            else if (BR.centerText == variableId) {
                setCenterText((TextProvider) variable);
            }
            else if (BR.startText == variableId) {
                setStartText((TextProvider) variable);
            }
            else {
                // An unknown id returns false and leaves the fields and flags untouched.
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setBottomText(@Nullable TextProvider bottomText) {
        // Setting the same value twice still marks its bit and rebinds, because no comparison is
        // made.
        this.bottomText = bottomText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bottomText);
        super.requestRebind();
    }

    @Override
    public void setEndText(@Nullable TextProvider endText) {
        this.endText = endText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.endText);
        super.requestRebind();
    }

    @Override
    public void setCenterText(@Nullable TextProvider centerText) {
        this.centerText = centerText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.centerText);
        super.requestRebind();
    }

    @Override
    public void setStartText(@Nullable TextProvider startText) {
        this.startText = startText;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.startText);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        TextProvider bottomText = null;
        TextProvider endText = null;
        TextProvider centerText = null;
        TextProvider startText = null;
        synchronized (this) {
            // Read and clear dirty flags.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // Fields are read once, after the flags are cleared, so a setter that runs during the pass
        // sets its bit again and gets a later pass.
        bottomText = this.bottomText;
        endText = this.endText;
        centerText = this.centerText;
        startText = this.startText;

        // dirty flag processing
        // read !TextUtils.isEmpty(centerText.getText(getRoot().getContext()))
        boolean centerTextNotEmpty = false;
        // read startText.getText(getRoot().getContext())
        String startTextGetText = null;
        // read bottomText.getText(getRoot().getContext())
        String bottomTextGetText;
        // read !TextUtils.isEmpty(bottomText.getText(getRoot().getContext()))
        boolean bottomTextNotEmpty;

        // Example: setBottomText gives 0x1, and 0x1 & 0x11 = 0x1, so valueText gets the text and
        // setVisible gets true for non-empty text; an empty or null text passes false.
        if ((dirtyFlags & 0x11L) != 0) {
            if (bottomText != null) {
                bottomTextGetText = bottomText.getText(getRoot().getContext());
            } else {
                bottomTextGetText = null;
            }
            bottomTextNotEmpty = !TextUtils.isEmpty(bottomTextGetText);
        } else {
            bottomTextNotEmpty = false;
            bottomTextGetText = null;
        }
        // read endText.getText(getRoot().getContext())
        String endTextGetText = (dirtyFlags & 0x12L) != 0 && endText != null ? endText.getText(getRoot().getContext()) : null;
        // read centerText.getText(getRoot().getContext())
        String centerTextGetText;
        // When this bit is off, centerTextNotEmpty keeps its false start value, but titleText is
        // then left alone because it uses the same 0x14 mask.
        if ((dirtyFlags & 0x14L) != 0) {
            if (centerText != null) {
                centerTextGetText = centerText.getText(getRoot().getContext());
            } else {
                centerTextGetText = null;
            }
            centerTextNotEmpty = !TextUtils.isEmpty(centerTextGetText);
        } else {
            centerTextGetText = null;
        }
        // A null startText leaves startTextGetText null, which clears noteText.
        if ((dirtyFlags & 0x18L) != 0 && startText != null) {
            startTextGetText = startText.getText(getRoot().getContext());
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // titleText shows centerText and valueText shows bottomText; noteText and totalText
            // get startText and endText with no visibility change.
            TextViewBindingAdapter.setText(this.titleText, centerTextGetText);
            ViewBindingAdapter.setVisible(this.titleText, centerTextNotEmpty);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, bottomTextGetText);
            ViewBindingAdapter.setVisible(this.valueText, bottomTextNotEmpty);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.noteText, startTextGetText);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // With the flags at 0x2 alone, only this view changes.
            TextViewBindingAdapter.setText(this.totalText, endTextGetText);
        }
    }

}
