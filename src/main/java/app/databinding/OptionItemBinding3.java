/*
 * Binds one option row to a RentacarItemState (resultModel), a Boolean (checked) and a
 * PlanInputViewModel (conditionModel), using the dirtyFlags bit set to track what must be
 * refreshed. Setters and LiveData change handlers OR bits into dirtyFlags and request a rebind.
 * executeBindings then snapshots and clears those bits, reads only the model values whose masks
 * match, and pushes them into the check box, text views, visibility and the root's drawable
 * states. Input flows the other way: check box changes are written back into resultModel's checked
 * state, and root clicks and spinner selections are passed to the condition model.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.binding.CheckBoxBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import app.listener2.PositionItemSelectedListener;
import app.search.livedata.StateLiveData;
import text.TextProvider;
import app.binding.BooleanConverter;
import app.binding.VisibilityBindingAdapter;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.CustomDrawableStateConstraintLayout;
import viewmodel2.PlanInputViewModel;
import viewmodel2.RentacarItemState;

/**
 * The binding is itself the callback target of both listener objects created in the constructor,
 * so root clicks and spinner selections arrive in the two onPosition methods below.
 */
public class OptionItemBinding3 extends FilterConditionBinding implements PositionItemSelectedListener.PositionItemSelectedCallback, PositionClickListener.PositionClickCallback  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the two layouts that have ids but no binding expressions fixed slots 7 and 8, so
     * mapBindings places them at bindings[7] and bindings[8], which the constructor passes to the
     * superclass.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check_layout, 7);
        sViewsWithIds.put(R.id.select_layout, 8);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;
    /**
     * Created once in the constructor with this binding as its callback; it forwards clicks on
     * root to onPositionClicked.
     */
    @Nullable
    public final View.OnClickListener rootClickListener;
    // writes the check box state back into resultModel's checked state
    public InverseBindingListener checkedCallback = new InverseBindingListener() {
            // Runs when the check box reports a change. The new state is read from the view, boxed
            // and set on resultModel.getCheckedState(). If resultModel or its checkedState is
            // null, the change is dropped and the model keeps its old value.
            @Override
            public void onChange() {
                // checkBox.isChecked()
                boolean valueviewmodelCheckedStateBoolean = checkBox.isChecked();
                // localize variables for thread safety
                // resultModel != null
                boolean resultModelJavaLangObjectNull2 = false;
                // resultModel
                RentacarItemState resultModel = OptionItemBinding3.this.mResultModel;
                // resultModel != null ? resultModel.checkedState : null
                StateLiveData<Boolean> resultModelViewmodelCheckedState2 = null;
                // resultModel.checkedState
                StateLiveData<Boolean> resultModelViewmodelCheckedState1 = null;
                // listener callback : checkedState.setValue(BooleanConverter.box(checkBox.isChecked()))
                // checkedState != null
                boolean viewmodelCheckedStateJavaLangObjectNull = false;


                resultModelJavaLangObjectNull2 = (resultModel) != (null);
                if (resultModelJavaLangObjectNull2) {


                    resultModelViewmodelCheckedState1 = resultModel.getCheckedState();

                    resultModelViewmodelCheckedState2 = resultModelViewmodelCheckedState1;
                }
                if ((resultModelViewmodelCheckedState2) != (null)) {


                    viewmodelCheckedStateJavaLangObjectNull = (resultModelViewmodelCheckedState2) != (null);
                    if (viewmodelCheckedStateJavaLangObjectNull) {



                        BooleanConverter.box(valueviewmodelCheckedStateBoolean);

                        // When the binding observes this LiveData under slot 0, the update returns
                        // through onCheckedStateChanged as bit 0x1, which reruns the check box and
                        // empty-state bindings with this value.
                        resultModelViewmodelCheckedState2.setValue(BooleanConverter.box(valueviewmodelCheckedStateBoolean));
                    }
                }
            }
        };
    /**
     * Attached to the spinner on the first pass; selections reach onPositionItemSelected.
     */
    @Nullable
    public final AdapterViewBindingAdapter.OnItemSelected selectionCallback;
    // dirty flag
    public  long dirtyFlags = -1L;

    /**
     * Reached through rootClickListener, which is attached to root on the first pass only.
     * position and view are ignored. With no conditionModel bound, the click does nothing.
     */
    @Override
    public final void onPositionClicked(final int position, @Nullable final View view) {
        // conditionModel != null
        final boolean conditionModelJavaLangObjectNull = (mConditionModel) != (null);
        if (conditionModelJavaLangObjectNull) {




            mConditionModel.toggleAgesCheckedAgreement();
        }
    } 

    /**
     * Only position1 is passed on, to onAgesSelected; the first position argument is ignored. With
     * no conditionModel bound, the selection is dropped.
     */
    @Override
    public final void onPositionItemSelected(final int position, final AdapterView parent, final View view, final int position1, final long id) {
        // conditionModel != null
        boolean conditionModelJavaLangObjectNull = (mConditionModel) != (null);
        if (conditionModelJavaLangObjectNull) {




            mConditionModel.onAgesSelected(position1);
        }
    } 

    /**
     * mapBindings collects the nine bound views of root (tagged views plus the two id-only
     * layouts) into one array, which the main constructor then casts and stores.
     */
    public OptionItemBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * bindings[0] becomes rootLayout and bindings[4] titleText; the other seven go to the
     * superclass. The 5 passed up is the number of LiveData slots, 0 to 4, that onFieldChange
     * handles.
     */
    public OptionItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (net.brisavik.android.rentacar.presentation.component.CustomDrawableStateConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Spinner) bindings[1]
            );
        // Clears the tags mapBindings used to find each bound view, so these views are left with
        // no tag.
        this.root.setTag(null);
        this.checkBox.setTag(null);
        this.titleView.setTag(null);
        this.priceView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[4];
        this.titleText.setTag(null);
        this.spinner.setTag(null);
        // Links root to this binding, so the binding can be looked up again from the view.
        setRootTag(root);
        // listeners
        this.selectionCallback = new PositionItemSelectedListener(this, 1);
        this.rootClickListener = new PositionClickListener(this, 2);
        // Schedules the first pass with only 0x100 set. Every view-update mask in executeBindings
        // includes that bit, so this pass fills every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so any pending bits are replaced. Nothing is lost,
                // because 0x100 alone makes the next pass refresh every view.
                dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Reports whether any bit has been set since the last executeBindings took its snapshot.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes by variable id to the typed setter. An unknown id returns false and changes nothing.
     * A value of the wrong type makes the cast throw ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.resultModel == variableId) {
            setResultModel((RentacarItemState) variable);
        }
        else if (BR.checked == variableId) {
            setChecked((Boolean) variable);
        }
        else if (BR.conditionModel == variableId) {
            setConditionModel((PlanInputViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * localFieldId is the slot that executeBindings passed to updateLiveDataRegistration, and slot
     * N sets bit 1 << N. For example, slot 3 sets 0x8. Any slot above 4 returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCheckedStateChanged((StateLiveData<Boolean>) object, fieldId);
            case 1 :
                return onTitleChanged((StateLiveData<TextProvider>) object, fieldId);
            case 2 :
                return onSummaryChanged((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 3 :
                return onEnabledStateChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onPriceLabelChanged((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
        }
        return false;
    }
    public final boolean onCheckedStateChanged(StateLiveData<Boolean> viewModelCheckedState, int fieldId) {
        // Only the whole-value notification (BR._all) marks the slot dirty. Any other field id is
        // ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Follows the same rule as onCheckedStateChanged, for slot 1 and bit 0x2; the three handlers
     * below do the same for slots 2, 3 and 4.
     */
    public final boolean onTitleChanged(StateLiveData<TextProvider> viewModelSelectedTitleEvent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSummaryChanged(androidx.lifecycle.LiveData<TextProvider> viewModelCountTitleState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onEnabledStateChanged(androidx.lifecycle.LiveData<java.lang.Boolean> viewModelVisibleState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onPriceLabelChanged(androidx.lifecycle.LiveData<TextProvider> viewModelTitleState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 is in every resultModel mask and in 0x162. A new model therefore re-reads all five
     * LiveData, re-registers slots 0 to 4 (replacing the old model's registrations), refreshes the
     * row id and rechecks titleView visibility.
     */
    @Override
    public void setResultModel(@Nullable RentacarItemState ResultModel) {
        this.mResultModel = ResultModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.resultModel);
        super.requestRebind();
    }
    /**
     * Bit 0x40 appears only in the 0x162 and 0x140 masks. A change to checked alone skips the
     * resultModel block and updates just root and titleView visibility.
     */
    @Override
    public void setChecked(@Nullable java.lang.Boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }
    /**
     * No mask in executeBindings includes 0x80, so a pass caused only by this setter changes no
     * views. The click and selection callbacks read mConditionModel at the moment they fire.
     */
    @Override
    public void setConditionModel(@Nullable PlanInputViewModel ConditionModel) {
        this.mConditionModel = ConditionModel;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.conditionModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. Bits set while this pass runs stay in the
        // field and cause a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }


        RentacarItemState resultModel = this.mResultModel;
        // Stays 0 unless resultModel is non-null in a pass that carries a 0x120 bit.
        int Id = 0;
        boolean viewmodelEmptyStateBoolean = false;
        java.lang.Boolean checked = this.mChecked;
        boolean checkedBooleanBoolean1 = false;
        boolean checkedBooleanBoolean = false;
        TextProvider viewmodelSelectedTitleEvent = null;
        java.lang.String viewmodelSelectedTitleEventResolveString = null;
        boolean viewmodelRequiredStateBoolean1 = false;
        boolean viewmodelEmptyStateBoolean1 = false;
        StateLiveData<TextProvider> viewModelSelectedTitleEvent = null;
        java.lang.String viewmodelCountTitleStateResolveString = null;
        java.lang.String viewmodelTitleStateResolveString = null;
        boolean checkedBooleanBoolean2 = false;

        // 0x13f covers the five LiveData bits, resultModel and the first pass. A pass caused only
        // by checked or conditionModel skips this whole block.
        if ((dirtyFlags & 0x13fL) != 0) {

                // Both the check box and the empty drawable state come from checkedState. For the
                // empty state, a null LiveData or null value makes safeUnbox return false, so
                // empty becomes true; a TRUE value clears it.
                if ((dirtyFlags & 0x121L) != 0) {


                        // read resultModel != null
                        boolean resultModelJavaLangObjectNull1 = (resultModel) != (null);


                        // read resultModel.checkedState
                        StateLiveData<java.lang.Boolean> resultModelViewmodelCheckedState = null;
                        if (resultModelJavaLangObjectNull1) {

                            resultModelViewmodelCheckedState = resultModel.getCheckedState();
                        }
                        // Registering slot 0 makes the binding observe the current model's
                        // checkedState. Passing null here stops it from observing the previous
                        // one.
                        updateLiveDataRegistration(0, resultModelViewmodelCheckedState);


                        // read resultModel.checkedState.getValue()
                        java.lang.Boolean viewmodelCheckedStateValue = null;
                        if (resultModelViewmodelCheckedState != null) {
                            viewmodelCheckedStateValue = resultModelViewmodelCheckedState.getValue();
                        }


                    // read BooleanConverter.unbox(resultModel.checkedState.getValue())
                    checkedBooleanBoolean2 = BooleanConverter.unbox(viewmodelCheckedStateValue);
                    // read !(resultModel.checkedState.getValue())
                    viewmodelEmptyStateBoolean = !(androidx.databinding.ViewDataBinding.safeUnbox(viewmodelCheckedStateValue));
                }
                // selectedTitleEvent is resolved against the root view's Context. A non-empty
                // result turns on the error state and fills titleView. A null value, or one that
                // resolves to an empty string, leaves error false.
                if ((dirtyFlags & 0x122L) != 0) {


                        // read resultModel.selectedTitleEvent
                        if (resultModel != null) {
                            viewModelSelectedTitleEvent = resultModel.getSelectedTitleEvent();
                        }
                        updateLiveDataRegistration(1, viewModelSelectedTitleEvent);


                        if (viewModelSelectedTitleEvent != null) {
                            // read resultModel.selectedTitleEvent.getValue()
                            viewmodelSelectedTitleEvent = viewModelSelectedTitleEvent.getValue();
                        }

                    if (viewmodelSelectedTitleEvent != null) {
                        // read resultModel.selectedTitleEvent.getValue().resolve(getRoot().getContext())
                        viewmodelSelectedTitleEventResolveString = viewmodelSelectedTitleEvent.resolve(getRoot().getContext());
                    }

                    // read !TextUtils.isEmpty(resultModel.selectedTitleEvent.getValue().resolve(getRoot().getContext()))
                    viewmodelEmptyStateBoolean1 = !TextUtils.isEmpty(viewmodelSelectedTitleEventResolveString);
                }
                // A non-empty resolved count title both fills priceView and makes it visible. A
                // null or empty result clears the text and hides it.
                if ((dirtyFlags & 0x124L) != 0) {


                    // read resultModel.countTitleState
                    LiveData<TextProvider> resultModelViewmodelCountTitleState = null;
                    if (resultModel != null) {
                        resultModelViewmodelCountTitleState = resultModel.getCountTitleState();
                    }
                    updateLiveDataRegistration(2, resultModelViewmodelCountTitleState);


                    TextProvider viewModelCountTitleState = null;
                    if (resultModelViewmodelCountTitleState != null) {
                        // read resultModel.countTitleState.getValue()
                        viewModelCountTitleState = resultModelViewmodelCountTitleState.getValue();
                    }


                    if (viewModelCountTitleState != null) {
                        // read resultModel.countTitleState.getValue().resolve(getRoot().getContext())
                        viewmodelCountTitleStateResolveString = viewModelCountTitleState.resolve(getRoot().getContext());
                    }

                    // read !TextUtils.isEmpty(resultModel.countTitleState.getValue().resolve(getRoot().getContext()))
                    checkedBooleanBoolean1 = !TextUtils.isEmpty(viewmodelCountTitleStateResolveString);
                }
                // The visibleState value drives the required drawable state. A null LiveData or a
                // null value unboxes to false.
                if ((dirtyFlags & 0x128L) != 0) {


                        // read resultModel.visibleState
                        LiveData<java.lang.Boolean> resultModelViewmodelRequiredState = null;
                        if (resultModel != null) {
                            resultModelViewmodelRequiredState = resultModel.getVisibleState();
                        }
                        updateLiveDataRegistration(3, resultModelViewmodelRequiredState);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(resultModel.visibleState.getValue())
                    viewmodelRequiredStateBoolean1 = androidx.databinding.ViewDataBinding.safeUnbox((resultModelViewmodelRequiredState != null) ? (resultModelViewmodelRequiredState.getValue()) : (null));
                }
                // The resolved titleState goes to titleText, or null when the model, LiveData or
                // value is missing.
                if ((dirtyFlags & 0x130L) != 0) {


                        // read resultModel.titleState
                        LiveData<TextProvider> resultModelViewmodelTitleState = null;
                        if (resultModel != null) {
                            resultModelViewmodelTitleState = resultModel.getTitleState();
                        }
                        updateLiveDataRegistration(4, resultModelViewmodelTitleState);


                    TextProvider viewmodelTitleState = null;
                    if (resultModelViewmodelTitleState != null) {
                        // read resultModel.titleState.getValue()
                        viewmodelTitleState = resultModelViewmodelTitleState.getValue();
                    }


                    if (viewmodelTitleState != null) {
                        // read resultModel.titleState.getValue().resolve(getRoot().getContext())
                        viewmodelTitleStateResolveString = viewmodelTitleState.resolve(getRoot().getContext());
                    }
                }
                // The row takes the state's id, as the fragment finds it by that id to scroll to it.
                if ((dirtyFlags & 0x120L) != 0 && resultModel != null) {





                        // read resultModel.itemId
                        int resultModelItemId = resultModel.getId();

                    Id = resultModelItemId;
                }
        }


        // Entered for checked, resultModel, slot 1 or the first pass. The unboxed checked value
        // picks one of two extra local bits, which are never stored in the field.
        if ((dirtyFlags & 0x162L) != 0) {


            // read androidx.databinding.ViewDataBinding.safeUnbox(checked)
            checkedBooleanBoolean = androidx.databinding.ViewDataBinding.safeUnbox(checked);

            if ((dirtyFlags & 0x162L) != 0) {
                if (checkedBooleanBoolean) {
                    dirtyFlags |= 0x400L;
                }else {
                    dirtyFlags |= 0x200L;
                }
            }
        }

        // Runs only when checked is true in this pass. It re-reads selectedTitleEvent even when
        // the 0x122 block was skipped. For example, with dirty 0x40 and checked TRUE, 0x13f misses
        // and 0x162 hits, so 0x400 is set, and the non-empty test here decides titleView
        // visibility.
        if ((dirtyFlags & 0x400L) != 0) {


                // read resultModel.selectedTitleEvent
                if (resultModel != null) {
                    viewModelSelectedTitleEvent = resultModel.getSelectedTitleEvent();
                }
                // Registers the same object again in slot 1, so observation continues when only
                // this path has read it.
                updateLiveDataRegistration(1, viewModelSelectedTitleEvent);


            if (viewModelSelectedTitleEvent != null) {
                // read resultModel.selectedTitleEvent.getValue()
                viewmodelSelectedTitleEvent = viewModelSelectedTitleEvent.getValue();
            }

            if (viewmodelSelectedTitleEvent != null) {
                // read resultModel.selectedTitleEvent.getValue().resolve(getRoot().getContext())
                viewmodelSelectedTitleEventResolveString = viewmodelSelectedTitleEvent.resolve(getRoot().getContext());
            }

            // read !TextUtils.isEmpty(resultModel.selectedTitleEvent.getValue().resolve(getRoot().getContext()))
            viewmodelEmptyStateBoolean1 = !TextUtils.isEmpty(viewmodelSelectedTitleEventResolveString);
        }

        // read safeUnbox(checked) ? !TextUtils.isEmpty(selected title) : false
        boolean titleVisibleBoolean = ((dirtyFlags & 0x162L) != 0) && checkedBooleanBoolean ? viewmodelEmptyStateBoolean1 : false;

        // Only a pass that carries 0x100 attaches the three listeners; later passes leave them as
        // they are.
        if ((dirtyFlags & 0x100L) != 0) {
            this.root.setOnClickListener(rootClickListener);
            CheckBoxBindingAdapter.bindCheckedChanged(this.checkBox, null, checkedCallback);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinner, selectionCallback, null, null);
        }
        // Applies the slot 0 results: the empty drawable state on root and the checked state of
        // the box.
        if ((dirtyFlags & 0x121L) != 0) {
            CustomDrawableStateConstraintLayout.BindingAdapters.bindEmpty(this.root, viewmodelEmptyStateBoolean);
            CheckBoxBindingAdapter.setChecked(this.checkBox, checkedBooleanBoolean2);
        }
        // bindError and the title text always update together. titleView's visibility is set
        // separately under 0x162 because it also depends on checked.
        if ((dirtyFlags & 0x122L) != 0) {
            CustomDrawableStateConstraintLayout.BindingAdapters.bindError(this.root, viewmodelEmptyStateBoolean1);
            TextViewBindingAdapter.setText(this.titleView, viewmodelSelectedTitleEventResolveString);
        }
        if ((dirtyFlags & 0x128L) != 0) {
            CustomDrawableStateConstraintLayout.BindingAdapters.bindRequired(this.root, viewmodelRequiredStateBoolean1);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            // root visibility follows checked. It is updated when checked changes or on the
            // first pass (0x140).
            VisibilityBindingAdapter.setVisible(this.root, checkedBooleanBoolean);
        }
        // titleView is visible only when checked is true and the selected title resolves
        // non-empty. With checked null or false, safeUnbox gives false and titleView is hidden.
        if ((dirtyFlags & 0x162L) != 0) {
            VisibilityBindingAdapter.setVisible(this.titleView, titleVisibleBoolean);
        }
        // Text and visibility both come from the count title, so an empty count title hides
        // priceView instead of showing a blank.
        if ((dirtyFlags & 0x124L) != 0) {
            TextViewBindingAdapter.setText(this.priceView, viewmodelCountTitleStateResolveString);
            VisibilityBindingAdapter.setVisible(this.priceView, checkedBooleanBoolean1);
        }
        // Runs even when resultModel is null; in that case Id is still 0 and rootLayout gets id 0.
        if ((dirtyFlags & 0x120L) != 0) {
            this.rootLayout.setId(Id);
        }
        if ((dirtyFlags & 0x130L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewmodelTitleStateResolveString);
        }
    }
    /* flag mapping
        flag 0 (0x1L): resultModel.checkedState
        flag 1 (0x2L): resultModel.selectedTitleEvent
        flag 2 (0x4L): resultModel.countTitleState
        flag 3 (0x8L): resultModel.visibleState
        flag 4 (0x10L): resultModel.titleState
        flag 5 (0x20L): resultModel
        flag 6 (0x40L): checked
        flag 7 (0x80L): conditionModel
        flag 8 (0x100L): initial binding
        flag 9 (0x200L): !(checked)
        flag 10 (0x400L): checked, reads resultModel.selectedTitleEvent
      flag mapping end*/
}
