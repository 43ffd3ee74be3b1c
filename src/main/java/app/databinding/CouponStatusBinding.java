/*
 * Shows one text from a SearchConditionViewModel. setViewModel stores the model and marks bit 2, a
 * change in its price range LiveData marks bit 1, and invalidateAll sets bit 4. executeBindings
 * fetches the LiveData from the current model and re-registers observation of it in slot 0. It
 * then resolves the held TextProvider with the root Context and writes the result to titleText. If
 * the model, the LiveData or its value is null, the text is cleared.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import net.brisavik.android.rentacar.R;
import viewmodel2.SearchConditionViewModel;

public class CouponStatusBinding extends ConfirmDialogBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @NonNull
    public final ConstraintLayout constraintRoot;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public long dirtyFlags = -1;

    public CouponStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    public CouponStatusBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 1 reserves one observed-field slot, which holds the price range LiveData at local id
        // 0.
        super(bindingComponent, view, 1, (View) objArr[2], (View) objArr[5], (MaterialButton) objArr[4], (TextView) objArr[1], (TextView) objArr[3]);

        this.constraintRoot = (ConstraintLayout) objArr[0];
        this.constraintRoot.setTag(null);
        this.titleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        // Any other id returns false. A matching id casts the value, so a different type throws
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((SearchConditionViewModel) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SearchConditionViewModel searchConditionViewModel) {
        // Bit 2 makes executeBindings fetch the LiveData again, since a new model may supply a
        // different one.
        this.viewModel = searchConditionViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the price range LiveData, is observed; anything else is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onDataChanged((LiveData) object, fieldId);
    }

    public final boolean onDataChanged(LiveData<TextProvider> liveData, int fieldId) {
        // Only a whole-value change (BR._all) marks bit 1. Returning true lets the base binding
        // schedule a rebind, while false drops the event.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    static {
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.top_divider, 2);
        sViewsWithIds.put(R.id.heading_text, 3);
        sViewsWithIds.put(R.id.dialog_button, 4);
        sViewsWithIds.put(R.id.bottom_divider, 5);
    }

    @Override
    public void executeBindings() {
        String shownText;
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets bits for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SearchConditionViewModel searchConditionViewModel = this.viewModel;
        LiveData<TextProvider> liveData = null;
        String resolvedText = null;
        // Mask 7 covers all three bits, so a new value, a new model or a full rebind each
        // recompute the text.
        if ((dirtyFlags & 7) != 0) {
            if (searchConditionViewModel != null) {
                liveData = searchConditionViewModel.getPriceRangeText();
            }
            // Registering again on every pass moves observation to the current model's LiveData.
            // With a null model, null is passed and no LiveData stays observed.
            updateLiveDataRegistration(0, (LiveData<?>) liveData);
            // Example: if the LiveData holds no value yet, this gives null, so titleText is set to
            // null and shows nothing.
            TextProvider value = liveData != null ? liveData.getValue() : null;
            if (value != null) {
                resolvedText = value.resolve(getRoot().getContext());
            }
            shownText = resolvedText;
        } else {
            shownText = null;
        }
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.titleText, shownText);
        }
    }
}
