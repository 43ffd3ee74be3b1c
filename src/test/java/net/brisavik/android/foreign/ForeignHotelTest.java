/*
 * Robolectric tests that drive the foreign hotel search screens end to end against a stub server
 * started fresh for each test. Each test builds the intent a calling screen would send, starts the
 * screen, and checks the texts and list rows it shows once the server's data arrives. Where one
 * screen opens another for a result, the caller is paused and stopped, the child's result intent
 * is delivered back with receiveResult, and the caller is restarted. The flows covered are the
 * destination picker and its history, the hotel list and its filter, hotel and plan details, and
 * the guest picker.
 */
package net.brisavik.android.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ViewFlipper;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.ForeignDestinationActivity;
import net.brisavik.android.activity.ForeignHotelDetailActivity;
import net.brisavik.android.activity.ForeignHotelsActivity;
import net.brisavik.android.activity.ForeignSearchActivity;
import net.brisavik.android.activity.ForeignPlanDetailActivity;
import net.brisavik.android.activity.ForeignSearchConditionActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.JalanFooterBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import app.search.CalendarUtils;
import dates.DateUtils;
import stubserver.StubServer;

/** F1: foreign hotel search screens, opened with the intents the search form builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ForeignHotelTest {

    /**
     * Replaced before every test and stopped after it, so no test sees another's server or state.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server must be running before the app is pointed at it, so these two calls keep this
        // order.
        server = AppHost.startServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        // Stops this test's server so the next test's @Before can start its own.
        server.stop();
    }

    /**
     * The foreign search as the host opens it: the destination picker lists the server's
     * countries, a country its areas, and the area chosen comes back to the form; searching lists
     * the area's hotels (the server's, each from its cheapest plan for two adults); a hotel opens
     * its detail.
     */
    @Test
    public void searchListsAreaHotelsAndOpensDetail() throws Exception {
        // The form is built with its real lifecycle so the destination row's click handler is in
        // place before it is clicked.
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<ForeignSearchActivity> form = org.robolectric.Robolectric
                .buildActivity(ForeignSearchActivity.class, new Intent(app, ForeignSearchActivity.class)
                        .putExtra("page", Page.KAIGAI_SEARCH)).setup();
        Activity search = form.get();
        search.findViewById(R.id.foreign_modify_destination_layout).performClick();
        // The form is moved to stopped as if covered by the picker; the restart call further down
        // needs this stopped state.
        form.pause().stop();
        // The click only records the picker's intent. The test builds the picker from that same
        // intent so the extras match what the form sent.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(ForeignDestinationActivity.class.getName(), pick.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ForeignDestinationActivity> picker =
                org.robolectric.Robolectric.buildActivity(ForeignDestinationActivity.class, pick);
        Activity destination = picker.get();
        // Set before setup so the picker has the form as its calling activity from its first
        // lifecycle callback.
        shadowOf(destination).setCallingActivity(search.getComponentName());
        picker.setup();
        // Rows are read only after the awaited label appears.
        AppHost.awaitText(destination, "アメリカ", 10000);
        ListView countries = destination.findViewById(android.R.id.list);
        // Column 5 of the first cursor row holds the country label the test expects at the top.
        assertEquals("アメリカ", ((android.database.Cursor) countries.getItemAtPosition(0)).getString(5));
        countries.performItemClick(null, 0, countries.getItemIdAtPosition(0));
        AppHost.awaitText(destination, "ホノルル", 10000);
        ListView areas = destination.findViewById(android.R.id.list);
        // For area rows the label is in column 3, not 5 as for countries, so the two cursors
        // differ in layout.
        assertEquals("ホノルル", ((android.database.Cursor) areas.getItemAtPosition(0)).getString(3));
        areas.performItemClick(null, 0, areas.getItemIdAtPosition(0));
        // Choosing an area finishes the picker with its result, so no further step is needed to
        // leave it.
        assertTrue(destination.isFinishing());
        // The request code is looked up from the started intent "pick", so the form's
        // onActivityResult sees the code it used.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(destination).getResultIntent());
        // Resuming after the result lets the form redraw its destination text before the texts are
        // read.
        form.restart().start().resume();
        assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).contains("アメリカ > ホノルル"));

        ((JalanFooterBar) search.findViewById(R.id.layout_jalan_footer_bar)).getPositiveButton().performClick();
        // The follow call's result must be the hotel list, as the next assertion checks.
        Activity hotels = AppHost.follow(search, 1500, 15000);
        assertTrue(hotels instanceof ForeignHotelsActivity);
        AppHost.awaitText(hotels, "ワイキキ・サンプルホテル", 10000);
        ListView list = hotels.findViewById(android.R.id.list);
        android.database.Cursor row = (android.database.Cursor) list.getItemAtPosition(0);
        assertEquals("ワイキキ・サンプルホテル", row.getString(2));
        // 18000 is the price column (6) of the first hotel for the default two adults; the filter
        // test later expects 27000 for three, which is 18000 × 3 / 2.
        assertEquals("18000", row.getString(6));
        row = (android.database.Cursor) list.getItemAtPosition(1);
        assertEquals("ホノルル・ビーチサンプルイン", row.getString(2));
        // The adapter's count includes footer views, so they are subtracted to count only hotel
        // rows: two hotels here.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Position 0 is the first hotel, whose address the detail screen must show.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Activity detail = AppHost.follow(hotels, 1500, 15000);
        assertTrue(detail instanceof ForeignHotelDetailActivity);
        // The awaited text list doubles as the failure message, so a miss prints everything the
        // screen shows.
        assertTrue(AppHost.awaitText(detail, "2500 Kalakaua Ave, Honolulu", 10000).toString(), AppHost.texts(detail).contains("2500 Kalakaua Ave, Honolulu"));
    }

    /**
     * The destination picker's history tab, after a search for Honolulu was recorded as the
     * search form records it: the tab lists it, and choosing it brings it back to the form.
     */
    @Test
    public void destinationHistoryBringsBackEarlierSearch() throws Exception {
        // Same opening as the first test, but with a history entry saved beforehand, so the picker
        // has one row to show.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The history entry is saved with the country code, area code, destination text and title
        // the form would record.
        net.brisavik.android.util.ConditionSaveBuilder.of(app, true).setPrefectureCode("US")
                .setLargeAreaCode("US-HNL").setDestination("アメリカ > ホノルル").setTitle("ホノルル").save();
        org.robolectric.android.controller.ActivityController<ForeignSearchActivity> form = org.robolectric.Robolectric
                .buildActivity(ForeignSearchActivity.class, new Intent(app, ForeignSearchActivity.class)
                        .putExtra("page", Page.KAIGAI_SEARCH)).setup();
        Activity search = form.get();
        search.findViewById(R.id.foreign_modify_destination_layout).performClick();
        form.pause().stop();
        Intent pick = shadowOf(app).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ForeignDestinationActivity> picker =
                org.robolectric.Robolectric.buildActivity(ForeignDestinationActivity.class, pick);
        Activity destination = picker.get();
        shadowOf(destination).setCallingActivity(search.getComponentName());
        picker.setup();
        // Switching tabs may trigger a load, which the follow call below runs before the list is
        // read.
        destination.findViewById(R.id.foreign_destination_tab_history).performClick();
        AppHost.follow(destination, 1000, 10000);
        // The history tab's own list is looked up inside its container, since the picker's other
        // tab uses the same list id.
        ListView history = destination.findViewById(R.id.foreign_destination_history).findViewById(android.R.id.list);
        assertEquals(1, history.getCount());
        assertEquals("アメリカ > ホノルル", ((android.database.Cursor) history.getItemAtPosition(0)).getString(3));

        history.performItemClick(null, 0, history.getItemIdAtPosition(0));
        assertTrue(destination.isFinishing());
        // The result carries the saved area code unchanged, so the form gets back exactly what was
        // recorded.
        assertEquals("US-HNL", shadowOf(destination).getResultIntent().getStringExtra("foreign_large_area_code"));
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(destination).getResultIntent());
        form.restart().start().resume();
        assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).contains("アメリカ > ホノルル"));
    }

    /** The history tab's "delete all", confirmed: the entries are gone from the list. */
    @Test
    public void destinationHistoryClears() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        net.brisavik.android.util.ConditionSaveBuilder.of(app, true).setPrefectureCode("US")
                .setLargeAreaCode("US-HNL").setDestination("アメリカ > ホノルル").setTitle("ホノルル").save();
        // Started directly on the history tab through the "tab" extra, without going through the
        // search form.
        Activity destination = AppHost.start(new Intent(app, ForeignDestinationActivity.class)
                .putExtra("page", Page.KAIGAI_SEARCH).putExtra("tab", "history"));
        AppHost.follow(destination, 1000, 10000);
        ListView history = destination.findViewById(R.id.foreign_destination_history).findViewById(android.R.id.list);
        // Exactly the one entry seeded above, so the later count of 0 proves it was removed.
        assertEquals(1, history.getCount());

        // Clicks the menu item with id 1, which must bring up the confirmation dialog read on the
        // next line.
        shadowOf(destination).clickMenuItem(1);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("履歴をすべて削除しますか?", ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Only the positive button deletes; the list reference from before is reused, so it must
        // be refreshed in place to reach 0.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.follow(destination, 1000, 10000);
        assertEquals(0, history.getCount());
    }

    /**
     * The hotel list's filter button, as the search form opens the list for Honolulu: the filter
     * shows the guests; its guest row opens the guest picker, one more adult comes back into the
     * filter's summary, and narrowing down searches again: the server prices each hotel for
     * three adults.
     */
    @Test
    public void filterFromHotelListSearchesWithChangedGuests() throws Exception {
        // The extras mirror what the search form puts on the hotel list intent for Honolulu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignHotelsActivity.class)
                .putExtra("page", Page.KAIGAI_SEARCH)
                .putExtra("foreign_large_area_code", "US-HNL")
                .putExtra("title", "ホノルル")
                .putExtra("foreign_destination", "アメリカ > ホノルル");
        // Default search and hotel conditions, so the guests start at the two adults the filter
        // summary shows.
        net.brisavik.android.condition.ConditionExtras.putExtras(intent, new ForeignSearchCondition(), new ForeignHotelCondition());
        Activity hotels = AppHost.follow(AppHost.start(intent), 1500, 15000);
        AppHost.awaitText(hotels, "ワイキキ・サンプルホテル", 10000);
        ListView list = hotels.findViewById(android.R.id.list);
        assertEquals("18000", ((android.database.Cursor) list.getItemAtPosition(0)).getString(6));

        ((JalanFooterBar) hotels.findViewById(R.id.footerbar)).getFilterButton().performClick();
        // The filter is opened for a result; its intent "open" is kept to route the filter's
        // result back at the end.
        Intent open = shadowOf(hotels).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<net.brisavik.android.activity.ForeignFilterActivity> screen =
                org.robolectric.Robolectric.buildActivity(net.brisavik.android.activity.ForeignFilterActivity.class, open).setup();
        Activity filter = screen.get();
        // The summary reads two adults, no children, one room, from the default conditions.
        assertTrue(AppHost.texts(filter).toString(), AppHost.texts(filter).contains("大人2名 子供0名 x 1室"));

        filter.findViewById(R.id.filter_guest_button).performClick();
        // The filter is stopped while the guest picker covers it, then restarted once the picker's
        // result is delivered.
        screen.pause().stop();
        Intent guests = shadowOf(filter).getNextStartedActivityForResult().intent;
        Activity picker = AppHost.start(guests);
        // One press raises the adults from two to three, as the summary checked below shows.
        picker.findViewById(R.id.foreign_person_adult_up).performClick();
        ((JalanFooterBar) picker.findViewById(R.id.footer_bar)).getPositiveButton().performClick();
        shadowOf(filter).receiveResult(guests, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        screen.restart().start().resume();
        assertTrue(AppHost.texts(filter).toString(), AppHost.texts(filter).contains("大人3名 子供0名 x 1室"));

        ((JalanFooterBar) filter.findViewById(R.id.filter_footer_bar)).getPositiveButton().performClick();
        // Narrowing down finishes the filter; its result intent is what triggers the hotel list's
        // new search.
        assertTrue(filter.isFinishing());
        shadowOf(hotels).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The list searched again: its first row at the three adults' price.
        AppHost.awaitTexts(hotels, t -> list.getCount() > list.getFooterViewsCount()
                && "27000".equals(((android.database.Cursor) list.getItemAtPosition(0)).getString(6)), 15000);
        assertEquals("27000", ((android.database.Cursor) list.getItemAtPosition(0)).getString(6));
    }

    /**
     * A hotel's detail as the hotel list opens it, for two adults, two nights from tomorrow: the
     * hotel's details, and its plans with the stay's price; choosing a plan opens its detail.
     */
    @Test
    public void hotelDetailListsPlansAndOpensPlanDetail() throws Exception {
        // Two nights from tomorrow: a date after today whenever the test runs.
        ForeignSearchCondition condition = new ForeignSearchCondition();
        // The calendar is Tokyo's and stripTime drops the time of day, so stayDate is the start of
        // tomorrow in that zone.
        Calendar tomorrow = CalendarUtils.getTokyoCalendar();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        condition.stayDate = DateUtils.stripTime(tomorrow.getTime());
        condition.stayCount = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignHotelDetailActivity.class)
                .putExtra("foreign_hotel_code", "F100001")
                .putExtra("hotel_name", "ワイキキ・サンプルホテル")
                .putExtra("foreign_search_condition", condition)
                .putExtra("foreign_hotel_condition", new ForeignHotelCondition());
        Activity detail = AppHost.follow(AppHost.start(intent), 1500, 15000);
        // Waits until both the address and the plan count of 2 are shown before asserting each.
        List<String> texts = AppHost.awaitTexts(detail, t -> t.contains("2500 Kalakaua Ave, Honolulu") && t.contains("プランを選ぶ\n(2件)"), 10000);
        assertTrue(texts.toString(), texts.contains("2500 Kalakaua Ave, Honolulu"));
        assertTrue(texts.toString(), texts.contains("プランを選ぶ\n(2件)"));

        ListView plans = detail.findViewById(android.R.id.list);
        // Footer views are again excluded, leaving the two plans.
        assertEquals(2, plans.getAdapter().getCount() - plans.getFooterViewsCount());
        android.database.Cursor second = (android.database.Cursor) plans.getItemAtPosition(1);
        assertEquals("ツイン 朝食付き", second.getString(3));
        // Column 5 of the second plan's row holds its stay price, 48000 for the two nights.
        assertEquals("48000", second.getString(5));
        plans.performItemClick(null, 0, plans.getItemIdAtPosition(0));
        // The first follow yields the first plan's detail; the second follow below yields the
        // detail for the plan at position 1.
        Activity plan = AppHost.follow(detail, 1500, 15000);
        assertTrue(plan instanceof ForeignPlanDetailActivity);
        assertTrue(AppHost.awaitText(plan, "スタンダード ダブル 素泊まり", 10000).contains("スタンダード ダブル 素泊まり"));

        // The second plan is paid by online card only: its detail opens with the card-only mark beside its title.
        plans.performItemClick(null, 1, plans.getItemIdAtPosition(1));
        Activity cardOnly = AppHost.follow(detail, 1500, 15000);
        assertTrue(cardOnly instanceof ForeignPlanDetailActivity && !cardOnly.isFinishing());
        android.widget.TextView mark = cardOnly.findViewById(R.id.online_card_mark);
        android.text.style.ImageSpan[] icon = ((android.text.Spanned) mark.getText()).getSpans(0, mark.length(), android.text.style.ImageSpan.class);
        // The mark must hold a single image span whose drawable has a nonzero height, so it is
        // laid out visibly and not empty.
        assertTrue(icon.length == 1 && icon[0].getDrawable().getBounds().height() > 0);
        // The payment method text is checked on the rates tab, so the tab is switched before
        // waiting for it.
        cardOnly.findViewById(R.id.tab_rates).performClick();
        assertTrue(AppHost.awaitText(cardOnly, "オンラインカード決済", 10000).toString(), AppHost.texts(cardOnly).contains("オンラインカード決済"));

        // The bar's home button shows its picture and opens the main screen.
        android.widget.ImageButton home = cardOnly.findViewById(R.id.action_home);
        // isShown also requires every ancestor to be visible, so the button must really be on
        // screen.
        assertTrue(home.isShown() && home.getDrawable() != null);
        home.performClick();
        assertEquals(net.brisavik.android.activity.JalanMainFlutterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A plan's detail for two adults, two nights from tomorrow: the server's nightly rates fill
     * the rates page (each night, the total with tax, the discount from the list price), and
     * reserving opens the plan's own page.
     */
    @Test
    public void planDetailShowsRatesAndReserves() throws Exception {
        ForeignSearchCondition condition = new ForeignSearchCondition();
        Calendar tomorrow = CalendarUtils.getTokyoCalendar();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        condition.stayDate = DateUtils.stripTime(tomorrow.getTime());
        condition.stayCount = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignPlanDetailActivity.class)
                .putExtra("foreign_hotel_code", "F100001")
                .putExtra("foreign_plan_code", "R01")
                .putExtra("foreign_room_code", "DBL")
                .putExtra("foreign_search_condition", condition)
                .putExtra("foreign_hotel_condition", new ForeignHotelCondition());
        // Opened straight on a plan by hotel, plan and room code, with the same two-night stay
        // from tomorrow.
        Activity plan = AppHost.follow(AppHost.start(intent), 1500, 15000);
        plan.findViewById(R.id.tab_rates).performClick();
        // Waits for the second night's row and the total, the last parts of the rates page to fill
        // in.
        List<String> texts = AppHost.awaitTexts(plan, t -> t.contains("2泊目") && t.contains("41,040円"), 10000);
        assertTrue(texts.toString(), texts.contains("スタンダード ダブル 素泊まり"));
        assertTrue(texts.toString(), texts.contains("2泊目"));
        // each night: the room's price and the night's total (one room)
        assertEquals(4, java.util.Collections.frequency(texts, "18,000円"));
        // 41,040 is the total with tax: 5,040 above the discounted 36,000.
        assertTrue(texts.toString(), texts.contains("41,040円"));
        // The 10% discount takes the 40,000 list price to 36,000, which equals the two nights at
        // 18,000 each.
        assertTrue(texts.toString(), texts.contains("(うち宿泊料金 40,000円 → 36,000円 10％割引)"));
        // The pages stand above the terms footer, not squeezed to nothing by it.
        assertTrue(plan.findViewById(R.id.content_flipper).getHeight() > plan.findViewById(R.id.terms_footer).getHeight());

        ((JalanFooterBar) plan.findViewById(R.id.footer_bar)).getWebCommonTextView().performClick();
        // Reserving opens a VIEW intent for a URL on the stub server, not a screen inside the app.
        Intent reserve = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reserve.getAction());
        // Only the prefix is matched because stay_date changes with the day the test runs.
        assertTrue(reserve.getDataString(), reserve.getDataString().startsWith(server.url()
                + "foreign/reserve?h_id=F100001&rateCd=R01&roomCd=DBL&stay_date="));
        // Stay count 2 comes from the condition; the sc_vid parameter follows it in the URL.
        assertTrue(reserve.getDataString(), reserve.getDataString().contains("&stay_count=2&sc_vid="));
    }

    /** A plan the server no longer has: the first load tells so and closes the screen. */
    @Test
    public void planDetailWithoutPlanCloses() throws Exception {
        // Plan code R99, for which the first load must fail; no hotel condition is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignPlanDetailActivity.class)
                .putExtra("foreign_hotel_code", "F100001")
                .putExtra("foreign_plan_code", "R99")
                .putExtra("foreign_room_code", "DBL")
                .putExtra("foreign_search_condition", new ForeignSearchCondition());
        Activity plan = AppHost.follow(AppHost.start(intent), 1500, 15000);
        // The predicate ignores the texts and polls until the screen is finishing.
        AppHost.awaitTexts(plan, t -> plan.isFinishing(), 10000);
        assertTrue(plan.isFinishing());
        // The toast is how the failure is told before the screen closes.
        assertEquals("このプランの料金を取得できませんでした。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The guest picker as the search form opens it (request code 2): it opens on the person tab;
     * one more adult and a first child of age 0 come back in the search condition, with the stay
     * date the days tab defaults to (today, one night).
     */
    @Test
    public void guestPickerReturnsConditions() throws Exception {
        // Request code 2 is the form's guest request, which selects the person tab at start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignSearchConditionActivity.class)
                .putExtra("foreign_search_condition", new ForeignSearchCondition())
                .putExtra("foreign_hotel_condition", new ForeignHotelCondition())
                .putExtra("page", Page.KAIGAI_SEARCH)
                .putExtra("requestCode", 2);
        Activity picker = AppHost.start(intent);
        // Child index 1 of the tab flipper, 0-based, is the person tab.
        assertEquals(1, ((ViewFlipper) picker.findViewById(android.R.id.tabcontent)).getDisplayedChild());

        picker.findViewById(R.id.foreign_person_adult_up).performClick();
        picker.findViewById(R.id.foreign_person_child1_up).performClick();
        ((JalanFooterBar) picker.findViewById(R.id.footer_bar)).getPositiveButton().performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ForeignSearchCondition result = shadowOf(picker).getResultIntent().getParcelableExtra("foreign_search_condition");
        // Three adults: the default two plus the one press.
        assertEquals(3, result.adultNum);
        assertEquals(1, result.childNum);
        // A first child added with one press starts at age 0.
        assertEquals(0, result.child1Age);
        // No days tab was touched, so one night and a non-null stay date are its defaults.
        assertEquals(1, result.stayCount);
        assertTrue(result.stayDate != null);
    }
}
