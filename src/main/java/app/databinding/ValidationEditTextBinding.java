/*
 * Binds a ValidationEditText to a PlanStateViewModel in both directions. Twelve LiveData getters
 * of the model are each observed in a numbered slot. When one changes, onFieldChange sets that
 * slot's bit in mDirtyFlags and a rebind follows; setViewModel and invalidateAll set bits 0x1000
 * and 0x2000. executeBindings snapshots and clears the bits, re-reads and re-registers only the
 * LiveData whose bit or a model-wide bit is set, and pushes the values into the edit text. Edited
 * text flows back through validationCallback, which is passed with the text setter and copies the
 * text into the model's getKeyText LiveData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.brisavik.android.auth.BR;
import app.provider.ResourceProvider;
import text.TextProvider;
import net.brisavik.android.rentacar.presentation.component.ValidationEditText;
import viewmodel2.PlanStateViewModel;

public class ValidationEditTextBinding extends ViewModelBinding  {

    /**
     * Null include and id tables mean mapBindings finds only the tagged root view.
     */
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ValidationEditText editText;
    // listeners
    public InverseBindingListener validationCallback = new InverseBindingListener() {
        // Runs when the edit text reports a change. It reads the current text first, then writes
        // it only if both the model and its getKeyText LiveData exist; if either is null, the edit
        // is dropped without throwing.
        @Override
        public void onChange() {
            // Inverse of editText.getText()
            String editTextGetText = ValidationEditText.BindingAdapters.getTextForBinding(editText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            PlanStateViewModel viewModel = ValidationEditTextBinding.this.mViewModel;
            // viewModel.getKeyText()
            MutableLiveData<String> viewModelKeyText = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull1 = (viewModel) != (null);

            viewModelJavaLangObjectNull = viewModelJavaLangObjectNull1;
            if (viewModelJavaLangObjectNull) {

                // When this is the LiveData registered in slot 7, the write comes back through
                // onFieldChange as bit 0x80, and the next executeBindings passes the text back to
                // setTextWithChangeListener.
                viewModelKeyText = viewModel.getKeyText();

                boolean viewModelKeyTextJavaLangObjectNull = (viewModelKeyText) != (null);
                if (viewModelKeyTextJavaLangObjectNull) {

                    viewModelKeyText.setValue(((String) (editTextGetText)));
                }
            }
        }
    };

    // Dirty flag
    public  long mDirtyFlags = -1L;
    /**
     * Inflation entry: mapBindings collects one view, the root ValidationEditText, into index 0.
     */
    public ValidationEditTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    public ValidationEditTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twelve local fields reserve observer slots 0 to 11, one for each LiveData registered in
        // executeBindings.
        super(bindingComponent, root, 12
        );
        this.editText = (ValidationEditText) bindings[0];
        this.editText.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 flags with 0x2000 and requests the first rebind, so every setter
        // runs once with default values even before a model is set.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException if a non-null object of another type is passed
            // under this id.
            setViewModel((PlanStateViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PlanStateViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1000 is part of every read mask in executeBindings, so a new model causes all
            // twelve LiveData and the plan id to be re-read and re-registered.
            mDirtyFlags |= 0x1000L;
        }
        // notifyPropertyChanged tells observers of this binding that the variable changed;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n maps to bit 1 << n: slot 0 to 0x1, slot 5 to 0x20, slot 11 to 0x800. The handler
        // names do not say which getter feeds a slot; the indexes given to
        // updateLiveDataRegistration do. For example, slot 0 holds getEndHour, slot 7 getKeyText
        // and slot 10 getCount.
        switch (localFieldId) {
            case 0 :
                return onChangeInputType((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeHint((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeStringArray((MutableLiveData<String[]>) object, fieldId);
            case 3 :
                return onChangeTextProvider((MutableLiveData<TextProvider>) object, fieldId);
            case 4 :
                return onChangeRequired((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeStartHour((MutableLiveData<Integer>) object, fieldId);
            case 6 :
                return onChangeResourceProvider((MutableLiveData<ResourceProvider>) object, fieldId);
            case 7 :
                return onChangeValue((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeLabel((MutableLiveData<TextProvider>) object, fieldId);
            case 9 :
                return onChangeMaxLength((MutableLiveData<Integer>) object, fieldId);
            case 10 :
                return onChangeNextFocus((MutableLiveData<Integer>) object, fieldId);
            case 11 :
                return onChangeHintLabel((MutableLiveData<TextProvider>) object, fieldId);
        }
        // An unknown slot id returns false, so no rebind is requested.
        return false;
    }
    public final boolean onChangeInputType(MutableLiveData<Integer> viewModelInputType, int fieldId) {
        // Only whole-value notifications (BR._all) mark the slot dirty. Returning true lets the
        // change request a rebind; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHint(MutableLiveData<String> viewModelHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeStringArray(MutableLiveData<String[]> viewModelStringArray, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTextProvider(MutableLiveData<TextProvider> viewModelTextProvider, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeRequired(MutableLiveData<Boolean> viewModelRequired, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeStartHour(MutableLiveData<Integer> viewModelStartHour, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeResourceProvider(MutableLiveData<ResourceProvider> viewModelResourceProvider, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 is the getKeyText LiveData that validationCallback also writes, so user edits arrive
     * here as well.
     */
    public final boolean onChangeValue(MutableLiveData<String> viewModelValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLabel(MutableLiveData<TextProvider> viewModelLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMaxLength(MutableLiveData<Integer> viewModelMaxLength, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeNextFocus(MutableLiveData<Integer> viewModelNextFocus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHintLabel(MutableLiveData<TextProvider> viewModelHintLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed inside the lock before any LiveData is read. A change
        // arriving during the reads sets fresh bits and causes another pass rather than being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block below uses the same model instance.
        PlanStateViewModel viewModel = this.mViewModel;
        // These defaults remain when the model or a value is missing (0 for ints, false for
        // required, null for strings and arrays) and are still pushed to the view.
        int imeOptions = 0;
        String[] autofillHints = null;
        boolean required = false;
        int textInputType = 0;
        int maxTextLength = 0;
        String title = null;
        int editTextId = 0;
        int importantForAutofill = 0;
        String label = null;
        String hint = null;
        int nextFocusDownId = 0;
        String errorText = null;
        String keyText = null;
        // 0x3fff covers all fourteen bits: slots 0 to 11 plus 0x1000 and 0x2000. Each block below
        // tests its own slot bit together with 0x3000, so it runs when that LiveData changed, the
        // model changed, or everything was invalidated.
        if ((dirtyFlags & 0x3fffL) != (0L)) {
            // For example, getCount posts a new value, onFieldChange(10) sets 0x400, and this pass
            // sees dirtyFlags 0x400. Only the block masked 0x3400 and the setNextFocusDownId call
            // run; the other reads and setters are skipped.
            if ((dirtyFlags & 0x3001L) != (0L)) {
                // read viewModel.getEndHour()
                LiveData<Integer> viewModelImeOptions = viewModel != null ? viewModel.getEndHour() : null;
                // updateLiveDataRegistration moves the slot 0 observer to this LiveData, or
                // removes it when null, so later changes come back through onFieldChange;
                // safeUnbox turns a null value into 0.
                updateLiveDataRegistration(0, viewModelImeOptions);
                imeOptions = ViewDataBinding.safeUnbox(viewModelImeOptions != null ? viewModelImeOptions.getValue() : null);
            }
            if ((dirtyFlags & 0x3002L) != (0L)) {
                // read viewModel.getTitle()
                LiveData<String> viewModelErrorText = viewModel != null ? viewModel.getTitle() : null;
                updateLiveDataRegistration(1, viewModelErrorText);
                errorText = viewModelErrorText != null ? viewModelErrorText.getValue() : null;
            }
            if ((dirtyFlags & 0x3004L) != (0L)) {
                // read viewModel.getOptions()
                LiveData<String[]> viewModelAutofillHints = viewModel != null ? viewModel.getOptions() : null;
                updateLiveDataRegistration(2, viewModelAutofillHints);
                autofillHints = viewModelAutofillHints != null ? viewModelAutofillHints.getValue() : null;
            }
            if ((dirtyFlags & 0x3008L) != (0L)) {
                // read viewModel.getPickupLocation()
                LiveData<TextProvider> viewModelLabel = viewModel != null ? viewModel.getPickupLocation() : null;
                updateLiveDataRegistration(3, viewModelLabel);
                TextProvider labelProvider = viewModelLabel != null ? viewModelLabel.getValue() : null;
                // A null LiveData, a null value or a null provider all end as a null label;
                // otherwise the provider is resolved with the root view's Context.
                label = labelProvider != null ? labelProvider.getText(getRoot().getContext()) : null;
            }
            if ((dirtyFlags & 0x3010L) != (0L)) {
                // read viewModel.getLoading()
                LiveData<Boolean> viewModelRequired = viewModel != null ? viewModel.getLoading() : null;
                updateLiveDataRegistration(4, viewModelRequired);
                // safeUnbox turns a null Boolean into false.
                required = ViewDataBinding.safeUnbox(viewModelRequired != null ? viewModelRequired.getValue() : null);
            }
            if ((dirtyFlags & 0x3020L) != (0L)) {
                // read viewModel.getStartHour()
                LiveData<Integer> viewModelTextInputType = viewModel != null ? viewModel.getStartHour() : null;
                updateLiveDataRegistration(5, viewModelTextInputType);
                textInputType = ViewDataBinding.safeUnbox(viewModelTextInputType != null ? viewModelTextInputType.getValue() : null);
            }
            if ((dirtyFlags & 0x3040L) != (0L)) {
                // read viewModel.getItems()
                LiveData<ResourceProvider> viewModelMaxTextLength = viewModel != null ? viewModel.getItems() : null;
                updateLiveDataRegistration(6, viewModelMaxTextLength);
                ResourceProvider maxTextLengthProvider = viewModelMaxTextLength != null ? viewModelMaxTextLength.getValue() : null;
                // A null provider yields 0; otherwise resolve receives the root Context and its
                // result is unboxed.
                maxTextLength = ViewDataBinding.safeUnbox(maxTextLengthProvider != null ? maxTextLengthProvider.resolve(getRoot().getContext()) : 0);
            }
            if ((dirtyFlags & 0x3080L) != (0L)) {
                // read viewModel.getKeyText()
                LiveData<String> viewModelKeyText = viewModel != null ? viewModel.getKeyText() : null;
                updateLiveDataRegistration(7, viewModelKeyText);
                // Slot 7 is the two-way value: the same LiveData that validationCallback writes.
                keyText = viewModelKeyText != null ? viewModelKeyText.getValue() : null;
            }
            if ((dirtyFlags & 0x3100L) != (0L)) {
                // read viewModel.getDetail()
                LiveData<TextProvider> viewModelTitle = viewModel != null ? viewModel.getDetail() : null;
                updateLiveDataRegistration(8, viewModelTitle);
                TextProvider titleProvider = viewModelTitle != null ? viewModelTitle.getValue() : null;
                title = titleProvider != null ? titleProvider.getText(getRoot().getContext()) : null;
            }
            if ((dirtyFlags & 0x3200L) != (0L)) {
                // read viewModel.getEndMinute()
                LiveData<Integer> viewModelImportantForAutofill = viewModel != null ? viewModel.getEndMinute() : null;
                updateLiveDataRegistration(9, viewModelImportantForAutofill);
                importantForAutofill = ViewDataBinding.safeUnbox(viewModelImportantForAutofill != null ? viewModelImportantForAutofill.getValue() : null);
            }
            if ((dirtyFlags & 0x3400L) != (0L)) {
                // read viewModel.getCount()
                LiveData<Integer> viewModelNextFocusDownId = viewModel != null ? viewModel.getCount() : null;
                updateLiveDataRegistration(10, viewModelNextFocusDownId);
                nextFocusDownId = ViewDataBinding.safeUnbox(viewModelNextFocusDownId != null ? viewModelNextFocusDownId.getValue() : null);
            }
            if ((dirtyFlags & 0x3800L) != (0L)) {
                // read viewModel.getLocation()
                LiveData<TextProvider> viewModelHint = viewModel != null ? viewModel.getLocation() : null;
                updateLiveDataRegistration(11, viewModelHint);
                TextProvider hintProvider = viewModelHint != null ? viewModelHint.getValue() : null;
                hint = hintProvider != null ? hintProvider.getText(getRoot().getContext()) : null;
            }
            // getPlanId is a plain value, not LiveData, so it is never observed and is re-read
            // only on a model change or invalidateAll; with a null model, editTextId stays 0 and
            // is still applied.
            if ((dirtyFlags & 0x3000L) != (0L) && viewModel != null) {
                // read viewModel.getPlanId()
                editTextId = viewModel.getPlanId();
            }
        }
        // Each setter uses the same mask as its read, so a value is pushed only in a pass that
        // just recomputed it.
        if ((dirtyFlags & 0x3400L) != (0L)) {
            editText.setNextFocusDownId(nextFocusDownId);
        }
        if ((dirtyFlags & 0x3004L) != (0L)) {
            ValidationEditText.BindingAdapters.setAutofillHintsBinding(editText, autofillHints);
        }
        if ((dirtyFlags & 0x3000L) != (0L)) {
            ValidationEditText.BindingAdapters.setEditTextIdBinding(editText, editTextId);
        }
        if ((dirtyFlags & 0x3002L) != (0L)) {
            ValidationEditText.BindingAdapters.setErrorTextBinding(editText, errorText);
        }
        if ((dirtyFlags & 0x3800L) != (0L)) {
            editText.setHint(hint);
        }
        if ((dirtyFlags & 0x3001L) != (0L)) {
            ValidationEditText.BindingAdapters.setImeOptionsBinding(editText, imeOptions);
        }
        if ((dirtyFlags & 0x3200L) != (0L)) {
            ValidationEditText.BindingAdapters.setImportantForAutofillBinding(editText, importantForAutofill);
        }
        if ((dirtyFlags & 0x3008L) != (0L)) {
            ValidationEditText.BindingAdapters.setLabelBinding(editText, label);
        }
        if ((dirtyFlags & 0x3040L) != (0L)) {
            editText.setMaxTextLength(maxTextLength);
        }
        if ((dirtyFlags & 0x3010L) != (0L)) {
            editText.setRequired(required);
        }
        if ((dirtyFlags & 0x3020L) != (0L)) {
            editText.setTextInputType(textInputType);
        }
        if ((dirtyFlags & 0x3100L) != (0L)) {
            ValidationEditText.BindingAdapters.setTitleBinding(editText, title);
        }
        if ((dirtyFlags & 0x3080L) != (0L)) {
            // Passing validationCallback here is what links user edits back to getKeyText; the
            // same listener object is reused on every pass.
            ValidationEditText.BindingAdapters.setTextWithChangeListener(editText, keyText, validationCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the model and invalidate bits.
        synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so other pending bits are cleared; nothing is lost
                // because 0x2000 is in every mask in executeBindings.
                mDirtyFlags = 0x2000L;
        }
        super.requestRebind();
    }
}
