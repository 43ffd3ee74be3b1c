/*
 * Shows the last-considered plan as a card with a condition line for the search's stay and guests,
 * the hotel and plan names, a picture and a rate. It fills the card either from a hotel plan
 * (bind) or from a package room plan with carrier logo, airports, facility badges and a
 * fuel-surcharge note (bindPlan). The constructor reads the view type from styled attributes,
 * inflates one of three layouts into itself and binds the fields; fields marked nullable may be
 * absent from the inflated layout. Both bind paths first send their search condition through a
 * bindSearchCondition overload, which ends in setCondition. Taps on the plan area and the close
 * button go to the single ClickListener given to setListener, when one is set.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.common.core.data.PlanAvailability;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.PlanDetail;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import dates.DateUtils;
import util.DisplayUtils;
import app.search.TaxRateUpdater;
import app.search.PlanBadgeUtils;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.ui.labelview.PointRateLabelView;

import app.database.AirportDataSource;

public class LastConsiderPlanCommonView extends LinearLayout {
    @BindView(R.id.condition_text)
    TextView mSearchConditionText;
    @BindView(R.id.hotel_name)
    TextView mHotelName;
    @BindView(R.id.plan_cassette)
    ViewGroup mPlanLayout;
    @BindView(R.id.img_plan_list)
    PicassoImageView mPlanImage;
    @Nullable
    @BindView(R.id.close_button)
    ImageView mCloseButton;
    @BindView(R.id.plan_name)
    TextView mPlanName;
    @Nullable
    @BindView(R.id.facility)
    TextView mFacility;
    @BindView(R.id.dp_room_rate_view)
    RoomRateView mRoomRateView;
    @Nullable
    @BindView(R.id.point_view)
    PointView mPointView;
    @Nullable
    @BindView(R.id.point_rate_label)
    PointRateLabelView mPointRateLabel;
    @Nullable
    @BindView(R.id.label_facility)
    DisplayLabelsView mFacilityLabels;
    @Nullable
    @BindView(R.id.carrier_logo)
    ImageView mCarrierLogo;
    @Nullable
    @BindView(R.id.outward_dep_apt)
    TextView mOutwardDepApt;
    @Nullable
    @BindView(R.id.outward_arr_apt)
    TextView mOutwardArrApt;
    @Nullable
    @BindView(R.id.parent)
    ViewGroup mParentView;
    @Nullable
    @BindView(R.id.fuel_surcharge_apply)
    TextView mFuelSurchargeApply;

    /**
     * Chosen once in the constructor from the styled attribute and fixed for the view's life; it
     * decides which layout was inflated.
     */
    public final ViewType viewType;

    /**
     * May stay null; both click handlers check it before calling, so taps without a listener do
     * nothing.
     */
    public ClickListener listener;

    public interface ClickListener {
        void onPlanCassetteClick();

        void onCloseClick();
    }

    public enum ViewType {
        SECTION, DIALOG, DP_SECTION
    }

    public LastConsiderPlanCommonView(Context context) {
        this(context, null);
    }

    public LastConsiderPlanCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969284);
    }

    public LastConsiderPlanCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray must be recycled, which the finally block does on every path, including
        // the early return below.
        TypedArray values = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LastConsiderPlanCommonView, 0, 0);
        try {
            // Attribute index 0 with default 0, so a missing attribute gives SECTION; any stored
            // value outside 0 to 2 throws ArrayIndexOutOfBoundsException, because the enum has
            // three values.
            viewType = ViewType.values()[values.getInt(0, 0)];
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final boolean isLarge = DisplayUtils.isLargeScreen(context);
            // SECTION inflates the first layout, DP_SECTION the second, and DIALOG falls through
            // to the third; each is attached to this view as its root.
            inflater.inflate((viewType == ViewType.SECTION) ? R.layout.view_last_consider_plan_common
                    : ((viewType == ViewType.DP_SECTION)
                    ? R.layout.view_last_consider_plan_common_2 : R.layout.view_last_consider_plan_common_3), this);
            // Binding must follow the inflate, since the views it looks up only exist once the
            // layout is attached here.
            ButterKnife.bind(this);
            if (isLarge) {
                // Layouts without a parent view skip the large-screen padding; the return still
                // runs the finally block.
                if (mParentView == null) {
                    return;
                }
                final int sidePaddingPx = getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_side_padding_px);
                final int topPaddingPx = getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_top_padding_px);
                // Side padding is applied on both left and right, top padding on top, and the
                // bottom is set to 0.
                mParentView.setPadding(sidePaddingPx, topPaddingPx, sidePaddingPx, 0);
            }
        } finally {
            values.recycle();
        }
    }

    public final void bindSearchCondition(DpSearchCondition searchCondition) {
        // A null condition or an empty board date returns early and leaves whatever condition text
        // was shown before.
        if (searchCondition == null) {
            return;
        }
        String boardDate = searchCondition.getBoardDate(1);
        if (TextUtils.isEmpty(boardDate)) {
            return;
        }

        final Resources resources = getResources();
        // Sums the six child categories into one count; for example 1 school child and 2
        // bed-and-meal children give 3, so setCondition picks the string that includes children.
        final int childNum = searchCondition.childSchoolNum + searchCondition.childBedMealNum
                + searchCondition.childMealOnlyNum + searchCondition.childBedOnlyNum
                + searchCondition.childNoBedMealNum + searchCondition.childAccompaniedNum;
        // The board date is converted between two format strings from resources before it becomes
        // the day in the condition line.
        setCondition(DateUtils.convertFormat(boardDate, resources.getString(R.string.coupon_list_adapter2_text_19),
                resources.getString(R.string.last_consider_plan_common_view_text_2)), searchCondition.stayCount, searchCondition.roomCount,
                searchCondition.adultNum, childNum);
    }

    /** The condition line: the leading label, the stay's first day, and its nights, rooms and guests. */
    private void setCondition(String day, int stayCount, int roomCount, int adults, int childNum) {
        final Resources resources = getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(getResources().getString(R.string.last_consider_plan_common_view_text));

        // The span is set while the builder holds only the leading label, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking the colour, so only the
        // label is coloured.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.review_adapter_color)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(day).append(getResources().getString(R.string.last_consider_plan_common_view_text_3));
        // childNum decides the string: with 2 nights, 1 room, 2 adults and 1 child the
        // four-argument string is used, and with 0 children the three-argument one without a child
        // count.
        final String conditionText = (childNum > 0)
                ? resources.getString(R.string.last_consider_plan_common_view_text_4, stayCount, roomCount, adults, childNum)
                : resources.getString(R.string.last_consider_plan_common_view_text_5, stayCount, roomCount, adults);
        builder.append(conditionText);

        mSearchConditionText.setText(builder);
    }

    /**
     * Appends at most one meal badge from the two string flags; each branch needs exact "0" or "1"
     * values, so breakfast "0" with dinner null matches no branch and appends nothing.
     */
    public final void appendMealLabel(DpRoomPlan dpRoomPlan, SpannableStringBuilder builder) {
        if ("0".equals(dpRoomPlan.breakfastFlag) && "0".equals(dpRoomPlan.dinnerFlag)) {
            PlanBadgeUtils.appendMealIcon(getContext(), builder, "食事なし",
                    getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_size));
        } else if ("1".equals(dpRoomPlan.breakfastFlag) && !"1".equals(dpRoomPlan.dinnerFlag)) {
            PlanBadgeUtils.appendMealIcon(getContext(), builder, "朝のみ",
                    getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_size));
        } else if (!"1".equals(dpRoomPlan.breakfastFlag) && "1".equals(dpRoomPlan.dinnerFlag)) {
            PlanBadgeUtils.appendMealIcon(getContext(), builder, "夕のみ",
                    getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_size));
        } else if ("1".equals(dpRoomPlan.breakfastFlag) && "1".equals(dpRoomPlan.dinnerFlag)) {
            PlanBadgeUtils.appendMealIcon(getContext(), builder, "朝/夕あり",
                    getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_size));
        }
    }

    /**
     * Appends at most one room-type badge: the codes are tested in fixed order and the first one
     * equal to "1" wins, so a plan with both twinCode and doubleCode set shows only the twin
     * badge.
     */
    public final void appendRoomTypeLabel(DpRoomPlan dpRoomPlan, SpannableStringBuilder builder) {
        if ("1".equals(dpRoomPlan.twinCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "ツイン", 0);
        } else if ("1".equals(dpRoomPlan.doubleCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "ダブル", 0);
        } else if ("1".equals(dpRoomPlan.semiDoubleCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "セミダブル", 0);
        } else if ("1".equals(dpRoomPlan.japaneseWesternRoomCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "和洋室", 0);
        } else if ("1".equals(dpRoomPlan.japaneseRoomCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "和室", 0);
        } else if ("1".equals(dpRoomPlan.tripleCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "トリプル", 0);
        } else if ("1".equals(dpRoomPlan.quadCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "４ベッド", 0);
        } else if ("1".equals(dpRoomPlan.singleCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "シングル", 0);
        } else if ("1".equals(dpRoomPlan.otherRoomCode)) {
            PlanBadgeUtils.appendRoomTypeIcon(getContext(), builder, "その他", 0);
        }
    }

    /**
     * The hotel plan last considered (top screen section and its dialog): the search's stay and
     * guests, hotel and plan names, the plan's first picture and, while it can be booked, its total
     * for the stay (without tax where availableFlg, the plan detail's tax setting, says so).
     */
    public void bind(PlanDetail planDetail, SearchCondition searchCondition, boolean availableFlg,
                     PlanAvailability planAvailability) {
        bindSearchCondition(searchCondition);
        mHotelName.setText(planDetail.hotelName);
        mPlanName.setText(planDetail.planName);
        mPlanImage.setImageUrl(planDetail.getFirstPictureURL());
        // The rate is set only for an available plan; otherwise the rate view keeps its earlier
        // content.
        if (planAvailability != null && planAvailability.available) {
            String price = planAvailability.plan.roomPlanPriceSumV2;
            // Both strings are parsed with Double.parseDouble, which throws NumberFormatException
            // on non-numeric text; for a tax rate of "0.1" the divisor passed is 1.1, and the long
            // cast drops any fraction left in the result.
            if (availableFlg && !TextUtils.isEmpty(price) && !TextUtils.isEmpty(planAvailability.plan.taxRate)) {
                // As the plan detail's headline: the sum with tax, less the stay's tax rate.
                price = String.valueOf((long) TaxRateUpdater.divideRounded(Double.parseDouble(price),
                        Double.parseDouble(planAvailability.plan.taxRate) + 1.0));
            }
            mRoomRateView.setTotalRate(price, ContextCompat.getColor(getContext(), R.color.review_adapter_color), -1, -1,
                    -1, -1, Typeface.BOLD, true, availableFlg, false);
        }
    }

    /** The hotel search's stay and guests, in the form bindSearchCondition gives a package's. */
    public final void bindSearchCondition(SearchCondition searchCondition) {
        if (searchCondition == null || searchCondition.stayDate == null) {
            return;
        }
        // The stay date is formatted with a pattern taken from resources in the default locale,
        // and the five child and infant counts are summed into the child count.
        setCondition(new SimpleDateFormat(getResources().getString(R.string.last_consider_plan_common_view_text_2), Locale.getDefault())
                .format(searchCondition.stayDate), searchCondition.stayCount, searchCondition.roomCount,
                searchCondition.adultCount, searchCondition.elementarySchoolCount
                        + searchCondition.infantMealAndBedCount + searchCondition.infantMealOnlyCount
                        + searchCondition.infantBedOnlyCount + searchCondition.infantNoOptionsCount);
    }

    /**
     * Fills the package card: condition line, hotel name, carrier logo, airports, picture, plan
     * name, facility badges, a fixed point text, the rate line and the fuel-surcharge note.
     */
    public void bindPlan(int carrierType, String hotelName, DpRoomPlan dpRoomPlan,
                         DpSearchCondition dpSearchCondition, Integer fuelSurchargeApplyFlag) {
        final Context context = getContext();

        bindSearchCondition(dpSearchCondition);

        mHotelName.setText(hotelName);

        if (mCarrierLogo != null) {
            // Carrier type 1 selects the first logo; every other value selects the second.
            mCarrierLogo.setBackgroundResource(carrierType == 1 ? R.drawable.last_consider_plan_common_view_image : R.drawable.last_consider_plan_common_view_image_2);
        }

        // 空港名の設定
        if (mOutwardDepApt != null && mOutwardArrApt != null && dpSearchCondition != null) {
            // A new AirportDataSource is created on each call; each name is looked up by carrier
            // type and airport code.
            AirportDataSource airportDataSource = new AirportDataSource(context);
            mOutwardDepApt.setText(airportDataSource.getAirportName(carrierType, dpSearchCondition.outwardDepAptCd));
            mOutwardArrApt.setText(airportDataSource.getAirportName(carrierType, dpSearchCondition.outwardArrAptCd));
        }

        mPlanImage.setImageUrl(dpRoomPlan.roomPlanPictureUrl);
        mPlanName.setText(dpRoomPlan.planName);

        // The badges go into one builder in the order room type, meal, then non-smoking.
        SpannableStringBuilder facilityText = new SpannableStringBuilder();
        appendRoomTypeLabel(dpRoomPlan, facilityText);
        appendMealLabel(dpRoomPlan, facilityText);
        if ("1".equals(dpRoomPlan.nonSmokingRoomCode)) {
            PlanBadgeUtils.appendNoSmokingIcon(context.getApplicationContext(), facilityText,
                    context.getString(R.string.last_consider_plan_common_view_text_6),
                    getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_size));
        }
        mFacility.setText(facilityText);

        // The point text is always set to "1" here, whatever the plan.
        mPointView.setPointText("1");
        String priceRateText = context.getString(R.string.last_consider_plan_common_view_price_rate_text, dpRoomPlan.roomPlanPriceLabel);
        SpannableStringBuilder rooRateText = new SpannableStringBuilder();
        rooRateText.append(context.getString(R.string.last_consider_plan_common_view_text_7, dpRoomPlan.roomPlanPriceAdultLabel));
        rooRateText.append("～");
        if (DisplayUtils.isLargeScreen(context)) {
            rooRateText.append("\n");
        }
        // Records where the price part starts so the colour span covers the adult label, the tilde
        // and, on large screens, the line break, but not the price text.
        int priceRateStartIdx = rooRateText.length();
        rooRateText.append(priceRateText);
        rooRateText.setSpan(
                new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.review_adapter_color, null)),
                0,
                priceRateStartIdx,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRoomRateView.setText(rooRateText);

        if( mFuelSurchargeApply != null ) {
            // The null check must come first, because comparing the Integer with 1 unboxes it and
            // would throw on null; only a value of 1 shows the note, and anything else hides it
            // with GONE.
            if (fuelSurchargeApplyFlag != null && fuelSurchargeApplyFlag == 1) {
                mFuelSurchargeApply.setVisibility(View.VISIBLE);
            } else {
                mFuelSurchargeApply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marked optional because layouts without a close button must still bind.
     */
    @OnClick(R.id.close_button)
    @Optional
    public void onClickCloseButton(View v) {
        if (listener != null) {
            listener.onCloseClick();
        }
    }

    @OnClick(R.id.plan_cassette)
    @Optional
    public void onClickPlanCassette(View v) {
        if (listener != null) {
            listener.onPlanCassetteClick();
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
