package net.brisavik.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.SearchActivity;
import net.brisavik.android.activity.TonightActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.SearchCondition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** B: hotel search screens, each opened with the intent the app builds, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HotelSearchTest {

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

    /** B9: a free-word search (as the home screen opens it) lists the hotels the server finds. */
    @Test
    public void hotelListShowsFoundHotels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)
                .putExtra("page", Page.FREEWORD_HOTEL)
                .putExtra("hotel_name", "ホテル");
        Activity shown = AppHost.follow(AppHost.start(intent), 3000, 20000);
        List<String> texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.contains("新宿ステーションホテル"));
        assertFalse(texts.toString(), texts.contains("箱根湯本 渓流の宿"));
        assertTrue(shown instanceof HotelsActivity);
    }

    /** B1: the date-and-destination search (as the home screen opens it) shows its conditions. */
    @Test
    public void searchScreenShowsConditions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("page", Page.SEARCH);
        Activity shown = AppHost.start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        String texts = AppHost.texts(shown).toString();
        assertTrue(texts, texts.contains("行き先, 指定なし"));
        assertTrue(texts, texts.contains("大人2名 子供0名"));
    }

    /** B10: a same-night preset (1 adult, 2 rooms) goes on to the destination with that condition. */
    @Test
    public void tonightPresetOpensDestination() throws Exception {
        Activity shown = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TonightActivity.class));
        shown.findViewById(R.id.preset3_button).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DestinationActivity.class.getName(), next.getComponent().getClassName());
        SearchCondition condition = next.getParcelableExtra("search_condition");
        assertEquals(1, condition.adultCount);
        assertEquals(2, condition.roomCount);
    }
}
