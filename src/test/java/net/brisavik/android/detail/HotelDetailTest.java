package net.brisavik.android.detail;

import android.content.ContentValues;
import android.widget.RadioButton;
import java.util.ArrayList;
import app.database.UseSceneDataSource;
import app.dialog.MessageDialog;
import net.brisavik.android.activity.PostHotelReviewActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import io.flutter.embedding.engine.FlutterEngineCache;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.AboutReviewsDialogActivity;
import net.brisavik.android.activity.DpPlanDetailActivity;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.HotelArticleDetailActivity;
import net.brisavik.android.activity.HotelArticlesActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.activity.HotelMapActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.PastReviewActivity;
import net.brisavik.android.activity.PhotoGalleryDetailActivity;
import net.brisavik.android.activity.PhotoGalleryListActivity;
import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.activity.ReservationListActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.booking.Member;
import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.activity.ReservationActivity;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.LastConsiderPlanCommonView;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.fragment.HotelMapFragment;
import abtest.AbTestRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** C1: a hotel's detail, opened from the hotel list as the user taps a found hotel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HotelDetailTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the first hotel of a free-word search and follows to its detail screen. */
    static Activity openDetail(String word) throws Exception {
        return openDetail(new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)
                .putExtra("page", Page.FREEWORD_HOTEL)
                .putExtra("hotel_name", word));
    }

    /** Taps the first hotel of the hotel list this intent opens and follows to its detail screen. */
    static Activity openDetail(Intent intent) throws Exception {
        return openDetail((HotelsActivity) AppHost.follow(AppHost.start(intent), 3000, 20000));
    }

    /**
     * The detail of a free-word search's first hotel for a stay 10 days on, in that many rooms (the search form
     * keeps the guests' counts, and a free-word search reads them from there).
     */
    static HotelDetailActivity openDatedDetail(String word, int rooms) throws Exception {
        SearchCondition dated = new SearchCondition();
        dated.stayDate = java.sql.Date.valueOf(LocalDate.now().plusDays(10));
        RuntimeEnvironment.getApplication().getSharedPreferences((String) null, 0).edit().putInt("room_count", rooms).apply();
        return (HotelDetailActivity) openDetail(new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)
                .putExtra("page", Page.FREEWORD_HOTEL).putExtra("hotel_name", word)
                .putExtra("search_condition", dated));
    }

    /** Taps the first hotel of the hotel list shown and follows to its detail screen. */
    static Activity openDetail(HotelsActivity list) throws Exception {
        AppHost.awaitView(list, R.id.card_layout, 10000);
        int first = list.resultList.getHeaderViewsCount() - list.resultList.getFirstVisiblePosition();
        list.resultList.getChildAt(first).findViewById(R.id.card_layout).performClick();
        return AppHost.follow(list, 3000, 20000);
    }

    /**
     * C1: the basic-info page carries the hotel's caption, address and hot-spring line from the
     * server. (The page's glimpse-plan list needs the data-binding mapper, not built yet, so the
     * page is read without switching to it.)
     */
    @Test
    public void detailShowsHotel() throws Exception {
        Activity shown = openDetail("新宿ステーションホテル");
        assertTrue(shown instanceof HotelDetailActivity);
        assertEquals("新宿駅から徒歩5分。ビジネスにも観光にも便利なホテル。館内は全館禁煙です。", text(shown, R.id.dp_hotel_detail_hotel_copy_text));
        assertEquals("東京23区内 新宿・中野・杉並 1-1-1", text(shown, R.id.dp_hotel_detail_address_text));
        assertEquals(shown.getString(R.string.yado_bath_not_have), text(shown, R.id.dp_hotel_detail_hot_spring_text));
        // The facility table reads the facility words the hotel's data holds (a facility, its location, internet).
        assertEquals(List.of("コインランドリー", "駅近", "インターネット"), List.of(text(shown, R.id.infant_decrement),
                text(shown, R.id.infant_increment), text(shown, R.id.senior_count_view)));
        // The basic-info page's glimpse of the plans (data-bound rows).
        // The tabs read their words; the basic-info tab shows that page.
        HotelDetailActivity detail = (HotelDetailActivity) shown;
        assertEquals(List.of("基本情報", "プラン", "地図"), List.of(detail.discountRadio1.getText().toString(),
                detail.discountRadio2.getText().toString(), detail.discountRadio4.getText().toString()));
        // The footer bar in use stands under the pages, not between the action bar and the tabs.
        int[] footer = new int[2], pages = new int[2];
        detail.footerBar.getLocationInWindow(footer);
        detail.viewFlipper.getLocationInWindow(pages);
        assertTrue(footer[1] + " " + pages[1], footer[1] >= pages[1] + detail.viewFlipper.getHeight());
        detail.discountRadio1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, detail.viewFlipper.getDisplayedChild());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("【朝食付】朝食ブッフェプラン"));
        // The facilities table marks each item the hotel has.
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("○"));
    }

    /**
     * C1: in cases A and B of the plan list's calendar A/B test the detail opens, its plan list
     * header keeping the calendar of the device's case.
     */
    @Test
    public void detailOpensInCalendarCases() throws Exception {
        for (String[] abCase : new String[][] {{"SMJALAN_21278_A", "plan_list_header_calendar_layout"},
                {"SMJALAN_21278_B", "plan_list_header_calendar_b_layout"}}) {
            AbTest test = new AbTest();
            test.testVersionName = "SMJALAN_21278";
            test.caseName = abCase[0];
            AbTestRepository.ensureInstance(RuntimeEnvironment.getApplication()).upsertTest(test, true);
            Activity shown = openDetail("新宿ステーションホテル");
            assertTrue(shown instanceof HotelDetailActivity);
            PlanListHeaderView header = shown.findViewById(R.id.facility_labels);
            assertEquals(abCase[1], shown.getResources().getResourceEntryName(header.calendarLayout.getId()));
            shown.finish();
        }
    }

    /** C3: the detail's map tab shows the hotel's map page, the map fragment in its container. */
    @Test
    public void mapTabShowsHotelMap() throws Exception {
        HotelDetailActivity shown = (HotelDetailActivity) openDetail("新宿ステーションホテル");
        shown.discountRadio4.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shown.viewFlipper.getDisplayedChild());
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof HotelMapFragment);
    }

    /**
     * C5: reserving a card-paid plan for a dated search asks the server's 3-D Secure check; the
     * member's card needs none, so the app goes on to its own booking screen.
     */
    @Test
    public void cardPlanAsksThreeDSecure() throws Exception {
        Member.signIn();
        HotelDetailActivity shown = openDatedDetail("新宿ステーションホテル", 2);
        shown.discountRadio2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView plans = shown.planListView;
        // 2 adults a room: the single room's plan fits none of the 2 rooms.
        assertFalse(AppHost.texts(shown).contains("【素泊まり】シンプルステイ"));
        int position = 0;
        while (!(plans.getItemAtPosition(position) instanceof Cursor) || !"【禁煙ダブル】カップルプラン".equals(planName(plans, position))) {
            position++;
        }
        plans.performItemClick(plans.getChildAt(position - plans.getFirstVisiblePosition()), position, plans.getItemIdAtPosition(position));
        PlanDetailActivity plan = (PlanDetailActivity) AppHost.follow(shown, 3000, 20000);
        assertTrue(AppHost.awaitText(plan, "オンラインカード決済", 10000).toString(), AppHost.texts(plan).contains("オンラインカード決済"));
        // The dated plan's price table: the stay's one night, priced a room (2 adults a room at 10,600円 with
        // the 10% tax: this test's app has no tax settings, so its prices keep the tax), its 2 rooms the total.
        ArrayList<View> night = new ArrayList<>();
        plan.roomRateTable.findViewsWithText(night, "23,320円", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, plan.roomRateTable.getChildCount());
        assertEquals(AppHost.texts(plan).toString(), 1, night.size());
        assertEquals(46640.0, plan.priceTotal, 0);
        plan.bottomReserveButton.performClick();
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(plan.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("0", plan.threeDSecureTask.get().mResult);
        assertEquals(ReservationActivity.class.getName(),
                shadowOf(plan.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** C2: the plan tab lists the hotel's plans the server finds for the search's conditions. */
    @Test
    public void planTabListsPlans() throws Exception {
        HotelDetailActivity shown = (HotelDetailActivity) openDetail("新宿ステーションホテル");
        shown.discountRadio2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.contains("【朝食付】朝食ブッフェプラン"));
        assertTrue(texts.toString(), texts.contains("【禁煙ダブル】カップルプラン"));
        assertFalse(texts.toString(), texts.contains("【素泊まり】シンプルステイ"));
        // The double's non-smoking label reads light on its grey ground.
        ArrayList<View> label = new ArrayList<>();
        shown.planListView.findViewsWithText(label, "禁煙", View.FIND_VIEWS_WITH_TEXT);
        TextView smoking = (TextView) label.stream().filter(v -> "禁煙".equals(((TextView) v).getText().toString())).findFirst().get();
        assertEquals(0xFFFFFFFF, smoking.getCurrentTextColor());
        assertTrue(((android.graphics.drawable.ColorDrawable) smoking.getBackground()).getColor() != smoking.getCurrentTextColor());
    }

    /** C5: a plan row of the plan tab opens the plan's detail, showing the plan and its room as the server finds them. */
    @Test
    public void planRowOpensPlanDetail() throws Exception {
        Activity plan = openPlan((HotelDetailActivity) openDetail("新宿ステーションホテル"), "【朝食付】朝食ブッフェプラン");
        assertTrue(plan instanceof PlanDetailActivity);
        List<String> texts = AppHost.awaitText(plan, "ツイン", 10000);
        assertEquals("【朝食付】朝食ブッフェプラン", text(plan, R.id.selectAreaModeGroup));
        assertTrue(texts.toString(), texts.contains("ツイン"));
        assertEquals("15:00～24:00", text(plan, R.id.dp_hotel_detail_check_in_text));
        assertEquals("～10:00", text(plan, R.id.dp_hotel_detail_check_out_text));
        // The meal label is the art of the plan's meal (breakfast only); the room-type label reads the room's type.
        View meal = ((ViewGroup) plan.findViewById(R.id.others_btn)).getChildAt(0);
        assertEquals(R.drawable.meal_type_label_view_image_5, shadowOf(meal.getBackground()).getCreatedFromResId());
        assertEquals("ツイン", text(plan, R.id.packed));
        // The twin has a bath and a toilet: no note of either missing.
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("※")));
        // The plan's cancel memo, service charge and stay lengths.
        PlanDetailActivity detail = (PlanDetailActivity) plan;
        assertEquals("備考：宿泊日の前日まで無料でキャンセルできます。", detail.cancelMemoText.getText().toString());
        assertEquals("料金にはサービス料が含まれます。", detail.serviceChargeText.getText().toString());
        assertEquals("最短1泊から\n最長7泊まで", detail.stayLengthText.getText().toString());
        // The search has no dates: its reserve button asks for a date and opens the rate tab,
        // whose calendar is titled with its month.
        MaterialButton reserve = ((PlanDetailActivity) plan).bottomReserveButton;
        assertTrue(reserve.isShown());
        assertEquals("日付を選んで予約する", reserve.getText().toString());
        reserve.performClick();
        AppHost.follow(plan, 2000, 10000);
        assertTrue(text(plan, R.id.tab_airport), text(plan, R.id.tab_airport).matches("\\d{4}年\\d{1,2}月"));
    }

    /**
     * A6, C5: once a plan's reservation has been started, the next home a top link opens offers that plan in
     * its dialog (the home's version notice, put off on an earlier home, gives way to it); プランを見る opens it. The home's
     * own section keeps it too, till its close button is tapped.
     */
    @Test
    public void homeOffersLastConsideredPlan() throws Exception {
        Member.signIn();
        AppHost.openHome();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        PlanDetailActivity plan = openPlan(openDatedDetail("新宿ステーションホテル", 1), "【朝食付】朝食ブッフェプラン");
        AppHost.awaitText(plan, "【朝食付】朝食ブッフェプラン", 10000);
        plan.bottomReserveButton.performClick();
        AppHost.follow(plan, 3000, 20000);
        HomeActivity home = (HomeActivity) AppHost.openHome();
        AppHost.awaitTexts(home, t -> home.getSupportFragmentManager().findFragmentByTag("last_consider_plan_dialog") != null, 15000);
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("last_consider_plan_dialog")).getDialog();
        LastConsiderPlanCommonView shown = dialog.findViewById(R.id.common_view);
        assertEquals(LastConsiderPlanCommonView.ViewType.DIALOG, shown.viewType);
        // The stay searched, and its total (2 adults at 11,300円 with the 10% tax: no tax settings here).
        assertEquals(List.of("新宿ステーションホテル", "【朝食付】朝食ブッフェプラン", "前回見たプラン："
                        + LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("M月d日(E)")) + " 1泊 1室 大人2名", "合計（税込）24,860円"), List.of(
                ((TextView) shown.findViewById(R.id.hotel_name)).getText().toString(), ((TextView) shown.findViewById(R.id.plan_name)).getText().toString(),
                ((TextView) shown.findViewById(R.id.condition_text)).getText().toString(), ((TextView) shown.findViewById(R.id.dp_room_rate_view)).getText().toString()));
        MaterialButton open = ((JalanFooterBar) dialog.findViewById(R.id.footer_bar)).getPositiveButton();
        assertEquals("プランを見る", open.getText().toString());
        open.performClick();
        Intent opened = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(List.of(PlanDetailActivity.class.getName(), "P2"),
                List.of(opened.getComponent().getClassName(), opened.getStringExtra("plan_code")));
        assertFalse(dialog.isShowing());
        // The home's own section keeps the plan too, and its close button takes it away.
        LastConsiderPlanCommonView section = home.findViewById(R.id.last_consider_plan_view);
        assertTrue(section.isShown());
        section.findViewById(R.id.close_button).performClick();
        assertFalse(section.isShown());
    }

    /** C5: MyPage's recommended plan whose URL carries no ad code opens the plan's detail. */
    @Test
    public void adPlanWithoutAdCodeOpensPlanDetail() throws Exception {
        Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        Map<String, Object> plan = Map.of("planCd", "P2", "planName", "【朝食付】朝食ブッフェプラン", "roomTypeCd", "R2",
                "planDetailURL", "https://www.travel.example/yad300001/plan/P2/");
        Map<String, Object> hotel = Map.of("yadNo", "300001", "yadName", "新宿ステーションホテル", "plan", List.of(plan));
        FlutterEngineCache.getInstance().get("main").getDartExecutor().callFromDart("net.brisavik.flutter.main",
                "goToPlanDetailFromMyPageTargetedAdvertising", new HashMap<>(Map.of("responseJson", Map.of("hotel", List.of(hotel)), "itemIndex", 0)));
        Activity shown = AppHost.follow(main, 3000, 20000);
        assertTrue(shown.toString(), shown instanceof PlanDetailActivity);
    }

    /** Taps the detail's 絞り込み; the filter it opens for a result. */
    private static Intent openFilter(HotelDetailActivity shown) {
        ArrayList<View> filterButton = new ArrayList<>();
        shown.getWindow().getDecorView().findViewsWithText(filterButton, "絞り込み", View.FIND_VIEWS_WITH_TEXT);
        filterButton.get(0).performClick();
        return shadowOf(shown).getNextStartedActivityForResult().intent;
    }

    private static String planName(ListView plans, int position) {
        Cursor row = (Cursor) plans.getItemAtPosition(position);
        return row.getString(row.getColumnIndexOrThrow("plan_name"));
    }

    /**
     * C4: tapping the detail's photo opens the gallery, one row a category of the server's photos;
     * tapping a row's photo shows it with its caption.
     */
    @Test
    public void photoOpensGallery() throws Exception {
        HotelDetailActivity shown = (HotelDetailActivity) openDetail("新宿ステーションホテル");
        shown.pager.getChildAt(0).performClick();
        PhotoGalleryListActivity gallery = (PhotoGalleryListActivity) AppHost.follow(shown, 2000, 10000);
        List<String> texts = AppHost.awaitTexts(gallery, t -> t.containsAll(List.of("外観（1枚）", "客室（1枚）", "館内（1枚）")), 10000);
        assertTrue(texts.toString(), texts.containsAll(List.of("外観（1枚）", "客室（1枚）", "館内（1枚）")));
        View row = gallery.listView.getChildAt(texts.indexOf("客室（1枚）") - texts.indexOf("外観（1枚）") + 1);
        View photo = ((ViewGroup) row.findViewById(R.id.hotel_image_list)).getChildAt(0);
        // A thumbnail, not a strip a few pixels high.
        assertTrue(photo.getWidth() + "x" + photo.getHeight(), photo.getHeight() * 2 > photo.getWidth());
        int[] at = new int[2];
        int[] list = new int[2];
        photo.getLocationInWindow(at);
        gallery.listView.getLocationInWindow(list);
        float x = at[0] - list[0] + photo.getWidth() / 2f;
        float y = at[1] - list[1] + photo.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        gallery.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        gallery.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        Activity detail = AppHost.follow(gallery, 2000, 10000);
        assertTrue(detail instanceof PhotoGalleryDetailActivity);
        detail.onWindowFocusChanged(true); // as the window manager focuses the shown window
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("シングル\n1/1"));
        // The category tabs stand in a strip a finger can tap, not one pixel high.
        View tab = ((ViewGroup) detail.findViewById(R.id.tab_layout)).getChildAt(1);
        assertTrue(tab.getHeight() + "px", tab.getHeight() >= 48 * detail.getResources().getDisplayMetrics().density);
    }

    /** C1: the review tab lists the hotel's reviews from the server, newest first. */
    @Test
    public void reviewTabListsReviews() throws Exception {
        HotelDetailActivity shown = (HotelDetailActivity) openDetail("新宿ステーションホテル");
        shown.discountRadio3.performClick();
        Activity same = AppHost.follow(shown, 2000, 10000);
        List<String> texts = AppHost.awaitTexts(same, t -> t.contains("また泊まりたい宿") && t.contains("立地が良い"), 10000);
        assertTrue(texts.toString(), texts.indexOf("また泊まりたい宿") >= 0
                && texts.indexOf("また泊まりたい宿") < texts.indexOf("立地が良い"));
    }

    /** C8: once the review tab has listed all the hotel's reviews, its past-reviews button lists them on their own screen, newest first. */
    @Test
    public void pastReviewsOpenFromReviewTab() throws Exception {
        HotelDetailActivity detail = (HotelDetailActivity) openDetail("新宿ステーションホテル");
        detail.discountRadio3.performClick();
        AppHost.follow(detail, 2000, 10000);
        AppHost.awaitText(detail, "過去のクチコミを見る", 10000); // shown once the tab has listed the reviews
        View past = detail.findViewById(R.id.past_reviews_button);
        assertTrue(past.isShown());
        assertEquals("過去のクチコミを見る", ((TextView) past).getText().toString());
        assertTrue(past.getHeight() + "px", past.getHeight() >= 48 * detail.getResources().getDisplayMetrics().density);
        past.performClick();
        Activity shown = AppHost.follow(detail, 2000, 10000);
        assertEquals(PastReviewActivity.class, shown.getClass());
        List<String> texts = AppHost.awaitTexts(shown, t -> t.contains("また泊まりたい宿") && t.contains("立地が良い"), 10000);
        assertTrue(texts.toString(), texts.indexOf("また泊まりたい宿") >= 0
                && texts.indexOf("また泊まりたい宿") < texts.indexOf("立地が良い"));
        assertEquals(2, ((PastReviewActivity) shown).totalCount);
    }

    /** C3: the hotel map, opened as the reservation detail opens it, is titled with the hotel and holds its map; its route search goes to the hotel. */
    @Test
    public void hotelMapShowsHotel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6812);
        here.setLongitude(139.7671);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class)
                .putExtra("page", Page.RESERVATION_DETAIL)
                .putExtra("hotel_name", "新宿ステーションホテル")
                .putExtra("map_address", "東京23区内 新宿・中野・杉並 1-1-1")
                .putExtra("latitude", 35.6905)
                .putExtra("longitude", 139.6995);
        HotelMapActivity shown = (HotelMapActivity) AppHost.start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("新宿ステーションホテル"));
        assertTrue(shown.mapView.isShown());
        // On foot, as the transport dialog hands it on.
        shown.onTransportSelected(2);
        String route = shadowOf(app).getNextStartedActivity().getDataString();
        assertTrue(route, route.contains("&daddr=35.6905,139.6995&"));
    }

    /**
     * C1 day use: the day-use hotel list a link opens leads to the hotel's detail, whose plan tab,
     * named for day use, lists its plans (its empty text is the day-use one).
     */
    @Test
    public void dayUseHotelOpensWithItsPlans() throws Exception {
        Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        main = AppHost.follow(AppHost.start(AppHost.resolve(new Intent(Intent.ACTION_VIEW,
                Uri.parse("jalan://rlsmkt/hotellist?largearea=010200&lead=dayuse")))), 2000, 30000);
        FlutterEngineCache.getInstance().get("main").getDartExecutor()
                .callFromDart("net.brisavik.flutter.main", "startUrlSchemeLaunch", null);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main.getApplication()).getNextStartedActivity());
        HotelDetailActivity shown = (HotelDetailActivity) openDetail((HotelsActivity) AppHost.follow(main, 3000, 20000));
        assertTrue(AppHost.texts(shown).toString(), AppHost.awaitText(shown, "定山渓 湯けむり亭", 10000).contains("定山渓 湯けむり亭"));
        assertEquals("日帰りプラン", shown.discountRadio2.getText().toString());
        assertEquals("条件に合う日帰りプランがありません。", ((TextView) shown.emptyView).getText().toString());
        shown.discountRadio2.performClick();
        assertTrue(AppHost.texts(shown).toString(), AppHost.awaitText(shown, "【朝食付】のんびり朝ごはんプラン", 10000).contains("【朝食付】のんびり朝ごはんプラン"));
    }

    /**
     * C1/C2: a signed-in member's dated one-room search of a package area lists, above the hotel's plans, its
     * cheapest flight + hotel package (JAL's cheapest round trip into Sapporo and the 9,800円 plan, for 2 adults)
     * with its rate policy, search time and the count of the hotel's packages that fit; the filter's search
     * (nothing changed) replaces the row, and its 詳細を見る opens the package's plan detail.
     */
    @Test
    public void packageRowShowsOnDatedAreaDetail() throws Exception {
        Member.signIn();
        AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        Activity home = AppHost.openHome(); // its top page loads the app's settings, the package glimpse's among them
        Map<String, Object> args = new HashMap<>(Map.of("roomCount", 1,
                "destination", new HashMap<>(Map.of("runtimeType", "area",
                        "prefecture", new HashMap<>(Map.of("code", "010000", "name", "北海道")),
                        "largeArea", new HashMap<>(Map.of("code", "010200", "name", "札幌・定山渓")))),
                "stayPeriod", new HashMap<>(Map.of("count", 1, "from",
                        LocalDate.now().plusDays(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "T000000"))));
        FlutterEngineCache.getInstance().get("main").getDartExecutor().callFromDart("net.brisavik.flutter.main", "goToHotelList", args);
        HotelDetailActivity shown = (HotelDetailActivity) openDetail((HotelsActivity) AppHost.follow(home, 3000, 20000));
        shown.discountRadio2.performClick();
        List<String> texts = AppHost.awaitText(shown, "合計（税込）97,600円", 15000);
        assertTrue(texts.toString(), texts.containsAll(List.of("合計（税込）97,600円", "北海道旅行支援（20%割引）", "航空券＋宿のプラン3件")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d{1,2}月\\d{1,2}日\\d{1,2}時現在の料金")));
        Intent open = openFilter(shown);
        Activity filter = AppHost.start(open);
        filter.findViewById(R.id.condition_search_button).performClick();
        shadowOf(shown).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.follow(shown, 3000, 20000);
        texts = AppHost.texts(shown);
        assertEquals(texts.toString(), 1, texts.stream().filter("合計（税込）97,600円"::equals).count());
        shown.contentContainer.findViewById(R.id.complete_rentacar_banner_layout).performClick();
        Activity plan = AppHost.follow(shown, 3000, 20000);
        assertTrue(plan.toString(), plan instanceof DpPlanDetailActivity);
        texts = AppHost.awaitText(plan, "旅行代金：97,600円", 10000);
        assertTrue(texts.toString(), texts.containsAll(List.of("【朝食付】のんびり朝ごはんプラン", "旅行代金：97,600円")));
    }

    /**
     * C2: a dated search for more rooms than a room type has left doesn't offer that room's plan; the plan tab's
     * header offers its その他の条件 link. New dates set through 絞り込み -> 日程・人数 retitle the detail.
     */
    @Test
    public void planWhoseRoomsRunShortIsNotOffered() throws Exception {
        HotelDetailActivity shown = openDatedDetail("定山渓 湯けむり亭", 3);
        shown.discountRadio2.performClick();
        List<String> texts = AppHost.awaitText(shown, "【1泊2食】季節の会席プラン", 10000);
        assertTrue(texts.toString(), texts.containsAll(List.of("【1泊2食】季節の会席プラン", "その他の条件")));
        // 3 rooms of the 和室 are left, 2 of the 露天風呂付き和洋室.
        assertFalse(texts.toString(), texts.contains("【露天風呂付客室】特別会席プラン"));
        Intent open = openFilter(shown);
        Activity filter = AppHost.start(open);
        filter.findViewById(R.id.condition_stay_layout).performClick();
        Intent stay = shadowOf(filter).getNextStartedActivityForResult().intent;
        SearchCondition later = stay.getParcelableExtra("search_condition");
        later.stayDate = java.sql.Date.valueOf(LocalDate.now().plusDays(20));
        later.stayCount = 2;
        shadowOf(filter).receiveResult(stay, Activity.RESULT_OK, new Intent().putExtra("search_condition", later));
        filter.findViewById(R.id.condition_search_button).performClick();
        shadowOf(shown).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        String title = LocalDate.now().plusDays(20).format(DateTimeFormatter.ofPattern("M月d日"));
        assertTrue(shown.actionBar.subtitleView.getText().toString(),
                shown.actionBar.subtitleView.getText().toString().matches(title + "\\(\\w+\\) 2泊 .*"));
    }

    /**
     * B3, C2, C5: from the start, a dated search of Kyoto city for 2 adults and 2 children a room lists no hotel whose
     * rooms hold 2 at most; the plan tab offers no room for 3 and prices each plan card for the 4, as its plan detail does.
     * Asked in its condition editor for one more child, the plan detail offers no room for the 5.
     */
    @Test
    public void childrenArePricedAndRoomedOnThePlanCards() throws Exception {
        Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        Map<String, Object> args = new HashMap<>(Map.of("roomCount", 1,
                "guestCount", new HashMap<>(Map.of("adults", 2, "elementarySchoolStudents", 1, "infantWithMealAndBed", 1)),
                "destination", new HashMap<>(Map.of("runtimeType", "area",
                        "prefecture", new HashMap<>(Map.of("code", "260000", "name", "京都府")),
                        "largeArea", new HashMap<>(Map.of("code", "261400", "name", "京都市")))),
                "stayPeriod", new HashMap<>(Map.of("count", 2, "from",
                        LocalDate.now().plusDays(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "T000000"))));
        FlutterEngineCache.getInstance().get("main").getDartExecutor().callFromDart("net.brisavik.flutter.main", "goToHotelList", args);
        HotelsActivity list = (HotelsActivity) AppHost.follow(main, 3000, 20000);
        List<String> texts = AppHost.awaitText(list, "祇園 花見小路の宿", 10000);
        assertFalse(texts.toString(), texts.contains("京都駅前ホテル"));
        HotelDetailActivity shown = (HotelDetailActivity) openDetail(list);
        shown.discountRadio2.performClick();
        // 19,800円 a person a night, 4 persons, 2 nights.
        texts = AppHost.awaitText(shown, "158,400円〜", 10000);
        assertTrue(texts.toString(), texts.contains("158,400円〜") && !texts.contains("【露天風呂付客室】特別会席プラン"));
        PlanDetailActivity plan = openPlan(shown, "【1泊2食】季節の会席プラン");
        assertTrue(AppHost.awaitText(plan, "158,400円〜", 10000).toString(), AppHost.texts(plan).contains("158,400円〜"));
        Object before = ShadowDialog.getLatestDialog();
        plan.conditionButton.performClick();
        Intent open = shadowOf(plan).getNextStartedActivityForResult().intent;
        Activity editor = AppHost.start(open);
        editor.findViewById(R.id.person_tab_button).performClick();
        editor.findViewById(R.id.lc_bed_meal_plus).performClick();
        editor.findViewById(R.id.material_button).performClick();
        shadowOf(plan).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppHost.awaitTexts(plan, t -> ShadowDialog.getLatestDialog() != before, 10000);
        assertEquals(plan.getString(R.string.plan_detail_no_plan),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Opens the plan of this name from the detail's plan tab. */
    static PlanDetailActivity openPlan(HotelDetailActivity shown, String name) throws Exception {
        shown.discountRadio2.performClick();
        AppHost.awaitText(shown, name, 10000);
        ListView plans = shown.planListView;
        int position = 0;
        while (!(plans.getItemAtPosition(position) instanceof Cursor) || !name.equals(planName(plans, position))) {
            position++;
        }
        plans.performItemClick(plans.getChildAt(position - plans.getFirstVisiblePosition()), position, plans.getItemIdAtPosition(position));
        return (PlanDetailActivity) AppHost.follow(shown, 3000, 20000);
    }

    /**
     * C1, C5: a hotel with a travel-support policy for the stay shows its label on the dated detail, and its
     * plan's detail the policy's panel: its name and rate, the stay's total struck and the total after it.
     */
    @Test
    public void travelSupportShowsOnDetailAndPlan() throws Exception {
        HotelDetailActivity shown = openDatedDetail("箱根湯本 渓流の宿", 1);
        shown.discountRadio1.performClick();
        assertTrue(AppHost.texts(shown).toString(), AppHost.awaitText(shown, "旅行支援", 10000).contains("旅行支援"));
        PlanDetailActivity plan = openPlan(shown, "【1泊2食】季節の会席プラン");
        // 2 adults at 21,000円 with the 10% tax, 20% off.
        List<String> texts = AppHost.awaitText(plan, "旅行支援（20%割引）", 10000);
        assertTrue(texts.toString(), texts.containsAll(List.of("旅行支援（20%割引）", "合計（税込）", "46,200円", "36,960円")));
    }

    /** C5: asked in its condition editor for more rooms than its room has left, the plan detail keeps the rooms it offered. */
    @Test
    public void planDetailOffersNoMoreRoomsThanLeft() throws Exception {
        PlanDetailActivity plan = openPlan(openDatedDetail("箱根湯本 渓流の宿", 2), "【露天風呂付客室】特別会席プラン");
        AppHost.awaitText(plan, "【露天風呂付客室】特別会席プラン", 10000);
        plan.conditionButton.performClick();
        Intent open = shadowOf(plan).getNextStartedActivityForResult().intent;
        Activity editor = AppHost.start(open);
        editor.findViewById(R.id.person_tab_button).performClick();
        editor.findViewById(R.id.rooms_plus).performClick();
        editor.findViewById(R.id.material_button).performClick();
        shadowOf(plan).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // 2 of the 露天風呂付き和洋室 are left: the 3 rooms asked for are not offered.
        AppHost.awaitTexts(plan, t -> plan.searchCondition.roomCount == 2, 10000);
        assertEquals(List.of(2, 2), List.of(plan.searchCondition.roomCount, plan.currentCondition.roomCount));
    }

    /** C8: the reviews' help dialog, opened as the detail's review header opens it, shows the guideline text and closes. */
    @Test
    public void aboutReviewsDialogShowsGuideline() throws Exception {
        Activity shown = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AboutReviewsDialogActivity.class)
                .putExtra("dayuse", false));
        String guideline = shown.getString(R.string.auth_guide_1_1) + shown.getString(R.string.auth_guide_1_2)
                + shown.getString(R.string.auth_guide_1_3);
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains(guideline));
        shown.findViewById(R.id.btn_close).performClick();
        assertTrue(shown.isFinishing());
    }

    /**
     * C8: a past stay's review button in the stay history opens the review form for that stay; the
     * form is posted only once its ratings are chosen, the app tells the member so and the stay is no
     * longer offered for review.
     */
    @Test
    public void postReviewFromHistory() throws Exception {
        Member.signIn();
        // The use scenes the app keeps from its daily scene download (a fixed outside address).
        ArrayList<ContentValues> scenes = new ArrayList<>();
        for (String[] scene : new String[][] {{"1", "ひとり"}, {"2", "家族"}, {"3", "カップル・夫婦"}}) {
            ContentValues values = new ContentValues();
            values.put("use_scene_code", scene[0]);
            values.put("use_scene_name", scene[1]);
            scenes.add(values);
        }
        new UseSceneDataSource(RuntimeEnvironment.getApplication()).insertValues(scenes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationListActivity.class)
                .putExtra("page", Page.RESERVATION_HISTORY_LIST);
        Activity history = AppHost.follow(AppHost.start(intent), 1000, 15000);
        ListView list = history.findViewById(android.R.id.list);
        // The first stay listed is the reviewable 0R00000001.
        AppHost.awaitView(history, R.id.post_review, 10000);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.post_review).performClick();
        PostHotelReviewActivity form = (PostHotelReviewActivity) AppHost.follow(history, 1000, 15000);
        List<String> texts = AppHost.texts(form);
        assertTrue(texts.toString(), texts.contains("京都駅前ホテル") && texts.contains("0R00000001"));

        ((RadioButton) form.findViewById(R.id.cost_3)).setChecked(true);
        form.sceneSpinner.setSelection(2);
        form.titleEditText.setText("駅近で便利");
        form.commentEditText.setText("京都駅から歩いてすぐで、観光の拠点にぴったりでした。部屋は清潔で朝食も美味しく、スタッフの方も親切でした。");
        // With no rating chosen the form is not posted: it asks for each rating.
        form.submitButton.performClick();
        AppHost.follow(form, 500, 5000);
        String asked = ((MessageDialog) form.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageDialog).findFirst().get()).getArguments().getString("message");
        assertTrue(asked, asked.contains(form.getString(R.string.posthotelreview_post_error_total_rating))
                && asked.contains(form.getString(R.string.posthotelreview_post_error_clean_rating)));
        assertFalse(form.isFinishing());
        for (View rating : new View[] {form.totalRatingRow, form.roomRatingRow, form.breakfastRatingRow, form.dinnerRatingRow,
                form.bathRatingRow, form.serviceRatingRow, form.cleanRatingRow}) {
            rating.findViewById(R.id.fourth_toggle_button).performClick();
        }
        form.submitButton.performClick();
        AppHost.awaitTexts(form, t -> form.isFinishing(), 15000); // the post answered
        assertEquals(form.getString(R.string.posthotelreview_post_notice_result_success), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The server keeps the review: the history, opened again, no longer offers the stay for review.
        history = AppHost.follow(AppHost.start(intent), 1000, 15000);
        texts = AppHost.awaitText(history, "0R00000001", 10000);
        assertTrue(texts.toString(), texts.contains("0R00000001") && !texts.contains(history.getString(R.string.history_post_review)));
    }

    /**
     * C9: the detail's articles button opens the hotel's blog, newest first; a blog entry opens
     * with its body.
     */
    @Test
    public void articlesOpenFromDetail() throws Exception {
        HotelDetailActivity shown = (HotelDetailActivity) openDetail("新宿ステーションホテル");
        // On the basic-info page (its glimpse list waits for the data-binding mapper, so the page is
        // not switched to here).
        View button = shown.findViewById(R.id.label_lc_accompanied);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        HotelArticlesActivity articles = (HotelArticlesActivity) AppHost.follow(shown, 2000, 10000);
        List<String> texts = AppHost.awaitTexts(articles, t -> t.contains("ロビーに冬のイルミネーションが灯りました") && t.contains("朝食ブッフェに新メニュー"), 10000);
        // The counts the detail got from the server: two blog entries, one announcement.
        assertTrue(texts.toString(), texts.contains(articles.getString(R.string.shop_common_caption_hotel_blog, 2))
                && texts.contains(articles.getString(R.string.shop_common_caption_hotel_announcement, 1)));
        assertTrue(texts.toString(), texts.indexOf("ロビーに冬のイルミネーションが灯りました") >= 0
                && texts.indexOf("ロビーに冬のイルミネーションが灯りました") < texts.indexOf("朝食ブッフェに新メニュー"));
        assertFalse(texts.toString(), texts.contains("大浴場改修のお知らせ"));
        articles.blogList.performItemClick(articles.blogList.getChildAt(1), 1, articles.blogList.getItemIdAtPosition(1));
        Activity article = AppHost.follow(articles, 2000, 10000);
        assertTrue(article instanceof HotelArticleDetailActivity);
        texts = AppHost.awaitText(article, "朝食ブッフェに新宿のパン屋さんの焼きたてパンが加わりました。", 10000);
        assertTrue(texts.toString(), texts.contains("朝食ブッフェに新宿のパン屋さんの焼きたてパンが加わりました。"));
    }

    /** C9: the articles screen, recreated as on rotation, still switches to its announcements. */
    @Test
    public void articlesSwitchTabAfterRecreation() throws Exception {
        HotelDetailActivity shown = (HotelDetailActivity) openDetail("新宿ステーションホテル");
        shown.findViewById(R.id.label_lc_accompanied).performClick();
        Intent intent = AppHost.follow(shown, 2000, 10000).getIntent();
        HotelArticlesActivity articles = Robolectric.buildActivity(HotelArticlesActivity.class, intent).setup().recreate().get();
        articles.announcementTabButton.performClick();
        List<String> texts = AppHost.awaitText(articles, "大浴場改修のお知らせ", 10000);
        assertTrue(texts.toString(), texts.contains("大浴場改修のお知らせ"));
    }
}
