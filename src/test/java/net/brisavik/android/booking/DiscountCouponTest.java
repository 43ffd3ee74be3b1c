package net.brisavik.android.booking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.DiscountCouponListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** D6: a hotel's discount coupons are listed, and a coupon's target plans shown. */
@Config(shadows = {ShadowHttps.Json.class, ShadowHttps.Secure.class})
@RunWith(RobolectricTestRunner.class)
public class DiscountCouponTest {

    @Test
    public void hotelCouponsAndTheirTargetPlans() throws Exception {
        Member.signIn();
        // As NavigationHandler.openDiscountCouponList builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountCouponListActivity.class)
                .putExtra("hotel_code", "300001");
        Activity shown = AppHost.follow(AppHost.start(intent), 1000, 15000);
        assertFalse(shown.isFinishing());
        List<String> texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.contains("1,000円引きクーポン"));
        assertTrue(texts.toString(), texts.contains(shown.getString(R.string.coupon_id, "C300001")));

        // Its target plans: the hotel's plans whose price reaches the coupon's minimum (10,000円).
        shown.findViewById(R.id.btn_coupon_plan).performClick();
        shown = AppHost.follow(shown, 1000, 15000);
        List<String> plans = null;
        for (Fragment f : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof DialogFragment && ((DialogFragment) c).getDialog() != null) {
                    plans = texts(((DialogFragment) c).getDialog().getWindow().getDecorView(), new ArrayList<>());
                }
            }
        }
        assertNotNull(plans);
        assertTrue(plans.toString(), plans.contains("【朝食付】朝食ブッフェプラン") && plans.contains("【禁煙ダブル】カップルプラン"));
        assertFalse(plans.toString(), plans.contains("【素泊まり】シンプルステイ"));
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
