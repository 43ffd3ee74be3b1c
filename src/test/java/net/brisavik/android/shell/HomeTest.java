package net.brisavik.android.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.sds.SdsNotificationHandler;

import appupdate.AppUpdateChecker;

import net.brisavik.android.AppHost;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.LaunchSchemeActivity;
import net.brisavik.android.booking.Member;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A4 and A6: a "top" link to the launch screen opens the native home with its tabs. */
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

    /** The top tab shows the important notice the server sent; the three tabs are there. */
    @Test
    public void topLinkOpensHomeWithItsTabs() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalan://rlsmkt/top"))
                .setClass(RuntimeEnvironment.getApplication(), LaunchSchemeActivity.class);
        Activity home = AppHost.follow(AppHost.start(link), 3000, 20000);
        assertTrue(home.toString(), home instanceof HomeActivity);
        List<String> texts = AppHost.texts(home);
        assertTrue(texts.toString(), texts.contains("12月20日 2:00-5:00 は予約を受け付けできません。"));
        assertTrue(texts.toString(), texts.containsAll(List.of("ホーム", "予約一覧", "マイページ")));
    }

    /** I3 and I4: the my page tab shows the signed-in member's name and points; its logout answers with a dialog. */
    @Test
    public void myPageShowsTheMemberAndLogsOut() throws Exception {
        Member.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalan://rlsmkt/top"))
                .setClass(RuntimeEnvironment.getApplication(), LaunchSchemeActivity.class);
        HomeActivity home = (HomeActivity) AppHost.follow(AppHost.start(link), 1000, 20000);
        home.findViewById(R.id.navigation_mypage).performClick();
        AppHost.awaitText(home, "1,200", 10000);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("たろう"));

        home.logoutButton.performClick();
        String result = home.getString(R.text.my_page_logout_result);
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(result))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(result));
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
