/*
 * Fills a wrapping row of small label views from several data sources: room, meal and non-smoking
 * facilities, traffic access, plan type with stage-limited and point-rate badges, meal type and
 * meal places, and reservation tags. Most public setters first clear the existing children, then
 * append labels in a fixed order, then call updateVisibility so the whole view is GONE when
 * nothing was added. setPlanTypeLabels and the int overload of setMealPlaceLabels do not clear, so
 * their labels are added after whatever an earlier call left. The nested binding adapter lets
 * layouts feed facilities and a meal type straight into setFacilityLabels.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import java.util.ArrayList;
import java.util.List;

import util.BaseSelectionDialog;

import net.brisavik.android.auth.R;
import net.brisavik.android.auth.ReservationDetail;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.rest.DpHotelInfoResponse;
import net.brisavik.android.ui.labelview.BaseLabelView;
import net.brisavik.android.ui.labelview.FacilityLabelView;
import net.brisavik.android.ui.labelview.MealPlaceLabelView;
import net.brisavik.android.ui.labelview.MealTypeLabelView;
import net.brisavik.android.ui.labelview.OnlineCardSettlementLabelView;
import net.brisavik.android.ui.labelview.PointRateLabelView;
import net.brisavik.android.ui.labelview.ReservationTypeLabelView;
import net.brisavik.android.ui.labelview.StageLimitedLabelView;

/**
 * 表示ラベルを管理するViewGroup
 */
public class DisplayLabelsView extends FlowLayout {

    /**
     * Four fixed traffic-access label texts. setTrafficAccessLabels shows only list entries equal
     * to one of them, and setDpTrafficAccessLabels picks them by index, so their order here
     * matters.
     */
    public static final String[] trafficAccessLabels = {"\u99c5\u304b\u3089\u5f92\u6b695\u5206\u4ee5\u5185",
        "\u30d3\u30fc\u30c1\u307e\u3067\u5f92\u6b695\u5206\u4ee5\u5185",
        "\u30b2\u30ec\u30f3\u30c7\u307e\u3067\u5f92\u6b695\u5206\u4ee5\u5185",
        "\u30b3\u30f3\u30d3\u30cb\u307e\u3067\u5f92\u6b695\u5206\u4ee5\u5185" };

    /**
     * Kinds of plan badge; addPlanTypeView maps each to a text and a background colour.
     */
    public enum PlanType {JCS, INDIVIDUAL, LIMITED}

    /**
     * Room-type label strings, index-aligned with the roomCodes arrays built in
     * setDpPlanFacilityLabels and setDpGlimpsePlanFacilityLabels: the code at position i selects
     * the string at position i, so the orders must be changed together.
     */
    public static final int[] facilityNameIds = {R.string.room_code_basic_single, R.string.room_code_basic_semi_double
        , R.string.room_code_basic_twin, R.string.room_code_basic_double, R.string.room_code_basic_triple, R.string.display_labels_view_text
        , R.string.room_code_basic_japanese, R.string.room_code_basic_japanese_western, R.string.room_code_basic_other};

    public DisplayLabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayLabelsView(Context context) {
        super(context);
    }

    /**
     * 設備ラベルの表示
     *
     * @param facilityList 設備クラスリスト
     * @param mealType     食事
     */
    public void setFacilityLabels(@Nullable List<String> facilityList, @Nullable String mealType) {
        // Clears earlier labels so a repeated call replaces rather than stacks them.
        removeAllViews();
        if (facilityList != null) {
            FacilityLabelView view = new FacilityLabelView(getContext());
            // A non-null list adds a room-type view even when empty, unlike addFacilityViews,
            // which also needs at least one entry.
            view.setFirstRoomType(facilityList, false);
            addView(view);
        }
        if (!TextUtils.isEmpty(mealType)) {
            FacilityLabelView facilityLabelView = new FacilityLabelView(getContext());
            facilityLabelView.setMealTypeLabel(mealType);
            addView(facilityLabelView);
        }
        // The non-smoking label appears only when the list contains this exact resource string,
        // and that same string becomes the label text.
        String label = getResources().getString(R.string.facility_non_smoking_condition_on);
        if (facilityList != null && facilityList.contains(label)) {
            FacilityLabelView facilityLabelView = new FacilityLabelView(getContext());
            facilityLabelView.setNonSmokingRoomLabel(label);
            addView(facilityLabelView);
        }
        updateVisibility();
    }

    /**
     * Turns a room plan's string flags into facility labels: only the value "1" counts as set, and
     * null flags count as unset because "1".equals is used. The results go to addFacilityViews,
     * which replaces all current children.
     */
    public void setDpPlanFacilityLabels(@NonNull final DpRoomPlan plan) {
        List<String> facilities = new ArrayList<>();
        Resources resources = getResources();
        String[] roomCodes = {
                plan.singleCode
                , plan.semiDoubleCode
                , plan.twinCode
                , plan.doubleCode
                , plan.tripleCode
                , plan.quadCode
                , plan.japaneseRoomCode
                , plan.japaneseWesternRoomCode
                , plan.otherRoomCode
        };
        for (int i = 0; i < roomCodes.length; i++) {
            // Only the first code equal to "1" is kept, checked from single to other; for example
            // twin and double both "1" gives just the twin label.
            if ("1".equals(roomCodes[i])) {
                facilities.add(resources.getString(facilityNameIds[i]));
                break;
            }
        }
        String mealType;
        // The breakfast and dinner flags pick one of four meal strings, so a meal-type label is
        // always shown; both "1" gives the breakfast-and-dinner text, neither gives the
        // without-meals text.
        if ("1".equals(plan.breakfastFlag)) {
            mealType = "1".equals(plan.dinnerFlag) ?
                    resources.getString(R.string.meal_price_with_breakfast_dinner)
                    : resources.getString(R.string.meal_price_with_breakfast);
        } else {
            mealType = "1".equals(plan.dinnerFlag) ?
                    resources.getString(R.string.meal_price_with_dinner)
                    : resources.getString(R.string.meal_price_without_breakfast_dinner);
        }
        boolean hasNonSmokingDisplayLabel = "1".equals(plan.nonSmokingRoomCode);
        addFacilityViews(facilities, mealType, hasNonSmokingDisplayLabel);
    }

    /**
     * Same mapping as setDpPlanFacilityLabels for a plan whose codes are compared as integers. The
     * fields are unboxed to int here, so a null field throws NullPointerException instead of
     * counting as unset.
     */
    public void setDpGlimpsePlanFacilityLabels(@NonNull final DpHotelPlan plan) {
        List<String> facilities = new ArrayList<>();
        Resources resources = getResources();
        int[] roomCodes = {
                plan.singleCode
                , plan.semiDoubleCode
                , plan.twinCode
                , plan.doubleCode
                , plan.tripleCode
                , plan.quadCode
                , plan.japaneseRoomCode
                , plan.japaneseWesternRoomCode
                , plan.otherRoomCode
        };
        for (int i = 0; i < roomCodes.length; i++) {
            // As above, the first code equal to 1 in single-to-other order wins and the loop
            // stops.
            if (roomCodes[i] == 1) {
                facilities.add(resources.getString(facilityNameIds[i]));
                break;
            }
        }
        String mealType;
        if (plan.breakfastFlag == 1) {
            mealType = plan.dinnerFlag == 1 ?
                    resources.getString(R.string.meal_price_with_breakfast_dinner)
                    : resources.getString(R.string.meal_price_with_breakfast);
        } else {
            mealType = plan.dinnerFlag == 1 ?
                    resources.getString(R.string.meal_price_with_dinner)
                    : resources.getString(R.string.meal_price_without_breakfast_dinner);
        }
        boolean hasNonSmokingDisplayLabel = plan.nonSmokingCode == 1;
        addFacilityViews(facilities, mealType, hasNonSmokingDisplayLabel);

    }

    /**
     * Rebuilds all children from already resolved values in the order room type, meal type,
     * non-smoking; a null or empty list, an empty meal string or a false flag each just skip their
     * label.
     */
    public final void addFacilityViews(@Nullable List<String> facilityList, @Nullable String mealType, boolean hasNonSmokingDisplayLabel) {
        removeAllViews();
        if(facilityList != null && facilityList.size() > 0) {
            FacilityLabelView firstRoomViewReferDp = new FacilityLabelView(getContext());
            firstRoomViewReferDp.setFirstRoomType(facilityList, false);
            addView(firstRoomViewReferDp);
        }
        if (!TextUtils.isEmpty(mealType)) {
            FacilityLabelView mealTypeView = new FacilityLabelView(getContext());
            mealTypeView.setMealTypeLabel(mealType);
            addView(mealTypeView);
        }
        if (hasNonSmokingDisplayLabel) {
            String labelFacilityNonSmoking = getResources().getString(R.string.facility_non_smoking_condition_on);
            FacilityLabelView view = new FacilityLabelView(getContext());
            view.setNonSmokingRoomLabel(labelFacilityNonSmoking);
            addView(view);
        }
        updateVisibility();
    }

    /**
     * 交通アクセスラベルの表示
     *
     * @param trafficAccessList 交通アクセスクラスリスト
     */
    public void setTrafficAccessLabels(List<String> trafficAccessList) {
        removeAllViews();
        // The list must be non-null. Entries keep their list order, anything not equal to one of
        // the four fixed texts is dropped, and a duplicate entry yields a duplicate label.
        for (String trafficAccess : trafficAccessList) {
            if (trafficAccessLabels[0].equals(trafficAccess) || trafficAccessLabels[1].equals(trafficAccess)
                || trafficAccessLabels[2].equals(trafficAccess) || trafficAccessLabels[3].equals(trafficAccess)) {
                addTextView(trafficAccess);
            }
        }
        updateVisibility();
    }

    /**
     * 交通アクセスラベルの表示
     *
     * @param hotelInfo レスポンス
     */
    public void setDpTrafficAccessLabels(final DpHotelInfoResponse.HotelInfoResponse hotelInfo) {
        removeAllViews();
        // hotelInfo must be non-null. Each non-empty near field adds the fixed text at its index;
        // display order is nearBeach, nearStation, nearSlope, nearConvenienceStore, not the array
        // order.
        if (!TextUtils.isEmpty(hotelInfo.nearBeach)) {
            addTextView(trafficAccessLabels[1]);
        }
        if (!TextUtils.isEmpty(hotelInfo.nearStation)) {
            addTextView(trafficAccessLabels[0]);
        }
        if (!TextUtils.isEmpty(hotelInfo.nearSlope)) {
            addTextView(trafficAccessLabels[2]);
        }
        if (!TextUtils.isEmpty(hotelInfo.nearConvenienceStore)) {
            addTextView(trafficAccessLabels[3]);
        }
        updateVisibility();
    }

    /**
     * プランタイプラベルの表示
     *
     * @param reservationDetail 予約詳細
     */
    public void setPlanTypeLabels(@Nullable ReservationDetail reservationDetail) {
        // Existing children are not cleared, so these badges follow whatever is already shown; a
        // null detail only refreshes visibility.
        if (reservationDetail != null) {
            String stageLimitedDisplayCode = reservationDetail.stageLimitedDisplayCd;
            // ステージ限定ラベルの表示
            if (BaseSelectionDialog.isStageLimited(stageLimitedDisplayCode)) {
                final StageLimitedLabelView view = new StageLimitedLabelView(getContext());
                view.setStageLimitedLabel(stageLimitedDisplayCode, StageLimitedLabelView.DisplayType.STAGE_LIMITED_LABEL);
                addView(view);
            }
            // 限定プランの表示
            if (("0".equals(reservationDetail.contractPlanFlg) && "0".equals(reservationDetail.jcsClosedPlanFlg) && "1".equals(reservationDetail.closedPlanFlg))) {
                addPlanTypeView(PlanType.LIMITED);
            }
            // 個別プランの表示
            else if (("1".equals(reservationDetail.contractPlanFlg) && "0".equals(reservationDetail.jcsClosedPlanFlg) && "0".equals(reservationDetail.closedPlanFlg))) {
                addPlanTypeView(PlanType.INDIVIDUAL);
            }
            // JCSプランの表示
            else if (("0".equals(reservationDetail.contractPlanFlg) && "1".equals(reservationDetail.jcsClosedPlanFlg) && "0".equals(reservationDetail.closedPlanFlg))) {
                addPlanTypeView(PlanType.JCS);
            }
            // ポイントレートの表示
            addPointRateView(reservationDetail.pointIconKbn, reservationDetail.defaultPointRate, reservationDetail.stgpPointRate, reservationDetail.pointCampaignRate);
        }
        updateVisibility();
    }

    /**
     * プランのその他ラベルの表示
     *
     * @param reservationDetail 予約詳細
     * @param isDayUse          デイユースかどうか
     */
    public void setPlanOtherLabels(ReservationDetail reservationDetail, boolean isDayUse) {
        // reservationDetail must be non-null. Which overload runs depends on the declared type of
        // mealType: the String one clears existing children, the int one appends.
        setMealPlaceLabels(reservationDetail.mealType, reservationDetail.breakfastPlaceCode, reservationDetail.lunchPlaceCode, reservationDetail.dinnerPlaceCode);
        // デイユースの表示(先頭に追加)
        if (isDayUse) {
            final ReservationTypeLabelView view = new ReservationTypeLabelView(getContext());
            view.setDayUse();
            // Inserting at index 0 puts the day-use label before the meal labels just added.
            addView(view, 0);
        }
        // 即時決済のみの表示
        if ("2".equals(reservationDetail.settleFlg)) {
            final OnlineCardSettlementLabelView view = new OnlineCardSettlementLabelView(getContext());
            view.setOnlineCardSettlementOnly();
            addView(view);
        }
        updateVisibility();
    }

    /**
     * Appends a meal-type label chosen from a numeric code, then the meal-place labels, without
     * clearing, and refreshes visibility.
     */
    public void setMealPlaceLabels(int mealType, int breakfastPlaceCode, int lunchPlaceCode, int dinnerPlaceCode) {
        addMealTypeView(mealType);
        addMealPlaceViews(breakfastPlaceCode, lunchPlaceCode, dinnerPlaceCode);
        updateVisibility();
    }

    /**
     * 表示ラベルの表示
     *
     * @param mealType             食事
     * @param breakfastPlaceCode   朝食会場コード
     * @param lunchPlaceCode       昼食会場コード
     * @param dinnerPlaceCode      夕食会場コード
     */
    public void setMealPlaceLabels(@Nullable String mealType, int breakfastPlaceCode, int lunchPlaceCode, int dinnerPlaceCode) {
        // Replaces all labels with a meal-type label found by its text, followed by the meal-place
        // labels.
        removeAllViews();
        addMealTypeTextView(mealType, false);
        addMealPlaceViews(breakfastPlaceCode, lunchPlaceCode, dinnerPlaceCode);
    }

    /**
     * 予約ラベルの表示
     *
     * @param individual 個別
     * @param mealType   食事
     * @param settleFlg  決済フラグ
     */
    public void setReservationLabels(@Nullable String individual, @Nullable String mealType, int settleFlg, String stageLimitedLabelCd) {
        // Rebuilds the tags in the order stage-limited, individual icon, meal type,
        // online-card-only; individual must equal "1" for the icon, the meal type is read as a bit
        // code, and settleFlg 2 adds the settlement label.
        removeAllViews();
        // ステージ限定ラベルの表示
        if (BaseSelectionDialog.isStageLimited(stageLimitedLabelCd)) {
            final StageLimitedLabelView view = new StageLimitedLabelView(getContext());
            view.setStageLimitedLabel(stageLimitedLabelCd, StageLimitedLabelView.DisplayType.STAGE_LIMITED_LABEL);
            addView(view);
        }
        // 個別のみの表示
        if ("1".equals(individual)) {
            final ImageView view = new ImageView(getContext());
            view.setImageResource(R.drawable.ic_individual_tag);
            addView(view);
        }
        addMealTypeTextView(mealType, true);
        // 即時決済のみの表示
        if (settleFlg == 2) {
            final OnlineCardSettlementLabelView view = new OnlineCardSettlementLabelView(getContext());
            view.setOnlineCardSettlementOnly();
            addView(view);
        }
        updateVisibility();
    }

    /**
     * Plain text label on the shared filled background; both traffic-access setters build their
     * labels with it.
     */
    public final void addTextView(final String text) {
        final BaseLabelView view = new BaseLabelView(getContext());
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.review_adapter_color));
        view.setBackgroundResource(R.drawable.shape_layout_filled);
        addView(view);
    }

    public final void addMealTypeTextView(final String mealType, final boolean isReservation) {
        final MealTypeLabelView view = new MealTypeLabelView(getContext());
        // isReservation picks how the string is read, as a bit code or as label text; the view is
        // added only if that setter returns true, so an unrecognised value adds nothing.
        if ((isReservation) ? view.setMealTypeByBitCode(mealType) : view.setMealTypeByLabel(mealType)) {
            addView(view);
        }
    }

    public final void addMealTypeView(final int mealType) {
        final MealTypeLabelView view = new MealTypeLabelView(getContext());
        // The view is added only when the numeric meal code is accepted by setMealTypeByNumber.
        if (view.setMealTypeByNumber(mealType)) {
            addView(view);
        }
    }

    public final void addMealPlaceViews(final int breakfastPlaceCode, final int lunchPlaceCode, final int dinnerPlaceCode) {
        // For each meal, code 1 adds its room-out label, 2 its private-room label, 3 both, any
        // other value none; order is breakfast, lunch, dinner. For example breakfast 3 and dinner
        // 2 give breakfast room-out, breakfast private-room, dinner private-room.
        if (1 == breakfastPlaceCode || 3 == breakfastPlaceCode) {
            addView(createMealPlaceView(MealPlaceLabelView.MealPlaceType.BREAKFAST_ROOM_OUT));
        }
        if (2 == breakfastPlaceCode || 3 == breakfastPlaceCode) {
            addView(createMealPlaceView(MealPlaceLabelView.MealPlaceType.BREAKFAST_PRIVATE_ROOM));
        }
        if (1 == lunchPlaceCode || 3 == lunchPlaceCode) {
            addView(createMealPlaceView(MealPlaceLabelView.MealPlaceType.LUNCH_ROOM_OUT));
        }
        if (2 == lunchPlaceCode || 3 == lunchPlaceCode) {
            addView(createMealPlaceView(MealPlaceLabelView.MealPlaceType.LUNCH_PRIVATE_ROOM));
        }
        if (1 == dinnerPlaceCode || 3 == dinnerPlaceCode) {
            addView(createMealPlaceView(MealPlaceLabelView.MealPlaceType.DINNER_ROOM_OUT));
        }
        if (2 == dinnerPlaceCode || 3 == dinnerPlaceCode) {
            addView(createMealPlaceView(MealPlaceLabelView.MealPlaceType.DINNER_PRIVATE_ROOM));
        }
    }

    public final MealPlaceLabelView createMealPlaceView(MealPlaceLabelView.MealPlaceType mealPlaceType) {
        final MealPlaceLabelView view = new MealPlaceLabelView(getContext());
        view.setMealPlace(mealPlaceType);
        return view;
    }

    public final void addPlanTypeView(@NonNull final PlanType planType) {
        final BaseLabelView view = new BaseLabelView(getContext());
        // All plan badges share this text colour; LIMITED differs from the other two only by its
        // gray background.
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.jalan_design_text_primary_invert));
        switch (planType) {
            case JCS:
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.jalan_design_primary));
                view.setText(getResources().getString(R.string.plan_jcs));
                break;
            case INDIVIDUAL:
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.jalan_design_primary));
                view.setText(getResources().getString(R.string.plan_individual));
                break;
            case LIMITED:
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.jalan_dark_gray));
                view.setText(getResources().getString(R.string.plan_limited));
                break;
            // The switch names every constant, so default is not reached for a non-null planType.
            default:
        }
        addView(view);
    }

    public void addPointRateView(final String pointIconKbn, final String defaultRate, final String podoPointRate, final String pointCampaignRate) {
        final PointRateLabelView view = new PointRateLabelView(getContext());
        if (view.updateRate(pointIconKbn, defaultRate, podoPointRate, pointCampaignRate)) {
            addView(view);
        }
    }

    public final void updateVisibility() {
        // Counts children whatever their own visibility; with none the view is GONE and takes no
        // space in its parent.
        if (getChildCount() >= 1) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public static class FacilityBindingAdapter {

        /**
         * requireAll = false lets a layout set either attribute; an unset one arrives as null,
         * which setFacilityLabels treats as no label.
         */
        @BindingAdapter(requireAll = false, value = {"facilities", "mealType"})
        public static void bindFacilityLabels(DisplayLabelsView displayLabelsView, final List<String> facilityList, final String mealType) {
            displayLabelsView.setFacilityLabels(facilityList, mealType);
        }
    }
}
