package net.brisavik.android.sight;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.SightseeingActivity;
import net.brisavik.android.activity.SightseeingSpotDetailActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowLog;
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
        ShadowLog.stream = System.out;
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
        List<String> texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.contains("明治神宮"));
    }

    /** G3: a spot of the list opens its detail with its reviews. */
    @Test
    public void spotDetailFromList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "東京23区内")
                .putExtra("prefecture_code", "130000")
                .putExtra("large_area_code", "136200");
        SightseeingActivity list = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        int first = list.resultList.getHeaderViewsCount();
        list.resultList.performItemClick(null, first, list.resultList.getItemIdAtPosition(first));
        Activity shown = AppHost.follow(list, 3000, 15000);
        List<String> texts = AppHost.texts(shown);
        assertTrue(shown instanceof SightseeingSpotDetailActivity);
        assertTrue(texts.toString(), texts.contains("都心の森に囲まれた神社。初詣の参拝者数は全国有数。"));
        assertTrue(texts.toString(), texts.contains("静かな森"));
    }
}
