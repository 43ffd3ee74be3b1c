package net.brisavik.android.booking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.ReservationDetailActivity;
import net.brisavik.android.activity.ReservationListActivity;
import net.brisavik.android.analytics.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** D3: the member's reservation list, opened as the main screen's bridge opens it; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // both reservation rows laid out at their height
public class ReservationListTest {

    @Test
    public void listShowsTheMembersComingReservations() throws Exception {
        Member.signIn();
        // As NavigationHandler.openReservationList builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationListActivity.class)
                .putExtra("page", Page.RESERVATION_LIST)
                .putExtra("key_conductor_top", true);
        Activity shown = AppHost.follow(AppHost.start(intent), 1000, 15000);
        assertFalse(shown.isFinishing());
        List<String> texts = AppHost.awaitTexts(shown, t -> t.contains("0R00000003") && t.contains("0R00000002"), 10000);
        assertTrue(texts.toString(), texts.contains("0R00000003") && texts.contains("箱根湯本 渓流の宿") && texts.contains("32,000円"));
        assertTrue(texts.toString(), texts.contains("0R00000002") && texts.contains("新宿ステーションホテル"));
        // A card's points: the total and, under it, its common part.
        assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("320", "通常ポイント", "320", "基本ポイント", "320")) >= 0);
        // Past stays belong to the history list, not here.
        assertFalse(texts.toString(), texts.contains("0R00000001"));

        // The header's rent-a-car row (the only search button here, titled レンタカー), tapped on its label, opens the rent-a-car search page.
        ListView list = shown.findViewById(android.R.id.list);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "レンタカー", View.FIND_VIEWS_WITH_TEXT);
        View label = found.get(0);
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        label.performClick();
        String page = shadowOf(shown).getNextStartedActivity().getDataString();
        assertTrue(page, page.contains("/rentacar/"));

        // The inquiry footer's point help row reads as the links beside it and opens the points help page.
        ArrayList<View> help = new ArrayList<>();
        list.findViewsWithText(help, "ポイントについてのヘルプ", View.FIND_VIEWS_WITH_TEXT);
        View row = shown.findViewById(R.id.btn_now_japanistyle);
        assertTrue(help.size() == 1 && row.getHeight() == shown.findViewById(R.id.btn_now_jr).getHeight());
        row.performClick();
        page = shadowOf(shown).getNextStartedActivity().getDataString();
        assertTrue(page, page.endsWith("/help/point/"));

        // A row's texts stand one below another, not stacked at its corner.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(first.findViewById(R.id.reservation_code).getTop() >= first.findViewById(R.id.hotel_name).getBottom());
        // The total stands after its label 合計金額（税込）.
        assertTrue(first.findViewById(R.id.total).getLeft() >= first.findViewById(R.id.charge_settlement).getRight());
        // So do its points: the total beside 獲得予定ポイント, the breakdown below them.
        View title = first.findViewById(R.id.title_2), total = first.findViewById(R.id.point_total);
        assertTrue(total.getLeft() >= title.getRight() && first.findViewById(R.id.point_first).getTop() >= title.getBottom());

        // A row's detail button opens that reservation's detail.
        View second = list.getChildAt(list.getHeaderViewsCount() + 1);
        second.findViewById(R.id.detail_button_legacy).performClick();
        Activity detail = AppHost.follow(shown, 1000, 15000);
        assertTrue(detail.toString(), detail instanceof ReservationDetailActivity);
        texts = AppHost.awaitText(detail, "0R00000002", 10000);
        assertTrue(texts.toString(), texts.contains("0R00000002") && texts.contains("新宿ステーションホテル"));
    }
}
