/*
 * Binds a search-condition layout to a SearchConditionViewModel. It maps 37 view slots from the
 * inflated root, observes eleven LiveData values and writes their text, drawable, checked state
 * and visibility into views, and turns clicks on eight containers into view-model calls. Change
 * sources only set bits in dirtyFlags and request a rebind. executeBindings takes and clears those
 * bits under the lock, re-reads just the flagged LiveData, re-registers them under ids 0 to 10 and
 * updates the matching views. setViewModel sets 0x800 so all eleven are re-read, and invalidateAll
 * sets 0x1000 so everything, listeners included, is redone.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import viewmodel2.SearchConditionViewModel;
import text.TextProvider;
import resource.DrawableSource;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.binding.CheckBoxBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import bindingadapter.ViewBindingAdapter;

/**
 * Implements PositionClickCallback so the eight PositionClickListener objects built in the
 * constructor can call back into onPositionClicked with their fixed ids.
 */
public class CarDetailBinding extends PlanItemBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps layout ids to slots 19 to 36 of the bindings array, so mapBindings can place the views
     * it finds by id; for example, R.id.top_container lands in slot 19, which the superclass call
     * below reads.
     */
    @Nullable
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.top_container, 19);
        viewsWithIds.put(R.id.top_divider, 20);
        viewsWithIds.put(R.id.top_label, 21);
        viewsWithIds.put(R.id.middle_divider, 22);
        viewsWithIds.put(R.id.middle_label, 23);
        viewsWithIds.put(R.id.middle_container, 24);
        viewsWithIds.put(R.id.lower_divider, 25);
        viewsWithIds.put(R.id.lower_label, 26);
        viewsWithIds.put(R.id.bottom_divider, 27);
        viewsWithIds.put(R.id.bottom_label, 28);
        viewsWithIds.put(R.id.footer_divider, 29);
        viewsWithIds.put(R.id.footer_container, 30);
        viewsWithIds.put(R.id.footer_separator, 31);
        viewsWithIds.put(R.id.footer_label, 32);
        viewsWithIds.put(R.id.end_divider, 33);
        viewsWithIds.put(R.id.end_label, 34);
        viewsWithIds.put(R.id.side_divider, 35);
        viewsWithIds.put(R.id.side_label, 36);
    }
    // views
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;
    @androidx.annotation.NonNull
    public final android.widget.TextView priceText;
    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener4;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener7;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener1;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener8;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener2;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener5;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener3;
    @androidx.annotation.Nullable
    public final android.view.View.OnClickListener clickListener6;

    /**
     * mapBindings walks the root and fills a 37-slot array, indices 0 to 36. The count must cover
     * the highest index read by the next constructor, which is 36.
     */
    public CarDetailBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, includes, viewsWithIds));
    }
    public CarDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the number of LiveData registration slots and matches ids 0 to 10, which are
        // used by updateLiveDataRegistration and switched on in onFieldChange. The casts are
        // positional, so each slot must hold a view of the cast type or construction throws a
        // ClassCastException.
        super(bindingComponent, root, 11
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.view.View) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.view.View) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[27]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[34]
            , (android.view.View) bindings[33]
            );
        // The superclass fields used here were assigned by the super call above, and each view's
        // tag is cleared once the view has its slot.
        this.primaryText.setTag(null);
        this.primaryContainer.setTag(null);
        this.secondaryContainer.setTag(null);
        this.tertiaryText.setTag(null);
        this.quaternaryContainer.setTag(null);
        // Views that only this subclass declares are taken from slots 0, 11, 2 and 4, and their
        // tags are cleared the same way.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[11];
        this.titleText.setTag(null);
        this.priceText = (android.widget.TextView) bindings[2];
        this.priceText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[4];
        this.subtitleText.setTag(null);
        this.septenaryContainer.setTag(null);
        this.octonaryText.setTag(null);
        this.nonaryContainer.setTag(null);
        this.undenaryContainer.setTag(null);
        this.duodenaryText.setTag(null);
        this.quattuordenaryContainer.setTag(null);
        this.icon.setTag(null);
        this.quindenaryContainer.setTag(null);
        this.checkBox.setTag(null);
        this.sexdenaryContainer.setTag(null);
        // setRootTag ties this binding to the root view so the binding can be found again from
        // that view.
        setRootTag(root);
        // listeners
        this.clickListener4 = new PositionClickListener(this, 4);
        this.clickListener7 = new PositionClickListener(this, 7);
        this.clickListener1 = new PositionClickListener(this, 1);
        this.clickListener8 = new PositionClickListener(this, 8);
        this.clickListener2 = new PositionClickListener(this, 2);
        this.clickListener5 = new PositionClickListener(this, 5);
        this.clickListener3 = new PositionClickListener(this, 3);
        this.clickListener6 = new PositionClickListener(this, 6);
        // Must come last. It sets dirtyFlags to 0x1000, replacing the all-ones initial value, and
        // requests the first bind, which needs the views and listeners above to be in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any pending bits are replaced by 0x1000. Every mask in
        // executeBindings includes 0x1000, so the next pass redoes every LiveData read, every view
        // write and the listener wiring.
        synchronized(this) {
                dirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a LiveData change that has not
            // been bound yet. The read uses the same lock as the code that sets the bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Only BR.viewModel is accepted. For that id the object is cast, so a value of another
        // type throws ClassCastException, while null is passed on and clears the view model. Any
        // other id returns false and changes nothing.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((SearchConditionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable SearchConditionViewModel ViewModel) {
        // Bit 0x800 is part of every per-LiveData mask (0x18xx). The next executeBindings
        // therefore re-reads all eleven LiveData from the new view model, or resets their values
        // to null, false or 0 if the view model is null. notifyPropertyChanged tells observers of
        // this binding that viewModel changed, before the rebind is requested.
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered LiveData changes. localFieldId is the id given to
        // updateLiveDataRegistration in executeBindings; for example, id 3 holds the LiveData from
        // getRentDateText even though its handler is onChangeDiscountPrice. Each cast must match
        // what was registered under that id, and unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeIsNonSmoking((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeOriginalPrice((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 2 :
                return onChangeFirstSearchCondition((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 3 :
                return onChangeDiscountPrice((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 4 :
                return onChangeCarType((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 5 :
                return onChangeTotalPrice((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 6 :
                return onChangeCompensationSwitch((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeSummaryText((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
            case 8 :
                return onChangeIcon((androidx.lifecycle.LiveData<DrawableSource>) object, fieldId);
            case 9 :
                return onChangeVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeCarTypeSummary((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeIsNonSmoking(androidx.lifecycle.LiveData<java.lang.Boolean> IsNonSmoking, int fieldId) {
        // Only a whole-value change (BR._all) marks the field dirty. Any other fieldId returns
        // false and changes nothing; the handlers below follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                // Bit 0x1 appears only in mask 0x1801 of executeBindings, so this change re-reads
                // isNonSmoking and updates checkBox alone.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeOriginalPrice(androidx.lifecycle.LiveData<TextProvider> OriginalPrice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFirstSearchCondition(androidx.lifecycle.LiveData<TextProvider> FirstSearchCondition, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDiscountPrice(androidx.lifecycle.LiveData<TextProvider> DiscountPrice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCarType(androidx.lifecycle.LiveData<TextProvider> CarType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTotalPrice(androidx.lifecycle.LiveData<TextProvider> TotalPrice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Takes the LiveData type used in case 6, so the object registered under id 6 must be of that type
     * or the cast there fails.
     */
    public final boolean onChangeCompensationSwitch(androidx.lifecycle.LiveData<java.lang.Boolean> CompensationSwitch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSummaryText(androidx.lifecycle.LiveData<TextProvider> SummaryText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeIcon(androidx.lifecycle.LiveData<DrawableSource> Icon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeVisibility(androidx.lifecycle.LiveData<java.lang.Integer> Visibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                // Bit 0x200 appears only in mask 0x1a00, so this change redoes just the visibility
                // of quattuordenaryContainer.
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCarTypeSummary(androidx.lifecycle.LiveData<TextProvider> CarTypeSummary, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and clears the flags under the lock. Bits set by a change that arrives while
        // binding runs are then kept for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Every local starts as null, false or 0. When the view model or a LiveData value is null,
        // that default is what gets written to the view.
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsNonSmokingValue = null;
        java.lang.Boolean viewModelIsNonSmokingValueGetValue = null;
        boolean viewModelIsNonSmokingValueBoolean = false;
        androidx.lifecycle.LiveData<TextProvider> viewModelOriginalPrice = null;
        TextProvider viewModelOriginalPriceValue = null;
        java.lang.String viewModelOriginalPriceText = null;
        androidx.lifecycle.LiveData<TextProvider> viewModelFirstSearchCondition = null;
        TextProvider viewModelFirstSearchConditionValue = null;
        java.lang.String viewModelFirstSearchConditionText = null;
        androidx.lifecycle.LiveData<TextProvider> viewModelDiscountPrice = null;
        TextProvider viewModelDiscountPriceValue = null;
        java.lang.String viewModelDiscountPriceText = null;
        androidx.lifecycle.LiveData<TextProvider> viewModelCarType = null;
        TextProvider viewModelCarTypeValue = null;
        java.lang.String viewModelCarTypeText = null;
        androidx.lifecycle.LiveData<TextProvider> viewModelTotalPrice = null;
        TextProvider viewModelTotalPriceValue = null;
        java.lang.String viewModelTotalPriceText = null;
        androidx.lifecycle.LiveData viewModelCompensationSwitchValue = null;
        java.lang.Boolean viewModelCompensationSwitchValueBooleanBoxed = null;
        boolean viewModelCompensationSwitchValueBoolean = false;
        boolean viewModelCompensationSwitchValueBooleanNot = false;
        androidx.lifecycle.LiveData<TextProvider> viewModelSummaryText = null;
        TextProvider viewModelSummaryTextValue = null;
        java.lang.String viewModelSummaryTextText = null;
        androidx.lifecycle.LiveData<DrawableSource> viewModelIcon = null;
        DrawableSource viewModelIconValue = null;
        Drawable viewModelIconDrawable = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelVisibility = null;
        java.lang.Integer viewModelVisibilityValue = null;
        int viewModelVisibilityInt = 0;
        androidx.lifecycle.LiveData<TextProvider> viewModelCarTypeSummary = null;
        TextProvider viewModelCarTypeSummaryValue = null;
        java.lang.String viewModelCarTypeSummaryText = null;
        // Read once, so the whole pass works with one view model. A setViewModel call made
        // meanwhile sets 0x800 and requests another pass.
        viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;

        // 0x1fff covers bits 0 to 12, and every mask below lies inside it. If no bit is set,
        // nothing is read and no view is written.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Each mask combines one LiveData bit with 0x800 and 0x1000. Here 0x1801 = 0x1000 |
            // 0x800 | 0x1, so this block runs after invalidateAll, setViewModel or an isNonSmoking
            // change, and for no other bit.
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isNonSmokingValue
                        viewModelIsNonSmokingValue = viewModel.isNonSmoking();
                    }
                    // Registers the current LiveData in slot 0, so its later changes come back
                    // through onFieldChange with id 0. Doing this on every pass keeps the slot on
                    // the LiveData of the current view model.
                    updateLiveDataRegistration(0, viewModelIsNonSmokingValue);


                    if (viewModelIsNonSmokingValue != null) {
                        // read viewModel.isNonSmokingValue.getValue()
                        viewModelIsNonSmokingValueGetValue = viewModelIsNonSmokingValue.getValue();
                    }

                    // safeUnbox turns a null Boolean into false, so an unset value leaves the box
                    // unchecked.
                    viewModelIsNonSmokingValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsNonSmokingValueGetValue);
            }
            if ((dirtyFlags & 0x1802L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.OriginalPrice
                        viewModelOriginalPrice = viewModel.getRentLocationText();
                    }
                    updateLiveDataRegistration(1, viewModelOriginalPrice);


                    if (viewModelOriginalPrice != null) {
                        // read viewModel.OriginalPrice.getValue()
                        viewModelOriginalPriceValue = viewModelOriginalPrice.getValue();
                    }


                    // getText needs a Context, which is taken from the root view. A null
                    // TextProvider is never called, so the text stays null.
                    if (viewModelOriginalPriceValue != null) {
                        // read viewModel.OriginalPrice.getValue().getText(getRoot().getContext())
                        viewModelOriginalPriceText = viewModelOriginalPriceValue.getText(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.FirstSearchCondition
                        viewModelFirstSearchCondition = viewModel.getPriceRangeText();
                    }
                    updateLiveDataRegistration(2, viewModelFirstSearchCondition);


                    if (viewModelFirstSearchCondition != null) {
                        // read viewModel.FirstSearchCondition.getValue()
                        viewModelFirstSearchConditionValue = viewModelFirstSearchCondition.getValue();
                    }


                    if (viewModelFirstSearchConditionValue != null) {
                        // read viewModel.FirstSearchCondition.getValue().getText(getRoot().getContext())
                        viewModelFirstSearchConditionText = viewModelFirstSearchConditionValue.getText(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.DiscountPrice
                        viewModelDiscountPrice = viewModel.getRentDateText();
                    }
                    updateLiveDataRegistration(3, viewModelDiscountPrice);


                    if (viewModelDiscountPrice != null) {
                        // read viewModel.DiscountPrice.getValue()
                        viewModelDiscountPriceValue = viewModelDiscountPrice.getValue();
                    }


                    if (viewModelDiscountPriceValue != null) {
                        // read viewModel.DiscountPrice.getValue().getText(getRoot().getContext())
                        viewModelDiscountPriceText = viewModelDiscountPriceValue.getText(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x1810L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.CarType
                        viewModelCarType = viewModel.getReturnLocationText();
                    }
                    updateLiveDataRegistration(4, viewModelCarType);


                    if (viewModelCarType != null) {
                        // read viewModel.CarType.getValue()
                        viewModelCarTypeValue = viewModelCarType.getValue();
                    }


                    if (viewModelCarTypeValue != null) {
                        // read viewModel.CarType.getValue().getText(getRoot().getContext())
                        viewModelCarTypeText = viewModelCarTypeValue.getText(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.TotalPrice
                        viewModelTotalPrice = viewModel.getReturnDateText();
                    }
                    updateLiveDataRegistration(5, viewModelTotalPrice);


                    if (viewModelTotalPrice != null) {
                        // read viewModel.TotalPrice.getValue()
                        viewModelTotalPriceValue = viewModelTotalPrice.getValue();
                    }


                    if (viewModelTotalPriceValue != null) {
                        // read viewModel.TotalPrice.getValue().getText(getRoot().getContext())
                        viewModelTotalPriceText = viewModelTotalPriceValue.getText(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.compensationSwitchValue
                        viewModelCompensationSwitchValue = viewModel.getCompensationSwitch();
                    }
                    // Slot 6 holds the compensation LiveData. Its value is cast to Boolean below,
                    // so the LiveData must hold a Boolean or null.
                    updateLiveDataRegistration(6, viewModelCompensationSwitchValue);


                    if (viewModelCompensationSwitchValue != null) {
                        // read viewModel.compensationSwitchValue.getValue()
                        viewModelCompensationSwitchValueBooleanBoxed = (java.lang.Boolean) viewModelCompensationSwitchValue.getValue();
                    }

                    // A null value unboxes to false, which makes the negation computed next true.
                    // The two values drive opposite containers further down.
                    viewModelCompensationSwitchValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCompensationSwitchValueBooleanBoxed);

                    // read !viewModel.compensationSwitchValue.getValue()
                    viewModelCompensationSwitchValueBooleanNot = !viewModelCompensationSwitchValueBoolean;
            }
            if ((dirtyFlags & 0x1880L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.SummaryText
                        viewModelSummaryText = viewModel.getSummaryText();
                    }
                    updateLiveDataRegistration(7, viewModelSummaryText);


                    if (viewModelSummaryText != null) {
                        // read viewModel.SummaryText.getValue()
                        viewModelSummaryTextValue = viewModelSummaryText.getValue();
                    }


                    if (viewModelSummaryTextValue != null) {
                        // read viewModel.SummaryText.getValue().getText(getRoot().getContext())
                        viewModelSummaryTextText = viewModelSummaryTextValue.getText(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x1900L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.Icon
                        viewModelIcon = viewModel.getReturnLocationIcon();
                    }
                    updateLiveDataRegistration(8, viewModelIcon);


                    if (viewModelIcon != null) {
                        // read viewModel.Icon.getValue()
                        viewModelIconValue = viewModelIcon.getValue();
                    }


                    if (viewModelIconValue != null) {
                        // read viewModel.Icon.getValue().getDrawable(getRoot().getContext())
                        viewModelIconDrawable = viewModelIconValue.getDrawable(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x1a00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.Visibility
                        viewModelVisibility = viewModel.getReturnLocationVisibility();
                    }
                    updateLiveDataRegistration(9, viewModelVisibility);


                    if (viewModelVisibility != null) {
                        // read viewModel.Visibility.getValue()
                        viewModelVisibilityValue = viewModelVisibility.getValue();
                    }

                    // A null Integer unboxes to 0, which equals View.VISIBLE, so an unset value
                    // shows quattuordenaryContainer.
                    viewModelVisibilityInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelVisibilityValue);
            }
            if ((dirtyFlags & 0x1c00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.CarTypeSummary
                        viewModelCarTypeSummary = viewModel.getCarTypeSummary();
                    }
                    updateLiveDataRegistration(10, viewModelCarTypeSummary);


                    if (viewModelCarTypeSummary != null) {
                        // read viewModel.CarTypeSummary.getValue()
                        viewModelCarTypeSummaryValue = viewModelCarTypeSummary.getValue();
                    }


                    if (viewModelCarTypeSummaryValue != null) {
                        // read viewModel.CarTypeSummary.getValue().getText(getRoot().getContext())
                        viewModelCarTypeSummaryText = viewModelCarTypeSummaryValue.getText(getRoot().getContext());
                    }
            }
        }
        // View writes use the same masks as the reads above, so each view is touched only when its
        // value was recomputed in this pass.
        if ((dirtyFlags & 0x1c00L) != 0) {

            TextViewBindingAdapter.setText(this.primaryText, viewModelCarTypeSummaryText);
        }
        // Only bit 0x1000 rewires the click listeners, because they are final and never change, so
        // setViewModel and LiveData changes leave them alone. Which container gets which listener
        // decides the click action; for example, septenaryContainer gets id 1, which leads to
        // showRentTimePicker.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.primaryContainer.setOnClickListener(clickListener6);
            this.secondaryContainer.setOnClickListener(clickListener8);
            this.septenaryContainer.setOnClickListener(clickListener1);
            this.nonaryContainer.setOnClickListener(clickListener3);
            this.undenaryContainer.setOnClickListener(clickListener2);
            this.quattuordenaryContainer.setOnClickListener(clickListener4);
            this.quindenaryContainer.setOnClickListener(clickListener5);
            this.sexdenaryContainer.setOnClickListener(clickListener7);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            TextViewBindingAdapter.setText(this.tertiaryText, viewModelSummaryTextText);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            // quaternaryContainer receives the value and sexdenaryContainer receives its negation.
            // With a null or false value, the first gets false and the second gets true.
            ViewBindingAdapter.setVisible(this.quaternaryContainer, viewModelCompensationSwitchValueBoolean);
            ViewBindingAdapter.setVisible(this.sexdenaryContainer, viewModelCompensationSwitchValueBooleanNot);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelCarTypeText);
            // The content description, the same text as titleText, is set only when the build SDK
            // is 4 or higher.
            if (getBuildSdkInt() >= 4) {
                this.icon.setContentDescription(viewModelCarTypeText);
            }
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            TextViewBindingAdapter.setText(this.priceText, viewModelFirstSearchConditionText);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, viewModelTotalPriceText);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            TextViewBindingAdapter.setText(this.octonaryText, viewModelDiscountPriceText);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            TextViewBindingAdapter.setText(this.duodenaryText, viewModelOriginalPriceText);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            // setVisibility takes the raw int from the LiveData; for example, a value of 8
            // (View.GONE) hides the container.
            this.quattuordenaryContainer.setVisibility(viewModelVisibilityInt);
        }
        if ((dirtyFlags & 0x1900L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.icon, viewModelIconDrawable);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            CheckBoxBindingAdapter.setChecked(this.checkBox, viewModelIsNonSmokingValueBoolean);
        }
    }

    @Override
    public final void onPositionClicked(int sourceViewId, android.view.View callbackArg_0) {
        switch(sourceViewId) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showRentTimePicker();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showRentLocationPicker();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showReturnTimePicker();
                }
                break;
            }
            case 4: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showReturnLocationPicker();
                }
                break;
            }
            case 5: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.clearCompensation();
                }
                break;
            }
            case 6: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showCarTypePicker();
                }
                break;
            }
            case 7: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showSizePicker();
                }
                break;
            }
            case 8: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                viewmodel2.SearchConditionViewModel viewModel = this.mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showOptionPicker();
                }
                break;
            }
        }
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isNonSmokingValue
        flag 1 (0x2L): viewModel.OriginalPrice
        flag 2 (0x4L): viewModel.FirstSearchCondition
        flag 3 (0x8L): viewModel.DiscountPrice
        flag 4 (0x10L): viewModel.CarType
        flag 5 (0x20L): viewModel.TotalPrice
        flag 6 (0x40L): viewModel.compensationSwitchValue
        flag 7 (0x80L): viewModel.SummaryText
        flag 8 (0x100L): viewModel.Icon
        flag 9 (0x200L): viewModel.Visibility
        flag 10 (0x400L): viewModel.CarTypeSummary
        flag 11 (0x800L): viewModel
    flag mapping end*/
}
