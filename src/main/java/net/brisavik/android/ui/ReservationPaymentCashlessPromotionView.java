/*
 * Shows a cashless-payment promotion block on a reservation payment screen. bindPromotion inflates
 * the block's layout into this view, lets ButterKnife fill the four bound fields, writes the
 * promotion text and notes, and wires the description button. showCashlessRect and
 * hideCashlessRect only toggle the inner rectangle. They do nothing until bindPromotion has run,
 * because the fields stay null before binding. The stored activity is shared with the click
 * handler, which opens the description and records an analytics action.
 */
package net.brisavik.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.util.CashlessUtils;

public class ReservationPaymentCashlessPromotionView extends LinearLayout {
    @BindView(R.id.cashless_rect)
    LinearLayout mCashlessRect;
    @BindView(R.id.cashless_promotion_text)
    TextView mCashlessPromotionText;
    @BindView(R.id.cashless_promotional_notes)
    TextView mCashlessPromotionalNotes;
    @BindView(R.id.cashless_description_button)
    MaterialButton mCashlessDescriptionButton;
    private Activity activity;

    public ReservationPaymentCashlessPromotionView(Context context) {
        super(context);
    }

    public ReservationPaymentCashlessPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReservationPaymentCashlessPromotionView(Context context, AttributeSet attrs,
                                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout is inflated here, not in the constructors, so the view has no children until this
     * runs. A null activity skips both texts but still installs the click listener, whose handler
     * then returns at once.
     */
    public void bindPromotion(@Nullable Activity activity, @NonNull String campaignTitle, @NonNull String promotionNotes) {
        this.activity = activity;

        LayoutInflater.from(getContext()).inflate(R.layout.reservation_payment_cashless_promotion_view, this);
        ButterKnife.bind(this);

        if (mCashlessPromotionText != null && activity != null) {
            // The promotion text is built from the campaign title with the application context.
            // The notes below instead format through the activity, inserting promotionNotes into a
            // string resource.
            mCashlessPromotionText.setText(CashlessUtils.getPromotionText(activity.getApplicationContext(), campaignTitle));
        }

        if (mCashlessPromotionalNotes != null && activity != null) {
            mCashlessPromotionalNotes.setText(activity.getString(R.string.reservation_cashless_promotional_notes, promotionNotes));
        }

        if (mCashlessDescriptionButton != null) {
            mCashlessDescriptionButton.setOnClickListener(this::onDescriptionClick);
        }
    }

    private void onDescriptionClick(View view) {
        // Guards against a missing or closing activity, so a late tap neither opens the
        // description nor records an event.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CashlessUtils.openCashlessDescription(activity, false);
        AnalyticsUtils
            .getInstance(activity.getApplication())
            .trackAction(Action.RESERVATION_PAYMENT_INPUT_TAP_CASHLESS_LP_LINK);
    }

    public void showCashlessRect() {
        if (mCashlessRect != null) {
            mCashlessRect.setVisibility(View.VISIBLE);
        }
    }

    public void hideCashlessRect() {
        if (mCashlessRect != null) {
            mCashlessRect.setVisibility(View.GONE);
        }
    }
}
