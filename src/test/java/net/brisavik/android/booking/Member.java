package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.search.LoginLauncher;

import java.util.concurrent.atomic.AtomicReference;

import net.brisavik.android.AppHost;
import net.brisavik.android.auth.AuthResult;
import net.brisavik.android.auth.AuthTestServer;
import net.brisavik.android.auth.LoginTask;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Signs the data set's member in at the shared sign-in server and points the app at it. */
public final class Member {

    private Member() {}

    public static StubServer signIn() throws Exception {
        StubServer server = AuthTestServer.INSTANCE.getServer();
        JwsSettings.setBaseUrl(server.url());
        AppHost.pointAt(server);
        // The sign-in client on the server, as the debug settings' environment change points it.
        LoginLauncher.initAuth(RuntimeEnvironment.getApplication());
        AtomicReference<AuthResult> result = new AtomicReference<>();
        new LoginTask(RuntimeEnvironment.getApplication(), result::set)
                .login("client", "secret", "taro@example.invalid", "tabino2026", true, "ws", "ws-secret");
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(result.get());
        assertEquals(200, result.get().statusCode);
        return server;
    }
}
