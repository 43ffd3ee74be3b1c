/*
 * Binds a plan detail card. Three LiveData values from the plan detail view model control the
 * description text, its line count, and whether the expanded content or a spacer is shown. Each
 * LiveData has an observable slot (0 lines, 1 text, 2 expandable); a change in slot N sets dirty
 * bit 1<<N through onFieldChange. executeBindings then re-reads and re-applies only the values
 * whose own bit, or the view model or full-refresh bit, is set. The line count flows both ways:
 * the description view reports its lines through modelChangedCallback, which writes them back into
 * the same LiveData.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.PointRateLabelView;
import net.brisavik.android.rentacar.presentation.component.RentacarTextView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel;

import net.brisavik.android.auth.BR;
import app.binding.BooleanConverter;
import app.binding.VisibilityBindingAdapter;

public class PlanDetailBinding4 extends PlanDetailBinding3 {

    /**
     * Bit 1 is lines, 2 description, 4 expandable, 8 view model replaced and 16 full refresh. It
     * is -1 until invalidateAll assigns 16.
     */
    public long dirtyFlags = -1;

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @NonNull
    public final ConstraintLayout rootLayout;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        // Views with no binding expressions, mapped by id into slots 4 to 19.
        VIEWS_WITH_IDS.put(R.id.border, 4);
        VIEWS_WITH_IDS.put(R.id.pointRateLabel, 5);
        VIEWS_WITH_IDS.put(R.id.labelBarrier, 6);
        VIEWS_WITH_IDS.put(R.id.pointMessage, 7);
        VIEWS_WITH_IDS.put(R.id.carImage, 8);
        VIEWS_WITH_IDS.put(R.id.pointLayout, 9);
        VIEWS_WITH_IDS.put(R.id.transmissionLabel, 10);
        VIEWS_WITH_IDS.put(R.id.seatLabel, 11);
        VIEWS_WITH_IDS.put(R.id.carClassLabel, 12);
        VIEWS_WITH_IDS.put(R.id.categoryLabel, 13);
        VIEWS_WITH_IDS.put(R.id.carTypeIcon, 14);
        VIEWS_WITH_IDS.put(R.id.carTypeText, 15);
        VIEWS_WITH_IDS.put(R.id.carName, 16);
        VIEWS_WITH_IDS.put(R.id.detailBarrier, 17);
        VIEWS_WITH_IDS.put(R.id.pointInfoText, 18);
        VIEWS_WITH_IDS.put(R.id.pointIcon, 19);
    }

    public PlanDetailBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: 0 is the root, 1 to 3 are the tagged views whose tags are cleared below,
        // and 4 to 19 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, INCLUDES, VIEWS_WITH_IDS));
    }

    public PlanDetailBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, matching the three LiveData slots registered in executeBindings.
        super(bindingComponent, root, 3
                , (View) bindings[4]
                , (CarTextLabelView) bindings[12]
                , (WebImageView) bindings[8]
                , (TextView) bindings[16]
                , (AppCompatImageView) bindings[14]
                , (TextView) bindings[15]
                , (CarTextLabelView) bindings[13]
                , (Barrier) bindings[17]
                , (Barrier) bindings[6]
                , (Space) bindings[2]
                , (RentacarTextView) bindings[1]
                , (ImageView) bindings[19]
                , (ConstraintLayout) bindings[3]
                , (TextView) bindings[18]
                , (ConstraintLayout) bindings[9]
                , (TextView) bindings[7]
                , (PointRateLabelView) bindings[5]
                , (CarTextLabelView) bindings[11]
                , (CarTextLabelView) bindings[10]
        );
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        spacer.setTag(null);
        descriptionText.setTag(null);
        contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.model is accepted; any other id returns false so the caller knows it was
        // ignored.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setViewModel((PlanDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PlanDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 8 is in all three masks, so a new view model re-reads and re-registers all three
            // LiveData.
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlanDetailViewModel viewModel = this.mViewModel;
        LiveData<String> textLiveData = null;
        LiveData<Boolean> flagLiveData = null;
        int modelDescriptionLines = 0;
        boolean viewModelGetSpacerExpicitelyViewModelIsExpanded = false;
        LiveData<Integer> countLiveData = null;
        String planExplicitelyViewModelPlanDescription = null;
        boolean hasPlanDescription = false;
        boolean planExplicitelyViewModelDescriptionExpandableIsExpanded = false;

        // 0x1f is any bit, and the inner checks narrow it. Example: an expandable update gives
        // flags 4. Then 4 & 0x1c is nonzero and visibility is refreshed, while 4 & 0x19 and 4 &
        // 0x1a are 0, so lines and text stay as they were.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is lines (1), view model (8) or full refresh (16).
            if ((dirtyFlags & 0x19L) != 0) {

                // read viewModel.descriptionLines
                countLiveData = (viewModel != null) ? viewModel.getDescriptionLines() : null;
                updateLiveDataRegistration(0, countLiveData);
                // The Integer value, or null when the view model or LiveData is missing, is
                // converted by BooleanConverter.toInt.
                modelDescriptionLines = BooleanConverter.toInt(countLiveData != null ? countLiveData.getValue() : null);
            }
            // 0x1a is description (2), view model (8) or full refresh (16).
            if ((dirtyFlags & 0x1aL) != 0) {
                // read viewModel.planDescription
                textLiveData = (viewModel != null) ? viewModel.getPlanDescription() : null;
                updateLiveDataRegistration(1, textLiveData);
                if (textLiveData != null) {
                    planExplicitelyViewModelPlanDescription = textLiveData.getValue();
                }
                // Null and empty text both give false, so the description's visibility flag
                // follows whether any text exists.
                hasPlanDescription = !TextUtils.isEmpty(planExplicitelyViewModelPlanDescription);
            }
            // 0x1c is expandable (4), view model (8) or full refresh (16).
            if ((dirtyFlags & 0x1cL) != 0) {
                // read viewModel.descriptionExpandable
                flagLiveData = (viewModel != null) ? viewModel.getDescriptionExpandable() : null;
                updateLiveDataRegistration(2, flagLiveData);
                viewModelGetSpacerExpicitelyViewModelIsExpanded = ViewDataBinding.safeUnbox(flagLiveData != null ? flagLiveData.getValue() : null);
                // safeUnbox maps a missing value to false, so the spacer then receives true and
                // the content layout false; the two always receive opposite flags.
                planExplicitelyViewModelDescriptionExpandableIsExpanded = !viewModelGetSpacerExpicitelyViewModelIsExpanded;
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            VisibilityBindingAdapter.setVisible(this.spacer, planExplicitelyViewModelDescriptionExpandableIsExpanded);
            VisibilityBindingAdapter.setVisible(this.contentLayout, viewModelGetSpacerExpicitelyViewModelIsExpanded);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(descriptionText, planExplicitelyViewModelPlanDescription);
            VisibilityBindingAdapter.setVisible(this.descriptionText, hasPlanDescription);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Passing the callback lets the view report line changes back into the view model.
            RentacarTextView.BindingAdapters.setCurrentLines(this.descriptionText, modelDescriptionLines, modelChangedCallback);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of each updateLiveDataRegistration call in
        // executeBindings; unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onModelCountChanged((MutableLiveData<Integer>) object, fieldId);
            case 1:
                return onModelTextChanged((LiveData<String>) object, fieldId);
            case 2:
                return onModelFlagChanged((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    public final boolean onModelCountChanged(MutableLiveData<Integer> ViewModel, int fieldId) {
        // Only BR._all marks the binding dirty; returning true makes the framework request a
        // rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onModelTextChanged(LiveData<String> ViewModel, int fieldId) {
        // Same rule as the line-count handler, but it sets bit 2 for the description text.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onModelFlagChanged(LiveData<Boolean> ViewModel, int fieldId) {
        // Same rule again, setting bit 4 for the expandable flag.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    // Writes the line count reported by the description view back into the view model.
    public InverseBindingListener modelChangedCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            final int currentState = RentacarTextView.BindingAdapters.getCurrentLines(descriptionText);

            final PlanDetailViewModel targetModel = PlanDetailBinding4.this.mViewModel;
            // Without a view model, or with a null LiveData, the reported count is dropped.
            if ((targetModel != null)) {
                MutableLiveData<Integer> liveData = targetModel.getDescriptionLines();
                if (liveData != null) {
                    BooleanConverter.toInteger(currentState);
                    // Stores the count back in descriptionLines. Because that LiveData is
                    // registered in slot 0, an observed change sets bit 1 through
                    // onModelCountChanged.
                    liveData.setValue(BooleanConverter.toInteger(currentState));
                }
            }
        }
    };
}
