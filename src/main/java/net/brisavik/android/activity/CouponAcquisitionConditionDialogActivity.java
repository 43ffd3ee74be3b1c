/*
 * Full-screen dialog-style screen that lists a coupon's acquisition conditions. It reads the
 * cassette, the coupon list and three attention text and colour pairs from the intent extras, and
 * adds one condition view per recognised coupon, with spacers between them. It reports a page view
 * on every resume, and the close button finishes it.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import util.DisplayUtils;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.R;
import net.brisavik.android.model.OneToOneCassetteInfo;
import net.brisavik.android.model.OneToOneCouponInfo;
import net.brisavik.android.ui.CouponAcquisitionConditionView;

public class CouponAcquisitionConditionDialogActivity extends AbstractFragmentActivity {

    @BindView(R.id.content)
    LinearLayout mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_acquisition_condition_dialog);
        // Forces the window to fill the screen in both directions after the layout is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        showCouponConditions();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen counts as another page view.
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.COUPON_SUMMARY_ATTENTION_DIALOG, 4, false);
    }

    public final void showCouponConditions() {
        final Intent intent = getIntent();
        OneToOneCassetteInfo cassetteInfo = intent.getParcelableExtra("cassette_info");
        ArrayList<OneToOneCouponInfo> couponInfoList = intent.getParcelableArrayListExtra("coupon_info_list");
        String jrAttention = intent.getStringExtra("jr_attention");
        String jrColor = intent.getStringExtra("jr_color");
        String jalAttention = intent.getStringExtra("jal_attention");
        String jalColor = intent.getStringExtra("jal_color");
        String anaAttention = intent.getStringExtra("ana_attention");
        String anaColor = intent.getStringExtra("ana_color");

        // The coupon list extra must be present; null entries in it are skipped.
        for (OneToOneCouponInfo couponInfo : couponInfoList) {
            if (couponInfo == null) {
                continue;
            }
            CouponAcquisitionConditionView v = new CouponAcquisitionConditionView(this);
            // The flags are checked in order jal, ana, nta, so a coupon with several flags set
            // takes the first match and type code 1, 2 or 3. The nta type is paired with the jr
            // attention text and colour. A coupon with no flag set adds no view and no spacer.
            if (couponInfo.jalDiscountCoupon == 1) {
                v.bindCoupon(1, cassetteInfo, couponInfo, jalAttention, jalColor);
            } else if (couponInfo.anaDiscountCoupon == 1) {
                v.bindCoupon(2, cassetteInfo, couponInfo, anaAttention, anaColor);
            } else if (couponInfo.ntaDiscountCoupon == 1) {
                v.bindCoupon(3, cassetteInfo, couponInfo, jrAttention, jrColor);
            } else {
                continue;
            }

            // Spacers go only between views. Example: three recognised coupons give view, spacer,
            // view, spacer, view, five children, each spacer 20dp tall.
            if (mContent.getChildCount() > 0) {
                View divider = new View(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 20.0F));
                divider.setLayoutParams(param);
                mContent.addView(divider);
            }

            mContent.addView(v);
        }
    }

    @OnClick(R.id.close_button)
    public void onClickCloseButton(View v) {
        finish();
    }
}
