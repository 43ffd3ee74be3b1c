package net.brisavik.android.sight;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.SightseeingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Part G: sightseeing spots and events. */
@RunWith(RobolectricTestRunner.class)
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

    /** G1: the spot list of an area, as the "sightlist" deep link opens it. */
    @Test
    public void spotListOfArea() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "東京23区内")
                .putExtra("destination", "東京都 > 東京23区内")
                .putExtra("prefecture_code", "130000")
                .putExtra("large_area_code", "136200");
        Activity shown = AppHost.follow(AppHost.start(intent), 3000, 15000);
        List<String> texts = AppHost.texts(shown);
        System.out.println("TEXTS " + shown.getClass().getSimpleName() + " " + texts);
        assertTrue(texts.toString(), texts.contains("明治神宮") && texts.contains("浅草寺"));
    }
}
