/*
 * Connects the promotion view's four fields to child views found by id in a source view, and
 * clears them again on unbind. The constructor looks up each view with findRequiredViewAsType,
 * which fails when a view is absent or has another type, naming the field in the message. unbind
 * drops its own reference first, so a second call returns early.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;

public class ReservationPaymentCashlessPromotionView_ViewBinding implements Unbinder {
    private ReservationPaymentCashlessPromotionView target;

    @UiThread
    public ReservationPaymentCashlessPromotionView_ViewBinding(
        ReservationPaymentCashlessPromotionView target, View source) {
        this.target = target;

        // When bound through ButterKnife.bind(this), the source is the promotion view itself, so
        // these ids must exist in its inflated layout.
        target.mCashlessRect = Utils.findRequiredViewAsType(source, R.id.cashless_rect, "field 'mCashlessRect'", LinearLayout.class);
        target.mCashlessPromotionText = Utils.findRequiredViewAsType(source, R.id.cashless_promotion_text, "field 'mCashlessPromotionText'", TextView.class);
        target.mCashlessPromotionalNotes = Utils.findRequiredViewAsType(source, R.id.cashless_promotional_notes, "field 'mCashlessPromotionalNotes'", TextView.class);
        target.mCashlessDescriptionButton = Utils.findRequiredViewAsType(source, R.id.cashless_description_button, "field 'mCashlessDescriptionButton'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        ReservationPaymentCashlessPromotionView target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // Once these are null, the promotion view's null checks turn showCashlessRect and
        // hideCashlessRect into no-ops.
        target.mCashlessRect = null;
        target.mCashlessPromotionText = null;
        target.mCashlessPromotionalNotes = null;
        target.mCashlessDescriptionButton = null;
    }
}
