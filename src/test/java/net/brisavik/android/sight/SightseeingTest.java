package net.brisavik.android.sight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import app.database.CalendarProvider;
import app.imageloader.ImageLoadTask;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import jp.co.velravik.rs1.androidlib.jws.JwsSettings;
import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.AbstractSightseeingDetailActivity;
import net.brisavik.android.activity.AreaMapDialogActivity;
import net.brisavik.android.activity.BasicInfoModalActivity;
import net.brisavik.android.activity.DatePickerActivity;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.EventCalendarActivity;
import net.brisavik.android.activity.LeisureActivity;
import net.brisavik.android.activity.PricePickerActivity;
import net.brisavik.android.activity.SightseeingActivity;
import net.brisavik.android.activity.SightseeingCalendarActivity;
import net.brisavik.android.activity.SightseeingChangeAreaActivity;
import net.brisavik.android.activity.SightseeingEventDetailActivity;
import net.brisavik.android.activity.SightseeingFilterActivity;
import net.brisavik.android.activity.SightseeingPhotoConfirmActivity;
import net.brisavik.android.activity.SightseeingPhotoGalleryDetailActivity;
import net.brisavik.android.activity.SightseeingPhotoGalleryListActivity;
import net.brisavik.android.activity.SightseeingPhotoInputActivity;
import net.brisavik.android.activity.SightseeingPhotoPreviewDialogActivity;
import net.brisavik.android.activity.SightseeingReviewConditionsActivity;
import net.brisavik.android.activity.SightseeingReviewConfirmActivity;
import net.brisavik.android.activity.SightseeingReviewInputActivity;
import net.brisavik.android.activity.SightseeingSouvenirDetailActivity;
import net.brisavik.android.activity.SightseeingSpotDetailActivity;
import net.brisavik.android.activity.SightseeingWannaGoActivity;
import net.brisavik.android.activity.TonightActivity;
import net.brisavik.android.booking.Member;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import tokenstore.TokenStore;

/** Part G: sightseeing and leisure (the sightseeing clients speak https: stubserver.SightTls). */
@RunWith(RobolectricTestRunner.class)
// A phone's height: the area's click ad stands above the list, and the rows must stay on screen.
@Config(qualifiers = "h800dp")
public class SightseeingTest {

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
     * G11: the basic info modal (opened with the "hotel_detail" extra it reads) splits the room
     * counts, counts the buildings and marks the listed amenities.
     */
    @Test
    public void basicInfoModalShowsTheHotelsInfo() throws Exception {
        app.common.lib.api.HotelDetailResponse dto = new app.common.lib.api.HotelDetailResponse();
        dto.hotelName = "湯の宿 はこね";
        dto.address = "神奈川県足柄下郡箱根町";
        dto.checkInTime = "12室";
        dto.checkOutTime = "3室(20平米)";
        dto.parkingInfo = "2室(-)";
        dto.hotelUrl = "1室(40平米)";
        dto.mealInfo = "2";
        dto.facilityMap.put("本館", "1");
        dto.facilityList.add("浴衣（有料）");
        Activity modal = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BasicInfoModalActivity.class)
                .putExtra("hotel_detail", new net.brisavik.android.model.HotelDetailBasicInfo(dto)));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = AppHost.texts(modal);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "湯の宿 はこね", "12室", "3室", "20平米", "2棟", "本館", "1棟", "浴衣（有料）")));
        assertTrue(modal.findViewById(R.id.hotel_basic_info_line2).getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** G1: the spot list of an area, opened with the extras the "sightlist" deep link gives. */
    @Test
    public void spotListOfArea() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "東京23区内")
                .putExtra("destination", "東京都 > 東京23区内")
                .putExtra("prefecture_code", "130000")
                .putExtra("large_area_code", "136200");
        SightseeingActivity shown = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        List<String> texts = AppHost.awaitText(shown, "明治神宮", 10000);
        assertTrue(texts.toString(), texts.contains("明治神宮"));
    }

    /** G3: a spot of the list opens its detail with its reviews. */
    @Test
    public void spotDetailFromList() throws Exception {
        Activity shown = firstSpotDetail();
        List<String> texts = AppHost.awaitTexts(shown, t -> t.contains("都心の森に囲まれた神社。初詣の参拝者数は全国有数。") && t.contains("静かな森"), 10000);
        assertTrue(shown instanceof SightseeingSpotDetailActivity);
        assertTrue(texts.toString(), texts.contains("都心の森に囲まれた神社。初詣の参拝者数は全国有数。"));
        assertTrue(texts.toString(), texts.contains("静かな森"));
        // 営業時間 and 料金 read each line's kind word, the top review its reviewer's age.
        assertTrue(texts.toString(), texts.containsAll(List.of("通常:日の出から日の入りまで", "参拝料:無料", "60代")));
        // Each of the top two reviews reads together, and the second's row holds all of it.
        assertTrue(texts.toString(), java.util.Collections.indexOfSubList(texts, List.of("静かな森", "5", "都会とは思えない静けさでした。",
                "by さんぽ好き", "男性", "60代", "初詣の人出", "4", "元日の参道は人でいっぱいでした。", "by ふたりたび", "女性", "30代")) >= 0);
        shown.findViewById(R.id.sightseeing_detail_secondary_row).setVisibility(View.GONE);
        assertTrue(java.util.Collections.disjoint(AppHost.texts(shown), List.of("初詣の人出", "元日の参道は人でいっぱいでした。", "by ふたりたび", "女性", "30代")));
    }

    /** G3: a spot with no reviews yet (the server's rating is 0) opens its detail. */
    @Test
    public void spotWithoutReviewsOpensItsDetail() throws Exception {
        Activity shown = firstSpotDetail(openAreaList("箱根", "140000", "141500"));
        assertTrue(shown.toString(), shown instanceof SightseeingSpotDetailActivity);
        assertTrue(AppHost.awaitText(shown, "大涌谷", 10000).toString(), AppHost.texts(shown).contains("大涌谷"));
    }

    /**
     * G2: the change-area screen's detail row lists the area's cities from the server; a city opens
     * its towns, and the town tapped comes back as the pick.
     */
    @Test
    public void cityAndTownPickedForTheArea() throws Exception {
        SightseeingActivity list = openAreaList("東京23区内", "130000", "136200");
        list.footerBar.getFilterButton().performClick();
        Activity change = AppHost.follow(list, 2000, 10000);
        assertTrue(change.toString(), change instanceof SightseeingChangeAreaActivity);
        change.findViewById(R.id.layout_change_top_detail).performClick();
        Activity cities = AppHost.follow(change, 3000, 15000);
        ExpandableListView rows = cities.findViewById(android.R.id.list);
        AppHost.awaitTexts(cities, t -> t.contains("渋谷区") && t.contains("台東区"), 10000);
        assertEquals(2, rows.getExpandableListAdapter().getGroupCount());
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        AppHost.follow(cities, 3000, 15000);
        assertTrue(AppHost.texts(cities).toString(), AppHost.texts(cities).contains("代々木"));
        int town = rows.getHeaderViewsCount() + 2;
        rows.performItemClick(null, town, rows.getItemIdAtPosition(town));
        assertTrue(cities.isFinishing());
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals("1311301", picked.getStringExtra("keyTownCode"));
        shadowOf(change).receiveResult(cities.getIntent(), Activity.RESULT_OK, picked);
        assertEquals("渋谷区 代々木", ((TextView) change.findViewById(R.id.textView_change_detail_value)).getText().toString());
    }

    /** G2: with a second city opened after the first, a town of the first comes back with the first city's name. */
    @Test
    public void townOfTheFirstOfTwoOpenedCitiesKeepsItsCity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingChangeAreaActivity.class)
                .putExtra("large_area_code", "136200").putExtra("sectionLabel", "東京23区内");
        Activity cities = AppHost.start(intent);
        AppHost.awaitTexts(cities, t -> t.contains("渋谷区") && t.contains("台東区"), 10000);
        ExpandableListView rows = cities.findViewById(android.R.id.list);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        AppHost.follow(cities, 3000, 15000);
        rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        AppHost.follow(cities, 3000, 15000);
        int town = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        rows.performItemClick(null, town, rows.getItemIdAtPosition(town));
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals("1311301", picked.getStringExtra("keyTownCode"));
        assertEquals("渋谷区", picked.getStringExtra("keyCityName"));
    }

    /** G2: the city list, turned with the screen, lists the area's cities again. */
    @Test
    public void cityListShownAgainWhenTheScreenTurns() throws Exception {
        ActivityController<SightseeingChangeAreaActivity> screen = Robolectric.buildActivity(SightseeingChangeAreaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SightseeingChangeAreaActivity.class)
                        .putExtra("large_area_code", "136200").putExtra("sectionLabel", "東京23区内")).setup();
        AppHost.awaitText(screen.get(), "渋谷区", 10000);
        Activity turned = screen.recreate().get();
        assertTrue(AppHost.awaitText(turned, "渋谷区", 10000).toString(), AppHost.texts(turned).contains("渋谷区"));
    }

    /**
     * G8: the spot detail's review list shows each review's post date; the review conditions screen picks a
     * companion and a month, and the list keeps only the reviews that match them (of 明治神宮's two, the one
     * by someone alone is of November, the January one a couple's: none is left).
     */
    @Test
    public void reviewConditionsPickedForTheSpotsReviews() throws Exception {
        Activity detail = firstSpotDetail();
        detail.findViewById(R.id.dp_hotel_detail_tab_reviews_all).performClick();
        ListView rows = ((AbstractSightseeingDetailActivity) detail).resultListView;
        AppHost.awaitTexts(detail, t -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000);
        rows.setSelection(rows.getHeaderViewsCount());
        assertTrue(AppHost.awaitText(detail, "2026年11月20日", 10000).toString(), AppHost.texts(detail).contains("2026年11月20日"));
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).containsAll(List.of("60代", "男性")));
        detail.findViewById(R.id.sightseeing_filter_layout).performClick();
        Activity conditions = AppHost.follow(detail, 2000, 10000);
        assertTrue(conditions.toString(), conditions instanceof SightseeingReviewConditionsActivity);
        conditions.findViewById(R.id.sightseeing_review_condition_btn_www).performClick();
        conditions.findViewById(R.id.button_area_0).performClick();
        ((JalanFooterBar) conditions.findViewById(R.id.footer)).getPositiveButton().performClick();
        assertTrue(conditions.isFinishing());
        shadowOf(detail).receiveResult(conditions.getIntent(), Activity.RESULT_OK, shadowOf(conditions).getResultIntent());
        AppHost.follow(detail, 2000, 10000);
        assertEquals("ひとり、1月", ((TextView) detail.findViewById(R.id.sightseeing_detail_travel_time_label_view)).getText().toString());
        assertEquals("0", ((TextView) detail.findViewById(R.id.sightseeing_result_count)).getText().toString());
    }

    /** G10: the home's leisure row opens the leisure Flutter screen on its cached engine, whose channel answers the page. */
    @Test
    public void leisureRowOpensTheLeisureScreen() throws Exception {
        Activity home = AppHost.openHome();
        home.findViewById(R.id.jalan_activity_row).performClick();
        Activity leisure = AppHost.follow(home, 2000, 10000);
        assertTrue(leisure.toString(), leisure instanceof LeisureActivity);
        DartExecutor.Reply reply = ((LeisureActivity) leisure).getFlutterEngine().getDartExecutor()
                .callFromDart("net.brisavik.flutter.asobi", "getBaseUrl", null);
        assertEquals(JwsSettings.c(leisure), reply.value);
    }

    /** G4: the events tab lists the area's coming events; one opens its detail. */
    @Test
    public void eventDetailFromEventsTab() throws Exception {
        SightseeingActivity list = openAreaList("札幌", "010000", "010200");
        showEventsTab(list);
        int first = list.resultList.getHeaderViewsCount();
        list.resultList.performItemClick(null, first, list.resultList.getItemIdAtPosition(first));
        Activity shown = AppHost.follow(list, 3000, 15000);
        List<String> texts = AppHost.awaitTexts(shown, t -> t.contains("大通公園に大雪像が並ぶ冬の祭り。") && t.contains("2027年2月4日～2027年2月11日"), 10000);
        assertTrue(shown instanceof SightseeingEventDetailActivity);
        assertTrue(texts.toString(), texts.contains("大通公園に大雪像が並ぶ冬の祭り。"));
        assertTrue(texts.toString(), texts.contains("2027年2月4日～2027年2月11日"));
    }

    /** G2: a genre picked in the filter narrows the spot list to it. */
    @Test
    public void filterByGenre() throws Exception {
        SightseeingActivity list = openAreaList("東京23区内", "130000", "136200");
        list.filterLayout.performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(list).peekNextStartedActivityForResult();
        Activity filter = AppHost.follow(list, 1000, 10000);
        assertTrue(((JalanFooterBar) filter.findViewById(R.id.jalan_footer_bar)).getPositiveButton()
                .getGlobalVisibleRect(new android.graphics.Rect()));
        filter.findViewById(R.id.category_wrapper).performClick();
        Activity genres = AppHost.follow(filter, 3000, 15000);
        ListView genreList = genres.findViewById(android.R.id.list);
        // The first row heads its category.
        assertEquals(View.VISIBLE, genreList.getChildAt(0).findViewById(R.id.category_name).getVisibility());
        for (int i = 0; i < genreList.getCount(); i++) {
            Cursor item = (Cursor) genreList.getItemAtPosition(i);
            if ("神社".equals(item.getString(item.getColumnIndexOrThrow("sightseeing_selectable_genre_tag_name")))) {
                genreList.performItemClick(null, i, genreList.getItemIdAtPosition(i));
            }
        }
        shadowOf(filter).receiveResult(genres.getIntent(), shadowOf(genres).getResultCode(), shadowOf(genres).getResultIntent());
        ((JalanFooterBar) filter.findViewById(R.id.jalan_footer_bar)).getPositiveButton().performClick();
        // The genre screen is the filter activity too, so the result goes back by the filter's request code.
        list.onActivityResult(toFilter.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.follow(list, 3000, 15000);
        List<String> texts = AppHost.awaitTexts(list, t -> t.contains("神社・寺院 > 神社") && "1".equals(list.resultCountText.getText().toString()), 10000);
        assertTrue(texts.toString(), texts.contains("神社・寺院 > 神社"));
        assertEquals("1", list.resultCountText.getText().toString());
        assertTrue(texts.toString(), texts.contains("明治神宮"));
    }

    /** G2: the events' filter takes its date range from the calendar: a day tapped for each end, then 完了. */
    @Test
    public void filterDateRangeFromTheCalendar() throws Exception {
        SightseeingActivity list = openAreaList("札幌", "010000", "010200");
        showEventsTab(list);
        list.filterLayout.performClick();
        Activity filter = AppHost.follow(list, 1000, 10000);
        String picked = "";
        for (int row = 2; row <= 3; row++) { // the start, then a week later the end
            filter.findViewById(row == 2 ? R.id.button_start_date : R.id.button_end_date).performClick();
            ShadowActivity.IntentForResult toCalendar = shadowOf(filter).peekNextStartedActivityForResult();
            Activity calendar = AppHost.follow(filter, 1000, 10000);
            assertTrue(calendar instanceof SightseeingCalendarActivity);
            net.brisavik.android.ui.CalendarView days = calendar.findViewById(R.id.calendar_sightseeing_calendarview);
            float x = days.cellWidth * 3.5f;
            float y = days.headerHeight + days.cellHeight * (row + 0.5f);
            long now = android.os.SystemClock.uptimeMillis();
            days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            picked += (picked.isEmpty() ? "" : " - ") + (days.monthGrid.getMonth() + 1) + "/" + days.monthGrid.dayAt(row, 3);
            TextView done = calendar.findViewById(R.id.calendar_sightseeing_complete_button);
            assertEquals("完了", done.getText().toString());
            done.performClick();
            shadowOf(filter).receiveResult(toCalendar.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        }
        TextView start = filter.findViewById(R.id.text_start_date);
        assertTrue(start.isShown());
        assertEquals(picked, start.getText() + " - " + ((TextView) filter.findViewById(R.id.text_end_date)).getText());
    }

    /** G2: a date range picked in the events' filter lists the events held within it. */
    @Test
    public void filterEventsByDateRange() throws Exception {
        SightseeingActivity list = openAreaList("札幌", "010000", "010200");
        showEventsTab(list);
        list.filterLayout.performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(list).peekNextStartedActivityForResult();
        Activity filter = AppHost.follow(list, 1000, 10000);
        // Each end as the calendar hands it back.
        for (String day : new String[] {"2027/02/05", "2027/02/07"}) {
            filter.findViewById(day.endsWith("5") ? R.id.button_start_date : R.id.button_end_date).performClick();
            Intent toCalendar = shadowOf(filter).getNextStartedActivityForResult().intent;
            shadowOf(filter).receiveResult(toCalendar, Activity.RESULT_OK,
                    new Intent().putExtra("date", new SimpleDateFormat("yyyy/MM/dd").parse(day)));
        }
        ((JalanFooterBar) filter.findViewById(R.id.jalan_footer_bar)).getPositiveButton().performClick();
        list.onActivityResult(toFilter.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.follow(list, 3000, 15000);
        assertTrue(AppHost.awaitText(list, "さっぽろ雪まつり", 10000).toString(), AppHost.texts(list).contains("さっぽろ雪まつり"));
    }

    /** G2: a date picked in the events' filter stays when the screen turns (the filter is kept across the turn). */
    @Test
    public void filterDateKeptWhenTheScreenTurns() throws Exception {
        ActivityController<SightseeingFilterActivity> screen = Robolectric.buildActivity(SightseeingFilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SightseeingFilterActivity.class).putExtra("category", "2")).setup();
        Activity filter = screen.get();
        filter.findViewById(R.id.button_start_date).performClick();
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("date", new SimpleDateFormat("yyyy/MM/dd").parse("2027/02/05")));
        String picked = ((TextView) filter.findViewById(R.id.text_start_date)).getText().toString();
        Activity turned = screen.recreate().get();
        assertEquals(picked, ((TextView) turned.findViewById(R.id.text_start_date)).getText().toString());
    }

    /** G5: a spot marked with its detail's 行きたい (signed out: kept here) shows in the want-to-go list. */
    @Test
    public void markedSpotInWannaGoList() throws Exception {
        Activity detail = firstSpotDetail();
        tapWord(detail, "行きたい");
        AppHost.follow(detail, 1000, 5000);
        assertTrue(detail.findViewById(R.id.sightseeing_detail_view_2).isSelected());
        // The list as the bridge's navigation handler opens it.
        Activity wannaGo = AppHost.follow(AppHost.start(new Intent(detail, SightseeingWannaGoActivity.class)), 3000, 15000);
        List<String> texts = AppHost.awaitText(wannaGo, "明治神宮", 10000);
        assertTrue(texts.toString(), texts.contains("明治神宮"));
        // Its row's check, a finger's size, turns on when tapped, and 削除 removes the row checked.
        ListView rows = wannaGo.findViewById(android.R.id.list);
        ImageView check = rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.wanna_set_img);
        float finger = 24 * wannaGo.getResources().getDisplayMetrics().density;
        assertTrue(check.getWidth() + "x" + check.getHeight(), check.getWidth() >= finger && check.getHeight() >= finger);
        int off = ((GradientDrawable) check.getDrawable()).getColor().getDefaultColor();
        tap(wannaGo, check);
        assertNotEquals(off, ((GradientDrawable) check.getDrawable()).getColor().getDefaultColor());
        tap(wannaGo, ((JalanFooterBar) wannaGo.findViewById(R.id.onsen_footer_bar)).getDeleteButton());
        confirmDialog();
        AppHost.follow(wannaGo, 1000, 5000);
        assertFalse(AppHost.texts(wannaGo).toString(), AppHost.texts(wannaGo).contains("明治神宮"));
    }

    /** An area's spot list, opened with the extras the area picker gives it. */
    /** Taps the list's イベント tab and waits for its list. */
    private static void showEventsTab(SightseeingActivity list) throws Exception {
        for (int i = 0; i < list.tabGroup.getChildCount(); i++) {
            View tab = list.tabGroup.getChildAt(i);
            if (tab instanceof TextView && "イベント".contentEquals(((TextView) tab).getText())) {
                tab.performClick();
            }
        }
        AppHost.follow(list, 3000, 15000);
        // The events have replaced the spots in the list (札幌's event, the area every caller opens).
        AppHost.awaitText(list, "さっぽろ雪まつり", 10000);
    }

    private static SightseeingActivity openAreaList(String title, String prefectureCode, String largeAreaCode)
            throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", title)
                .putExtra("prefecture_code", prefectureCode)
                .putExtra("large_area_code", largeAreaCode);
        return (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
    }

    /** The detail of the list's first spot, as a tap on the list opens it. */
    private static Activity firstSpotDetail(SightseeingActivity list) throws Exception {
        ListView rows = list.resultList;
        AppHost.awaitTexts(list, t -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000);
        int first = list.resultList.getHeaderViewsCount();
        list.resultList.performItemClick(null, first, list.resultList.getItemIdAtPosition(first));
        return AppHost.follow(list, 3000, 15000);
    }

    /** The detail of the first spot of the 東京23区内 list. */
    private static Activity firstSpotDetail() throws Exception {
        return firstSpotDetail(openAreaList("東京23区内", "130000", "136200"));
    }

    /** Taps the middle of the word shown on the screen, scrolled into view, as a finger does. */
    private static void tapWord(Activity activity, String word) {
        TextView text = shownText(activity.getWindow().getDecorView(), word);
        assertTrue(word + " shows on the screen", text != null);
        tap(activity, text);
    }

    /** Taps the middle of the view, scrolled into view, as a finger does. */
    private static void tap(Activity activity, View text) {
        text.requestRectangleOnScreen(new android.graphics.Rect(0, 0, text.getWidth(), text.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getWidth() / 2f;
        float y = at[1] + text.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView shownText(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the positive button of the dialog shown last. */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * G8: a signed-in member taps クチコミを書く on a spot's detail, writes a review, confirms and posts it; the
     * spot keeps it.
     */
    @Test
    public void postReviewFromSpotDetail() throws Exception {
        StubServer site = Member.signIn();
        Activity detail = firstSpotDetail();
        tapWord(detail, "クチコミを書く");
        Activity input = AppHost.follow(detail, 2000, 10000);
        assertTrue(input.toString(), input instanceof SightseeingReviewInputActivity);
        input.findViewById(R.id.layout_num_rating1).findViewById(R.id.toggle_rating1_star4).performClick();
        ((EditText) input.findViewById(R.id.sightseeing_review_title)).setText("朝の参道");
        ((EditText) input.findViewById(R.id.sightseeing_review_comment)).setText(
                "朝早くに訪れました。玉砂利を踏む音だけが響く参道は、都心にいることを忘れるほど静かで、大鳥居をくぐると空気が変わりました。");
        // A couple's review shows the child-age row; each picked toggle's word is what the confirmation lists.
        input.findViewById(R.id.toggle_visit_companions_with_someone).performClick();
        input.findViewById(R.id.toggle_vistor_companions_child_age1).performClick();
        input.findViewById(R.id.toggle_tool_parking).performClick();
        assertTrue(input.findViewById(R.id.toggle_vistor_companions_child_age1).isShown());
        TextView submit = input.findViewById(R.id.sightseeing_review_submit_btn);
        assertEquals("投稿する", submit.getText().toString());
        // A one-letter title, the only fault: the dialog tells the title's length.
        ((EditText) input.findViewById(R.id.sightseeing_review_title)).setText("霧");
        submit.performClick();
        TextView error = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("タイトルは2〜50文字で入力してください。", error.getText().toString());
        confirmDialog();
        ((EditText) input.findViewById(R.id.sightseeing_review_title)).setText("朝の参道");
        submit.performClick();
        Activity confirm = AppHost.follow(input, 2000, 10000);
        assertTrue(confirm.toString(), confirm instanceof SightseeingReviewConfirmActivity);
        assertTrue(AppHost.texts(confirm).toString(), AppHost.texts(confirm).containsAll(List.of("カップル・夫婦", "0〜1歳", "駐車場")));
        ((JalanFooterBar) confirm.findViewById(R.id.footer)).getPositiveButton().performClick();
        confirmDialog();
        AppHost.follow(confirm, 3000, 10000);
        TextView done = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("口コミを投稿しました。ご協力ありがとうございました。", done.getText().toString());
        confirmDialog();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        List<Map<String, Object>> reviews = spot(site, "spt001", "reviews");
        Map<String, Object> posted = reviews.get(reviews.size() - 1);
        assertEquals("朝の参道", posted.get("title"));
        assertEquals(4, posted.get("rating"));
        assertEquals("たろう", posted.get("user"));
    }

    /**
     * G8: the visit date picked for a review stays when the input screen is made again, as on a
     * turn of the device.
     */
    @Test
    public void reviewVisitDateKeptWhenTheInputScreenIsMadeAgain() throws Exception {
        Member.signIn();
        Activity detail = firstSpotDetail();
        tapWord(detail, "クチコミを書く");
        Activity input = AppHost.follow(detail, 2000, 10000);
        TextView date = input.findViewById(R.id.sightseeing_review_visit_date);
        String before = date.getText().toString();
        date.performClick();
        Activity picker = AppHost.follow(input, 2000, 10000);
        // The day wheel starts on the unknown day; one row up is the 1st.
        drag(((DatePickerActivity) picker).dayList, 1);
        picker.findViewById(R.id.date_picker_fix_button).performClick();
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String picked = date.getText().toString();
        assertNotEquals(before, picked);
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(input, saved);
        Activity again = Robolectric.buildActivity(SightseeingReviewInputActivity.class, input.getIntent()).setup(saved).get();
        assertEquals(picked, ((TextView) again.findViewById(R.id.sightseeing_review_visit_date)).getText().toString());
    }

    /**
     * B8/G8: a review of a spot to eat at (the list's 食べる tab) asks its price range in the price
     * picker: the wheels dragged to 昼食 and 1,000円〜3,000円, the review is posted with that lunch price.
     */
    @Test
    public void eatSpotReviewPostsTheLunchPricePickedOnTheWheels() throws Exception {
        StubServer site = Member.signIn();
        SightseeingActivity list = openAreaList("箱根", "140000", "141500");
        list.findViewById(R.id.sightseeing_tab_eat).performClick();
        AppHost.follow(list, 3000, 15000);
        Activity detail = firstSpotDetail(list);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("箱根 湯葉そば処"));
        detail.findViewById(R.id.sightseeing_detail_view_af3).performClick();
        Activity input = AppHost.follow(detail, 2000, 10000);
        assertEquals("未入力", ((TextView) input.findViewById(R.id.sightseeing_review_price)).getText().toString());
        input.findViewById(R.id.sightseeing_review_price).performClick();
        Activity picker = AppHost.follow(input, 2000, 10000);
        assertTrue(picker.toString(), picker instanceof PricePickerActivity);
        // Five 40dp rows show; the middle one is the choice: two rows up for 昼食, three for the price.
        drag(((PricePickerActivity) picker).timeList, 2);
        drag(((PricePickerActivity) picker).priceList, 3);
        picker.findViewById(R.id.submit).performClick();
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(input).toString(), AppHost.texts(input).stream().anyMatch(t -> t.startsWith("昼食") && t.endsWith("1,000円〜3,000円")));

        input.findViewById(R.id.layout_num_rating1).findViewById(R.id.toggle_rating1_star4).performClick();
        ((EditText) input.findViewById(R.id.sightseeing_review_title)).setText("昼の湯葉そば");
        ((EditText) input.findViewById(R.id.sightseeing_review_comment)).setText(
                "昼どきに伺いました。汲み上げ湯葉をのせたそばは出汁がやさしく、湯葉の甘みがよく合います。少し並びましたが回転は早めでした。");
        input.findViewById(R.id.toggle_visit_companions_alone).performClick();
        input.findViewById(R.id.sightseeing_review_submit_btn).performClick();
        Activity confirm = AppHost.follow(input, 2000, 10000);
        ((JalanFooterBar) confirm.findViewById(R.id.footer)).getPositiveButton().performClick();
        confirmDialog();
        AppHost.follow(confirm, 3000, 10000);
        List<Map<String, Object>> reviews = spot(site, "spt007", "reviews");
        Map<String, Object> posted = reviews.get(reviews.size() - 1);
        assertEquals("昼の湯葉そば", posted.get("title"));
        assertEquals("3", posted.get("use_price_lu"));
    }

    /** Drags the wheel up by rows of 40dp, a finger's slow move, and lets it go. */
    private static void drag(ListView wheel, int rows) {
        float density = wheel.getResources().getDisplayMetrics().density;
        float x = wheel.getWidth() / 2f;
        float from = wheel.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, from - i * rows * 4 * density, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, from - rows * 40 * density, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T spot(StubServer site, String id, String key) {
        for (Map<String, Object> s : (List<Map<String, Object>>) site.dataSet("sightseeing").get("spots")) {
            if (id.equals(s.get("id"))) {
                return (T) s.get(key);
            }
        }
        throw new AssertionError("no spot " + id);
    }

    /** G8: a signed-in member adds a photo from the device to a spot, comments and posts it; the spot's photos grow. */
    @Test
    public void postPhotoFromSpotDetail() throws Exception {
        StubServer site = Member.signIn();
        int photos = this.<List<?>>spot(site, "spt001", "photos").size();
        Activity detail = firstSpotDetail();
        detail.findViewById(R.id.sightseeing_detail_view_af2).performClick();
        Activity input = AppHost.follow(detail, 2000, 10000);
        assertTrue(input.toString(), input instanceof SightseeingPhotoInputActivity);
        TextView add = input.findViewById(R.id.post_sightseeing_photo_input_add_button);
        assertEquals("投稿する写真を選ぶ", add.getText().toString());
        add.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        File picture = new File(input.getCacheDir(), "torii.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(input).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.follow(input, 2000, 10000);
        // The picked photo's thumbnail opens its preview.
        input.findViewById(R.id.post_sightseeing_photo_thumbnail).performClick();
        Activity preview = AppHost.follow(input, 1000, 5000);
        assertTrue(preview.toString(), preview instanceof SightseeingPhotoPreviewDialogActivity);
        ImageView photo = preview.findViewById(R.id.sightseeing_photo_preview_dialog_photo);
        assertTrue(photo.getDrawable() != null && photo.getHeight() > 0);
        preview.findViewById(R.id.sightseeing_photo_preview_dialog_btn_close).performClick();
        ((EditText) input.findViewById(R.id.post_sightseeing_photo_comment)).setText("大鳥居");
        TextView complete = input.findViewById(R.id.post_sightseeing_photo_input_complete_button);
        assertEquals("投稿内容を確認する", complete.getText().toString());
        complete.performClick();
        Activity confirm = AppHost.follow(input, 2000, 10000);
        assertTrue(confirm.toString(), confirm instanceof SightseeingPhotoConfirmActivity);
        assertEquals(((TextView) input.findViewById(R.id.post_sightseeing_photo_input_visit_date)).getText().toString(),
                ((TextView) confirm.findViewById(R.id.upload_date)).getText().toString());
        ((JalanFooterBar) confirm.findViewById(R.id.footerbar)).getPositiveButton().performClick();
        confirmDialog();
        AppHost.follow(confirm, 3000, 10000);
        TextView done = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("写真を投稿しました。ご協力ありがとうございました。", done.getText().toString());
        assertEquals(photos + 1, this.<List<?>>spot(site, "spt001", "photos").size());
    }

    /** Opens the first spot's photo input and picks the picture from the device's picker, as the member does. */
    private static SightseeingPhotoInputActivity photoInputWithPicked(File picture) throws Exception {
        Activity detail = firstSpotDetail();
        detail.findViewById(R.id.sightseeing_detail_view_af2).performClick();
        SightseeingPhotoInputActivity input = (SightseeingPhotoInputActivity) AppHost.follow(detail, 2000, 10000);
        input.findViewById(R.id.post_sightseeing_photo_input_add_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(input).getNextStartedActivityForResult();
        shadowOf(input).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.follow(input, 2000, 10000);
        return input;
    }

    /** G8: a photo posted once the server no longer knows the member's token tells of the sign-out, not of an error. */
    @Test
    public void photoPostedWithALapsedSignInTellsOfTheSignOut() throws Exception {
        Member.signIn();
        File picture = File.createTempFile("torii", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        Activity input = photoInputWithPicked(picture);
        ((EditText) input.findViewById(R.id.post_sightseeing_photo_comment)).setText("大鳥居");
        input.findViewById(R.id.post_sightseeing_photo_input_complete_button).performClick();
        Activity confirm = AppHost.follow(input, 2000, 10000);
        TokenStore.saveToken(confirm, "stub-lapsed");
        ((JalanFooterBar) confirm.findViewById(R.id.footerbar)).getPositiveButton().performClick();
        confirmDialog();
        AppHost.follow(confirm, 3000, 10000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains(confirm.getString(R.string.err_logout)));
    }

    /** G8: a photo taken turned (its EXIF orientation) and smaller than the post's size is attached upright. */
    @Test
    public void smallTurnedPhotoIsAttachedUpright() throws Exception {
        Member.signIn();
        File picture = File.createTempFile("torii", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        SightseeingPhotoInputActivity input = photoInputWithPicked(picture);
        BufferedImage attached = ImageIO.read(new File(input.postPhoto.mListPhoto.get(0).mPath));
        assertEquals("48x64", attached.getWidth() + "x" + attached.getHeight());
    }

    /** G7: a spot's photo count opens its photos; a signed-in member likes the first one and its count goes up. */
    @Test
    public void likePhotoOfSpot() throws Exception {
        Member.signIn();
        Activity detail = firstSpotDetail();
        detail.findViewById(R.id.sightseeing_detail_photo_count_container).performClick();
        Activity gallery = AppHost.follow(detail, 3000, 10000);
        assertTrue(gallery.toString(), gallery instanceof SightseeingPhotoGalleryListActivity);
        ListView photos = gallery.findViewById(R.id.list_view);
        View row = photos.getAdapter().getView(0, null, photos);
        assertEquals("0", ((TextView) row.findViewById(R.id.gallery_like_count_1)).getText().toString());
        // The spot's one photo leaves the row's second slot without a like button.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.gallery_like_button_2).getVisibility());
        row.findViewById(R.id.gallery_like_button_1).performClick();
        AppHost.follow(gallery, 2000, 10000);
        row = photos.getAdapter().getView(0, null, photos);
        assertEquals("1", ((TextView) row.findViewById(R.id.gallery_like_count_1)).getText().toString());
        assertTrue(((ToggleButton) row.findViewById(R.id.gallery_like_toggle_1)).isChecked());
        // The photo itself opens it large, with its caption and the like just given.
        row.findViewById(R.id.gallery_photo_1).performClick();
        Activity large = AppHost.follow(gallery, 2000, 10000);
        assertTrue(large.toString(), large instanceof SightseeingPhotoGalleryDetailActivity);
        List<String> texts = AppHost.texts(large);
        assertTrue(texts.toString(), texts.contains("明治神宮") && texts.contains("1"));
    }

    /** G7: a photo taller than its view is decoded scaled down, not at its full size. */
    @Test
    public void tallPhotoIsDecodedScaledDown() throws Exception {
        File picture = File.createTempFile("tall", ".png");
        ImageIO.write(new BufferedImage(100, 1000, BufferedImage.TYPE_INT_RGB), "png", picture);
        Bitmap bitmap = new ImageLoadTask(null, picture, false, new ViewGroup.LayoutParams(200, 200)).decodeSampled(picture.getPath());
        assertTrue(String.valueOf(bitmap.getHeight()), bitmap.getHeight() < 1000);
    }

    /** G6: the souvenir tab of an area lists its souvenirs; one opens with its description and the spot that sells it. */
    @Test
    public void souvenirDetailFromSouvenirTab() throws Exception {
        SightseeingActivity list = openAreaList("東京23区内", "130000", "136200");
        list.findViewById(R.id.souvenir_tab_button).performClick();
        AppHost.follow(list, 3000, 15000);
        ListView souvenirs = list.souvenirListFragment.getListView();
        assertTrue(souvenirs.isShown() && souvenirs.getHeight() > 0 && !list.resultList.isShown());
        int first = souvenirs.getHeaderViewsCount();
        View row = souvenirs.getAdapter().getView(first, null, souvenirs);
        assertEquals("人形焼", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The area's ad takes the list's width (0 wide, its texts stood a screen high above the rows).
        assertEquals(souvenirs.getWidth(), list.souvenirListFragment.adView.getWidth());
        souvenirs.performItemClick(null, first, souvenirs.getItemIdAtPosition(first));
        Activity detail = AppHost.follow(list, 3000, 15000);
        assertTrue(detail.toString(), detail instanceof SightseeingSouvenirDetailActivity);
        // Its description and stores come from the server after the screen opens.
        List<String> texts = AppHost.awaitText(detail, "浅草寺", 15000);
        assertTrue(texts.toString(), texts.contains("人形焼"));
        assertTrue(texts.toString(), texts.contains("カステラ生地にこしあんを包んだ、仲見世通りで焼きたてが買える浅草の名物菓子。"));
        assertTrue(texts.toString(), texts.contains("浅草寺"));
    }

    /** G9: in map mode the destination screen's prefecture opens its area map; a large area tapped there comes back as the pick. */
    @Test
    public void pickLargeAreaOnMap() throws Exception {
        Activity tonight = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TonightActivity.class));
        tonight.findViewById(R.id.preset3_button).performClick();
        Activity destination = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Its first area load opens the multiple-area guide on top (left unopened here).
        Intent guide = null;
        for (int i = 0; i < 200 && guide == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertTrue(destination.toString(), destination instanceof DestinationActivity);
        destination.findViewById(R.id.areaModeMap).performClick();
        AppHost.follow(destination, 2000, 10000);
        ExpandableListView areas = ((FragmentActivity) destination).getSupportFragmentManager()
                .findFragmentByTag("area_expandable_list_fragment").getView().findViewById(android.R.id.list);
        View kanagawa = null;
        for (int g = 0; g < areas.getExpandableListAdapter().getGroupCount(); g++) {
            View group = areas.getExpandableListAdapter().getGroupView(g, false, null, areas);
            if ("神奈川県".contentEquals(((TextView) group.findViewById(android.R.id.text1)).getText())) {
                kanagawa = group;
            }
        }
        kanagawa.findViewById(android.R.id.text1).performClick();
        Activity map = AppHost.follow(destination, 3000, 15000);
        assertTrue(map.toString(), map instanceof AreaMapDialogActivity);
        ViewGroup buttons = map.findViewById(R.id.areamap_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("箱根".contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
            }
        }
        map.findViewById(R.id.btn_done).performClick();
        assertTrue(map.isFinishing());
        ArrayList<?> picked = (ArrayList<?>) shadowOf(map).getResultIntent().getSerializableExtra("large_area_list");
        assertEquals(1, picked.size());
        assertEquals("141500", ((AreaExpandableListFragment.AreaItem) picked.get(0)).largeAreaCode);
    }

    /** G5 sync: a signed-in member's mark goes to the server and stays on, and the want-to-go list takes in what the server holds (a spot marked elsewhere). */
    @Test
    @SuppressWarnings("unchecked")
    public void wannaGoListSyncsWithServer() throws Exception {
        StubServer site = Member.signIn();
        String member = (String) ((Map<String, Object>) site.dataSet("member").get("member")).get("capId");
        Map<String, Object> elsewhere = new HashMap<>(Map.of("spotEventID", "spt002", "categoryType", "1", "registDate", "2026/12/01 10:00:00"));
        ((Map<String, Object>) site.dataSet("sightseeing").computeIfAbsent("wannaGo", k -> new HashMap<>()))
                .put(member, new ArrayList<>(List.of(elsewhere)));
        Activity detail = firstSpotDetail();
        detail.findViewById(R.id.sightseeing_detail_view_2).performClick();
        AppHost.follow(detail, 2000, 10000);
        assertTrue("the server's answer keeps the mark", detail.findViewById(R.id.sightseeing_detail_view_2).isSelected());
        List<Map<String, Object>> held = (List<Map<String, Object>>) ((Map<String, Object>) site.dataSet("sightseeing").get("wannaGo")).get(member);
        assertTrue(held.toString(), held.stream().anyMatch(e -> "spt001".equals(e.get("spotEventID"))));
        Activity wannaGo = AppHost.start(new Intent(detail, SightseeingWannaGoActivity.class));
        AppHost.follow(wannaGo, 2000, 10000);
        confirmDialog();
        AppHost.follow(wannaGo, 3000, 15000);
        ListView rows = wannaGo.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            Cursor row = (Cursor) rows.getItemAtPosition(i);
            names.add(row.getString(row.getColumnIndexOrThrow("sightseeing_name")));
        }
        assertEquals(List.of("明治神宮", "浅草寺"), names);
    }

    /** G4: an event's detail adds it to a calendar of the device (the calendar provider is Robolectric's resolver). */
    @Test
    public void eventAddedToCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(List.of("_id", "name", "calendar_displayName"));
        calendars.setResults(new Object[][] {{3, "taro", "旅の予定"}});
        shadowOf(app.getContentResolver()).setCursor(CalendarProvider.CALENDARS_URI, calendars);
        Intent intent = new Intent(app, SightseeingActivity.class)
                .putExtra("title", "札幌")
                .putExtra("prefecture_code", "010000")
                .putExtra("large_area_code", "010200");
        SightseeingActivity list = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        showEventsTab(list);
        int first = list.resultList.getHeaderViewsCount();
        list.resultList.performItemClick(null, first, list.resultList.getItemIdAtPosition(first));
        Activity detail = AppHost.follow(list, 3000, 15000);
        AppHost.awaitText(detail, "大通公園に大雪像が並ぶ冬の祭り。", 10000); // the event's detail, loaded
        detail.findViewById(R.id.sightseeing_detail_calendar_button).performClick();
        Activity calendar = AppHost.follow(detail, 2000, 10000);
        assertTrue(calendar.toString(), calendar instanceof EventCalendarActivity);
        TextView save = calendar.findViewById(R.id.button_save);
        assertEquals("カレンダーに登録", save.getText().toString());
        save.performClick();
        assertTrue(calendar.isFinishing());
        ContentValues event = null;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if (CalendarProvider.EVENTS_URI.equals(insert.getUri())) {
                event = insert.getContentValues();
            }
        }
        assertEquals("さっぽろ雪まつり", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(3, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        // The event's first day, from its term.
        assertEquals("2027/02/04", new SimpleDateFormat("yyyy/MM/dd").format(new Date(event.getAsLong(CalendarContract.Events.DTSTART))));
    }
}
