package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.Collections;
import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.ReservationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * D4: a reservation opened by its number alone (as the main screen's bridge opens it) shows its
 * detail; one paid at the hotel and still to come opens its payment change on the web.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationDetailTest {

    /** The detail of a reservation, opened by its number from the app's start. */
    private static Activity detail(String reservationNo) throws Exception {
        Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        // The number alone: the screen pages the member's list for the hotel, then asks the detail.
        FlutterEngineCache.getInstance().get("main").getDartExecutor()
                .callFromDart("net.brisavik.flutter.main", "goToReservationDetailWithReservationId", reservationNo);
        return AppHost.follow(main, 2000, 15000);
    }

    @Test
    public void reservationNumberFindsTheHotelAndShowsTheDetail() throws Exception {
        StubServer server = Member.signIn();
        Activity shown = detail("0R00000002");
        assertTrue(shown.toString(), shown instanceof ReservationDetailActivity);
        assertFalse(shown.isFinishing());
        List<String> texts = AppHost.awaitText(shown, "9,800円(サービス料別・税込)", 10000);
        assertTrue(texts.toString(), texts.contains("新宿ステーションホテル"));
        // The number, total, check-in time, check-out date and payment stand beside their labels.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("予約番号", "0R00000002")) >= 0
                && Collections.indexOfSubList(texts, List.of("合計金額", "9,800円(サービス料別・税込)")) >= 0
                && Collections.indexOfSubList(texts, List.of("支払い方法", "現地決済")) >= 0
                && Collections.indexOfSubList(texts, List.of("チェックイン時刻", "15:00")) >= 0
                && Collections.indexOfSubList(texts, List.of("チェックアウト日", "2026年12月25日(Fri)")) >= 0);

        // Paid at the hotel: the payment change row opens the web's change page for this reservation.
        assertTrue(((ReservationDetailActivity) shown).settleTypeChangeBtn.isShown());
        assertTrue(texts.toString(), texts.contains("支払い方法を変更する"));
        assertTrue(((ReservationDetailActivity) shown).settleTypeChangeButton.isShown());
        ((ReservationDetailActivity) shown).settleTypeChangeBtn.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        String page = web.getDataString();
        assertEquals(server.url() + "ji/pc/jit6001Login.do", page.split("\\?")[0]);
        assertTrue(page, page.contains("TEMP1=rsvNo%2B0R00000002%23"));
    }

    @Test
    public void cardPaidReservationOffersNoPaymentChange() throws Exception {
        // Paid by card: neither change button nor the campaign's shows, nor the note about changing.
        // Its period (the hotel's check-in hours) and its travel-campaign coupon's amount.
        Member.signIn();
        Activity shown = detail("0R00000003");
        List<String> texts = AppHost.awaitText(shown, "(15:00〜19:00)", 10000);
        assertTrue(texts.toString(), texts.contains("0R00000003"));
        // Its plan (P1) takes payment at the hotel too: the card note says only how it is paid.
        assertTrue(texts.toString(), texts.containsAll(List.of("(15:00〜19:00)", "地域クーポン（旅行支援）3,000円 ※地域クーポンの対象です",
                "このご予約はオンラインカード決済でのお支払いです。")));
        assertFalse(((ReservationDetailActivity) shown).settleTypeChangeBtn.isShown());
        assertFalse(((ReservationDetailActivity) shown).settleTypeChangeDetailBtn.isShown());
        assertFalse(((ReservationDetailActivity) shown).settleTypeChangeButton.isShown());
        // The plan's meal label: breakfast and dinner.
        ViewGroup labels = shown.findViewById(R.id.labels_plan_other);
        assertEquals(R.drawable.meal_type_label_view_image_6, shadowOf(labels.getChildAt(0).getBackground()).getCreatedFromResId());
    }
}
