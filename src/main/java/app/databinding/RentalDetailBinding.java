/*
 * Binds a search-condition form to a SearchConditionViewModel: eleven of its LiveData values fill
 * texts, row visibility, a switch and a checkbox, six rows call picker or toggle methods on it
 * when clicked, and the switch writes back into isNewSearch. Each LiveData owns a slot 0–10, and
 * its change arrives in onFieldChange and sets bit 1<<slot in mDirtyFlags, while setViewModel sets
 * 0x800 and invalidateAll sets 0x1000. executeBindings takes and clears these bits under the
 * object lock, re-reads and re-registers only the flagged LiveData, then writes only the matching
 * views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.binding.CheckBoxBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import app.binding.BooleanConverter;
import bindingadapter.ViewBindingAdapter;
import app.listener2.PositionClickListener;
import text.TextProvider;
import viewmodel2.SearchConditionViewModel;
import net.brisavik.android.rentacar.R;

/**
 * Views such as rowOne, captionThree and switchToggle, and mViewModel, are inherited, handed up
 * through the super constructor. The callback interface lets the PositionClickListener instances
 * route row clicks back to onPositionClicked.
 */
public class RentalDetailBinding extends FormBinding2 implements PositionClickListener.PositionClickCallback {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Gives each listed view id its fixed slot (17–37) in the 38-slot array built by mapBindings.
     * The second constructor casts every slot to the view type it expects, so moving a slot here
     * must be mirrored there.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container17, 17);
        sViewsWithIds.put(R.id.divider18, 18);
        sViewsWithIds.put(R.id.label19, 19);
        sViewsWithIds.put(R.id.divider20, 20);
        sViewsWithIds.put(R.id.label21, 21);
        sViewsWithIds.put(R.id.container22, 22);
        sViewsWithIds.put(R.id.divider23, 23);
        sViewsWithIds.put(R.id.container24, 24);
        sViewsWithIds.put(R.id.label25, 25);
        sViewsWithIds.put(R.id.divider26, 26);
        sViewsWithIds.put(R.id.label27, 27);
        sViewsWithIds.put(R.id.divider28, 28);
        sViewsWithIds.put(R.id.label29, 29);
        sViewsWithIds.put(R.id.divider30, 30);
        sViewsWithIds.put(R.id.container31, 31);
        sViewsWithIds.put(R.id.divider32, 32);
        sViewsWithIds.put(R.id.label33, 33);
        sViewsWithIds.put(R.id.divider34, 34);
        sViewsWithIds.put(R.id.label35, 35);
        sViewsWithIds.put(R.id.divider36, 36);
        sViewsWithIds.put(R.id.label37, 37);
    }

    // writes the switch state back to the view model (two-way binding)
    public InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on a change reported by the switch and reads its current checked state so it
            // can be stored in the view model.
            boolean checked = switchToggle.isChecked();
            SearchConditionViewModel viewModel = RentalDetailBinding.this.mViewModel;
            // With no view model, or a null isNewSearch, the state is dropped and nothing else
            // keeps it.
            if (viewModel != null) {
                MutableLiveData<Boolean> isNewSearch = viewModel.isNewSearch();
                if (isNewSearch != null) {
                    BooleanConverter.box(checked);
                    // This is the same LiveData registered in slot 6, so the write comes back
                    // through onChangeToggle (bit 0x40), and the next executeBindings sets the
                    // switch to the value just written. MutableLiveData.setValue must be called on
                    // the main thread.
                    isNewSearch.setValue(BooleanConverter.box(checked));
                }
            }
        }
    };

    // one bit per observed LiveData, 0x800 for the view model, 0x1000 for a full rebind
    public long mDirtyFlags = -1L;

    /**
     * bindings[0], the layout root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * bindings[2]; shows the text from getPriceRangeText, which is LiveData slot 2, dirty bit 0x4.
     */
    @NonNull
    public final TextView priceView;
    /**
     * bindings[4]; shows the text from getReturnDateText, which is LiveData slot 4, dirty bit
     * 0x10.
     */
    @NonNull
    public final TextView feeView;

    /**
     * Built with id 5 and attached to rowEleven; onPositionClicked maps 5 to showOptionPicker.
     * Like the five below, it is assigned once in the constructor.
     */
    @Nullable
    public final View.OnClickListener titleClickListener;
    /**
     * Id 1, attached to rowSeven, mapped to showRentTimePicker.
     */
    @Nullable
    public final View.OnClickListener backClickListener;
    /**
     * Id 6, attached to rowThree, mapped to showCarTypePicker.
     */
    @Nullable
    public final View.OnClickListener sortClickListener;
    /**
     * Id 2, attached to rowNine, mapped to showReturnTimePicker.
     */
    @Nullable
    public final View.OnClickListener mapClickListener;
    /**
     * Id 3, attached to rowTen, mapped to showReturnLocationPicker.
     */
    @Nullable
    public final View.OnClickListener reserveClickListener;
    /**
     * Id 4, attached to rowOne, mapped to toggleNonSmoking.
     */
    @Nullable
    public final View.OnClickListener infoClickListener;

    /**
     * Inflation path: mapBindings walks root and fills 38 slots, with sViewsWithIds placing the
     * ids for slots 17–37.
     */
    public RentalDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }

    public RentalDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 11 reserves LiveData slots 0–10, the ids used by
        // updateLiveDataRegistration and onFieldChange. Each cast must match the view type at its
        // slot, or construction fails with ClassCastException.
        super(bindingComponent, root, 11,
                (TextView) bindings[11],
                (TextView) bindings[33],
                (ConstraintLayout) bindings[10],
                (ConstraintLayout) bindings[17],
                (View) bindings[36],
                (ConstraintLayout) bindings[15],
                (TextView) bindings[16],
                (ConstraintLayout) bindings[14],
                (TextView) bindings[37],
                (ConstraintLayout) bindings[31],
                (View) bindings[32],
                (ConstraintLayout) bindings[22],
                (View) bindings[18],
                (TextView) bindings[19],
                (ConstraintLayout) bindings[1],
                (View) bindings[26],
                (TextView) bindings[6],
                (TextView) bindings[25],
                (ConstraintLayout) bindings[24],
                (View) bindings[23],
                (TextView) bindings[5],
                (View) bindings[20],
                (TextView) bindings[21],
                (ConstraintLayout) bindings[3],
                (TextView) bindings[9],
                (TextView) bindings[29],
                (ConstraintLayout) bindings[8],
                (View) bindings[28],
                (SwitchMaterial) bindings[7],
                (View) bindings[30],
                (TextView) bindings[27],
                (MaterialCheckBox) bindings[13],
                (ConstraintLayout) bindings[12],
                (TextView) bindings[35],
                (View) bindings[34]);
        // These views were located through their tags during mapBindings; the tags are cleared
        // once the views are captured.
        this.captionOne.setTag(null);
        this.rowOne.setTag(null);
        this.rowThree.setTag(null);
        this.captionThree.setTag(null);
        this.rowFour.setTag(null);
        // The root, price and fee views are kept as fields of this class, while the other 35 slots
        // go to the superclass.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.priceView = (TextView) bindings[2];
        this.priceView.setTag(null);
        this.feeView = (TextView) bindings[4];
        this.feeView.setTag(null);
        this.rowSeven.setTag(null);
        this.valueThree.setTag(null);
        this.valueFive.setTag(null);
        this.rowNine.setTag(null);
        this.valueSeven.setTag(null);
        this.rowTen.setTag(null);
        this.switchToggle.setTag(null);
        this.checkBox.setTag(null);
        this.rowEleven.setTag(null);
        // Stores this binding on the root view, so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        titleClickListener = new PositionClickListener(this, 5);
        // Ids only need to be distinct and to match a case in onPositionClicked.
        backClickListener = new PositionClickListener(this, 1);
        sortClickListener = new PositionClickListener(this, 6);
        mapClickListener = new PositionClickListener(this, 2);
        reserveClickListener = new PositionClickListener(this, 3);
        infoClickListener = new PositionClickListener(this, 4);
        // Sets only bit 0x1000, so the first executeBindings runs every block, registers all
        // eleven slots and attaches the listeners. It must stay after the listener assignments
        // above, because that pass installs them.
        invalidateAll();
    }

    /**
     * Dispatches on the id each PositionClickListener was built with. An id outside 1–6, or a null
     * view model, does nothing; each case copies mViewModel to a local so the null check and the
     * call use the same reference.
     */
    @Override
    public final void onPositionClicked(int id, View target) {
        switch(id) {
            case 5: {
                SearchConditionViewModel viewModel = this.mViewModel;
                if (viewModel != null){
                    viewModel.showOptionPicker();
                }
                break;
            }
            case 1: {
                SearchConditionViewModel viewModel = this.mViewModel;
                if (viewModel != null){
                    viewModel.showRentTimePicker();
                }
                break;
            }
            case 6: {
                SearchConditionViewModel viewModel = this.mViewModel;
                if (viewModel != null){
                    viewModel.showCarTypePicker();
                }
                break;
            }
            case 2: {
                SearchConditionViewModel viewModel = this.mViewModel;
                if (viewModel != null){
                    viewModel.showReturnTimePicker();
                }
                break;
            }
            case 3: {
                SearchConditionViewModel viewModel = this.mViewModel;
                if (viewModel != null){
                    viewModel.showReturnLocationPicker();
                }
                break;
            }
            case 4: {
                SearchConditionViewModel viewModel = this.mViewModel;
                if (viewModel != null){
                    viewModel.toggleNonSmoking();
                }
                break;
            }
        }
    }

    /**
     * Sets bit 0x800, which every LiveData mask in executeBindings contains, so all eleven values
     * are re-read from the new model and re-registered; listeners (0x1000 only) are not
     * reattached. With null, every slot registers null and the views get defaults: null texts,
     * false checks, visibility 0.
     */
    @Override
    public void setViewModel(@Nullable SearchConditionViewModel viewModel) {
        this.mViewModel = viewModel;
        // Set under the same lock that executeBindings holds while it reads and resets
        // mDirtyFlags, so this bit cannot be lost between that read and reset.
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // notifyPropertyChanged reports the viewModel change to observers of this binding, and
        // requestRebind schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Returns false for any id other than BR.viewModel, which tells the caller this layout has no
     * such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException for a non-null object of another type; null is
            // accepted and clears the view model.
            setViewModel((SearchConditionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, and
        // slot n sets bit 1<<n. For example, slot 9 (getReturnLocationVisibility) sets 0x200. Ids
        // outside 0–10 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabled((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeTitle((LiveData<TextProvider>) object, fieldId);
            case 2 :
                return onChangeStatus((LiveData<TextProvider>) object, fieldId);
            case 3 :
                return onChangeAmount((LiveData<TextProvider>) object, fieldId);
            case 4 :
                return onChangeLabel((LiveData<TextProvider>) object, fieldId);
            case 5:
                return onChangeSelected((MutableLiveData<Boolean>) object, fieldId);
            case 6:
                return onChangeToggle((MutableLiveData<Boolean>) object, fieldId);
            case 7:
                return onChangePrice((LiveData<TextProvider>) object, fieldId);
            case 8 :
                return onChangeNote((LiveData<TextProvider>) object, fieldId);
            case 9:
                return onChangeCount((LiveData<Integer>) object, fieldId);
            case 10 :
                return onChangeHeader((LiveData<TextProvider>) object, fieldId);
        }
        return false;
    }

    /**
     * Only a change of the whole value (BR._all) marks the field dirty. Any other fieldId returns
     * false, so no rebind is scheduled.
     */
    public final boolean onChangeEnabled(LiveData<Boolean> object, int fieldId) {
        // Slot 0 is isNonSmoking(); bit 0x1 reruns the 0x1801 block, which rechecks checkBox.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1, getReturnLocationText; bit 0x2 makes the 0x1802 block rewrite valueSeven.
     */
    public final boolean onChangeTitle(LiveData<TextProvider> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, getPriceRangeText; bit 0x4 rewrites priceView.
     */
    public final boolean onChangeStatus(LiveData<TextProvider> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, getRentLocationText; bit 0x8 rewrites valueThree.
     */
    public final boolean onChangeAmount(LiveData<TextProvider> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, getReturnDateText; bit 0x10 rewrites feeView.
     */
    public final boolean onChangeLabel(LiveData<TextProvider> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, getCompensationSwitch; bit 0x20 recomputes the flag and its negation for rowFour and
     * rowEleven.
     */
    public final boolean onChangeSelected(MutableLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6, isNewSearch; bit 0x40 resets switchToggle, including after checkedListener has
     * written to it.
     */
    public final boolean onChangeToggle(MutableLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7, getSummaryText; bit 0x80 rewrites captionThree.
     */
    public final boolean onChangePrice(LiveData<TextProvider> object , int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10, getCarTypeSummary; bit 0x400 rewrites captionOne.
     */
    public final boolean onChangeHeader(LiveData<TextProvider> object , int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8, getRentDateText; bit 0x100 rewrites valueFive.
     */
    public final boolean onChangeNote(LiveData<TextProvider> object , int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9, getReturnLocationVisibility; bit 0x200 resets the visibility of rowTen.
     */
    public final boolean onChangeCount(LiveData<Integer> object , int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200;
            }
            return true;
        }
        return false;
    }


    /**
     * Pending while any bit is set, including the 0x1000 left by the constructor; executeBindings
     * resets the flags to 0.
     */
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
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags instead of OR-ing them; 0x1000 alone is enough because every mask
            // in executeBindings includes it.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;

        // Copy and reset happen in one locked step, so a change arriving during binding sets a
        // fresh bit for the next pass instead of being wiped unseen.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Read once, so every block below uses the same model even if setViewModel runs meanwhile.
        SearchConditionViewModel viewModel = this.mViewModel;

        // Defaults for skipped blocks or null sources. Each view write below uses the same mask as
        // its read, so a default reaches a view only when its block actually ran.
        boolean switch_compensation_notNot = false;
        boolean toggle_value = false;
        String rentTimeString = null;
        String carTypeSummary = null;
        String carOptionString = null;
        boolean compensationSwitchValue = false;
        String summaryString = null;
        String returnTimeString = null;
        String rentLocationString = null;
        String firstConditionString = null;
        int carOptionVisibility = 0;
        boolean nonSmokingValue = false;

        // 0x1fff covers bits 0x1 through 0x1000. Each inner mask is the block's own bit plus 0x800
        // (new view model) and 0x1000 (full rebind); for example, 0x1802 = 0x1000 | 0x800 | 0x2.
        if ((dirtyFlags & 0x1fffL) != 0L) {
            if ((dirtyFlags & 0x1801L) != 0L) {
                LiveData<Boolean> nonSmoking = null;
                if (viewModel != null) {
                    // read viewModel.isNonSmokingValue
                    nonSmoking = viewModel.isNonSmoking();
                }
                // Keeps slot 0 observing the LiveData just read, so its later changes reach
                // onChangeEnabled; with no view model the slot is given null.
                updateLiveDataRegistration(0, nonSmoking);

                // safeUnbox turns a null LiveData or null value into false.
                nonSmokingValue = ViewDataBinding.safeUnbox(nonSmoking != null ? nonSmoking.getValue() : null);
            }
            if ((dirtyFlags & 0x1802L) != 0L) {
                LiveData<TextProvider> carOption = null;
                if (viewModel != null) {
                    // read viewModel.carOptionString
                    carOption = viewModel.getReturnLocationText();
                }
                updateLiveDataRegistration(1, carOption);

                TextProvider carOptionValue = null;
                if (carOption != null) {
                    carOptionValue = carOption.getValue();
                }
                if (carOptionValue != null) {
                    // The TextProvider renders with the root view's Context; a null LiveData or
                    // null value leaves the string null.
                    carOptionString = carOptionValue.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x1804L) != 0L) {
                LiveData<TextProvider> firstCondition = null;
                if (viewModel != null) {
                    // read viewModel.getFirstSearchCondition
                    firstCondition = viewModel.getPriceRangeText();
                }
                updateLiveDataRegistration(2, firstCondition);

                TextProvider firstConditionValue = null;
                if (firstCondition != null) {
                    firstConditionValue = firstCondition.getValue();
                }
                if (firstConditionValue != null) {
                    firstConditionString = firstConditionValue.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x1808L) != 0L) {
                LiveData<TextProvider> rentLocation = null;
                if (viewModel != null) {
                    // read viewModel.rentLocationString
                    rentLocation = viewModel.getRentLocationText();
                }
                updateLiveDataRegistration(3, rentLocation);

                TextProvider rentLocationValue = null;
                if (rentLocation != null) {
                    rentLocationValue = rentLocation.getValue();
                }
                if (rentLocationValue != null) {
                    rentLocationString = rentLocationValue.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x1810L) != 0L) {
                LiveData<TextProvider> returnTime = null;
                if (viewModel != null) {
                    // read viewModel.returnTimeString
                    returnTime = viewModel.getReturnDateText();
                }
                updateLiveDataRegistration(4, returnTime);

                TextProvider returnTimeValue = null;
                if (returnTime != null) {
                    returnTimeValue = returnTime.getValue();
                }
                if (returnTimeValue != null) {
                    returnTimeString = returnTimeValue.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x1820L) != 0L) {
                LiveData<Boolean> compensation = null;
                if (viewModel != null) {
                    // read viewModel.getCompensationSwitchValue
                    compensation = viewModel.getCompensationSwitch();
                }
                updateLiveDataRegistration(5, compensation);

                compensationSwitchValue = ViewDataBinding.safeUnbox(compensation != null ? compensation.getValue() : null);
                // Negated here so rowFour and rowEleven get opposite flags from one value.
                switch_compensation_notNot = !compensationSwitchValue;
            }
            if ((dirtyFlags & 0x1840L) != 0L) {
                LiveData<Boolean> isNewSearch = null;
                if (viewModel != null) {
                    // read viewModel.isNewSearch
                    isNewSearch = viewModel.isNewSearch();
                }
                updateLiveDataRegistration(6, isNewSearch);

                // Slot 6 is the same LiveData that checkedListener writes to.
                toggle_value = BooleanConverter.unbox(isNewSearch != null ? isNewSearch.getValue() : null);
            }
            if ((dirtyFlags & 0x1880L) != 0L) {
                LiveData<TextProvider> summary = null;
                if (viewModel != null) {
                    // read viewModel.getSummaryTextValue
                    summary = viewModel.getSummaryText();
                }
                updateLiveDataRegistration(7, summary);

                TextProvider summaryValue = null;
                if (summary != null) {
                    summaryValue = summary.getValue();
                }
                if (summaryValue != null) {
                    summaryString = summaryValue.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x1900L) != 0L) {
                LiveData<TextProvider> rentTime = null;
                if (viewModel != null) {
                    // read viewModel.rentTimeString
                    rentTime = viewModel.getRentDateText();
                }
                updateLiveDataRegistration(8, rentTime);

                TextProvider rentTimeValue = null;
                if (rentTime != null) {
                    rentTimeValue = rentTime.getValue();
                }
                if (rentTimeValue != null) {
                    rentTimeString = rentTimeValue.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x1a00L) != 0L) {
                LiveData<Integer> visibility = null;
                if (viewModel != null) {
                    // read viewModel.carOptionVisibility
                    visibility = viewModel.getReturnLocationVisibility();
                }
                updateLiveDataRegistration(9, visibility);

                // safeUnbox turns a missing Integer into 0, so with no value rowTen gets
                // visibility 0, which is View.VISIBLE.
                carOptionVisibility = ViewDataBinding.safeUnbox(visibility != null ? visibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1c00L) != 0L) {
                LiveData<TextProvider> carTypeSummaryText = null;
                if (viewModel != null) {
                    // read viewModel.getCarTypeSummaryValue
                    carTypeSummaryText = viewModel.getCarTypeSummary();
                }
                updateLiveDataRegistration(10, carTypeSummaryText);

                TextProvider carTypeSummaryValue = null;
                if (carTypeSummaryText != null) {
                    carTypeSummaryValue = carTypeSummaryText.getValue();
                }
                if (carTypeSummaryValue != null) {
                    carTypeSummary = carTypeSummaryValue.getText(getRoot().getContext());
                }
            }
        }
        // Each view write reuses its read mask, so a view changes only when its own source, the
        // view model or a full rebind is flagged.
        if ((dirtyFlags & 0x1c00L) != 0L) {
            TextViewBindingAdapter.setText(captionOne, carTypeSummary);
        }
        // Listeners are attached only on a full rebind (0x1000), which the constructor's
        // invalidateAll sets; a new view model (0x800) leaves them in place.
        if ((dirtyFlags & 0x1000L) != 0L) {
            this.rowOne.setOnClickListener(this.infoClickListener);
            this.rowThree.setOnClickListener(this.sortClickListener);
            this.rowSeven.setOnClickListener(this.backClickListener);
            this.rowNine.setOnClickListener(this.mapClickListener);
            this.rowTen.setOnClickListener(this.reserveClickListener);
            // checkedListener is handed to the switch here; it is the path from the switch back
            // into isNewSearch.
            CheckBoxBindingAdapter.setListeners(switchToggle, null, checkedListener);
            this.rowEleven.setOnClickListener(this.titleClickListener);
        }
        if ((dirtyFlags & 0x1880L) != 0L) {
            TextViewBindingAdapter.setText(captionThree, summaryString);
        }
        if ((dirtyFlags & 0x1820L) != 0L) {
            // Both rows depend on one compensation value; rowEleven receives its negation.
            ViewBindingAdapter.bindVisibility(rowFour, compensationSwitchValue);
            ViewBindingAdapter.bindVisibility(rowEleven, switch_compensation_notNot);
        }
        if ((dirtyFlags & 0x1804L) != 0L) {
            TextViewBindingAdapter.setText(priceView, firstConditionString);
        }
        if ((dirtyFlags & 0x1810L) != 0L) {
            TextViewBindingAdapter.setText(feeView, returnTimeString);
        }
        if ((dirtyFlags & 0x1808L) != 0L) {
            TextViewBindingAdapter.setText(valueThree, rentLocationString);
        }
        if ((dirtyFlags & 0x1900L) != 0L) {
            TextViewBindingAdapter.setText(valueFive, rentTimeString);
        }
        if ((dirtyFlags & 0x1802L) != 0L) {
            TextViewBindingAdapter.setText(valueSeven, carOptionString);
        }
        if ((dirtyFlags & 0x1a00L) != 0L) {
            // rowTen also carries reserveClickListener, and its visibility comes straight from
            // getReturnLocationVisibility.
            rowTen.setVisibility(carOptionVisibility);
        }
        if ((dirtyFlags & 0x1840L) != 0L) {
            // Driven by slot 6, so a write from checkedListener returns here with the value just
            // written.
            CheckBoxBindingAdapter.setChecked(switchToggle, toggle_value);
        }
        if ((dirtyFlags & 0x1801L) != 0L) {
            CheckBoxBindingAdapter.setChecked(checkBox, nonSmokingValue);
        }
    }
}
