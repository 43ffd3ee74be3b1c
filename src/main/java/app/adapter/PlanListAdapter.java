/*
 * Renders each row of a plan-list cursor as a list item. It overrides getView with a cached
 * ViewHolder instead of using the CursorAdapter newView/bindView pair. getView inflates or reuses
 * an item and resets every field to its hidden or empty default. bindView then moves the cursor to
 * the row and runs a fixed sequence of section binders, which read the same price, discount and
 * stay columns. The member, taxIncluded and displayMode settings and the static planKeys list,
 * loaded from app settings to colour already-read plans, are shared by all binders. Item and
 * coupon clicks are forwarded to the PlanListListener.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import format.PriceMemoFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.search.AppSettings;
import util.BaseSelectionDialog;
import app.search.FeatureToggle;

import net.brisavik.android.R;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.PointView;
import net.brisavik.android.ui.RoomRateView;
import net.brisavik.android.ui.labelview.PointRateLabelView;
import net.brisavik.android.ui.labelview.RoomStockLabelView;
import net.brisavik.android.ui.labelview.StageLimitedLabelView;

import app.database.RecordVersionStore;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * プラン一覧を表示するクラス
 *
 */
public final class PlanListAdapter extends CursorAdapter {

    /**
     * Defaults to false and is changed only through setMember. It selects the score format, the
     * tax suffix, the promotion label text, and whether coupons are shown. It also selects the
     * member or non-member campaign layout and whether long-stay rows hide their prices. A change
     * only affects rows bound afterwards.
     */
    public boolean member = false;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Chooses the zeikomi or zeinuki label and, for campaign plans, which discounted price column
     * is read. It is also passed to the rate views.
     */
    public final boolean taxIncluded;
    /**
     * Called directly from the click handlers, so it must be non-null by the time the user taps a
     * row or coupon area.
     */
    public final PlanListListener listener;
    /**
     * 一覧の表示モード
     */
    public int displayMode = 1;
    /**
     * Holds keys of the form hotel:plan:room for plans the user has already read. It is static, so
     * every adapter instance sees whichever list was loaded last by loadPlanKeys.
     */
    public static ArrayList<String> planKeys = new ArrayList<>();

    /**
     * Receives row and coupon taps, with the adapter's cursor and the tapped position, or with the
     * coupon list built for that row.
     */
    public interface PlanListListener {
        void onPlanClick(Cursor cursor, int position);

        void onCouponsClick(ArrayList<DiscountCoupon> coupons);
    }

    /**
     * Queries the store with a null argument and hands the cursor to CursorAdapter with
     * autoRequery off. It then loads planKeys so the first bind can already colour read plans.
     */
    public PlanListAdapter(Activity context, RecordVersionStore recordVersionStore, boolean taxIncluded, PlanListListener listener, int displayMode) {
        super(context, recordVersionStore.query(null), false);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.taxIncluded = taxIncluded;
        this.listener = listener;
        this.displayMode = displayMode;

        loadPlanKeys();
    }

    /**
     * Caches the child views of one inflated item so recycling avoids repeated findViewById. The
     * private fields are still reachable from the enclosing adapter.
     */
    public static class ViewHolder {
        public PicassoImageView picture;
        public ImageView midnightIcon;
        public RoomStockLabelView stockLabel;
        public TextView planName;
        public TextView stageLabel;
        public TextView originalPrice;
        public TextView discountNote;
        public TextView discountRateText;
        public StageLimitedLabelView stageLimitedLabel;
        public TextView promotionLabel;
        public TextView longStayLabel;
        public ViewGroup priceArea;
        public RoomRateView sampleRate;
        public RoomRateView discountRate;
        public RoomRateView totalPrice;
        public PointRateLabelView pointRateLabel;
        public TextView scoreText;
        public PointView pointView;
        public DisplayLabelsView facilityLabels;
        public TextView checkInText;
        public TextView checkOutText;
        public ViewGroup sectionArea;
        public ViewGroup itemView;
        public ViewGroup couponContainer;
        public CouponGetView couponGetView;
        private TextView gttRateText;
        private ConstraintLayout gttLayout;
        public TextView roomNameText;

        /**
         * Must run before every bind. Several binders only ever make a view visible when a
         * condition holds (room name, promotion label, coupons, campaign views). Without this
         * reset, a recycled item would keep the previous row's labels. The point rate label goes
         * INVISIBLE rather than GONE so its space stays reserved.
         */
        public void reset() {
            picture.setImageUrl(null);
            midnightIcon.setVisibility(View.GONE);
            stockLabel.setVisibility(View.GONE);
            planName.setText(null);
            stageLabel.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
            discountNote.setVisibility(View.GONE);
            discountRateText.setVisibility(View.GONE);
            stageLimitedLabel.setVisibility(View.GONE);
            promotionLabel.setVisibility(View.GONE);
            promotionLabel.setText(null);
            longStayLabel.setVisibility(View.GONE);
            // Reset to VISIBLE because the long-stay branches in bindStageLimited and bindRoomRate
            // hide it for particular rows.
            priceArea.setVisibility(View.VISIBLE);
            pointRateLabel.setText(null);
            pointRateLabel.setVisibility(View.INVISIBLE);
            // These rate views are null-checked, in line with bindRoomRate returning early when
            // they are absent from the layout.
            if (sampleRate != null) {
                sampleRate.setText(null);
            }
            if (discountRate != null) {
                discountRate.setText(null);
            }
            if (totalPrice != null) {
                totalPrice.setText(null);
            }
            sectionArea.setVisibility(View.GONE);
            pointView.setText(null);
            pointView.setVisibility(View.GONE);
            scoreText.setText(null);
            scoreText.setVisibility(View.GONE);
            checkInText.setText(null);
            checkOutText.setText(null);
            couponContainer.setVisibility(View.GONE);
            gttRateText.setVisibility(View.GONE);
            gttLayout.setVisibility(View.GONE);
            roomNameText.setText(null);
            roomNameText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the CursorAdapter view path entirely. A new item is inflated without a parent, its
     * holder is stored as the view tag, and a recycled item reuses the holder from its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plan_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.picture = convertView.findViewById(R.id.plan_highlight_picture);
            viewHolder.stockLabel = convertView.findViewById(R.id.room_stock_label);
            viewHolder.planName = convertView.findViewById(R.id.plan_name);
            viewHolder.sampleRate = convertView.findViewById(R.id.sample_rate);
            viewHolder.discountRate = convertView.findViewById(R.id.discount_rate);
            viewHolder.totalPrice = convertView.findViewById(R.id.total_price);
            viewHolder.stageLabel = convertView.findViewById(R.id.stage_label);
            viewHolder.originalPrice = convertView.findViewById(R.id.original_price);
            viewHolder.discountNote = convertView.findViewById(R.id.discount_note);
            viewHolder.discountRateText = convertView.findViewById(R.id.discount_rate_text);
            viewHolder.stageLimitedLabel = convertView.findViewById(R.id.stage_limited_label);
            viewHolder.promotionLabel = convertView.findViewById(R.id.promotion_label);
            viewHolder.longStayLabel = convertView.findViewById(R.id.long_stay_label);
            viewHolder.priceArea = convertView.findViewById(R.id.price_area);
            viewHolder.pointRateLabel = convertView.findViewById(R.id.point_rate_label);
            viewHolder.midnightIcon = convertView.findViewById(R.id.midnight_icon);
            viewHolder.facilityLabels = convertView.findViewById(R.id.facility_labels);
            viewHolder.checkInText = convertView.findViewById(R.id.plan_checkin_text);
            viewHolder.checkOutText = convertView.findViewById(R.id.plan_checkout_text);
            viewHolder.sectionArea = convertView.findViewById(R.id.section_area);
            viewHolder.scoreText = convertView.findViewById(R.id.score_text);
            viewHolder.pointView = convertView.findViewById(R.id.point_view);
            viewHolder.itemView = convertView.findViewById(R.id.item);
            viewHolder.couponContainer = convertView.findViewById(R.id.plan_list_item_coupon_container);
            viewHolder.couponGetView = convertView.findViewById(R.id.coupon_get_view);
            viewHolder.gttRateText = convertView.findViewById(R.id.discount_campaign_rate_text);
            viewHolder.gttLayout = convertView.findViewById(R.id.discount_campaign_layout);
            viewHolder.roomNameText = convertView.findViewById(R.id.room_name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Clears the recycled state first, then binds the row at this position.
        viewHolder.reset();
        bindView(viewHolder, position);
        return convertView;
    }

    /**
     * Reloads the read-plan keys before swapping cursors so the new rows are coloured from current
     * settings. A null store yields a null cursor. changeCursor closes the previous cursor.
     */
    public void refreshCursor(RecordVersionStore store) {
        loadPlanKeys();
        Cursor cursor = null;
        if (store != null) {
            cursor = store.query(null);
        }
        changeCursor(cursor);
    }

    /**
     * If moveToPosition fails, the item stays in its reset state. The binders all read the current
     * row of the shared cursor, so they must run while it is positioned here.
     */
    public final void bindView(@NonNull ViewHolder viewHolder, int position) {
        Cursor c = getCursor();
        if (c.moveToPosition(position)) {
            bindImageAndStock(viewHolder, c);
            bindPlanName(viewHolder, c);
            bindRoomName(viewHolder, c);
            bindFacilities(viewHolder, c);
            bindCheckInOut(viewHolder, c);
            bindStageLimited(viewHolder, c);
            bindPointRate(viewHolder, c);
            bindRoomRate(viewHolder, c);
            bindTotalPoint(viewHolder, c);
            bindTotalScore(viewHolder, c);
            // ポイントと評点の表示状態を参照するため最後に呼ぶ
            bindSectionVisibility(viewHolder, c);
            // The listener gets the adapter's cursor itself, which by tap time may sit on whatever
            // row was bound last. The position passed alongside is what identifies the tapped row.
            final Cursor finalC = c;
            viewHolder.itemView.setOnClickListener(v -> PlanListAdapter.this.onPlanClicked(finalC, position, v));
            // Coupon and campaign sections are bound only while the feature toggle reports
            // disabled. Otherwise their containers keep the GONE state from reset.
            if (!FeatureToggle.isEnabled()) {
                bindCoupons(viewHolder, c);
                bindGttPlan(viewHolder, c);
            }
        }
    }

    private void onPlanClicked(Cursor cursor, int position, View view) {
        listener.onPlanClick(cursor, position);
    }

    private void onCouponsClicked(ArrayList coupons, View view) {
        listener.onCouponsClick(coupons);
    }

    /**
     * 画像と残室表示
     */
    public final void bindImageAndStock(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        // pickPictureUrl chooses between the plan and hotel picture URLs. The path segment /pictS/
        // is then swapped for /pictM/; for example …/pictS/a.jpg becomes …/pictM/a.jpg.
        String pictureUrl = cursor.getString(cursor.getColumnIndex("plan_picture_url"));
        String hotelUrl = cursor.getString(cursor.getColumnIndex("hotel_picture_url"));
        final String imageUrl = PriceMemoFormatter.pickPictureUrl(pictureUrl, hotelUrl);
        viewHolder.picture.setImageUrl(imageUrl.replace("/pictS/", "/pictM/"));

        String midnight = cursor.getString(cursor.getColumnIndex("midnight"));
        // Only the exact string "1" shows the icon. Null or any other value hides it.
        if ("1".equals(midnight)) {
            viewHolder.midnightIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.midnightIcon.setVisibility(View.GONE);
        }

        // A null or non-numeric stock value makes Integer.parseInt throw NumberFormatException,
        // which hides the stock label instead of showing a count.
        try {
            String roomStockString = cursor.getString(cursor.getColumnIndex("room_stock"));
            int roomStock = Integer.parseInt(roomStockString);
            viewHolder.stockLabel.setRoomStock(roomStock);
        } catch (NumberFormatException e) {
            // room stock missing
            viewHolder.stockLabel.setVisibility(View.GONE);
        }
    }

    public final void bindPlanName(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        String hotelCode = cursor.getString(cursor.getColumnIndex("hotel_code"));
        String planCode = cursor.getString(cursor.getColumnIndex("plan_code"));
        String roomCode = cursor.getString(cursor.getColumnIndex("room_code"));
        // Builds a key such as H1:P2:R3 to look up in planKeys. A match switches the name to the
        // already-read colour.
        final String planKey = hotelCode + ":" + planCode + ":" + roomCode;
        if (planKeys.contains(planKey)) {
            viewHolder.planName.setTextColor(ContextCompat.getColor(context, R.color.plan_item_text_black_already));
        } else {
            viewHolder.planName.setTextColor(ContextCompat.getColor(context, R.color.plan_item_text_black));
        }
        String planName = cursor.getString(cursor.getColumnIndex("plan_name"));
        viewHolder.planName.setText(planName);
    }

    public final void bindRoomName(ViewHolder viewHolder, Cursor cursor) {
        String roomName = cursor.getString(cursor.getColumnIndex("room_name"));
        // An empty or null room name leaves the label GONE, as set by reset.
        if (!TextUtils.isEmpty(roomName)) {
            viewHolder.roomNameText.setText(roomName);
            viewHolder.roomNameText.setVisibility(View.VISIBLE);
        }
    }

    public final void bindFacilities(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        String facilitiesString = cursor.getString(cursor.getColumnIndex("facilities"));
        // Splits tab-separated facility names, so "a\tb" becomes [a, b]. The list is passed with
        // the meal type to the label view.
        ArrayList<String> facilities = new ArrayList<>(Arrays.asList(facilitiesString.split("\t")));
        String mealType = cursor.getString(cursor.getColumnIndex("meal_type"));
        viewHolder.facilityLabels.setFacilityLabels(facilities, mealType);
    }

    /**
     * チェックイン/アウト
     */
    public final void bindCheckInOut(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        String checkIn = cursor.getString(cursor.getColumnIndex("check_in"));
        // Each time value is inserted into its own format resource, as read from the cursor
        // without parsing.
        viewHolder.checkInText.setText(context.getString(R.string.checkin_format, checkIn));

        String checkOut = cursor.getString(cursor.getColumnIndex("check_out"));
        viewHolder.checkOutText.setText(context.getString(R.string.checkout_format, checkOut));
    }

    /**
     * セクション
     */
    public final void bindSectionVisibility(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        //ポイントと評点が無い場合、または非会員で長期プラン情報がある場合はセクションを表示しない
        if ((viewHolder.pointView.getVisibility() == View.GONE && viewHolder.scoreText.getVisibility() == View.GONE) ||
            (!cursor.isNull(cursor.getColumnIndex("short_lng_sty")) && !member)) {
            // The section is hidden when both the point and the score are GONE. It is also hidden
            // for a non-member whenever short_lng_sty is non-null, whatever its value.
            viewHolder.sectionArea.setVisibility(View.GONE);
        } else {
            viewHolder.sectionArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ポイント獲得率
     */
    public final void bindPointRate(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        String defaultPointRate = cursor.getString(cursor.getColumnIndex("default_point_rate"));
        String stgpPointRate = cursor.getString(cursor.getColumnIndex("stgp_point_rate"));
        String pointCampaignRate = cursor.getString(cursor.getColumnIndex("point_campaign_rate"));
        String planListPointIconKbn = cursor.getString(cursor.getColumnIndex("point_icon_kbn"));
        // updateRate decides from the icon kind and the three rates whether anything is shown.
        // When it returns false, the label goes INVISIBLE so the row keeps its layout.
        if (viewHolder.pointRateLabel.updateRate(planListPointIconKbn, defaultPointRate, stgpPointRate, pointCampaignRate)) {
            viewHolder.pointRateLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pointRateLabel.setVisibility(View.INVISIBLE);
        }
    }

    public final void bindRoomRate(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        // Layouts without the sample or total rate views skip all price binding, including the
        // long-stay hiding below.
        if (viewHolder.sampleRate == null || viewHolder.totalPrice == null)
            return;

        String stageLimitedDisplayCd = cursor.getString(cursor.getColumnIndex("StageLimitedDisplayCD"));
        String origPrice = cursor.getString(cursor.getColumnIndex("OriginalRoomPlanPriceSum"));
        String discountRateString = cursor.getString(cursor.getColumnIndex("RoomPlanDiscountRate"));
        String discountPlanDispKind = cursor.getString(cursor.getColumnIndex("DiscountPlanDispKind"));

        // Stage-limited or discount-plan rows draw the sample rate in the stage_limited colour,
        // and all others in nf_text_black. The same test picks the branch below.
        int discountColorId = isStageLimited(stageLimitedDisplayCd, origPrice, discountRateString) || isDiscountPlan(discountPlanDispKind, origPrice, discountRateString) ? R.color.stage_limited : R.color.nf_text_black;
        if (isStageLimited(stageLimitedDisplayCd, origPrice, discountRateString) || isDiscountPlan(discountPlanDispKind, origPrice, discountRateString)) {
            viewHolder.sampleRate.setSampleRate(cursor.getString(cursor.getColumnIndex("sample_rate_v2")), ContextCompat.getColor(context, discountColorId),
                    -1, -1,
                    cursor.getString(cursor.getColumnIndex("rate_type")), member, taxIncluded, false, displayMode);
        } else {
            // Only non-discounted rows also show discountRate, and only with its prefix in the
            // stage_limited colour. Both branches pass the same arguments to setSampleRate.
            viewHolder.discountRate.setTotalRatePrefixOnly(ResourcesCompat.getColor(context.getResources(), R.color.stage_limited, null),
                    context.getResources().getDimensionPixelSize(R.dimen.plan_list_rate_prefix_size), 1, taxIncluded);
            viewHolder.discountRate.setVisibility(View.VISIBLE);

            viewHolder.sampleRate.setSampleRate(cursor.getString(cursor.getColumnIndex("sample_rate_v2")), ContextCompat.getColor(context, discountColorId),
                    -1, -1,
                    cursor.getString(cursor.getColumnIndex("rate_type")), member, taxIncluded, false, displayMode);
        }

        // The total is taken from room_plan_price_sum_v2. Both the amount and its postfix use the
        // stage_limited colour at their own dimension sizes.
        viewHolder.totalPrice.setTotalRateAndPostfix(cursor.getString(cursor.getColumnIndex("room_plan_price_sum_v2")),
                ResourcesCompat.getColor(context.getResources(), R.color.stage_limited, null),
                context.getResources().getDimensionPixelSize(R.dimen.plan_list_price_size), 1, ResourcesCompat.getColor(context.getResources(), R.color.stage_limited, null),
                context.getResources().getDimensionPixelSize(R.dimen.plan_list_price_unit_size), 1, member, false);

        //非会員で長期プラン情報がある場合は料金系の表示を隠す
        if (!cursor.isNull(cursor.getColumnIndex("short_lng_sty")) && !member) {
            // This runs after bindStageLimited, so these settings override labels it made visible.
            // The test here is only that short_lng_sty is non-null, while isLongStay needs a value
            // above 1 and a stage-limited row.
            viewHolder.stageLabel.setVisibility(View.GONE);
            viewHolder.discountNote.setVisibility(View.GONE);
            viewHolder.originalPrice.setVisibility(View.GONE);
            viewHolder.priceArea.setVisibility(View.GONE);
            viewHolder.longStayLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed to setSampleRate on later binds. Rows already on screen keep the previous mode until
     * they are rebound.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * ポイント獲得数
     */
    public final void bindTotalPoint(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        try {
            String totalPointString = cursor.getString(cursor.getColumnIndex("total_point_v2"));
            int point = Integer.parseInt(totalPointString);

            // Long-stay rows and negative points hide the view. For example, "-1" parses and is
            // then hidden, while an empty string fails to parse and is hidden by the catch.
            if (isLongStay(cursor) || point < 0) {
                viewHolder.pointView.setVisibility(View.GONE);
                return;
            }
            viewHolder.pointView.setPlanListPoint(point, context.getResources().getDimensionPixelSize(R.dimen.plan_list_point_size),
                    context.getResources().getDimensionPixelSize(R.dimen.plan_list_point_size), member);
            viewHolder.pointView.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            viewHolder.pointView.setVisibility(View.GONE);
        }
    }

    /**
     * 評点
     */
    public final void bindTotalScore(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        try {
            String scoreString = cursor.getString(cursor.getColumnIndex("total_score_v2"));
            int score = Integer.parseInt(scoreString);

            if (isLongStay(cursor) || score < 0) {
                viewHolder.scoreText.setVisibility(View.GONE);
                return;
            }
            if (member) {
                // Members and non-members get different DecimalFormat patterns from resources
                // applied to the same integer score. Negative or unparseable scores hide the view
                // instead.
                viewHolder.scoreText.setText(new DecimalFormat(context.getString(R.string.score_format_one)).format(score));
            } else {
                viewHolder.scoreText.setText(new DecimalFormat(context.getString(R.string.score_format_zero)).format(score));
            }
            viewHolder.scoreText.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            viewHolder.scoreText.setVisibility(View.GONE);
        }
    }

    /**
     * ステージリミット
     */
    public final void bindStageLimited(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        String stageLimitedDisplayCd = cursor.getString(cursor.getColumnIndex("StageLimitedDisplayCD"));
        String origPrice = cursor.getString(cursor.getColumnIndex("OriginalRoomPlanPriceSum"));
        String discountRateString = cursor.getString(cursor.getColumnIndex("RoomPlanDiscountRate"));
        String discountPlanDispKind = cursor.getString(cursor.getColumnIndex("DiscountPlanDispKind"));

        // At least one of these must hold. Both require non-empty original price and discount rate
        // strings, so past this point the digit test below rejects any value with a sign, decimal
        // point or other non-digit.
        boolean stageLimited = isStageLimited(stageLimitedDisplayCd, origPrice, discountRateString);
        boolean discountPlan = isDiscountPlan(discountPlanDispKind, origPrice, discountRateString);
        if (!stageLimited && !discountPlan) {
            return;
        }

        // 原価と割引率が数値として変換できない場合は何も表示しない
        if (!(TextUtils.isEmpty(origPrice) || TextUtils.isDigitsOnly(origPrice))
                || !(TextUtils.isEmpty(discountRateString) || TextUtils.isDigitsOnly(discountRateString))) {
            return;
        }

        viewHolder.stageLabel.setVisibility(View.VISIBLE);
        // Stage-limited rows get the stage_limited label. Rows that only qualify as discount plans
        // get special_price.
        viewHolder.stageLabel.setText(stageLimited ? R.string.stage_limited : R.string.special_price);
        viewHolder.discountNote.setText(context.getString(taxIncluded ? R.string.zeikomi : R.string.zeinuki));
        viewHolder.discountNote.setVisibility(View.VISIBLE);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The original price is formatted with the yen pattern. The strikethrough covers only that
        // formatted number, because "円" and the non-member tax suffix are appended after the span
        // is set.
        final String priceText = new DecimalFormat(context.getString(R.string.yen_format)).format(Integer.parseInt(origPrice));
        sb.append(priceText);
        sb.setSpan(new StrikethroughSpan(), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append("円");
        if (!member) {
            sb.append(context.getString(R.string.tax_suffix));
        }
        viewHolder.originalPrice.setText(sb);
        viewHolder.originalPrice.setVisibility(View.VISIBLE);
        // The discount rate string goes into the format as read, without numeric conversion.
        viewHolder.discountRateText.setText(context.getString(R.string.stage_limited_discount_rate_format, discountRateString));
        viewHolder.discountRateText.setVisibility(View.VISIBLE);

        if (stageLimited) {
            viewHolder.stageLimitedLabel.setStageLimitedLabel(stageLimitedDisplayCd, StageLimitedLabelView.DisplayType.STAGE_LIMITED_LABEL);
            viewHolder.stageLimitedLabel.setVisibility(View.VISIBLE);

            final String shortLongStay = cursor.getString(cursor.getColumnIndex("short_lng_sty"));
            // If short_lng_sty is null or not a number, the value stays -1, so neither long-stay
            // hiding nor the member check below is triggered by it.
            int shodNum = -1;
            try {
                shodNum = Integer.parseInt(shortLongStay);
            } catch (NumberFormatException e) {
                // 何もしない
            }
            // For a non-member with a stay value above 1, the price views just shown are hidden
            // again and the long-stay label appears. Otherwise, the promotion label shows when
            // PromotionPlanSalExclusionDateFlg is exactly "1". getColumnIndexOrThrow throws
            // IllegalArgumentException if that column is missing.
            if (shodNum > 1 && !member) {
                viewHolder.stageLabel.setVisibility(View.GONE);
                viewHolder.originalPrice.setVisibility(View.GONE); //料金表示系、View gone
                viewHolder.discountNote.setVisibility(View.GONE);
                viewHolder.priceArea.setVisibility(View.GONE);
                viewHolder.longStayLabel.setVisibility(View.VISIBLE);
            } else if ("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("PromotionPlanSalExclusionDateFlg")))) {
                viewHolder.promotionLabel.setVisibility(View.VISIBLE);
                viewHolder.promotionLabel.setText(getMemberLabel(context));
            }
        }
    }

    /**
     * プロモーション対象外日のラベル文言を取得する。
     * @param context Context
     * @return ラベル
     */
    public String getMemberLabel(Context context) {
        // Members get label_members_only and non-members get label_members_rank.
        return context.getString(member ? R.string.label_members_only : R.string.label_members_rank);
    }

    // ステージリミット用
    public final boolean isStageLimited(String stageLimitedDisplayCd, String origPrice, String discountRateString) {
        // Returns false whenever the original price or the discount rate is empty or null. Only
        // otherwise is the display code checked by BaseSelectionDialog.
        return TextUtils.isEmpty(origPrice) || TextUtils.isEmpty(discountRateString) ? false : BaseSelectionDialog.isStageLimitedDisplay(stageLimitedDisplayCd);
    }

    // 長期プラン用
    public final boolean isLongStay(@NonNull Cursor cursor) {
        // Uses getColumnIndexOrThrow, so a cursor lacking any of these four columns makes point
        // and score binding throw instead of reading a default.
        final String stageLimitedDisplayCd = cursor.getString(cursor.getColumnIndexOrThrow("StageLimitedDisplayCD"));
        final String origPrice = cursor.getString(cursor.getColumnIndexOrThrow("OriginalRoomPlanPriceSum"));
        final String discountRateString = cursor.getString(cursor.getColumnIndexOrThrow("RoomPlanDiscountRate"));
        int shodNum = -1;
        try {
            shodNum = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("short_lng_sty")));
        } catch (NumberFormatException e) {
        }

        // True only for a non-member on a stage-limited row whose stay value parses above 1. For
        // example, "3" qualifies, while "1", null or "x" do not.
        return isStageLimited(stageLimitedDisplayCd, origPrice, discountRateString) && (shodNum > 1) && !member;
    }

    // 割引プラン用
    public final boolean isDiscountPlan(String discountPlanDispKind, String origPrice, String discountRateString) {
        // Requires display kind exactly "2" and non-empty original price and discount rate
        // strings.
        return "2".equals(discountPlanDispKind) && !TextUtils.isEmpty(origPrice) && !TextUtils.isEmpty(discountRateString);
    }

    /**
     * 会員向け表示かどうかを設定する。
     * デフォルトは{@code false}
     *
     * @param member 会員向け表示の場合{@code true}
     */
    public void setMember(boolean member) {
        // The adapter does not refresh itself here. The new value shows as rows are next bound.
        this.member = member;
    }

    // getView で描画するため使用しない
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Returns no view; the overridden getView builds and binds items itself.
        return null;
    }

    // getView で描画するため使用しない
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    public void loadPlanKeys()
    {
        // Reads the comma-separated list from app settings. "A:B:C,D:E:F" yields two keys, and an
        // empty setting yields a single empty entry that never matches a built key, since keys
        // always contain colons.
        final String planKeyStr = AppSettings.getAlreadyReadPlanArray(context);
        planKeys = new ArrayList<>(Arrays.asList(
                (TextUtils.isEmpty(planKeyStr)) ? new String[]{""} : planKeyStr.split(",")));
    }

    public final void bindCoupons(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        String discountCouponIdsString = cursor.getString(cursor.getColumnIndex("discount_coupon_id"));
        String discountCouponPricesString = cursor.getString(cursor.getColumnIndex("discount_coupon_discount_price"));

        // Coupons are shown only to members, and only when both the id and price columns are
        // non-empty.
        if (TextUtils.isEmpty(discountCouponIdsString) || TextUtils.isEmpty(discountCouponPricesString) || !member)
            return;

        // Ids and prices are parallel comma lists matched by index. For example, ids "10,11" with
        // prices "500,300" give two coupons and a rebate total of 800.
        String[] discountCouponIds = discountCouponIdsString.split(",");
        String[] discountCouponPrices = discountCouponPricesString.split(",");
        ArrayList<DiscountCoupon> coupons = new ArrayList<>();
        boolean ungot = false;
        int couponRebate = 0;
        for (int i = 0; i < discountCouponIds.length; i++) {
            DiscountCoupon coupon;
            // The first id whose price is missing or not a number ends the loop. Coupons built
            // before it are kept, and that coupon is neither added nor counted.
            try {
                coupon = new DiscountCoupon(discountCouponIds[i]);
                // The acquired state comes from the DiscountCouponSyncInfo singleton and is stored
                // as "1" or "0" on each coupon.
                coupon.gotDiscountCouponFlg = DiscountCouponSyncInfo.getInstance().getGotDiscountCouponFlg(discountCouponIds[i]) ? "1" : "0";
                coupon.discountCouponPrice = Integer.parseInt(discountCouponPrices[i]);
                couponRebate += coupon.discountCouponPrice;
                // Once any coupon is not yet acquired, ungot stays true. setView therefore
                // receives true only when every listed coupon is acquired.
                if ("0".equals(coupon.gotDiscountCouponFlg)) {
                    ungot = true;
                }
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                break;
            }
            coupons.add(coupon);
        }
        if (!coupons.isEmpty()) {
            viewHolder.couponContainer.setVisibility(View.VISIBLE);
            // The click handler captures this row's coupon list, so each item reports its own
            // coupons to the listener.
            viewHolder.couponGetView.setView(!ungot, couponRebate, coupons.size(), v -> PlanListAdapter.this.onCouponsClicked(coupons, v));
        }
    }

    public final void bindGttPlan(@NonNull ViewHolder viewHolder, @NonNull Cursor cursor) {
        String isReserveCampaignString = cursor.getString(cursor.getColumnIndex("gtt_plan_flg"));

        // Only campaign flags "1" and "2" are handled. Null or any other value leaves both
        // campaign views hidden.
        if (!TextUtils.equals("1", isReserveCampaignString) && !TextUtils.equals("2", isReserveCampaignString)) {
            return;
        }
        // Members see the full campaign layout with policy name, rate, tax label, and the
        // struck-through and discounted prices. Non-members see only a rate line.
        if (member) {
            viewHolder.gttLayout.setVisibility(View.VISIBLE);
            String policyName = cursor.getString(cursor.getColumnIndex("gtt_policy_name"));
            // The rate text view is looked up inside the campaign layout on each bind rather than
            // cached in the holder.
            TextView rateTextView = viewHolder.gttLayout.findViewById(R.id.rate_text);
            try {
                // An unparseable discount rate is shown as 0 instead of hiding the layout.
                int discountRate = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gtt_discount_rate")));
                rateTextView.setText(context.getString(R.string.discount_campaign_text, policyName, discountRate));
            } catch (NumberFormatException e) {
                rateTextView.setText(context.getString(R.string.discount_campaign_text, policyName, 0));
            }

            TextView tax = viewHolder.gttLayout.findViewById(R.id.tax_inclusion_text_view);
            tax.setText(taxIncluded ? context.getText(R.string.zeikomi) : context.getText(R.string.zeinuki));

            SpannableStringBuilder sb = new SpannableStringBuilder();
            int originalPrice = Integer.parseInt(cursor.getString(cursor.getColumnIndex("room_plan_price_sum")));
            sb.append(context.getString(R.string.discount_campaign_original, originalPrice));
            // The strikethrough spans the whole formatted original price, taken from
            // room_plan_price_sum.
            sb.setSpan(new StrikethroughSpan(), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) viewHolder.gttLayout.findViewById(R.id.original_price_text_view)).setText(sb);

            //discountPrice
            String priceColumnString = "gtt_plan_price";
            // The discounted price comes from the tax-inclusive column unless tax-exclusive
            // display is active, which matches the zeikomi or zeinuki label above.
            if (!taxIncluded) {
                priceColumnString = "gtt_plan_price_exclude_tax";
            }
            int discountPrice = Integer.parseInt(cursor.getString(cursor.getColumnIndex(priceColumnString)));
            ((TextView) viewHolder.gttLayout.findViewById(R.id.discount_price_text_view)).setText(context.getString(R.string.discount_campaign_original, discountPrice));
        } else {
            // Non-members get only gttRateText, with the rate or 0 if it does not parse. gttLayout
            // stays GONE from reset.
            viewHolder.gttRateText.setVisibility(View.VISIBLE);
            try {
                int gttDiscountRate = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gtt_discount_rate")));
                viewHolder.gttRateText.setText(context.getString(R.string.nf_plan_list_gtc_rate, gttDiscountRate));
            } catch (NumberFormatException e) {
                viewHolder.gttRateText.setText(context.getString(R.string.nf_plan_list_gtc_rate, 0));
            }
        }
    }
}
