package net.brisavik.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import app.history.ConditionHelper;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.ButtonOtherConditionActivity;
import net.brisavik.android.activity.DatePickerActivity;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.JalanMainFlutterActivity;
import net.brisavik.android.activity.OffersActivity;
import net.brisavik.android.activity.PopupDestinationActivity;
import net.brisavik.android.activity.PricePickerActivity;
import net.brisavik.android.activity.SearchActivity;
import net.brisavik.android.activity.SearchConditionActivity;
import net.brisavik.android.activity.SelectReservationDaysActivity;
import net.brisavik.android.activity.TonightActivity;
import net.brisavik.android.activity.TrainStationListActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.PostSightseeingReview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** B: hotel search screens, each opened with the intent the app builds, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HotelSearchTest {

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

    /**
     * B9: a free-word search (as the main page opens it) lists the hotels the server finds, priced
     * without tax as the start's tax settings have its list (Rst0171) labelled.
     */
    @Test
    public void hotelListShowsFoundHotels() throws Exception {
        Activity main = startApp();
        fromDart("goToHotelListKeywordSearch", "ホテル");
        Activity shown = AppHost.follow(main, 3000, 20000);
        List<String> texts = AppHost.awaitText(shown, "新宿ステーションホテル", 10000);
        assertTrue(texts.toString(), texts.contains("税抜 10,600 円〜"));
        assertTrue(texts.toString(), texts.contains("新宿ステーションホテル"));
        assertFalse(texts.toString(), texts.contains("箱根湯本 渓流の宿"));
        assertTrue(shown instanceof HotelsActivity);
        // Each row is a card: its photo area (as high as the adapter sizes it) beside the hotel's name, not a blank band above its labels.
        ViewGroup row = (ViewGroup) ((ListView) shown.findViewById(android.R.id.list)).getChildAt(0);
        View picture = row.findViewById(R.id.list_item_image), name = row.findViewById(android.R.id.text1);
        int[] at = new int[2], nameAt = new int[2];
        picture.getLocationOnScreen(at);
        name.getLocationOnScreen(nameAt);
        assertTrue(at[1] + "/" + picture.getHeight() + " " + nameAt[1], picture.getHeight() > 100 && nameAt[1] < at[1] + picture.getHeight() && nameAt[0] >= at[0] + picture.getWidth());
    }

    /**
     * B9: a list answer the app cannot read to its end (a hotel's catch copy holding a vertical
     * tab, which XML 1.0 cannot carry) is a failed search, not a list of the hotels before it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void unreadableHotelListIsAFailedSearch() throws Exception {
        List<Map<String, Object>> hotels = (List<Map<String, Object>>) server.dataSet("hotels").get("hotels");
        hotels.get(1).put("catchCopy", "駅から徒歩1分\u000B朝食付き");
        Activity main = startApp();
        fromDart("goToHotelListKeywordSearch", "ホテル");
        Activity shown = AppHost.follow(main, 3000, 20000);
        List<String> texts = AppHost.awaitText(shown, "検索に失敗しました。", 10000);
        assertTrue(texts.toString(), texts.contains("検索に失敗しました。"));
        assertFalse(texts.toString(), texts.contains("新宿ステーションホテル"));
    }

    /** B1: the date-and-destination search (as the home screen opens it) shows its conditions. */
    @Test
    public void searchScreenShowsConditions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("page", Page.SEARCH);
        Activity shown = AppHost.start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        String texts = AppHost.texts(shown).toString();
        assertTrue(texts, texts.contains("行き先, 指定なし"));
        assertTrue(texts, texts.contains("大人2名 子供0名"));
    }

    /** B10: a same-night preset (1 adult, 2 rooms) goes on to the destination with that condition. */
    @Test
    public void tonightPresetOpensDestination() throws Exception {
        Activity shown = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TonightActivity.class));
        shown.findViewById(R.id.preset3_button).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DestinationActivity.class.getName(), next.getComponent().getClassName());
        SearchCondition condition = next.getParcelableExtra("search_condition");
        assertEquals(1, condition.adultCount);
        assertEquals(2, condition.roomCount);
    }

    /** The destination screen as the same-night preset opens it, once its area list has loaded. */
    private static Activity tonightDestination() throws Exception {
        Activity tonight = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TonightActivity.class));
        tonight.findViewById(R.id.preset3_button).performClick();
        Activity destination = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The first load of the area list opens the multiple-area guide on top.
        Intent guide = null;
        for (int i = 0; i < 200 && guide == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertEquals("MultipleAreaActionFollowActivity", guide.getComponent().getShortClassName().replace(".activity.", ""));
        return destination;
    }

    /** Taps the large area of that name in the destination screen's area list. */
    private static void tapArea(Activity destination, String name) {
        ExpandableListView list = ((FragmentActivity) destination).getSupportFragmentManager()
                .findFragmentByTag("area_expandable_list_fragment").getView().findViewById(android.R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int flat = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Cursor child = (Cursor) adapter.getChild(g, c);
                if (name.equals(child.getString(child.getColumnIndex("large_area_name")))) {
                    flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        assertTrue(name + " not in the area list", flat >= 0);
        list.performItemClick(null, flat, 0);
    }

    /** B1, B8: the Flutter page's day-use date setting opens the conditions; the use-time tab offers check-in hours and use times. */
    @Test
    public void dayUseDateSettingOffersCheckInHoursAndUseTimes() throws Exception {
        Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        Map<String, Object> args = new HashMap<>();
        args.put("count", 0);
        DartExecutor.Reply reply = FlutterEngineCache.getInstance().get("main").getDartExecutor()
                .callFromDart("net.brisavik.flutter.main", "goToStayDateSetting", args);
        Activity condition = AppHost.follow(main, 2000, 20000);
        assertEquals(SearchConditionActivity.class, condition.getClass());

        condition.findViewById(R.id.time_tab_button).performClick();
        NumberPicker hours = condition.findViewById(R.id.hoursPicker);
        hours.setValue(15);
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 0, 15);
        assertEquals("15:00", ((TextView) condition.findViewById(R.id.hoursText)).getText().toString());
        NumberPicker useTimes = condition.findViewById(R.id.minutesPicker);
        assertEquals(13, useTimes.getDisplayedValues().length);
        // The search answers the page with the day use's check-in hour.
        condition.findViewById(R.id.material_button).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());
        assertEquals(15, ((Map<?, ?>) ((Map<?, ?>) reply.value).get("stayPeriod")).get("checkInTime"));
    }

    /** B8: the check-in hour picked on the use-time tab stays picked when the screen is recreated, as on rotation. */
    @Test
    public void useTimeHourSurvivesRecreation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class)
                .putExtra("search_condition", new SearchCondition()).putExtra("page", Page.SEARCH).putExtra("dayuse", true);
        org.robolectric.android.controller.ActivityController<SearchConditionActivity> screen =
                org.robolectric.Robolectric.buildActivity(SearchConditionActivity.class, intent).setup();
        screen.get().findViewById(R.id.time_tab_button).performClick();
        NumberPicker hours = screen.get().findViewById(R.id.hoursPicker);
        hours.setValue(15);
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 0, 15);
        SearchConditionActivity turned = screen.recreate().get();
        assertEquals("15:00", ((TextView) turned.findViewById(R.id.hoursText)).getText().toString());
        turned.findViewById(R.id.material_button).performClick();
        assertEquals(1500, ((SearchCondition) shadowOf(turned).getResultIntent().getParcelableExtra("search_condition")).checkinTime);
    }

    /** B4: the area list comes from the server's area tree; a large area goes on to the hotel list. */
    @Test
    public void areaPickGoesToHotelListOfThatArea() throws Exception {
        tapArea(tonightDestination(), "箱根");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("140000", next.getStringExtra("prefecture_code"));
        assertEquals("141500", next.getStringExtra("large_area_code"));
        assertEquals("神奈川県 > 箱根", next.getStringExtra("destination"));
    }

    /** B5: a station name typed on the train tab lists the server's matching stations; one is picked. */
    @Test
    public void stationSearchListsStationsAndPicksOne() throws Exception {
        Activity destination = tonightDestination();
        destination.findViewById(R.id.tab_train).performClick();
        EditText station = destination.findViewById(R.id.edittext_train_station);
        station.setText("新宿駅");
        station.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrainStationListActivity.class.getName(), open.getComponent().getClassName());
        Activity stations = AppHost.start(open);
        ListView list = stations.findViewById(android.R.id.list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("S0001", next.getStringExtra("train_station_code"));
        assertEquals("東京都 > 新宿駅", next.getStringExtra("destination"));
    }

    /** B6: a picked destination is kept in the history; the Flutter page's destination picker offers and returns it. */
    @Test
    public void destinationHistoryOffersTheLastPick() throws Exception {
        tapArea(tonightDestination(), "箱根");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupDestinationActivity.class)
                .putExtra("page", Page.FLUTTER_TOP)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.sightseeing_change_area_fragment_text));
        Activity popup = AppHost.start(intent);
        shadowOf(popup).setCallingActivity(new android.content.ComponentName(popup, JalanMainFlutterActivity.class));
        popup.findViewById(R.id.tab_history).performClick();
        ListView list = ((ListFragment) ((FragmentActivity) popup).getSupportFragmentManager()
                .findFragmentById(R.id.destination_history_list)).getListView();
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(popup).toString(), AppHost.texts(popup).contains("神奈川県 > 箱根"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        assertTrue(popup.isFinishing());
        Intent result = shadowOf(popup).getResultIntent();
        assertEquals("141500", result.getStringExtra("large_area_code"));
    }

    /** B6: the first start clears the kept history: its saved copy of the conditions goes, the live conditions stay. */
    @Test
    public void firstStartDeletesTheHistoryCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File prefs = new File(Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/shared_prefs/");
        prefs.mkdirs();
        File live = new File(prefs, "null.xml");
        File copy = new File(prefs, "history_20261201000000000.xml");
        Files.write(live.toPath(), "<map />".getBytes());
        Files.write(copy.toPath(), "<map />".getBytes());
        app.search.AppSettings.saveSearchHistoryJson(context, "{\"historyId\":\"history_20261201000000000\"}", false);
        AppHost.openHome();
        assertFalse(copy.exists());
        assertTrue(live.exists());
    }

    /**
     * B8: the visit-date and the time-and-price pickers (as the sightseeing review opens them) show
     * the review's choices and hand them back on confirm.
     */
    @Test
    public void pickersReturnTheReviewsChoices() throws Exception {
        PostSightseeingReview review = new PostSightseeingReview();
        review.mTime = "昼食";
        review.mPrice = "1,000円〜3,000円";
        review.mVisitYear = 2025;
        review.mVisitMonth = 3;
        review.mVisitDay = 14;
        Activity picker = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DatePickerActivity.class)
                .putExtra("post_review", review));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(picker).containsAll(java.util.Arrays.asList("2025年", "3月", "14日")));
        // 決定 stands on the screen under the lists.
        View fix = picker.findViewById(R.id.date_picker_fix_button);
        int[] at = new int[2];
        fix.getLocationInWindow(at);
        assertTrue(at[1] + "+" + fix.getHeight(), fix.getHeight() > 0 && at[1] + fix.getHeight() <= picker.getWindow().getDecorView().getHeight());
        fix.performClick();
        assertTrue(picker.isFinishing());
        PostSightseeingReview chosen = shadowOf(picker).getResultIntent().getParcelableExtra("post_review");
        assertEquals(2025, chosen.mVisitYear);
        assertEquals(3, chosen.mVisitMonth);
        assertEquals(14, chosen.mVisitDay);

        Activity price = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PricePickerActivity.class)
                .putExtra("post_review", review));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(price).contains("1,000円〜3,000円"));
        price.findViewById(R.id.submit).performClick();
        chosen = shadowOf(price).getResultIntent().getParcelableExtra("post_review");
        assertEquals("昼食", chosen.mTime);
        assertEquals("1,000円〜3,000円", chosen.mPrice);
    }

    /** B8: the nights picker shows the stay it was given and returns the nights picked from its list. */
    @Test
    public void nightsPickerReturnsTheNightsPicked() throws Exception {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, 10);
        String stayDate = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(day.getTime());
        FragmentActivity picker = (FragmentActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SelectReservationDaysActivity.class)
                .putExtra("stay_date", stayDate).putExtra("stay_count", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(picker).contains("2泊"));
        // Its bar reads the picker's title.
        assertEquals("宿泊日・泊数を選択", AppHost.texts(picker).get(0));
        picker.findViewById(R.id.set_day_stay_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView nights = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        nights.performItemClick(nights.getAdapter().getView(2, null, nights), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(picker).contains("3泊"));
        ((net.brisavik.android.ui.JalanFooterBar) picker.findViewById(R.id.footer)).getPositiveButton().performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(stayDate, result.getStringExtra("stay_date"));
        assertEquals(3, result.getIntExtra("stay_count", 0));
    }

    /** Waits until the list shows rows, then lets it lay them out. */
    private static void awaitRows(ListView list) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * B13: the specials the main page opens (from the specials document) open a special's items,
     * headed by the hotels its ad names; an item opens the native hotel list of the special's
     * conditions (the server finds them by the item's season code).
     */
    @Test
    public void specialOpensItsItemsAndTheirHotels() throws Exception {
        // A device starts the sync manager once a process; Robolectric keeps the previous test's
        // (tied to its application and server) in the one class loader.
        app.search.NoticeSyncManager.instance = null;
        Activity main = startApp();
        fromDart("goToSpecial", null);
        Activity specials = AppHost.follow(main, 1000, 10000);
        ListView list = ((ListFragment) ((FragmentActivity) specials).getSupportFragmentManager()
                .findFragmentById(R.id.special_list_fragment)).getListView();
        awaitRows(list);
        assertTrue(AppHost.texts(specials).toString(), AppHost.texts(specials).toString().contains("冬の箱根 露天風呂の宿"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity items = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView itemList = items.findViewById(android.R.id.list);
        awaitRows(itemList);
        // The ad rows come in a shuffled order.
        List<String> texts = AppHost.awaitTexts(items, t -> t.containsAll(java.util.Arrays.asList("おすすめの宿", "強羅 山翠荘", "箱根湯本 渓流の宿", "箱根の温泉宿")), 10000);
        assertEquals(texts.toString(), 8, texts.size());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("おすすめの宿", "強羅 山翠荘", "箱根湯本 渓流の宿", "箱根の温泉宿")));
        int first = itemList.getHeaderViewsCount();
        itemList.performItemClick(itemList.getChildAt(first), first, 0);
        Activity hotels = AppHost.follow(items, 3000, 20000);
        assertTrue(hotels.toString(), hotels instanceof HotelsActivity);
        assertTrue(AppHost.awaitText(hotels, "冬の箱根 露天風呂の宿 2件", 10000).toString(), AppHost.texts(hotels).contains("冬の箱根 露天風呂の宿 2件"));
    }

    /**
     * B2 (the refine screen the search form opens; its live count runs only for a plan search): a
     * meal choice comes back in the plan condition.
     */
    @Test
    public void refineScreenReturnsTheChosenMeal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ButtonOtherConditionActivity.class)
                .putExtra("page", Page.SEARCH)
                .putExtra("is_keyword", false);
        ConditionHelper.putConditionExtras(intent, new SearchCondition(), new HotelCondition(), new PlanCondition());
        Activity refine = AppHost.start(intent);
        // The meal list loads in the background (behind whatever an earlier test left running).
        for (int i = 0; i < 100 && !AppHost.texts(refine).contains("朝のみ"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AppHost.texts(refine).toString(), AppHost.texts(refine).contains("朝のみ"));
        // The meal row's clear button, with its word, clears a meal ticked before.
        refine.getWindow().getDecorView().findViewWithTag("no_meal").performClick();
        TextView clear = ((ButtonOtherConditionActivity) refine).mealTypeFragment.getView().findViewById(R.id.btn_reset);
        assertEquals("クリア", clear.getText().toString());
        clear.performClick();
        refine.getWindow().getDecorView().findViewWithTag("b_only").performClick();
        refine.findViewById(R.id.progress_button).performClick();
        assertTrue(refine.isFinishing());
        PlanCondition chosen = shadowOf(refine).getResultIntent().getParcelableExtra("plan_condition");
        assertEquals("1", chosen.breakfastOnly);
        assertEquals(null, chosen.noMeal);
    }

    /**
     * B2 for a day-use keyword search: the day-use meal list has more rows than the four meal
     * buttons, and the chosen meal still comes back in the plan condition.
     */
    @Test
    public void dayUseKeywordRefineReturnsTheChosenMeal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ButtonOtherConditionActivity.class)
                .putExtra("page", Page.SEARCH)
                .putExtra("is_keyword", true)
                .putExtra("dayuse", true);
        ConditionHelper.putConditionExtras(intent, new SearchCondition(), new HotelCondition(), new PlanCondition());
        Activity refine = AppHost.start(intent);
        for (int i = 0; i < 100 && refine.getWindow().getDecorView().findViewWithTag("b_only") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        refine.getWindow().getDecorView().findViewWithTag("b_only").performClick();
        refine.findViewById(R.id.progress_button).performClick();
        assertTrue(refine.isFinishing());
        PlanCondition chosen = shadowOf(refine).getResultIntent().getParcelableExtra("plan_condition");
        assertEquals("1", chosen.breakfastOnly);
    }

    /** B12: the vacancy calendar (from the main page's entry, via a prefecture) shows each area's vacant hotels. */
    @Test
    public void vacancyCalendarShowsAreasOfThePrefecture() throws Exception {
        startApp();
        for (String[] prefecture : new String[][] {{"東京都", "東京23区内", "4"}, {"北海道", "札幌・定山渓", "1"}}) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            fromDart("goToVacantHotel", null);
            Activity destination = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ListView prefectures = ((ListFragment) ((FragmentActivity) destination).getSupportFragmentManager()
                    .findFragmentById(R.id.destination_prefecture_list)).getListView();
            awaitRows(prefectures);
            int row = -1;
            for (int i = 0; i < prefectures.getAdapter().getCount(); i++) {
                if (prefecture[0].equals(((Cursor) prefectures.getAdapter().getItem(i)).getString(2))) {
                    row = i;
                }
            }
            prefectures.performItemClick(prefectures.getAdapter().getView(row, null, prefectures), row, row);
            Activity calendar = AppHost.follow(destination, 3000, 15000);
            List<String> texts = AppHost.awaitTexts(calendar, t -> t.contains(prefecture[1]) && java.util.Collections.frequency(t, prefecture[2]) == 7 * 3, 10000);
            // The prefecture's one large area, with its hotels vacant on each day shown.
            assertTrue(texts.toString(), texts.contains(prefecture[1]));
            assertEquals(texts.toString(), 7 * 3, java.util.Collections.frequency(texts, prefecture[2]));
            // Each day's count takes a seventh of the page's width.
            ViewGroup values = calendar.findViewById(R.id.calendar_value_page_tablelayout);
            View count = ((ViewGroup) values.getChildAt(1)).getChildAt(0);
            assertTrue(count.getWidth() + "/" + values.getWidth(), count.getHeight() > 0 && count.getWidth() * 8 > values.getWidth());
        }
    }

    /** Starts the app as the launcher does; returns the main Flutter screen. */
    private static Activity startApp() throws Exception {
        return AppHost.follow(AppHost.start(AppHost.launcherIntent()), 2000, 30000);
    }

    /** A bridge call from the main Flutter page. */
    private static DartExecutor.Reply fromDart(String method, Object args) {
        return FlutterEngineCache.getInstance().get("main").getDartExecutor()
                .callFromDart("net.brisavik.flutter.main", method, args);
    }

    /** The Flutter page's destination: Kyoto city. */
    private static Map<String, Object> kyoto() {
        Map<String, Object> destination = new HashMap<>();
        destination.put("runtimeType", "area");
        destination.put("prefecture", new HashMap<>(Map.of("code", "260000", "name", "京都府")));
        destination.put("largeArea", new HashMap<>(Map.of("code", "261400", "name", "京都市")));
        return destination;
    }

    /** The hotel list the main Flutter page opens for a search of Kyoto city (the app keeps that search in the history). */
    private static HotelsActivity kyotoHotels() throws Exception {
        Activity main = startApp();
        Map<String, Object> args = new HashMap<>();
        args.put("destination", kyoto());
        fromDart("goToHotelList", args);
        return (HotelsActivity) AppHost.follow(main, 3000, 20000);
    }

    /**
     * B4: right after the start, the small areas of a large area the main page names are listed
     * (from the area store the start fills); a row answers the page with that small area, the
     * header row with the large area alone. A bookmarked hotel of that area is known as one.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void smallAreaListRightAfterTheStart() throws Exception {
        Activity main = startApp();
        for (int row : new int[] {2, 0}) {
            DartExecutor.Reply reply = fromDart("goToSmallArea", kyoto());
            Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
            Activity small = AppHost.start(open);
            assertEquals("[小エリア, 京都市, 京都駅周辺, 河原町・祇園]", AppHost.texts(small).toString());
            ListView list = small.findViewById(android.R.id.list);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            shadowOf(main).receiveResult(open, shadowOf(small).getResultCode(), shadowOf(small).getResultIntent());
            Map<String, Object> smallArea = (Map<String, Object>) ((Map<String, Object>) reply.value).get("smallArea");
            assertEquals(row == 0 ? null : "261403", smallArea == null ? null : smallArea.get("code"));
        }
        Map<String, Object> hotel = kyoto();
        hotel.put("hotelId", "300008");
        hotel.put("hotelName", "京都駅前ホテル");
        hotel.put("smallArea", new HashMap<>(Map.of("code", "261402", "name", "京都駅周辺")));
        fromDart("addFavoriteHotel", hotel);
        assertEquals(Boolean.TRUE, fromDart("isFavoriteHotel", "300008").value);
    }

    /** Opens the search form the main page opens for its conditions (with the date guide on top the first time). */
    private static Activity conditionSettings(Activity main, Map<String, Object> destination) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("runtimeType", "defaultCondition");
        args.put("destination", destination);
        fromDart("goToConditionSettings", args);
        return AppHost.start(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** Turns a wheel picker of the activity to this index as a swipe does. */
    private static void turn(Activity activity, int id, int index) {
        android.widget.NumberPicker picker = activity.findViewById(id);
        int old = picker.getValue();
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
    }

    /**
     * B1: the main page's stay setting opens the condition editor for its nights; the editor's
     * search answers the page with the stay. A request without nights opens nothing.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void staySettingAnswersThePageWithTheStay() throws Exception {
        Activity main = startApp();
        DartExecutor.Reply reply = fromDart("goToStayDateSetting", new HashMap<>(Map.of("count", 1)));
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity editor = AppHost.start(open);
        editor.findViewById(R.id.material_button).performClick();
        shadowOf(main).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Map<String, Object> stay = (Map<String, Object>) ((Map<String, Object>) reply.value).get("stayPeriod");
        assertEquals(1, stay.get("count"));
        assertEquals(false, stay.containsKey("checkInTime"));
        assertEquals(new HashMap<>(), fromDart("goToStayDateSetting", new HashMap<>()).value);
    }

    /**
     * B8: the search form's stay row opens the condition editor; a budget picked on its wheel
     * comes back into the form, whose count narrows to the hotels with a plan in the budget.
     */
    @Test
    public void editorsBudgetNarrowsTheFormsCount() throws Exception {
        Activity main = startApp();
        Activity form = conditionSettings(main, kyoto());
        AppHost.awaitText(form, "2", 10000);
        form.findViewById(R.id.condition_stay_layout).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity editor = AppHost.start(open);
        editor.findViewById(R.id.budget_tab_button).performClick();
        // The max wheel writes yen after the number, as the min wheel does.
        assertEquals("200,000円", ((NumberPicker) editor.findViewById(R.id.search_budget_wheel_per_room_max)).getDisplayedValues()[12]);
        turn(editor, R.id.search_budget_wheel_per_room_min, 3);
        editor.findViewById(R.id.material_button).performClick();
        shadowOf(form).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(AppHost.awaitText(form, "1", 10000).toString(), AppHost.texts(form).contains("1"));
    }

    /** B10: the same-night screen's own guest setting opens the condition editor, whose search goes on to the destination. */
    @Test
    public void tonightsGuestSettingGoesOnToTheDestination() throws Exception {
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        fromDart("goToTonight", null);
        Activity tonight = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tonight.findViewById(R.id.edit_condition_button).performClick();
        Intent open = shadowOf(tonight).getNextStartedActivityForResult().intent;
        Activity editor = AppHost.start(open);
        editor.findViewById(R.id.material_button).performClick();
        shadowOf(tonight).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DestinationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("perperson", false));
    }

    /**
     * B2: the search form the main page opens for its conditions counts the hotels of its
     * destination on the server, again when a condition changes; with no destination it asks for one.
     */
    @Test
    public void searchFormCountsTheDestinationsHotels() throws Exception {
        Activity main = startApp();
        Activity form = conditionSettings(main, kyoto());
        assertTrue(AppHost.awaitText(form, "2", 10000).toString(), AppHost.texts(form).containsAll(java.util.Arrays.asList("2", "該当する宿")));
        form.findViewById(R.id.search_condition_no_smoking).performClick();
        assertTrue(AppHost.awaitText(form, "1", 10000).toString(), AppHost.texts(form).contains("1"));

        form = conditionSettings(main, null);
        String prompt = "エリアを指定すると該当する宿の数が表示されます";
        assertTrue(AppHost.awaitText(form, prompt, 10000).toString(), AppHost.texts(form).contains(prompt));
    }

    /**
     * B1/B2: the form's refine row opens the refine screen on the form's conditions; back on the
     * form, the row names the ticks set before and the meal picked there, and the search sends them.
     */
    @Test
    public void refineFromTheFormKeepsItsConditions() throws Exception {
        Activity form = conditionSettings(startApp(), kyoto());
        form.findViewById(R.id.search_condition_onsen).performClick();
        form.findViewById(R.id.search_condition_no_smoking).performClick();
        // The row names the ticks at once.
        assertEquals("温泉、禁煙ルーム", ((TextView) form.findViewById(R.id.search_condition_other_with_checkBoxText)).getText().toString());
        form.findViewById(R.id.condition_other_layout).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity refine = AppHost.start(open);
        AppHost.awaitText(refine, "朝のみ", 10000);
        // Each bar reads its screen's name.
        assertEquals(List.of("絞り込み", "こだわり条件"), List.of(AppHost.texts(form).get(0), AppHost.texts(refine).get(0)));
        refine.getWindow().getDecorView().findViewWithTag("b_only").performClick();
        refine.findViewById(R.id.progress_button).performClick();
        shadowOf(form).receiveResult(open, shadowOf(refine).getResultCode(), shadowOf(refine).getResultIntent());
        assertTrue(((android.widget.CheckBox) form.findViewById(R.id.search_condition_no_smoking_checkBox)).isChecked());
        assertEquals("温泉、朝のみ食事あり、禁煙ルーム",
                ((TextView) form.findViewById(R.id.search_condition_other_with_checkBoxText)).getText().toString());
        form.findViewById(R.id.condition_search_button).performClick();
        PlanCondition searched = shadowOf(form).getResultIntent().getParcelableExtra("plan_condition");
        assertEquals("1", searched.noSmoking);
        assertEquals("1", searched.breakfastOnly);
    }

    /** Opens the list's filter screen from its footer, lets it search, and hands its result back to the list. */
    private static void filterAndSearch(HotelsActivity hotels, ThrowingConsumer<Activity> choose) throws Exception {
        hotels.findViewById(R.id.footer_filter_button).performClick();
        Intent open = shadowOf(hotels).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity filter = AppHost.start(open);
        shadowOf(Looper.getMainLooper()).idle();
        choose.accept(filter);
        filter.findViewById(R.id.condition_search_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(hotels).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        AppHost.follow(hotels, 2000, 20000);
    }

    private interface ThrowingConsumer<T> {
        void accept(T t) throws Exception;
    }

    /** The hotel list's footer (type 2) shows the filter, the sort order and the map switch, with their words, and no other type's controls; the map shows its own. */
    @Test
    public void hotelListFooterShowsItsTypesControls() throws Exception {
        HotelsActivity hotels = kyotoHotels();
        net.brisavik.android.ui.JalanFooterBar footer = hotels.findViewById(R.id.footer_action);
        List<String> texts = AppHost.texts(hotels);
        assertTrue(texts.toString(), texts.containsAll(List.of("絞り込み", "人気順", "地図で見る")));
        assertFalse(footer.getPositiveButton().isShown() || footer.getSyncButton().isShown() || footer.getAutoSearchButton().isShown());
        footer.getSwitchMapListButton().performClick();
        assertTrue(footer.getAutoSearchButton().isShown() && !footer.getSortSpinner().isShown());
    }

    /**
     * B3: the filter screen (from the hotel list's footer) narrows the list to no-smoking plans;
     * its history offers the earlier, unfiltered search, which widens the list again.
     */
    @Test
    public void filterNarrowsTheListAndHistoryRestoresASavedFilter() throws Exception {
        HotelsActivity hotels = kyotoHotels();
        assertTrue(AppHost.awaitText(hotels, "祇園 花見小路の宿", 10000).toString(), AppHost.texts(hotels).contains("祇園 花見小路の宿"));
        // Its lowest price: tax excluded, with the yen unit and the "from" mark.
        assertTrue(AppHost.texts(hotels).toString(), AppHost.texts(hotels).contains("税抜 13,800 円〜"));

        filterAndSearch(hotels, filter -> filter.findViewById(R.id.search_condition_no_smoking).performClick());
        List<String> texts = AppHost.awaitText(hotels, "京都市 1件", 10000);
        assertTrue(texts.toString(), texts.contains("京都市 1件"));
        assertTrue(texts.toString(), texts.contains("京都駅前ホテル"));
        assertFalse(texts.toString(), texts.contains("祇園 花見小路の宿"));

        filterAndSearch(hotels, filter -> {
            // The action bar's history button (its first child); the history lists the filtered search first.
            ((ViewGroup) filter.findViewById(R.id.action_bar)).getChildAt(0).performClick();
            Intent open = shadowOf(filter).getNextStartedActivityForResult().intent;
            Activity saved = AppHost.start(open);
            ListView list = saved.findViewById(android.R.id.list);
            awaitRows(list);
            assertEquals(2, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
            shadowOf(filter).receiveResult(open, Activity.RESULT_OK, shadowOf(saved).getResultIntent());
            assertFalse(((CheckBox) filter.findViewById(R.id.search_condition_no_smoking_checkBox)).isChecked());
        });
        assertTrue(AppHost.awaitText(hotels, "祇園 花見小路の宿", 10000).toString(), AppHost.texts(hotels).contains("祇園 花見小路の宿"));
    }

    /**
     * B2: the refine screen the hotel detail opens (a search from the top: live count on) counts
     * the hotel's plans again on the server when a meal is chosen.
     */
    @Test
    public void refineFromHotelDetailRecountsPlans() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)
                .putExtra("page", Page.FREEWORD_HOTEL)
                .putExtra("hotel_name", "京都駅前ホテル");
        HotelsActivity list = (HotelsActivity) AppHost.follow(AppHost.start(intent), 3000, 20000);
        AppHost.awaitView(list, R.id.card_layout, 10000);
        int first = list.resultList.getHeaderViewsCount() - list.resultList.getFirstVisiblePosition();
        list.resultList.getChildAt(first).findViewById(R.id.card_layout).performClick();
        HotelDetailActivity detail = (HotelDetailActivity) AppHost.follow(list, 3000, 20000);
        detail.openOtherConditions();
        Activity refine = AppHost.start(shadowOf(detail).getNextStartedActivityForResult().intent);
        // The meal list loads in the background; its rows are tapped once shown.
        AppHost.awaitText(refine, "朝のみ", 10000);
        refine.getWindow().getDecorView().findViewWithTag("b_only").performClick();
        // The count follows 2 s after the last change; the hotel has one breakfast-only plan of three.
        List<String> count = null;
        for (int i = 0; i < 100 && (count == null || !count.get(1).equals("1")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            List<String> texts = AppHost.texts(refine);
            count = texts.subList(texts.size() - 3, texts.size());
        }
        assertEquals(java.util.Arrays.asList("該当プラン", "1", "件"), count);
    }

    /**
     * B13: the special offers the main Flutter page opens list the hotels the server finds for the
     * offer's guests, best rated first, priced with tax; an offer that names no guests is searched
     * for the list's own.
     */
    @Test
    public void offersListFromTheFlutterPage() throws Exception {
        Activity main = startApp();
        for (String adults : new String[] {"4", null}) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("token", "offer-token");
            request.put("adultNum", adults);
            Map<String, Object> args = new HashMap<>();
            args.put("advertisingCode", "AD001");
            args.put("isTransitionFromHome", true);
            args.put("requestJson", request);
            assertEquals(Boolean.TRUE, fromDart("goToSpecialOfferList", args).value);
            Activity offers = AppHost.follow(main, 3000, 20000);
            List<String> texts = AppHost.awaitText(offers, adults != null ? "おすすめの宿 4件" : "おすすめの宿 10件", 10000);
            assertTrue(offers.toString(), offers instanceof OffersActivity);
            // Four hotels have rooms for four; ten for the list's two adults.
            assertTrue(texts.toString(), texts.contains(adults != null ? "おすすめの宿 4件" : "おすすめの宿 10件"));
            assertTrue(texts.toString(), texts.indexOf("強羅 山翠荘") == 3);
            // The offer list (Rst0112) is labelled with tax: its cheapest plan, 22,000 a night, with tax.
            assertTrue(texts.toString(), texts.contains("税込 24,200 円〜"));
        }
    }
}
