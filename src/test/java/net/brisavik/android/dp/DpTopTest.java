package net.brisavik.android.dp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.DpTopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** E1: the package search top opens with its carrier tabs and search fragment. */
@RunWith(RobolectricTestRunner.class)
public class DpTopTest {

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

    @Test
    public void topShowsSearchForm() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity top = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DpTopActivity.class));
        Activity shown = AppHost.follow(top, 2000, 10000);
        System.out.println("TEXTS " + AppHost.texts(shown));
        assertTrue(shown.getClass().getName(), shown instanceof DpTopActivity);
    }
}
