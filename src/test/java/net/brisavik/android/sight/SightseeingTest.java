package net.brisavik.android.sight;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.SightseeingActivity;
import net.brisavik.android.activity.SightseeingEventDetailActivity;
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

    /** G4: the events tab lists the area's coming events; one opens its detail. */
    @Test
    public void eventDetailFromEventsTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "札幌")
                .putExtra("prefecture_code", "010000")
                .putExtra("large_area_code", "010200");
        SightseeingActivity list = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        for (int i = 0; i < list.tabGroup.getChildCount(); i++) {
            View tab = list.tabGroup.getChildAt(i);
            if (tab instanceof TextView && "イベント".contentEquals(((TextView) tab).getText())) {
                tab.performClick();
            }
        }
        AppHost.follow(list, 3000, 15000);
        int first = list.resultList.getHeaderViewsCount();
        list.resultList.performItemClick(null, first, list.resultList.getItemIdAtPosition(first));
        Activity shown = AppHost.follow(list, 3000, 15000);
        List<String> texts = AppHost.texts(shown);
        assertTrue(shown instanceof SightseeingEventDetailActivity);
        assertTrue(texts.toString(), texts.contains("大通公園に大雪像が並ぶ冬の祭り。"));
        assertTrue(texts.toString(), texts.contains("2027/02/04～2027/02/11"));
    }
}
