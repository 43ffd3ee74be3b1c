package net.brisavik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.NoticeSyncManager;
import app.sds.SdsNotificationHandler;

import appupdate.AppUpdateChecker;

import net.brisavik.android.AppHost;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.LaunchSchemeActivity;
import net.brisavik.android.booking.Member;
import net.brisavik.android.activity.JalanTutorialActivity;
import net.brisavik.android.activity.MarketReviewActivity;
import net.brisavik.android.activity.MyPageActivity;
import net.brisavik.android.activity.OffersActivity;
import net.brisavik.android.activity.SdsNotificationListActivity;
import net.brisavik.android.activity.SearchActivity;
import net.brisavik.android.activity.SpecialListActivity;
import net.brisavik.android.activity.SuggestActivity;
import net.brisavik.android.activity.TonightActivity;
import net.brisavik.android.activity.WebViewActivity;
import net.brisavik.android.lignum.CustomMessaging;
import net.brisavik.android.rentacar.JalanRentacarActivity;
import net.brisavik.android.ui.fragment.TopFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shared.app.core.util.TopDataManager;

import stubserver.StubServer;

/** A6: the native home, opened by a push tap, with its refresh (review request, tutorial) and tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
        // As in a new process: the notices are fetched when the app comes to the foreground, which
        // the process-wide tracker would not see with an earlier test's activities still counted,
        // and the notice handler and update checker skip a fetch within minutes of the last one
        // (an earlier test's, from another server into another database).
        JalanApplication.AppForegroundTracker.startedCount = 0;
        JalanApplication.AppForegroundTracker.state = JalanApplication.AppForegroundTracker.ForegroundState.BACKGROUND;
        SdsNotificationHandler.instance = null;
        AppUpdateChecker.lastCheckTime = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A push tapped as the Metis SDK shows it: the app, running without its main screen, opens the native home. */
    private static Activity tapPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "0").addData("rls_title", "Autumn stays").addData("_msg", "New plans").build();
        Robolectric.setupService(CustomMessaging.CustomNotificationMessagingService.class).onMessageReceived(message);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        Intent tap = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        Robolectric.setupService(CustomMessaging.CustomDataHandleNotificationService.class).onHandleIntent(tap);
        return AppHost.start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A fresh install's home refreshes when its session starts: with no version dialog pending, first
     * the store review request (declined here); the next home shows the tutorial, whose close leads to its last page. The
     * top tab shows the important notice the server sent; the three tabs are there.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void homeShowsReviewRequestThenTutorialAndItsTabs() throws Exception {
        // No newer version: no version dialog comes before the review request and the tutorial.
        ((List<Object>) server.dataSet("sds").get("versions")).clear();
        Activity home = tapPush();
        assertTrue(home.toString(), home instanceof HomeActivity);
        Activity review = AppHost.follow(home, 2000, 20000);
        assertTrue(review.toString(), review instanceof MarketReviewActivity);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        AppHost.follow(review, 500, 5000);
        assertTrue(review.isFinishing());
        // Back on the home, as the system pauses and resumes it around the review screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);

        List<String> texts = AppHost.awaitText(home, "12月20日 2:00-5:00 は予約を受け付けできません。", 10000);
        assertTrue(texts.toString(), texts.contains("12月20日 2:00-5:00 は予約を受け付けできません。"));
        assertTrue(texts.toString(), texts.containsAll(List.of("ホーム", "予約一覧", "マイページ")));

        Activity tutorial = AppHost.follow(tapPush(), 2000, 20000);
        assertTrue(tutorial.toString(), tutorial instanceof JalanTutorialActivity);
        tutorial.findViewById(R.id.close_button).performClick();
        assertTrue(AppHost.texts(tutorial).toString(), AppHost.texts(tutorial).contains("会員登録でもっとお得に"));
    }

    /**
     * I3 and I4: the my page tab shows the signed-in member's name and points; its logout answers with a dialog.
     * A6: the top tab's member header opens my page.
     */
    @Test
    public void myPageShowsTheMemberAndLogsOut() throws Exception {
        Member.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalan://rlsmkt/top"))
                .setClass(RuntimeEnvironment.getApplication(), LaunchSchemeActivity.class);
        HomeActivity home = (HomeActivity) AppHost.follow(AppHost.start(link), 1000, 20000);
        // The top tab's member header: its stage label, tapped on its word, opens my page.
        AppHost.awaitText(home, "会員ステージ", 10000);
        ArrayList<View> stage = new ArrayList<>();
        home.topFragment.memberInfoHeader.findViewsWithText(stage, "会員ステージ", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(stage.get(0).isShown() && stage.get(0).getHeight() > 0);
        stage.get(0).performClick();
        assertEquals(MyPageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Its ポイントについて opens the about-point dialog, which tells what the points are; its button closes it.
        home.topFragment.memberInfoHeader.findViewById(R.id.about_point).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> about = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(about.toString(), about.stream().anyMatch(t -> t.startsWith("ポイントは、アプリで予約した宿泊")));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_simple_view_positive).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.navigation_mypage).performClick();
        AppHost.awaitText(home, "1,200", 10000);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("たろう"));

        home.logoutButton.performClick();
        String result = "ログアウトしました";
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(result))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(result));
    }

    /**
     * A6: the top tab, kept when the screen turns, still hears the special sync: a sync started
     * then (as the special list starts one) shows its badge's spinner.
     */
    @Test
    public void topBadgeShowsTheSpecialSyncAfterTheScreenTurns() throws Exception {
        // As in a new process: the sync's managers start with this app (Robolectric keeps an earlier test's).
        NoticeSyncManager.instance = null;
        ReflectionHelpers.setStaticField(TopDataManager.class, "instance", null);
        HomeActivity home = (HomeActivity) AppHost.openHome();
        TopFragment top = home.topFragment;
        home.recreate();
        AppHost.follow(home, 500, 5000);
        for (long end = System.currentTimeMillis() + 10000; top.badgeProgress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        NoticeSyncManager.getInstance(RuntimeEnvironment.getApplication()).startSync();
        assertEquals(View.VISIBLE, top.badgeProgress.getVisibility());
    }

    /** A6/A8: the top tab's news row opens the news page of the site in the in-app browser. */
    /**
     * The top tab's offers (the linkage ads of the region of the last searched area, here Kyoto city's)
     * show after a search from the main page; their row opens the offer list.
     */
    @Test
    public void topOffersTheLastSearchedRegionsHotels() throws Exception {
        Activity main = AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        Map<String, Object> args = new HashMap<>();
        args.put("destination", new HashMap<>(Map.of("runtimeType", "area",
                "prefecture", new HashMap<>(Map.of("code", "260000", "name", "京都府")),
                "largeArea", new HashMap<>(Map.of("code", "261400", "name", "京都市")))));
        FlutterEngineCache.getInstance().get("main").getDartExecutor().callFromDart("net.brisavik.flutter.main", "goToHotelList", args);
        AppHost.follow(main, 3000, 20000);
        HomeActivity home = (HomeActivity) AppHost.openHome();
        View offers = home.topFragment.offerRow;
        for (long end = System.currentTimeMillis() + 10000; offers.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, offers.getVisibility());
        offers.performClick();
        assertEquals(OffersActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsRowOpensTheNewsPage() throws Exception {
        HomeActivity home = (HomeActivity) AppHost.openHome();
        home.topFragment.jalanNewsRow.performClick();
        Activity browser = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(browser.toString(), browser instanceof WebViewActivity);
        WebView page = find(browser.getWindow().getDecorView());
        assertEquals("https://www.travel.example/news/", shadowOf(page).getLastLoadedUrl());
    }

    /** A6: the top tab's rows read their labels; a tap on one, as a user taps it, opens its screen. */
    @Test
    public void topRowsOpenTheirScreens() throws Exception {
        HomeActivity home = (HomeActivity) AppHost.openHome();
        Map<String, Class<?>> rows = Map.of("今夜泊まれる宿を探す", TonightActivity.class, "国内の宿を探す", SearchActivity.class,
                "キーワードで宿を探す", SuggestActivity.class, "お知らせ", SdsNotificationListActivity.class,
                "特集・キャンペーン", SpecialListActivity.class, "レンタカーを探す", JalanRentacarActivity.class);
        for (Map.Entry<String, Class<?>> row : rows.entrySet()) {
            ArrayList<View> found = new ArrayList<>();
            home.topFragment.requireView().findViewsWithText(found, row.getKey(), View.FIND_VIEWS_WITH_TEXT);
            View tapped = found.get(0);
            while (!tapped.hasOnClickListeners()) {
                tapped = (View) tapped.getParent();
            }
            assertTrue(row.getKey(), tapped.isShown());
            tapped.performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(row.getKey(), row.getValue().getName(), opened.getComponent().getClassName());
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
