package net.brisavik.android.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.activity.OnsenActivity;
import net.brisavik.android.activity.OnsenDetailActivity;
import net.brisavik.android.activity.OnsenListActivity;
import net.brisavik.android.activity.OnsenRankingRegionSelectDialogActivity;
import net.brisavik.android.activity.SmallOnsenListActivity;
import net.brisavik.android.analytics.Page;

import abtest.AbTestRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** F2, F3: onsen screens, opened with the intent the app builds, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnsenTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
        // A member in the A/B test's other case gets the native hotel list (the tested cases get
        // the Flutter one).
        AbTest control = new AbTest();
        control.testVersionName = "24_4_0_1";
        control.caseName = "control";
        AbTestRepository.ensureInstance(RuntimeEnvironment.getApplication()).upsertTest(control);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The onsen ranking as the home screen opens it (HomeActivity.openOnsenRanking). */
    private static Activity openRanking() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnsenActivity.class)
                .putExtra("page", Page.getOnsenRankingPage(Page.ONSEN))
                .putExtra("title", "温泉ランキング")
                .putExtra("key_multiple_area_select_enable", false)
                .putExtra("onsen_ranking", true)
                .putExtra("tab_onsen", "ranking");
        return AppHost.follow(AppHost.start(intent), 2000, 20000);
    }

    /**
     * F2, F3: ranking region, onsen, one of its small onsens, the hotels the server finds there and
     * the onsen area's description.
     */
    @Test
    public void rankingLeadsToOnsenHotels() throws Exception {
        Activity shown = openRanking();
        List<String> texts = AppHost.awaitTexts(shown, t -> t.contains("関東") && t.contains("北海道"), 10000);
        assertTrue(texts.toString(), texts.contains("関東") && texts.contains("北海道"));

        ExpandableListView ranking = shown.findViewById(R.id.onsen_ranking_fragment).findViewById(android.R.id.list);
        // The list's background is light, so its rows' dark text reads on it.
        assertTrue(Color.luminance(((ColorDrawable) ranking.getBackground()).getColor()) > 0.5f);
        ranking.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        int flat = ranking.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        ranking.performItemClick(null, flat, ranking.getItemIdAtPosition(flat));
        shown = AppHost.follow(shown, 1000, 20000);
        assertTrue(shown instanceof SmallOnsenListActivity);
        assertTrue(AppHost.awaitText(shown, "塔ノ沢", 10000).toString(), AppHost.texts(shown).contains("塔ノ沢"));

        ListView small = shown.findViewById(android.R.id.list);
        small.performItemClick(null, 0, small.getItemIdAtPosition(0));
        shown = AppHost.follow(shown, 2000, 20000);
        assertTrue(shown instanceof OnsenDetailActivity);
        texts = AppHost.awaitText(shown, "箱根湯本 渓流の宿", 10000);
        assertTrue(texts.toString(), texts.contains("箱根湯本 渓流の宿") && texts.contains("強羅 山翠荘"));
        assertFalse(texts.toString(), texts.contains("定山渓 湯けむり亭"));
        assertTrue(texts.toString(), texts.contains("人気順に表示しています"));

        // The description tab: the area's detail from the server, each onsen's springs and effects.
        shown.findViewById(R.id.onsen_tab_description).performClick();
        texts = AppHost.awaitText(shown, "箱根の玄関口、早川沿いに宿が並ぶ温泉街", 10000);
        assertTrue(texts.toString(), texts.contains("箱根の玄関口、早川沿いに宿が並ぶ温泉街"));
        assertTrue(texts.toString(), texts.contains("一般的適応症/やけど・切り傷"));
    }

    /** F3: a keyword in kana finds the onsen area by its reading; its hotels follow. */
    @Test
    public void keywordListsOnsenAreas() throws Exception {
        Activity shown = openRanking();
        EditText keyword = shown.findViewById(R.id.text_suggest);
        keyword.setText("じょうざんけい");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shown = AppHost.follow(shown, 1000, 20000);
        assertTrue(shown instanceof OnsenListActivity);
        String texts = AppHost.awaitTexts(shown, t -> t.toString().contains("定山渓温泉"), 10000).toString();
        assertTrue(texts, texts.contains("定山渓温泉"));
        assertFalse(texts, texts.contains("箱根湯本温泉"));

        ListView list = shown.findViewById(android.R.id.list);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        shown = AppHost.follow(shown, 2000, 20000);
        assertTrue(shown instanceof OnsenDetailActivity);
        assertTrue(AppHost.awaitText(shown, "定山渓 湯けむり亭", 10000).toString(), AppHost.texts(shown).contains("定山渓 湯けむり亭"));
    }

    /** F2: the ranking's region choice marks the current region and returns the one picked. */
    @Test
    public void regionChoiceReturnsPickedRegion() throws Exception {
        Activity shown = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                OnsenRankingRegionSelectDialogActivity.class).putExtra("key_region_code", "01"));
        ListView list = shown.findViewById(android.R.id.list);
        assertEquals("北海道", list.getItemAtPosition(list.getCheckedItemPosition()));
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(shown).getResultIntent();
        assertEquals("03", result.getStringExtra("key_region_code"));
        assertEquals("関東", result.getStringExtra("key_region_name"));
        assertTrue(shown.isFinishing());
    }
}
