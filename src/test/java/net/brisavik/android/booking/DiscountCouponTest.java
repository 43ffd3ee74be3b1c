package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.DiscountCouponDetailActivity;
import net.brisavik.android.activity.DiscountCouponListActivity;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.ui.fragment.CouponCalendarFragment;
import net.brisavik.android.ui.fragment.HotelCouponListFragment;

import app.adapter.CouponCalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** D6: a hotel's discount coupons are listed, with a coupon's target plans and calendar; a coupon's detail acquires it. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (another instrumentation): the app's coupon singletons (DiscountCouponSyncInfo)
// outlive a test, and other tests' acquired coupons would show as this member's.
@Config(instrumentedPackages = "app.viewmodel.CouponDetailViewModel")
public class DiscountCouponTest {

    @Test
    public void hotelCouponsWithTheirTargetPlansAndCalendar() throws Exception {
        // A device in Japan: the calendar asks for the months from today in Tokyo.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Member.signIn();
            // From the app's start: the main screen's page opens a hotel's coupons (goToCouponList).
            Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
            FlutterEngineCache.getInstance().get("main").getDartExecutor()
                    .callFromDart("net.brisavik.flutter.main", "goToCouponList", "300001");
            Activity shown = AppHost.follow(main, 1000, 15000);
            assertTrue(shown.toString(), shown instanceof DiscountCouponListActivity);
            assertFalse(shown.isFinishing());
            List<String> texts = AppHost.awaitText(shown, "1,000円引きクーポン", 10000);
            assertTrue(texts.toString(), texts.contains("1,000円引きクーポン"));
            assertTrue(texts.toString(), texts.contains(shown.getString(R.string.coupon_id, "C300001")));
            // The coupon's uses, as the server counts them.
            assertTrue(texts.toString(), texts.contains("1回まで利用可"));
            // Its get button, one label in three sizes.
            assertTrue(texts.toString(), texts.contains("今すぐ\nクーポンを獲得"));
            // Its check box tells what it asks; the error's retry button stays hidden.
            assertTrue(texts.toString(), texts.contains("この宿からのメールマガジンを受け取る"));
            assertFalse(shown.findViewById(R.id.retryButton).isShown());
            // Its payment condition, among its details: paid by card only.
            shown.findViewById(R.id.btn_coupon_more).performClick();
            texts = AppHost.awaitText(shown, "クレジットカード利用可", 5000);
            assertTrue(texts.toString(), texts.contains("クレジットカード利用可"));

            // Its target plans: the hotel's plans whose price reaches the coupon's minimum (10,000円).
            shown.findViewById(R.id.btn_coupon_plan).performClick();
            shown = AppHost.follow(shown, 1000, 15000);
            DialogFragment dialog = dialog(shown);
            List<String> plans = texts(dialog.getDialog().getWindow().getDecorView(), new ArrayList<>());
            assertTrue(plans.toString(), plans.contains("【朝食付】朝食ブッフェプラン") && plans.contains("【禁煙ダブル】カップルプラン"));
            assertFalse(plans.toString(), plans.contains("【素泊まり】シンプルステイ"));

            // The calendar, once the plans dialog is closed.
            dialog.dismiss();
            shown = AppHost.follow(shown, 500, 5000);
            shown.findViewById(R.id.btn_calendar).performClick();
            shown = AppHost.follow(shown, 1000, 15000);
            CouponCalendarFragment calendar = (CouponCalendarFragment)
                    dialog(shown).getChildFragmentManager().getFragments().get(0);
            // This month, with the days inside the coupon's stay period (2026/12/1 to 2027/3/31) marked.
            LocalDate today = LocalDate.now(ZoneId.of("Asia/Tokyo"));
            CouponCalendarAdapter.MonthViewHolder month = (CouponCalendarAdapter.MonthViewHolder)
                    calendar.recyclerView.findViewHolderForAdapterPosition(0);
            assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", month.getTitleText().getText().toString());
            int marked = 0;
            int usable = ContextCompat.getColor(shown, R.color.coupon_calendar_adapter_color);
            for (int i = 0; i < month.daysRecycler.getChildCount(); i++) {
                View day = month.daysRecycler.getChildAt(i);
                if (day.getBackground() instanceof ColorDrawable && ((ColorDrawable) day.getBackground()).getColor() == usable) {
                    marked++;
                }
            }
            int covered = 0;
            for (LocalDate d = today.withDayOfMonth(1); d.getMonth() == today.getMonth(); d = d.plusDays(1)) {
                if (!d.isBefore(LocalDate.of(2026, 12, 1)) && !d.isAfter(LocalDate.of(2027, 3, 31))) {
                    covered++;
                }
            }
            assertEquals(covered, marked);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aCouponsDetailAcquiresItOnTheServer() throws Exception {
        Member.signIn();
        // As NavigationHandler.openDiscountCoupons builds it from the hotel screen's coupon.
        ArrayList<DiscountCoupon> coupons = new ArrayList<>();
        coupons.add(new DiscountCoupon("C300008", "0", null, null, 1000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountCouponDetailActivity.class)
                .putParcelableArrayListExtra("key_request_coupons", coupons)
                .putExtra("hotel_name", "京都駅前ホテル")
                .putExtra("from_dp", false);
        DiscountCouponDetailActivity shown = (DiscountCouponDetailActivity) AppHost.follow(AppHost.start(intent), 1000, 15000);
        List<String> texts = AppHost.awaitText(shown, "1,000円引きクーポン", 10000);
        assertTrue(texts.toString(), texts.contains("1,000円引きクーポン"));
        assertTrue(shown.binding.submitButton.isEnabled());
        assertEquals("クーポンを獲得する", shown.binding.submitButton.getText().toString());
        // Before the get, the notice invites it (it told of a get that had not happened).
        assertTrue(texts.toString(), texts.contains("クーポンを獲得しましょう。"));
        // It stands below the coupon's details.
        assertTrue(shown.binding.submitButton.getTop() >= shown.binding.recyclerView.getBottom());

        shown.binding.submitButton.performClick();
        AppHost.awaitText(shown, shown.getString(R.string.text_coupon_detail_already_get), 10000);

        // Opened again, the server's detail says the member holds it.
        shown = (DiscountCouponDetailActivity) AppHost.follow(AppHost.start(intent), 1000, 15000);
        AppHost.awaitText(shown, shown.getString(R.string.text_coupon_detail_already_get), 10000);
        assertFalse(shown.binding.submitButton.isEnabled());
        assertTrue(AppHost.texts(shown).contains(shown.getString(R.string.text_coupon_detail_already_get)));
    }

    /** A coupon's get asks for the hotel's mail magazine as its check box shows (checked at first). */
    @Test
    public void aCouponsGetSendsTheMailMagazineBoxAsShown() throws Exception {
        Member.signIn();
        // As the bridge's goToCouponList opens a hotel's coupons.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountCouponListActivity.class)
                .putExtra("hotel_code", "300004");
        FragmentActivity shown = (FragmentActivity) AppHost.follow(AppHost.start(intent), 1000, 15000);
        AppHost.awaitText(shown, shown.getString(R.string.coupon_id, "C300004"), 10000);
        CheckBox box = shown.findViewById(R.id.cb_planning_coupon);
        assertTrue(box.isShown());
        assertTrue(box.isChecked());

        shown.findViewById(R.id.btn_get_coupon).performClick();
        String got = shown.getString(R.string.coupon_title_get_completed);
        assertTrue(AppHost.awaitText(shown, got, 10000).contains(got));
        HotelCouponListFragment list = (HotelCouponListFragment)
                shown.getSupportFragmentManager().findFragmentByTag("discount_coupon_list_fragment");
        assertEquals("C300004", list.discountCouponId);
        assertEquals("1", list.mailMagazineReceiveFlg);
    }

    /** The dialog the coupon list shows (its fragment's child). */
    private static DialogFragment dialog(Activity shown) {
        for (Fragment f : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof DialogFragment && ((DialogFragment) c).getDialog() != null) {
                    return (DialogFragment) c;
                }
            }
        }
        throw new AssertionError("no dialog on " + shown);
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
