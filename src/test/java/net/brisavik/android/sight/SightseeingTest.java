package net.brisavik.android.sight;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.SightseeingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Part G: sightseeing and leisure (the sightseeing clients speak https: stubserver.SightTls). */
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

    /** G1: the spot list of an area, opened with the extras the "sightlist" deep link gives. */
    @Test
    public void spotListOfArea() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "東京23区内")
                .putExtra("destination", "東京都 > 東京23区内")
                .putExtra("prefecture_code", "130000")
                .putExtra("large_area_code", "136200");
        SightseeingActivity shown = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        assertEquals(2, shown.totalResults);
    }
}
