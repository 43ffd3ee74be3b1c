/*
 * Binds a BasicInfoGlimpsePlanModel to a plan row layout of 28 mapped slots, one of which holds an
 * included gtt widget binding. setModel stores the model, sets bit 0x2 and requests a rebind; a
 * change reported by the included binding sets bit 0x1; invalidateAll sets 0x4. executeBindings
 * copies and clears the flags under the lock and, only when bit 0x2 or 0x4 is present, reads every
 * model value and pushes it through text, visibility, color, image and custom label adapters.
 * Every pass ends by running the included binding's own pending bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.search.BindingAdapters;

import net.brisavik.android.model.BasicInfoGlimpsePlanModel;
import net.brisavik.android.model.PlanListGttWidgetModel;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.PointView;
import net.brisavik.android.ui.RoomRateView;
import net.brisavik.android.ui.labelview.PointRateLabelView;
import net.brisavik.android.ui.labelview.RoomStockLabelView;
import net.brisavik.android.ui.labelview.StageLimitedLabelView;

public class BasicInfoGlimpsePlanBinding extends GlimpsePlanBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The size 28 must equal the slot count passed to mapBindings; the
        // merge_plan_list_gtt_widget include sits under the root (slot 0) and its binding lands in
        // slot 24.
        sIncludes = new ViewDataBinding.IncludedLayouts(28);
        sIncludes.setIncludes(0, 
            new String[] {"merge_plan_list_gtt_widget"},
            new int[] {24},
            new int[] {net.brisavik.android.R.layout.merge_plan_list_gtt_widget});
        // Views that carry an id but no binding expression get the last slots, 25 to 27, so
        // mapBindings can locate them by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.R.id.detail_container, 25);
        sViewsWithIds.put(net.brisavik.android.R.id.note_text, 26);
        sViewsWithIds.put(net.brisavik.android.R.id.pointView, 27);
    }

    /**
     * mapBindings walks the inflated root once and fills the 28-element array that the next
     * constructor unpacks.
     */
    public BasicInfoGlimpsePlanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * The casts are positional: each slot is handed to the superclass parameter at that position,
     * so the slot order decides which view lands in which field, and a view of the wrong type
     * throws ClassCastException here. Local field count 1 reserves local field 0 for the included
     * binding.
     */
    public BasicInfoGlimpsePlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[27]
            , (net.brisavik.android.ui.DisplayLabelsView) bindings[4]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (net.brisavik.android.ui.PicassoImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[20]
            , (net.brisavik.android.ui.labelview.PointRateLabelView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (net.brisavik.android.ui.labelview.RoomStockLabelView) bindings[3]
            , (net.brisavik.android.ui.RoomRateView) bindings[17]
            , (net.brisavik.android.ui.labelview.StageLimitedLabelView) bindings[8]
            , (net.brisavik.android.ui.PointView) bindings[21]
            , (ConstraintLayout) bindings[13]
            , (net.brisavik.android.ui.RoomRateView) bindings[15]
            , (net.brisavik.android.ui.RoomRateView) bindings[16]
            , (android.widget.TextView) bindings[22]
            , (app.binding.PlanIncludeBinding) bindings[24]
            );
        // Clears on each bound view the tag that mapBindings used to find it.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.labelsView.setTag(null);
        this.ratingText.setTag(null);
        this.discountText.setTag(null);
        this.iconImage.setTag(null);
        this.container.setTag(null);
        this.addressText.setTag(null);
        this.photoImage.setTag(null);
        this.tagsLayout.setTag(null);
        this.pointRateLabel.setTag(null);
        this.priceLabelText.setTag(null);
        this.capacityText.setTag(null);
        this.stockText.setTag(null);
        this.nightsText.setTag(null);
        this.rangeText.setTag(null);
        this.roomStockLabel.setTag(null);
        this.roomRate.setTag(null);
        this.stageLimitedLabel.setTag(null);
        this.pointView.setTag(null);
        this.detailContainer.setTag(null);
        this.roomRateSecondary.setTag(null);
        this.roomRateTertiary.setTag(null);
        this.noteText.setTag(null);
        // Registers the included binding as contained in this one.
        setContainedBinding(this.includedBinding);
        // Tags the root with this binding so it can be retrieved from the view later.
        setRootTag(root);
        // Schedules the first full bind.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags with 0x4; since 0x4 & 0x6 is 0x4, the next pass rebinds
     * every view, and the included binding is invalidated as well so both refresh.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when any own dirty bit is set, including 0x1 alone, or when the
     * included binding has pending bindings of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only fieldId 0 marks the included binding dirty with bit 0x1 and returns true; any other id
     * changes nothing and returns false. Bit 0x1 alone fails the 0x6 test in executeBindings, so
     * it leads only to the included binding's own pass.
     */
    public final boolean onModelChanged(PlanIncludeBinding Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 0 is the included binding; any other local field id returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelChanged((PlanIncludeBinding) object, fieldId);
        }
        return false;
    }

    /**
     * The model is stored before the flag is set, so a pass that sees bit 0x2 reads the new model.
     * notifyPropertyChanged uses the same id 28 that setVariable accepts.
     */
    @Override
    public void setModel(@Nullable net.brisavik.android.model.BasicInfoGlimpsePlanModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    /**
     * Accepts only id 28 and casts the value to the model type, so an object of another type
     * throws ClassCastException; null passes through to setModel. Any other id leaves the binding
     * unchanged and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (28 == variableId) {
            setModel((BasicInfoGlimpsePlanModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Forwards the owner so the included binding observes with the same lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Snapshots and clears the flags under the lock, so a change arriving during this pass sets
     * fresh bits and triggers another pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local keeps its null, false or 0 default when the model is null, and those defaults
        // are what the views are then bound with.
        String modelCheckOutText = null;
        boolean modelIsShowPointAndScoreFrame = false;
        String modelRoomPlanPriceSum = null;
        PlanListGttWidgetModel modelGttWidgetModel = null;
        String modelGttWidgetModelGetGttLabelDiscountRate = null;
        int modelTotalPoint = 0;
        boolean modelIsShowTotalRatePrefix = false;
        boolean modelIsDiscountPlan = false;
        String modelRegularPriceLabelText = null;
        String modelMealType = null;
        String modelPointIconKbn = null;
        boolean modelIsStayDateSpecified = false;
        String modelPlanName = null;
        String modelTotalScoreText = null;
        String modelRoomPlanDiscountRate = null;
        int modelRoomStock = 0;
        // Read once into a local so the whole pass works on one model even if setModel runs
        // meanwhile.
        BasicInfoGlimpsePlanModel model = mModel;
        boolean modelIsShowGttLabel = false;
        String modelPromotionPlanSalExclusionDateText = null;
        int modelStayCount = 0;
        String modelRegularPriceTax = null;
        String modelRoomRate = null;
        String modelPlanPictureUrl = null;
        boolean modelIsShowRoomPlanDiscountRate = false;
        boolean modelIsShowPromotionPlanUndecidedDateShortLngSty = false;
        boolean modelIsShowLabelRegularPrice = false;
        boolean modelIsShowRateGroup = false;
        String modelCampaignRate = null;
        boolean modelIsShowStageLimitedLabel = false;
        CharSequence modelRegularPrice = null;
        ArrayList<String> modelFacilityList = null;
        String modelMStageCd = null;
        int modelOldPlanNameColor = 0;
        boolean modelIsShowRegularPriceTax = false;
        String modelCheckInText = null;
        StageLimitedLabelView.DisplayType modelStageLimitedlabel = null;
        String modelRateType = null;
        String modelStgpRate = null;
        boolean modelIsShowPromotionPlanSalExclusionDate = false;
        boolean modelIsTaxExcluded = false;
        String modelDefaultRate = null;
        boolean modelIsMidnight = false;
        boolean modelIsShowRegularPrice = false;
        boolean modelScoreVisibility = false;
        boolean isModelIsShowGttWidget = false;

        // Example: after setModel the flags are 0x2, and 0x2 & 0x6 is 0x2, so the model is read;
        // after only an included-binding change they are 0x1, and 0x1 & 0x6 is 0, so this block
        // and the view updates are skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            // Getters that take a Context all receive the root view's context; with a null model
            // none of them is called.
            if (model != null) {
                modelCheckOutText = model.getCheckOutText(getRoot().getContext());
                modelRoomPlanPriceSum = model.roomPlanPriceSum;
                modelRegularPriceLabelText = model.getRegularPriceLabelText(getRoot().getContext());
                modelRoomPlanDiscountRate = model.getRoomPlanDiscountRate(getRoot().getContext());
                modelFacilityList = model.facilityList;
                modelPlanPictureUrl = model.planPictureUrl;
                modelRoomRate = model.roomRate;
                modelStayCount = model.stayCount;
                // read model.isShowPointAndScoreFrame
                modelIsShowPointAndScoreFrame = model.isShowPointAndScoreFrame();
                // read model.getTotalScoreText(getRoot().getContext())
                modelTotalScoreText = model.getTotalScoreText(getRoot().getContext());
                // read model.getScoreVisibility()
                modelScoreVisibility = model.getScoreVisibility();
                modelCheckInText = model.getCheckInText(getRoot().getContext());
                modelCampaignRate = model.campaignRate;
                // read model.getRegularPrice(getRoot().getContext())
                modelRegularPrice = model.getRegularPrice(getRoot().getContext());
                modelPointIconKbn = model.pointIconKbn;
                modelRateType = model.rateType;
                modelRegularPriceTax = model.getRegularPriceTax(getRoot().getContext());
                modelStgpRate = model.stgpRate;
                modelDefaultRate = model.defaultRate;
                modelMStageCd = model.mStageCd;
                modelPromotionPlanSalExclusionDateText = model.getPromotionPlanSalExclusionDateText(getRoot().getContext());
                modelPlanName = model.planName;
                modelTotalPoint = model.totalPoint;
                // read model.getPlanNameColor(getRoot().getContext())
                modelOldPlanNameColor = model.getPlanNameColor(getRoot().getContext());
                modelStageLimitedlabel = model.stageLimitedlabel;
                modelIsStayDateSpecified = model.isStayDateSpecified;
                modelIsTaxExcluded = model.isTaxExcluded;
                // Boxed flags go through safeUnbox, which turns a null into false instead of
                // throwing.
                modelIsDiscountPlan = safeUnbox(model.isDiscountPlan);
                modelMealType = model.mealType;
                modelGttWidgetModel = model.gttWidgetModel;
                modelRoomStock = model.roomStock;
                modelIsShowLabelRegularPrice = safeUnbox(model.isShowLabelRegularPrice);
                modelIsShowRegularPrice = safeUnbox(model.isShowRegularPrice);
                modelIsShowPromotionPlanUndecidedDateShortLngSty = safeUnbox(model.isShowPromotionPlanUndecidedDateShortLngSty);
                modelIsShowRateGroup = safeUnbox(model.isShowRateGroup);
                modelIsShowRegularPriceTax = safeUnbox(model.isShowRegularPriceTax);
                modelIsShowStageLimitedLabel = safeUnbox(model.isShowStageLimitedLabel);
                modelIsShowRoomPlanDiscountRate = safeUnbox(model.isShowRoomPlanDiscountRate);
                modelIsShowTotalRatePrefix = safeUnbox(model.isShowTotalRatePrefix);
                modelIsShowPromotionPlanSalExclusionDate = safeUnbox(model.isShowPromotionPlanSalExclusionDate);
                modelIsMidnight = model.isMidnight;
            }
            // If the model is null or has no gtt widget model, the label text stays null, both
            // show flags stay false, and the included binding is later given a null model.
            if (modelGttWidgetModel != null) {
                modelGttWidgetModelGetGttLabelDiscountRate = modelGttWidgetModel.getGttLabelDiscountRate(getRoot().getContext());
                modelIsShowGttLabel = modelGttWidgetModel.isShowGttLabel;
                isModelIsShowGttWidget = modelGttWidgetModel.isShowGttWidget;
            }
            // These bits go into the local copy only, after mDirtyFlags was already cleared, so
            // they schedule no further pass.
            if(isModelIsShowGttWidget) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        // the included widget only gets its model while it is shown
        PlanListGttWidgetModel shownGttWidgetModel = ((dirtyFlags & 0x6L) != 0) ? (isModelIsShowGttWidget ? modelGttWidgetModel : null) : null;
        // Same 0x6 test as above: a pass caused only by bit 0x1 leaves every view in this layout
        // as it is.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, modelCheckInText);
            TextViewBindingAdapter.setText(this.subtitleText, modelCheckOutText);
            DisplayLabelsView.FacilityBindingAdapter.bindFacilityLabels(this.labelsView, modelFacilityList, modelMealType);
            TextViewBindingAdapter.setText(this.ratingText, modelGttWidgetModelGetGttLabelDiscountRate);
            BindingAdapters.setVisibleGone(this.ratingText, modelIsShowGttLabel);
            // Called directly rather than through TextViewBindingAdapter, which skips unchanged
            // text, so this text is written on every full pass.
            this.discountText.setText(modelRegularPriceLabelText);
            BindingAdapters.setVisibleGone(this.discountText, modelIsShowLabelRegularPrice);
            BindingAdapters.setVisibleGone(this.iconImage, modelIsMidnight);
            TextViewBindingAdapter.setText(this.addressText, modelPlanName);
            // The color int comes from getPlanNameColor resolved with the root context and is
            // applied on every full pass.
            this.addressText.setTextColor(modelOldPlanNameColor);
            PicassoImageView.BindingAdapters.bindImageUrl(this.photoImage, modelPlanPictureUrl);
            BindingAdapters.setVisibleGone(this.tagsLayout, modelIsShowPointAndScoreFrame);
            PointRateLabelView.PointRateLabelBindings.bindPointRate(this.pointRateLabel, modelPointIconKbn, modelDefaultRate, modelStgpRate, modelCampaignRate);
            TextViewBindingAdapter.setText(this.priceLabelText, modelPromotionPlanSalExclusionDateText);
            BindingAdapters.setVisibleGone(this.priceLabelText, modelIsShowPromotionPlanSalExclusionDate);
            BindingAdapters.setVisibleGone(this.capacityText, modelIsShowPromotionPlanUndecidedDateShortLngSty);
            TextViewBindingAdapter.setText(this.stockText, modelRegularPrice);
            BindingAdapters.setVisibleGone(this.stockText, modelIsShowRegularPrice);
            TextViewBindingAdapter.setText(this.nightsText, modelRegularPriceTax);
            BindingAdapters.setVisibleGone(this.nightsText, modelIsShowRegularPriceTax);
            BindingAdapters.setVisibleGone(this.rangeText, modelIsShowRoomPlanDiscountRate);
            TextViewBindingAdapter.setText(this.rangeText, modelRoomPlanDiscountRate);
            RoomStockLabelView.StockBindingAdapter.bindStock(this.roomStockLabel, modelRoomStock);
            // The same isStayDateSpecified value also reaches pointView and roomRateTertiary, so a
            // change to it updates all three in one pass.
            RoomRateView.RoomRateBindings.bindRoomRate(this.roomRate, modelRoomRate, modelRateType, modelIsStayDateSpecified, modelIsTaxExcluded, modelIsDiscountPlan, modelStayCount);
            BindingAdapters.setVisibleGone(this.stageLimitedLabel, modelIsShowStageLimitedLabel);
            StageLimitedLabelView.StageLimitedBindingAdapter.bindStageLimited(this.stageLimitedLabel, modelMStageCd, modelStageLimitedlabel);
            PointView.PlanListPointBinding.bindPlanListPoint(this.pointView, modelTotalPoint, modelIsStayDateSpecified);
            BindingAdapters.setVisibleGone(this.detailContainer, modelIsShowRateGroup);
            RoomRateView.RoomRateBindings.bindPrefixOnly(this.roomRateSecondary, modelIsTaxExcluded);
            BindingAdapters.setVisibleGone(this.roomRateSecondary, modelIsShowTotalRatePrefix);
            RoomRateView.RoomRateBindings.bindRoomPriceSum(this.roomRateTertiary, modelRoomPlanPriceSum, modelIsStayDateSpecified, modelIsDiscountPlan);
            TextViewBindingAdapter.setText(this.noteText, modelTotalScoreText);
            BindingAdapters.setVisibleGone(this.noteText, modelScoreVisibility);
            this.includedBinding.setGttWidget(shownGttWidgetModel);
            // The included root's visibility follows the same flag that chose its model, keeping
            // model and visibility in step.
            BindingAdapters.setVisibleGone(this.includedBinding.getRoot(), isModelIsShowGttWidget);
        }
        // Runs outside the 0x6 check, so the included binding applies its own pending changes on
        // every pass, including one triggered only by bit 0x1.
        executeBindingsOn(includedBinding);
    }
    // dirty flag: 0x1 included binding, 0x2 model, 0x4 full rebind, 0x8/0x10 gtt widget hidden/shown
    public long mDirtyFlags = 0xffffffffffffffffL;
}
