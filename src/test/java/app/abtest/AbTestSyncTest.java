/*
 * Checks that AbTestManager.refreshAbtests fetches the A/B cases from a local StubServer and that
 * getTestcaseName can read one back afterward. Setup starts the server, points the app's settings
 * at it and clears the manager's cache. The test then waits for the listener by idling the main
 * looper, where Robolectric runs posted work only when asked. It clears the cache once more before
 * the read.
 */
package app.abtest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.brisavik.android.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The A/B sync of the start (SplashActivity -> AbTestRepository -> AbTestManager): the cases are
 * fetched from the replacement server's SDS A/B API, kept, and read back by test id.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestSyncTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
        // Cleared so that a case cached by an earlier test cannot satisfy this test's assertions.
        AbTestManager.clearCache();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void casesAreFetchedAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterward.
        final boolean[] ok = {false};
        assertTrue(AbTestManager.refreshAbtests(app, new AbTestManager.Listener() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                // An error also counts down, so the wait ends at once and the test fails on ok[0]
                // instead of running out its time.
                done.countDown();
            }
        }));
        // At most 200 rounds of idling plus a 50 ms wait, about 10 seconds, ending as soon as the
        // latch reaches zero.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }

        assertTrue(ok[0]);
        AbTestManager.clearCache();
        String yado0043 = AbTestManager.getTestcaseName(app, "YADO_0043");
        // Any of the three listed names passes, and the actual value is the failure message.
        assertTrue(yado0043, Arrays.asList("X_YADO_0043", "A_YADO_0043", "B_YADO_0043").contains(yado0043));
    }
}
