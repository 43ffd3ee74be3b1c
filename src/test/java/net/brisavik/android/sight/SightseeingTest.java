package net.brisavik.android.sight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.SightseeingActivity;
import net.brisavik.android.activity.SightseeingEventDetailActivity;
import net.brisavik.android.activity.SightseeingSpotDetailActivity;
import net.brisavik.android.activity.SightseeingWannaGoActivity;
import net.brisavik.android.ui.JalanFooterBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Part G: sightseeing and leisure (the sightseeing clients speak https: stubserver.SightTls). */
@RunWith(RobolectricTestRunner.class)
// A phone's height: the area's click ad stands above the list, and the rows must stay on screen.
@Config(qualifiers = "h800dp")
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

    /** G2: a genre picked in the filter narrows the spot list to it. */
    @Test
    public void filterByGenre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "東京23区内")
                .putExtra("prefecture_code", "130000")
                .putExtra("large_area_code", "136200");
        SightseeingActivity list = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        list.filterLayout.performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(list).peekNextStartedActivityForResult();
        Activity filter = AppHost.follow(list, 1000, 10000);
        filter.findViewById(R.id.category_wrapper).performClick();
        Activity genres = AppHost.follow(filter, 3000, 15000);
        ListView genreList = genres.findViewById(android.R.id.list);
        for (int i = 0; i < genreList.getCount(); i++) {
            Cursor item = (Cursor) genreList.getItemAtPosition(i);
            if ("神社".equals(item.getString(item.getColumnIndexOrThrow("sightseeing_selectable_genre_tag_name")))) {
                genreList.performItemClick(null, i, genreList.getItemIdAtPosition(i));
            }
        }
        shadowOf(filter).receiveResult(genres.getIntent(), shadowOf(genres).getResultCode(), shadowOf(genres).getResultIntent());
        ((JalanFooterBar) filter.findViewById(R.id.jalan_footer_bar)).getPositiveButton().performClick();
        // The genre screen is the filter activity too, so the result goes back by the filter's request code.
        list.onActivityResult(toFilter.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppHost.follow(list, 3000, 15000);
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("神社・寺院 > 神社"));
        assertEquals("1", list.resultCountText.getText().toString());
        assertTrue(texts.toString(), texts.contains("明治神宮"));
    }

    /** G5: a spot marked want-to-go on its detail (signed out: kept here) shows in the want-to-go list. */
    @Test
    public void markedSpotInWannaGoList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "東京23区内")
                .putExtra("prefecture_code", "130000")
                .putExtra("large_area_code", "136200");
        SightseeingActivity list = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        int first = list.resultList.getHeaderViewsCount();
        list.resultList.performItemClick(null, first, list.resultList.getItemIdAtPosition(first));
        Activity detail = AppHost.follow(list, 3000, 15000);
        detail.findViewById(2131296698).performClick();
        AppHost.follow(detail, 1000, 5000);
        // The list as the bridge's navigation handler opens it.
        Activity wannaGo = AppHost.follow(AppHost.start(new Intent(detail, SightseeingWannaGoActivity.class)), 3000, 15000);
        List<String> texts = AppHost.texts(wannaGo);
        assertTrue(texts.toString(), texts.contains("明治神宮"));
    }
}
