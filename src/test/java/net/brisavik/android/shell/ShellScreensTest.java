package net.brisavik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.List;
import java.util.Map;

import app.bridge.NativeActionHandlers;
import app.sds.SdsNotificationHandler;
import appupdate.AppUpdateChecker;

import net.brisavik.android.AppHost;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.AboutActivity;
import net.brisavik.android.activity.DebugSettingsActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.JalanMainFlutterActivity;
import net.brisavik.android.activity.LicensesActivity;
import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.activity.QRActivity;
import net.brisavik.android.activity.ReservationDetailActivity;
import net.brisavik.android.activity.SdsNotificationDetailActivity;
import net.brisavik.android.activity.SdsNotificationListActivity;
import net.brisavik.android.activity.TonightActivity;
import net.brisavik.android.activity.WebViewActivity;
import net.brisavik.android.analytics.State;
import net.brisavik.android.booking.Member;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.util.AppPreferences;
import net.brisavik.android.ui.dialog.SdsAppVersionInfoDialogFragment;
import net.brisavik.android.util.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A2, A3, A4, A7, A8, A9: the shell's screens, from the main Flutter screen the app starts on. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShellScreensTest {

    private static final String MAIN_CHANNEL = "net.brisavik.flutter.main";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test stands for a new process: the SDS fetch state and the checker's throttle start empty.
        SdsNotificationHandler.getInstance().lastFetchTime = -1;
        SdsNotificationHandler.getInstance().scheduled = false;
        AppUpdateChecker.lastCheckTime = 0;
        NativeActionHandlers.pendingUri = null;
        server = AppHost.startServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity startApp() throws Exception {
        return AppHost.follow(AppHost.start(AppHost.launcherIntent()), 2000, 30000);
    }

    private static DartExecutor.Reply fromDart(String method) {
        return FlutterEngineCache.getInstance().get("main").getDartExecutor().callFromDart(MAIN_CHANNEL, method, null);
    }

    /** A2: a forced update with the server's own message shows it in the update dialog's layout; notices list and open. */
    @Test
    @SuppressWarnings("unchecked")
    public void a2_forcedUpdateDialogAndNotices() throws Exception {
        Map<String, Object> version = (Map<String, Object>) ((List<Object>) server.dataSet("sds").get("versions")).get(0);
        version.put("versionup_cd", "2");
        // The notice's image fails to load; its text still shows.
        Map<String, Object> notice = (Map<String, Object>) ((Map<String, Object>) ((List<Object>) server.dataSet("sds").get("notifications")).get(1)).get("data");
        notice.put("content", notice.get("content") + "<img src=\"http://127.0.0.1:9/no-image.png\">");
        Activity main = startApp();
        // The SDS check runs when the process comes to the foreground; Robolectric's process
        // lifecycle is shared by the tests of a run and reports that only for the first one.
        JalanApplication.onReturnedToForeground((JalanApplication) main.getApplication());
        SdsAppVersionInfoDialogFragment dialog = null;
        // The dialog shows when the SDS answer has been stored, which may come after the screen.
        for (int i = 0; i < 20 && dialog == null; i++) {
            main = AppHost.follow(main, 500, 5000);
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                dialog = f instanceof SdsAppVersionInfoDialogFragment ? (SdsAppVersionInfoDialogFragment) f : dialog;
            }
        }
        assertNotNull("no update dialog on " + main, dialog);
        TextView message = dialog.getDialog().findViewById(R.id.message);
        assertEquals("新しいバージョンを公開しました。", message.getText().toString());

        fromDart("goToNotificationList");
        Activity list = AppHost.follow(main, 1000, 10000);
        assertTrue(list.toString(), list instanceof SdsNotificationListActivity);
        assertTrue(AppHost.awaitText(list, "冬の温泉特集を公開しました", 10000).toString(), AppHost.texts(list).contains("冬の温泉特集を公開しました"));
        ListView view = null;
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f instanceof ListFragment) {
                view = ((ListFragment) f).getListView();
            }
        }
        assertNotNull(view);
        view.performItemClick(view.getChildAt(0), 0, view.getItemIdAtPosition(0));
        Activity detail = AppHost.follow(list, 1000, 10000);
        assertTrue(detail.toString(), detail instanceof SdsNotificationDetailActivity);
        assertTrue(AppHost.awaitText(detail, "箱根・定山渓の宿をご紹介します。\uFFFC", 10000).toString(), AppHost.texts(detail).contains("箱根・定山渓の宿をご紹介します。\uFFFC"));
    }

    /** A3 and A8: the whitelist loaded after start opens the in-app browser only for its pages; a failing bridge call gets an error. */
    @Test
    @SuppressWarnings("unchecked")
    public void whitelistFromServerGuardsInAppBrowser() throws Exception {
        Activity main = startApp();
        List<String> whitelist = ((Map<String, List<String>>) fromDart("getUrlWhitelist").value).get("values");
        String origin = server.url().substring(0, server.url().length() - 1);
        assertEquals(List.of(origin + "/"), whitelist);
        // A bridge handler that throws (no hotel named) answers the page with an error.
        DartExecutor.Reply bad = fromDart("isFavoriteHotel");
        assertEquals("error", bad.errorCode);

        ActivityHelper.of(main).openWebView(State.ABOUT, server.url() + "info/onsen.html?sc_ap=0&q=10%2541");
        Activity web = AppHost.follow(main, 1000, 10000);
        assertTrue(web.toString(), web instanceof WebViewActivity);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith(server.url() + "info/onsen.html"));
        // The added sc_ap keeps the page's own query value as it was encoded.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("q=10%2541"));
    }

    /** A7: About from the main screen, its licences from the assets; the debug settings screen. */
    @Test
    public void aboutLicencesAndDebugSettings() throws Exception {
        Activity main = startApp();
        fromDart("goToAboutApp");
        Activity about = AppHost.follow(main, 1000, 10000);
        assertTrue(about.toString(), about instanceof AboutActivity);
        about.findViewById(R.id.btn_license).performClick();
        Activity licences = AppHost.follow(about, 1000, 10000);
        assertTrue(licences.toString(), licences instanceof LicensesActivity);
        assertTrue(AppHost.texts(licences).toString(), AppHost.texts(licences).contains("Gson"));

        licences.finish();
        about.findViewById(R.id.btn_debugsettings).performClick();
        Activity debug = AppHost.follow(about, 1000, 10000);
        assertTrue(debug.toString(), debug instanceof DebugSettingsActivity);
        assertTrue(AppHost.texts(debug).toString(), AppHost.texts(debug).contains("JWS接続先"));
    }

    /** A9: a reservation's travel-campaign coupon row shows its QR code; tapped, the QR screen loads it. */
    @Test
    public void reservationQrCode() throws Exception {
        Activity main = startApp();
        Member.signIn();
        FlutterEngineCache.getInstance().get("main").getDartExecutor()
                .callFromDart(MAIN_CHANNEL, "goToReservationDetailWithReservationId", "0R00000003");
        Activity detail = AppHost.follow(main, 2000, 15000);
        assertTrue(detail.toString(), detail instanceof ReservationDetailActivity);
        View row = detail.findViewById(R.id.qr_code_layout);
        for (int i = 0; i < 50 && row.getVisibility() != View.VISIBLE; i++) {
            AppHost.follow(detail, 100, 1000);
        }
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Activity qr = AppHost.follow(detail, 1000, 10000);
        assertTrue(qr.toString(), qr instanceof QRActivity);
        PicassoImageView image = (PicassoImageView) qr.findViewById(R.id.qr_image);
        for (int i = 0; i < 50 && image.imageView.getDrawable() == null; i++) {
            AppHost.follow(qr, 100, 1000);
        }
        assertTrue(AppHost.texts(qr).toString(), AppHost.texts(qr).contains("地域クーポンの予約QRコード"));
        assertNotNull(image.imageView.getDrawable());
        assertEquals(View.GONE, qr.findViewById(R.id.qr_error).getVisibility());
    }

    /**
     * A4: a launch link goes through the start to the main screen; when its page asks for the
     * link, the relaunched main screen routes it: the hotel list of that area (native, as the
     * data set's A/B case has it).
     */
    @Test
    public void launchLinkOpensTheAreasHotelList() throws Exception {
        Intent link = AppHost.resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("jalan://rlsmkt/?l_area=141500")));
        Activity main = AppHost.follow(AppHost.start(link), 2000, 30000);
        assertTrue(main.toString(), main instanceof JalanMainFlutterActivity);

        assertEquals(Boolean.TRUE, fromDart("startUrlSchemeLaunch").value);
        // The main screen is singleTop and on top: the relaunch is handed to it.
        Intent relaunch = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(JalanMainFlutterActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.getPackageManager().getActivityInfo(relaunch.getComponent(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, relaunch);

        Activity hotels = AppHost.follow(main, 3000, 20000);
        assertTrue(hotels.toString(), hotels instanceof HotelsActivity);
        assertEquals("141500", hotels.getIntent().getStringExtra("large_area_code"));
        assertTrue(AppHost.awaitText(hotels, "箱根湯本 渓流の宿", 10000).toString(), AppHost.texts(hotels).contains("箱根湯本 渓流の宿"));

        // A second link in the process, of a kind the router hands on to the launch screen.
        main = AppHost.follow(AppHost.start(AppHost.resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("jalan://rlsmkt/tonight")))), 2000, 30000);
        assertEquals(Boolean.TRUE, fromDart("startUrlSchemeLaunch").value);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main.getApplication()).getNextStartedActivity());
        Activity tonight = AppHost.follow(main, 2000, 20000);
        assertTrue(tonight.toString(), tonight instanceof TonightActivity);
        // A3: the launch screen stored the app-indexing list it fetched.
        String indexing = null;
        for (int i = 0; i < 50 && indexing == null; i++) {
            AppHost.follow(tonight, 100, 1000);
            indexing = AppPreferences.getAppIndexingJson(tonight);
        }
        assertTrue(indexing, indexing.contains("\"number\":\"0000000026\""));

        // A plan link that names no room opens the plan in its own room.
        main = AppHost.follow(AppHost.start(AppHost.resolve(new Intent(Intent.ACTION_VIEW,
                Uri.parse("jalan://rlsmkt/plandetail?hotelno=300001&planno=P2")))), 2000, 30000);
        assertEquals(Boolean.TRUE, fromDart("startUrlSchemeLaunch").value);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main.getApplication()).getNextStartedActivity());
        Activity plan = AppHost.follow(main, 3000, 20000);
        assertTrue(plan.toString(), plan instanceof PlanDetailActivity && !plan.isFinishing());
        assertTrue(AppHost.texts(plan).toString(), AppHost.awaitText(plan, "【朝食付】朝食ブッフェプラン", 10000).contains("【朝食付】朝食ブッフェプラン"));

        // A hotel-list link naming an area the app doesn't know: the launch screen says so and opens no list.
        main = AppHost.follow(AppHost.start(AppHost.resolve(new Intent(Intent.ACTION_VIEW,
                Uri.parse("jalan://rlsmkt/hotellist?largearea=999999")))), 2000, 30000);
        assertEquals(Boolean.TRUE, fromDart("startUrlSchemeLaunch").value);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main.getApplication()).getNextStartedActivity());
        Activity unknown = AppHost.follow(main, 2000, 20000);
        assertTrue(unknown.toString(), !(unknown instanceof HotelsActivity) && ShadowDialog.getLatestDialog().isShowing());
        TextView told = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(told.getText().toString(), told.getText().toString().startsWith("ページを表示できませんでした。"));
    }
}
