package net.brisavik.android.shell;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import app.sds.SdsNotificationHandler;

import appupdate.AppUpdateChecker;

import net.brisavik.android.AppHost;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.LaunchSchemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
