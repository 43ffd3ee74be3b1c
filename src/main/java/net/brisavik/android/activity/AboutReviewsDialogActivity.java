/*
 * Shows a full-window disclaimer for reviews, with text from RatingViewHelper and tappable links.
 * Because the back key is swallowed, only the close button dismisses it. ButterKnife binds the two
 * text views and the close click during onCreate, so those fields are null until bind runs.
 * Creation also records one page view, and an extra in the starting intent chooses which analytics
 * call makes it.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.search.RatingViewHelper;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;

public class AboutReviewsDialogActivity extends AbstractFragmentActivity {
    @BindView(R.id.tv_dialog_title) TextView mDialogTitle;
    @BindView(R.id.tv_disclaimer) TextView mDisclaimer;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow the back key while this dialog is shown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        // Only a back key-down is consumed; the key-up and every other key go to the default
        // handling.
        return super.dispatchKeyEvent(event);
    }

    public final void trackDisclaimerView() {
        Intent intent = getIntent();
        // A carrier id of 0, which is also the value when the extra is absent, selects the plain
        // page view; any other value sends the dp page view with that id and the cart-change flag.
        // For example, dp_carrier_id 3 with no cart-change extra tracks the dp page with 3 and
        // false.
        int dpCarrierId = intent.getIntExtra("dp_carrier_id", 0);
        boolean isCartChange = intent.getBooleanExtra("dp_is_cart_change", false);
        if (dpCarrierId == 0) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(State.YADO_DETAIL_REVIEW_DISCLAIMER);
        } else {
            AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_HOTEL_DETAIL_REVIEW_DISCLAIMER, dpCarrierId, isCartChange);
        }
    }

    @OnClick(R.id.btn_close) public void onClickCloseButton(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_reviews_dialog);

        // Sets the window to match its parent in both width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding must come before the mDisclaimer calls below, which would otherwise hit a null
        // field.
        ButterKnife.bind(this);

        mDisclaimer.setText(RatingViewHelper.createReviewLinkText(this));
        mDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        trackDisclaimerView();
    }

}
