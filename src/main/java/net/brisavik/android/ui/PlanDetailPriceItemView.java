/*
 * Renders one plan's price block. It shows the formatted price with tax and service-charge labels,
 * an optional struck-through pre-discount price with its discount rate, earned points, a score
 * with an info link, and a point-rate label. setPriceItem stores the PlanDetail first, because
 * each of the four bind steps reads it, then runs bindPrice, setPoint, bindScore and bindDiscount
 * with one shared DecimalFormat. Amounts are built in a SpannableStringBuilder, where
 * applyAbsoluteSize sizes only the text appended after a recorded offset. bindScore ends with
 * updatePointLayout, which re-anchors pointText according to whether the point-rate label ended up
 * visible.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import util.DisplayUtils;

import net.brisavik.android.R;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.ui.labelview.PointRateLabelView;

public class PlanDetailPriceItemView extends ConstraintLayout {
    public ConstraintLayout rootLayout;

    public TextView priceTypeText;
    public TextView priceText;
    public TextView serviceChargeText;
    public TextView promotionText;
    public PointRateLabelView pointRateLabel;
    public TextView pointText;
    public TextView scoreText;
    public AboutScoreButton scoreInfoButton;
    public Group scoreGroup;
    public TextView styleText;

    public TextView discountTitleText;
    public TextView discountTypeText;
    public TextView discountPriceText;
    public TextView discountRateText;

    public Resources resources;

    /**
     * Set by setPriceItem before any bind method runs; bindPrice, setPoint, bindScore and
     * bindDiscount all dereference it, so they depend on setPriceItem having run first.
     */
    public PlanDetail planDetail;

    /**
     * totalPoint must be empty or a decimal integer string, since Long.parseLong throws on
     * anything else. An empty or negative value hides pointText. Otherwise the digits keep their
     * size, the mark_points suffix after offset len gets the smaller header dimension, and bold is
     * applied from 0 after both parts are in, so it covers the whole text.
     */
    private void setPoint(DecimalFormat df) {
        String totalPoint = planDetail.totalPoint;
        if (!TextUtils.isEmpty(totalPoint)) {
            long point = Long.parseLong(totalPoint);
            if (point >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(df.format(point));
                int len = builder.length();
                builder.append(resources.getString(R.string.mark_points));
                applyAbsoluteSize(builder, len, R.dimen.conditionListHeaderAppendedTextSize);
                applyStyle(builder, 0, Typeface.BOLD);
                pointText.setText(builder);
                pointText.setVisibility(View.VISIBLE);
                return;
            }
        }
        pointText.setVisibility(View.GONE);
    }

    /**
     * Must run after pointRateLabel's visibility is final, as bindScore arranges. When the label
     * shows, startToStart is cleared so the end of the label is pointText's only start anchor,
     * with an 8dp gap. When the label is hidden, pointText lines up with priceText's start and
     * loses the margin. requestLayout on the root applies the changed params.
     */
    public final void updatePointLayout() {
        LayoutParams params = (LayoutParams) pointText.getLayoutParams();
        if (pointRateLabel.getVisibility() == View.VISIBLE) {
            params.startToStart = LayoutParams.UNSET;
            params.startToEnd = pointRateLabel.getId();
            params.leftMargin = DisplayUtils.dpToPx(getContext(), 8.0F);
        } else {
            params.startToStart = priceText.getId();
            params.leftMargin = 0;
        }
        pointText.setLayoutParams(params);
        rootLayout.requestLayout();
    }

    /**
     * Called by every constructor. Inflating with this as root attaches the layout's children
     * directly to this view, which is why findViewById on this finds them.
     */
    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_plan_detail_price_item, this);

        resources = context.getResources();

        rootLayout = findViewById(R.id.rootLayout);
        priceTypeText = findViewById(R.id.priceTypeText);
        priceText = findViewById(R.id.priceText);
        serviceChargeText = findViewById(R.id.serviceChargeText);
        promotionText = findViewById(R.id.promotionText);
        pointRateLabel = findViewById(R.id.pointRateLabelView);
        pointText = findViewById(R.id.pointText);
        scoreText = findViewById(R.id.scoreText);
        scoreInfoButton = findViewById(R.id.scoreInfoButton);
        scoreGroup = findViewById(R.id.scoreGroup);
        styleText = findViewById(R.id.styleText);

        discountTitleText = findViewById(R.id.discountTitleText);
        discountTypeText = findViewById(R.id.discountTypeText);
        discountPriceText = findViewById(R.id.discountPriceText);
        discountRateText = findViewById(R.id.discountRateText);

    }

    /**
     * All four discount views are hidden first, so a reused view drops an earlier discount. A
     * discountPrice of exactly -1.0 then returns with them still hidden.
     */
    public final void bindDiscount(double discountPrice, boolean isTaxInclusive,
                              DecimalFormat decimalFormat,
                              String planLabelFlag) {
        discountTitleText.setVisibility(View.GONE);
        discountTypeText.setVisibility(View.GONE);
        discountPriceText.setVisibility(View.GONE);
        discountRateText.setVisibility(View.GONE);
        if (discountPrice == -1.0) {
            return;
        }

        // 割引率を表示する
        discountTitleText.setVisibility(View.VISIBLE);
        // An empty flag leaves the title's current text in place.
        if (!TextUtils.isEmpty(planLabelFlag)) {
            discountTitleText.setText(planLabelFlag);
        }

        discountTypeText.setText(isTaxInclusive ?
                resources.getString(R.string.IDCMN0034) : resources.getString(R.string.IDCMN0035));
        discountTypeText.setVisibility(View.VISIBLE);

        String discountRate = planDetail.roomPlanDiscountRate;
        discountRateText.setText(resources.getString(R.string.MRHD0038, discountRate));
        discountRateText.setVisibility(View.VISIBLE);

        // The tax label now lives in discountTypeText, so priceTypeText, made visible by
        // bindPrice, is hidden again. This relies on setPriceItem calling bindPrice first.
        priceTypeText.setVisibility(View.GONE);

        SpannableStringBuilder discountBuilder = new SpannableStringBuilder(decimalFormat.format(discountPrice));
        applyAbsoluteSize(discountBuilder, 0, R.dimen.conditionListDiscountPriceTextSize);
        // The strike span is set before the suffix is appended. With SPAN_EXCLUSIVE_EXCLUSIVE,
        // text added at its end is not covered, so only the old amount is struck through, not the
        // IDCMN0003 suffix sized from len.
        discountBuilder.setSpan(new StrikethroughSpan(), 0, discountBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int len = discountBuilder.length();
        discountBuilder.append(resources.getString(R.string.IDCMN0003));
        applyAbsoluteSize(discountBuilder, len, R.dimen.conditionListDiscountPriceAppendedTextSize);

        discountPriceText.setText(discountBuilder);
        discountPriceText.setVisibility(View.VISIBLE);
    }

    /**
     * Parses totalScoreV2 under the same rule as setPoint: an empty or negative value hides the
     * whole scoreGroup. A valid score gets the smaller mark_scores suffix, and scoreInfoPageUrl is
     * bound to the info button with taps forwarded to listener. The point-rate label's visibility
     * then follows updateRate's result before updatePointLayout moves pointText to match.
     */
    public final void bindScore(ScoreUrlListener listener, NumberFormat numberFormat) {
        String totalScore = planDetail.totalScoreV2;
        if (!TextUtils.isEmpty(totalScore)) {
            long score = Long.parseLong(totalScore);
            if (score >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(numberFormat.format(score));
                int len = builder.length();
                builder.append(resources.getString(R.string.mark_scores));
                applyAbsoluteSize(builder, len, R.dimen.conditionListHeaderAppendedTextSize);

                scoreText.setText(builder);
                scoreText.setVisibility(View.VISIBLE);
                scoreInfoButton.bindListener(planDetail.scoreInfoPageUrl, listener::onScoreUrlSelected);
                scoreGroup.setVisibility(View.VISIBLE);
            } else {
                scoreGroup.setVisibility(View.GONE);
            }
        } else {
            scoreGroup.setVisibility(View.GONE);
        }

        if (pointRateLabel.updateRate(planDetail.pointIconKbn, planDetail.defaultPointRate, planDetail.stgpPointRate, planDetail.pointCampaignRate)) {
            pointRateLabel.setVisibility(View.VISIBLE);
        } else {
            pointRateLabel.setVisibility(View.GONE);
        }

        updatePointLayout();
    }

    /**
     * Three parts are appended. The price is sized from 0 with conditionListPriceTextSize.
     * IDCMN0053 gets no size span, because the first span is exclusive at its end. IDCMN0003 is
     * sized from len. For example, a 6-character price spans 0 to 6; if IDCMN0053 is one
     * character, len is 7.
     */
    public final void bindPrice(double price, boolean isTaxInclusive, DecimalFormat decimalFormat) {
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
        priceBuilder.append(decimalFormat.format(price));
        applyAbsoluteSize(priceBuilder, 0, R.dimen.conditionListPriceTextSize);

        priceBuilder.append(resources.getString(R.string.IDCMN0053));
        int len = priceBuilder.length();
        priceBuilder.append(resources.getString(R.string.IDCMN0003));
        applyAbsoluteSize(priceBuilder, len, R.dimen.conditionListDiscountPriceTextSize);

        priceText.setText(priceBuilder);

        priceTypeText.setText(isTaxInclusive ?
                resources.getString(R.string.IDCMN0034) : resources.getString(R.string.IDCMN0035));
        priceTypeText.setVisibility(View.VISIBLE);

        // Only the exact string "0" selects IDOD0082; any other value, null included, is formatted
        // into IDOD0013.
        String promotionFrameText = "0".equals(planDetail.serviceChargeRate) ?
                resources.getString(R.string.IDOD0082) :
                resources.getString(R.string.IDOD0013, planDetail.serviceChargeRate);
        serviceChargeText.setText(promotionFrameText);
        serviceChargeText.setVisibility(View.VISIBLE);

        // Only the exact string "1" shows the promotion note.
        promotionText.setVisibility("1".equals(planDetail.promotionPlanSalExclusionDateFlg) ?
                View.VISIBLE : View.GONE);
    }

    /**
     * The span runs from start to the builder's current length, so call this right after appending
     * the piece to size. EXCLUSIVE_EXCLUSIVE keeps later appends outside it.
     */
    public final void applyAbsoluteSize(SpannableStringBuilder builder, int start, @DimenRes int resId) {
        builder.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(resId)), start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void applyStyle(SpannableStringBuilder builder, int start, int typeFace) {
        builder.setSpan(new StyleSpan(typeFace), start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setPriceItem(@NonNull PlanDetail planDetail, double price, boolean isTaxInclusive,
                             @NonNull ScoreUrlListener listener,
                             double discountPrice,
                             String planLabelFlag) {
        this.planDetail = planDetail;
        // One formatter built from the IDCMN9002 pattern is shared by price, points, score and
        // discount.
        DecimalFormat decimalFormat = new DecimalFormat(resources.getString(R.string.IDCMN9002));

        bindPrice(price, isTaxInclusive, decimalFormat);
        setPoint(decimalFormat);
        bindScore(listener, decimalFormat);

        bindDiscount(discountPrice, isTaxInclusive, decimalFormat, planLabelFlag);
    }

    public void setStyle(boolean hasStyle) {
        styleText.setText(getContext().getString(hasStyle ? R.string.MRHD0139 : R.string.IDFM0028));
    }

    public PlanDetailPriceItemView(Context context) {
        super(context);
        init(context);
    }

    public PlanDetailPriceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlanDetailPriceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface ScoreUrlListener {
        void onScoreUrlSelected(@NonNull String url);
    }
}
