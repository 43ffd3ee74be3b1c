/*
 * Drives the keyword suggest screen under Robolectric against a stub server that is started for
 * each test and stopped after it. Each test opens the screen through the home's suggest button and
 * sets text in its first EditText. It then checks the intent the screen starts next, which must be
 * HotelsActivity with the right extras, or, for an empty query, checks that nothing starts and a
 * dialog shows its message. The recursive find helper collects views of one type in depth-first
 * order, so "first EditText" and the order of the rows come from the view tree's order.
 */
package net.brisavik.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.SuggestActivity;
import net.brisavik.android.analytics.Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** B7: the home's keyword field opens the suggest screen, which lists the server's suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

    /**
     * Set in startServer and stopped in stopServer, so each test gets its own server instance.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        // Runs after startServer so the server exists before the app is pointed at it.
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Typing 箱根 lists the places and hotels that match it; picking the area opens its hotels. */
    @Test
    public void keywordListsMatchesAndPickedAreaOpensItsHotels() throws Exception {
        Activity suggest = openSuggest();
        // The first EditText in the decor view is the keyword field, and the rows the loop below
        // waits for appear only after this text is set.
        find(suggest.getWindow().getDecorView(), EditText.class).get(0).setText("箱根");
        RecyclerView list = suggest.findViewById(net.brisavik.android.R.id.recycler_view);
        // Wall-clock deadline; the looper's clock moves on with each wait, so delayed posts run too.
        for (long end = System.currentTimeMillis() + 15000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            // Each pass drains the main looper and then lets 50 ms pass on the wall clock and on
            // the Android clock. The loop stops at the first row or after 15 s, and a timeout
            // falls through to the assertion with too few rows.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            SystemClock.sleep(50);
        }
        List<String> rows = new ArrayList<>();
        // Collects every TextView under the list depth-first, so with one TextView per row the
        // list holds the rows top to bottom. A row with a second TextView would add an entry and
        // fail the comparison.
        for (TextView row : find(list, TextView.class)) {
            rows.add(row.getText().toString());
        }
        assertEquals(List.of("箱根", "箱根湯本・塔ノ沢", "箱根湯本", "箱根湯本温泉", "箱根湯本 渓流の宿"), rows);

        // The first row, 箱根, is the area. Clicking it must start HotelsActivity with the area code
        // and the "prefecture > area" destination, and must finish the suggest screen.
        find(list, TextView.class).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedActivity reads the intent without taking it off the started-activity
        // queue, unlike getNextStartedActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(HotelsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("141500", next.getStringExtra("large_area_code"));
        assertEquals("神奈川県 > 箱根", next.getStringExtra("destination"));
        assertTrue(suggest.isFinishing());

        Activity hotels = AppHost.follow(suggest, 1000, 10000);
        List<String> texts = AppHost.awaitText(hotels, "箱根湯本 渓流の宿", 10000);
        assertTrue(texts.toString(), texts.contains("箱根湯本 渓流の宿"));
        // The 新宿 hotel must be absent, which shows the list is narrowed to the picked area rather
        // than listing every hotel.
        assertFalse(texts.toString(), texts.contains("新宿ステーションホテル"));
    }

    /** The keyboard's search sends the typed word itself to the hotel list as a free word. */
    @Test
    public void keyboardSearchOpensFreewordHotelList() throws Exception {
        Activity suggest = openSuggest();
        EditText field = find(suggest.getWindow().getDecorView(), EditText.class).get(0);
        field.setText("湯けむり");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key. Without
        // it, the typed word would never be submitted.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(HotelsActivity.class.getName(), next.getComponent().getClassName());
        // The typed word goes over as hotel_name, with the FREEWORD_HOTEL page, not as an area
        // code.
        assertEquals("湯けむり", next.getStringExtra("hotel_name"));
        assertEquals(Page.FREEWORD_HOTEL, next.getParcelableExtra("page"));
        assertTrue(suggest.isFinishing());
    }

    /** An empty query only shows its message: nothing opens. */
    @Test
    public void emptyQueryShowsItsMessage() throws Exception {
        Activity suggest = openSuggest();
        EditText field = find(suggest.getWindow().getDecorView(), EditText.class).get(0);
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no activity start was queued at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // If no dialog was shown, getLatestDialog returns null and this line fails the test with
        // an exception, not an assertion.
        List<TextView> dialog = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        assertTrue(dialog.stream().anyMatch(t -> t.getText().toString().equals("キーワードを入力してください。")));
    }

    /** Home as a "top" link opens it, then its top tab's keyword field. */
    private static Activity openSuggest() throws Exception {
        HomeActivity home = (HomeActivity) AppHost.openHome();
        home.topFragment.suggestButton.performClick();
        Activity suggest = AppHost.follow(home, 500, 5000);
        // The activity's toString is the failure message, so a failure names the screen that came
        // up instead.
        assertTrue(suggest.toString(), suggest instanceof SuggestActivity);
        return suggest;
    }

    /**
     * Adds the view itself before its children, so a matching parent comes before its descendants.
     * Recursion stops at views that are not ViewGroups, and each view in the subtree is visited
     * once.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
