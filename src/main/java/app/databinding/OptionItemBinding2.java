/*
 * Binds a search-condition form to a SearchConditionViewModel. Twelve LiveData values from the
 * view model fill texts, checkboxes, an icon and visibilities, and ten click or check listeners
 * send user input back to view-model methods. All state lives in one dirty bitmask: setters and
 * LiveData callbacks set bits under the object lock, and executeBindings takes and clears the
 * whole mask, then recomputes only the groups whose bits are set. Each LiveData has a fixed slot
 * 0-11 and bit 1<<slot, and every group mask also includes 0x1000 (new view model) and 0x4000
 * (full invalidate).
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.binding.VisibilityBindingAdapter;
import net.brisavik.android.auth.BR;
import resource.DrawableSource;
import text.TextProvider;
import viewmodel2.SearchConditionViewModel;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData;

/**
 * Implements both listener callbacks itself, so each listener needs only this binding and a
 * numeric source id.
 */
public class OptionItemBinding2 extends CheckableActionBinding implements app.listener2.PositionClickListener.PositionClickCallback, app.listener2.PositionCheckedListener.PositionCheckedCallback {

    /**
     * No included layouts, so mapBindings has nothing to resolve for includes.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Maps view ids to slots 21-39 of the bindings array built by mapBindings. The constructor
        // casts those same slots, so changing an index here means changing it there too.
        sViewsWithIds.put(R.id.mainLayout, 21);
        sViewsWithIds.put(R.id.firstDivider, 22);
        sViewsWithIds.put(R.id.firstLabel, 23);
        sViewsWithIds.put(R.id.secondDivider, 24);
        sViewsWithIds.put(R.id.secondLabel, 25);
        sViewsWithIds.put(R.id.innerLayout, 26);
        sViewsWithIds.put(R.id.thirdDivider, 27);
        sViewsWithIds.put(R.id.thirdLabel, 28);
        sViewsWithIds.put(R.id.fourthDivider, 29);
        sViewsWithIds.put(R.id.fourthLabel, 30);
        sViewsWithIds.put(R.id.fifthDivider, 31);
        sViewsWithIds.put(R.id.middleLayout, 32);
        sViewsWithIds.put(R.id.sixthDivider, 33);
        sViewsWithIds.put(R.id.fifthLabel, 34);
        sViewsWithIds.put(R.id.seventhDivider, 35);
        sViewsWithIds.put(R.id.bottomLayout, 36);
        sViewsWithIds.put(R.id.topLayout, 37);
        sViewsWithIds.put(R.id.eighthDivider, 38);
        sViewsWithIds.put(R.id.sixthLabel, 39);
    }
    // bits 0x1-0x800: observed LiveData, 0x1000: view model, 0x2000: action data, 0x4000: listeners
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final android.widget.TextView priceView;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView subtitleView;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    /**
     * Each mCallbackN is built with source id N in the constructor. That number, not the field,
     * picks the branch in onPositionClicked or onItemChecked.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback9;
    @Nullable
    public final android.view.View.OnClickListener mCallback5;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback10;
    @Nullable
    public final android.view.View.OnClickListener mCallback6;
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    /**
     * Ids 7 and 8 are the two CompoundButton listeners; they go to the checkboxes and pass the new
     * checked state to onItemChecked.
     */
    @Nullable
    public final android.widget.CompoundButton.OnCheckedChangeListener mCallback7;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    @Nullable
    public final android.widget.CompoundButton.OnCheckedChangeListener mCallback8;

    /**
     * Collects the views under root into a 40-entry array, which must cover the highest index
     * used, 39. The next constructor casts entries from it by index.
     */
    public OptionItemBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    public OptionItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of LiveData slots, 0-11, that executeBindings registers and
        // onFieldChange dispatches. The views are cast by position, so their order must match the
        // superclass constructor's parameter order.
        super(bindingComponent, root, 12
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageButton) bindings[17]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.view.View) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.TextView) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (android.view.View) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[29]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (android.view.View) bindings[35]
            );
        this.firstText.setTag(null);
        this.firstLayout.setTag(null);
        this.actionButton.setTag(null);
        this.selectCheckBox.setTag(null);
        this.fourthLayout.setTag(null);
        this.thirdText.setTag(null);
        this.fifthLayout.setTag(null);
        // These four views are fields of this class; all the others were handed to the superclass
        // above.
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.priceView = (android.widget.TextView) bindings[11];
        this.priceView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[4];
        this.subtitleView.setTag(null);
        this.eighthLayout.setTag(null);
        this.ninthLayout.setTag(null);
        this.sixthText.setTag(null);
        this.tenthLayout.setTag(null);
        this.eleventhLayout.setTag(null);
        this.ninthText.setTag(null);
        this.twelfthLayout.setTag(null);
        this.iconImage.setTag(null);
        this.thirteenthLayout.setTag(null);
        this.secondCheckBox.setTag(null);
        // Links root back to this binding so that the binding can later be found from the view.
        setRootTag(root);
        // listeners
        mCallback2 = new app.listener2.PositionClickListener(this, 2);
        mCallback9 = new app.listener2.PositionClickListener(this, 9);
        mCallback5 = new app.listener2.PositionClickListener(this, 5);
        mCallback3 = new app.listener2.PositionClickListener(this, 3);
        mCallback10 = new app.listener2.PositionClickListener(this, 10);
        mCallback6 = new app.listener2.PositionClickListener(this, 6);
        mCallback4 = new app.listener2.PositionClickListener(this, 4);
        mCallback7 = new app.listener2.PositionCheckedListener(this, 7);
        mCallback1 = new app.listener2.PositionClickListener(this, 1);
        mCallback8 = new app.listener2.PositionCheckedListener(this, 8);
        // Runs last, after the listeners exist. The first pass therefore sees the 0x4000 bit,
        // fills every view and attaches every listener.
        invalidateAll();
    }

    /**
     * Any set bit counts as pending, including 0x2000 from setActionData, even though that bit
     * alone updates no view.
     */
    @Override
    public boolean hasPendingBindings() {
            synchronized (this) {
                    if (mDirtyFlags != 0) {
                        return true;
                    }
            }
            return false;
    }

    /**
     * Sets only 0x4000, but every mask in executeBindings includes that bit. The next pass
     * therefore recomputes all twelve LiveData groups and reattaches the listeners. Assigning
     * instead of OR-ing drops other pending bits, which 0x4000 already covers.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Returns false for any id other than viewModel or actionData, so the caller knows this layout
     * does not take that variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
            boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((SearchConditionViewModel) variable);
        }
        else if (BR.actionData == variableId) {
            setActionData((ActionData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * 0x1000 is in every LiveData mask, so a new view model makes the next pass fetch all twelve
     * LiveData again and move their registrations. Passing null removes those registrations and
     * resets views to null text, false checks and visibility 0. requestRebind only schedules the
     * pass, so several setter calls in a row lead to a single pass.
     */
    @Override
    public void setViewModel(@Nullable SearchConditionViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.viewModel);
        super.requestRebind();
    }

    /**
     * No mask in executeBindings tests 0x2000, so a new value changes no view. The stored value is
     * read only when selectCheckBox fires listener 8.
     */
    @Override
    public void setActionData(@Nullable ActionData ActionData) {
        this.actionData = ActionData;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.actionData);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration, and each handler sets bit
     * 1<<slot. For example, slot 10 (the visibility Integer) sets 0x400, which the 0x5400 checks
     * in executeBindings pick up. Unknown slots return false and mark nothing dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSmokingTypeChecked((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePrice((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
            case 2 :
                return onChangeTitleText((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
            case 3 :
                return onChangePricePresent((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeSubtitle((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
            case 5 :
                return onChangeLabel((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
            case 6 :
                return onChangeDescription((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
            case 7 :
                return onChangeCheckedFlag((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeThirdText((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
            case 9 :
                return onChangeImage((androidx.lifecycle.LiveData<resource.DrawableSource>) object, fieldId);
            case 10 :
                return onChangeCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeCallback((androidx.lifecycle.LiveData<text.TextProvider>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the slot dirty; a LiveData value change is reported with that id.
     * Returning true tells the base class to schedule a rebind.
     */
    public final boolean onChangeSmokingTypeChecked(androidx.lifecycle.LiveData<java.lang.Boolean> SmokingTypeChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangePrice(androidx.lifecycle.LiveData<text.TextProvider> Price, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTitleText(androidx.lifecycle.LiveData<text.TextProvider> TitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangePricePresent(androidx.lifecycle.LiveData<java.lang.Boolean> PricePresent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSubtitle(androidx.lifecycle.LiveData<text.TextProvider> Subtitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLabel(androidx.lifecycle.LiveData<text.TextProvider> Label, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDescription(androidx.lifecycle.LiveData<text.TextProvider> Description, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 is a MutableLiveData, but this class only observes it. Its bit 0x80 drives both
     * fifthLayout and eighthLayout.
     */
    public final boolean onChangeCheckedFlag(androidx.lifecycle.MutableLiveData<java.lang.Boolean> CheckedFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeThirdText(androidx.lifecycle.LiveData<text.TextProvider> ThirdText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeImage(androidx.lifecycle.LiveData<resource.DrawableSource> Image, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCount(androidx.lifecycle.LiveData<java.lang.Integer> Count, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 carries the car type summary text shown in firstText, on bit 0x800.
     */
    public final boolean onChangeCallback(androidx.lifecycle.LiveData<text.TextProvider> Callback, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the mask under the lock. A change that arrives during the pass sets new
     * bits and schedules another pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once, so every group in this pass works with the same instance.
        SearchConditionViewModel viewModel = this.viewModel;
        // These defaults cover a null view model, a null LiveData or a null value: texts null,
        // booleans false, visibility 0 (View.VISIBLE) and drawable null.
        String sixthTextValue = null;
        String priceTextValue = null;
        String subtitleTextValue = null;
        boolean fifthLayoutVisible = false;
        boolean eighthLayoutVisible = false;
        String firstTextValue = null;
        String ninthTextValue = null;
        boolean compensationMainNocChecked = false;
        String thirdTextValue = null;
        String titleTextValue = null;
        int twelfthLayoutVisibility = 0;
        boolean smokingTypeChecked = false;
        Drawable iconDrawable = null;

        // 0x5fff covers every LiveData bit plus 0x1000 and 0x4000. It skips all value work when
        // only 0x2000 is set.
        if ((dirtyFlags & 0x5fffL) != 0) {
            // Each group fetches its LiveData again and calls updateLiveDataRegistration with its
            // slot, which moves observation to the new instance or stops it when the LiveData is
            // null. safeUnbox turns a null Boolean into false. For example, with a view model
            // whose isNonSmoking value is still null, smokingTypeChecked is false and
            // secondCheckBox ends up unchecked.
            if ((dirtyFlags & 0x5001L) != 0) {
                LiveData<Boolean> smokingTypeCheckedData = (viewModel != null) ? viewModel.isNonSmoking() : null;
                updateLiveDataRegistration(0, smokingTypeCheckedData);
                smokingTypeChecked = ViewDataBinding.safeUnbox(smokingTypeCheckedData != null ? smokingTypeCheckedData.getValue() : null);
            }
            if ((dirtyFlags & 0x5002L) != 0) {
                // TextProviders are resolved against the root view's Context. A null provider
                // leaves the string null, and setting null text empties the TextView.
                LiveData<TextProvider> ninthTextData = (viewModel != null) ? viewModel.getRentDateText() : null;
                updateLiveDataRegistration(1, ninthTextData);
                TextProvider ninthTextProvider = (ninthTextData != null) ? ninthTextData.getValue() : null;
                if (ninthTextProvider != null) {
                    ninthTextValue = ninthTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x5004L) != 0) {
                LiveData<TextProvider> titleTextData = (viewModel != null) ? viewModel.getSummaryText() : null;
                updateLiveDataRegistration(2, titleTextData);
                TextProvider titleTextProvider = (titleTextData != null) ? titleTextData.getValue() : null;
                if (titleTextProvider != null) {
                    titleTextValue = titleTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x5008L) != 0) {
                LiveData<Boolean> compensationMainNocCheckedData = (viewModel != null) ? viewModel.isMainCompensation() : null;
                updateLiveDataRegistration(3, compensationMainNocCheckedData);
                compensationMainNocChecked = ViewDataBinding.safeUnbox(compensationMainNocCheckedData != null ? compensationMainNocCheckedData.getValue() : null);
            }
            if ((dirtyFlags & 0x5010L) != 0) {
                LiveData<TextProvider> sixthTextData = (viewModel != null) ? viewModel.getReturnDateText() : null;
                updateLiveDataRegistration(4, sixthTextData);
                TextProvider sixthTextProvider = (sixthTextData != null) ? sixthTextData.getValue() : null;
                if (sixthTextProvider != null) {
                    sixthTextValue = sixthTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x5020L) != 0) {
                LiveData<TextProvider> priceTextData = (viewModel != null) ? viewModel.getPriceRangeText() : null;
                updateLiveDataRegistration(5, priceTextData);
                TextProvider priceTextProvider = (priceTextData != null) ? priceTextData.getValue() : null;
                if (priceTextProvider != null) {
                    priceTextValue = priceTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x5040L) != 0) {
                LiveData<TextProvider> subtitleTextData = (viewModel != null) ? viewModel.getReturnLocationText() : null;
                updateLiveDataRegistration(6, subtitleTextData);
                TextProvider subtitleTextProvider = (subtitleTextData != null) ? subtitleTextData.getValue() : null;
                if (subtitleTextProvider != null) {
                    subtitleTextValue = subtitleTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x5080L) != 0) {
                // fifthLayout takes this value directly: a value of true shows fifthLayout and
                // hides eighthLayout, while false or null does the reverse.
                MutableLiveData<Boolean> fifthLayoutVisibleData = (viewModel != null) ? viewModel.isReturnLocationHidden() : null;
                updateLiveDataRegistration(7, fifthLayoutVisibleData);
                fifthLayoutVisible = ViewDataBinding.safeUnbox(fifthLayoutVisibleData != null ? fifthLayoutVisibleData.getValue() : null);
                // the eighth layout is shown exactly when the fifth one is hidden
                eighthLayoutVisible = !fifthLayoutVisible;
            }
            if ((dirtyFlags & 0x5100L) != 0) {
                LiveData<TextProvider> thirdTextData = (viewModel != null) ? viewModel.getRentLocationText() : null;
                updateLiveDataRegistration(8, thirdTextData);
                TextProvider thirdTextProvider = (thirdTextData != null) ? thirdTextData.getValue() : null;
                if (thirdTextProvider != null) {
                    thirdTextValue = thirdTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x5200L) != 0) {
                // The drawable also needs a Context. It is loaded only when slot 9, the view model
                // or a full invalidate is dirty.
                LiveData<DrawableSource> iconData = (viewModel != null) ? viewModel.getReturnLocationIcon() : null;
                updateLiveDataRegistration(9, iconData);
                DrawableSource iconSource = (iconData != null) ? iconData.getValue() : null;
                if (iconSource != null) {
                    iconDrawable = iconSource.getDrawable(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x5400L) != 0) {
                // The Integer is used as a raw View visibility constant. A null value unboxes to 0
                // and shows twelfthLayout.
                LiveData<Integer> twelfthLayoutVisibilityData = (viewModel != null) ? viewModel.getReturnLocationVisibility() : null;
                updateLiveDataRegistration(10, twelfthLayoutVisibilityData);
                twelfthLayoutVisibility = ViewDataBinding.safeUnbox(twelfthLayoutVisibilityData != null ? twelfthLayoutVisibilityData.getValue() : null);
            }
            if ((dirtyFlags & 0x5800L) != 0) {
                LiveData<TextProvider> firstTextData = (viewModel != null) ? viewModel.getCarTypeSummary() : null;
                updateLiveDataRegistration(11, firstTextData);
                TextProvider firstTextProvider = (firstTextData != null) ? firstTextData.getValue() : null;
                if (firstTextProvider != null) {
                    firstTextValue = firstTextProvider.getText(getRoot().getContext());
                }
            }
        }
        // The apply phase tests the same masks as the compute phase, so a local is read only when
        // its group was computed in this pass.
        if ((dirtyFlags & 0x5800L) != 0) {
            TextViewBindingAdapter.setText(this.firstText, firstTextValue);
        }
        // Listeners are attached only on a 0x4000 pass. They read this.viewModel at event time, so
        // a new view model needs no reattachment. This block runs before the checked states below,
        // so on the first pass the listeners are already in place when the checkboxes are set.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.firstLayout.setOnClickListener(mCallback6);
            this.actionButton.setOnClickListener(mCallback9);
            // Passing null as the attribute-change listener installs only mCallback8.
            CompoundButtonBindingAdapter.setListeners(this.selectCheckBox, mCallback8, null);
            this.fourthLayout.setOnClickListener(mCallback10);
            this.ninthLayout.setOnClickListener(mCallback1);
            this.tenthLayout.setOnClickListener(mCallback3);
            this.eleventhLayout.setOnClickListener(mCallback2);
            this.twelfthLayout.setOnClickListener(mCallback4);
            this.thirteenthLayout.setOnClickListener(mCallback5);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, mCallback7, null);
        }
        // setChecked changes the box only when its state differs. When it does change, mCallback8
        // fires and calls onCompensationMainNocTypeChanged with the value that came from the view
        // model.
        if ((dirtyFlags & 0x5008L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, compensationMainNocChecked);
        }
        if ((dirtyFlags & 0x5100L) != 0) {
            TextViewBindingAdapter.setText(this.thirdText, thirdTextValue);
        }
        if ((dirtyFlags & 0x5080L) != 0) {
            VisibilityBindingAdapter.setVisible(this.fifthLayout, fifthLayoutVisible);
            VisibilityBindingAdapter.setVisible(this.eighthLayout, eighthLayoutVisible);
        }
        if ((dirtyFlags & 0x5020L) != 0) {
            TextViewBindingAdapter.setText(this.priceView, priceTextValue);
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.iconImage.setContentDescription(priceTextValue);
            }
        }
        if ((dirtyFlags & 0x5004L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleTextValue);
        }
        if ((dirtyFlags & 0x5040L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitleTextValue);
        }
        if ((dirtyFlags & 0x5010L) != 0) {
            TextViewBindingAdapter.setText(this.sixthText, sixthTextValue);
        }
        if ((dirtyFlags & 0x5002L) != 0) {
            TextViewBindingAdapter.setText(this.ninthText, ninthTextValue);
        }
        // The Integer must be View.VISIBLE, INVISIBLE or GONE, because it goes straight to
        // setVisibility.
        if ((dirtyFlags & 0x5400L) != 0) {
            this.twelfthLayout.setVisibility(twelfthLayoutVisibility);
        }
        if ((dirtyFlags & 0x5200L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconImage, iconDrawable);
        }
        // As with selectCheckBox, a change here can fire mCallback7 and call onSmokingTypeChanged
        // with the new state.
        if ((dirtyFlags & 0x5001L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, smokingTypeChecked);
        }
    }
    // callback impls
    @Override
    public final void onPositionClicked(int sourceId, View callbackArg_0) {
        boolean bindingSetupDirtyFlagsCount0 = false;
        // sourceId is the id the constructor gave the listener. Each case reads the current view
        // model and skips the call when it is null, so clicks that come before setViewModel do
        // nothing. Ids 7 and 8 have no case here.
        switch(sourceId) {
            // Source ids map to views as follows: 1 ninthLayout, 2 eleventhLayout, 3 tenthLayout,
            // 4 twelfthLayout, 5 thirteenthLayout, 6 firstLayout, 9 actionButton and 10
            // fourthLayout.
            case 2: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.showRentLocationPicker();
                }
                break;
            }
            case 9: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.showSizePicker();
                }
                break;
            }
            case 5: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.clearCompensation();
                }
                break;
            }
            case 3: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.showReturnTimePicker();
                }
                break;
            }
            case 10: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.showOptionPicker();
                }
                break;
            }
            case 6: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.showCarTypePicker();
                }
                break;
            }
            case 4: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.showReturnLocationPicker();
                }
                break;
            }
            case 1: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.showRentTimePicker();
                }
                break;
            }
        }
    }
    @Override
    public final void onItemChecked(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1) {
        boolean bindingSetupDirtyFlagsCount0 = false;
        // callbackArg_1 is the button's new checked state. Id 7 comes from secondCheckBox and id 8
        // from selectCheckBox; this includes changes made by executeBindings itself.
        switch(sourceId) {
            case 7: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.onSmokingTypeChanged(callbackArg_1);
                }
                break;
            }
            case 8: {
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.viewModel;
                // actionData
                ActionData actionData = this.actionData;
                // viewModel != null
                bindingSetupDirtyFlagsCount0 = (viewModel) != (null);
                // Only the view model is checked for null. The action data is read at event time
                // and passed on even when it is null.
                if (bindingSetupDirtyFlagsCount0) {



                    viewModel.onCompensationMainNocTypeChanged(callbackArg_1, actionData);
                }
                break;
            }
        }
}
}
