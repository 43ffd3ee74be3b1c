/*
 * Robolectric tests that open the browsing-history and bookmark lists against a stub server. They
 * check each list's empty message, that a viewed hotel appears in the history and a long-press
 * dialog deletes it, and that a bookmark sync merges the server's clips while a deleted clip stays
 * gone after a second sync. Before each test a fresh server is started and the app is pointed at
 * it; afterwards the server is stopped. Dialogs are found among the activity's fragments and
 * confirmed through the button helper.
 */
package net.brisavik.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.dialog.ConfirmClearDialog;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.BookmarkListActivity;
import net.brisavik.android.activity.BrowsingHistoryListActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.booking.Member;
import net.brisavik.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** C6, C7: the bookmark and browsing history lists open as the my-page tab opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HistoryBookmarkTest {

    /**
     * The stub server for the current test, set in startServer and stopped in stopServer.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        // The app is pointed at the server only after it has started, so that every request in the
        // test reaches it.
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void historyListOpens() throws Exception {
        // Nothing has been viewed in this test, so the history list is expected to show its
        // empty-history message.
        Activity shown = AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BrowsingHistoryListActivity.class)), 1000, 10000);
        assertTrue(AppHost.texts(shown).toString(), shown instanceof BrowsingHistoryListActivity
                && AppHost.texts(shown).contains(shown.getString(net.brisavik.android.R.string.msg_empty_history_list)));
    }

    /** C7: a hotel whose detail was viewed is listed in the browsing history. */
    @Test
    public void historyListsViewedHotel() throws Exception {
        // Opening the hotel's detail records it in the browsing history; the detail is finished
        // before the history list is started.
        HotelDetailTest.openDetail("新宿ステーションホテル").finish();
        Activity shown = AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BrowsingHistoryListActivity.class)), 1000, 10000);
        assertTrue(AppHost.awaitText(shown, "新宿ステーションホテル", 10000).toString(), AppHost.texts(shown).contains("新宿ステーションホテル"));
        // A long press on the row asks to delete it, the dialog's button reading a delete word.
        ListView rows = ((BrowsingHistoryListActivity) shown).listView;
        // The row's long-click listener is called directly for row 0, with no touch gesture.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        // Idling the main looper lets the delete dialog fragment show before its button is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The delete dialog is taken as the first fragment the manager holds.
        Button delete = (Button) button((DialogFragment) ((BrowsingHistoryListActivity) shown).getSupportFragmentManager().getFragments().get(0));
        assertEquals("削除する", delete.getText().toString());
        delete.performClick();
        // Idle again so the deletion reaches the list before its texts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("新宿ステーションホテル"));
    }

    /**
     * C6: a hotel bookmarked on its detail is synced with the member's clips on the server (once
     * the member agrees): the list then also holds the server's clip; a hotel deleted from the
     * list is deleted on the server, so the next sync does not bring it back.
     */
    @Test
    public void syncJoinsMemberClips() throws Exception {
        Member.signIn();
        HotelDetailActivity detail = (HotelDetailActivity) HotelDetailTest.openDetail("新宿ステーションホテル");
        // Bookmarks the hotel on its detail so that the list holds one local entry before syncing.
        detail.footerBar.getBookmarkButton().performClick();
        detail.finish();
        BookmarkListActivity list = (BookmarkListActivity) AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class)), 1000, 10000);
        assertTrue(list.footerBar.getSyncButton().isShown() && list.footerBar.getDeleteButton().isShown());
        list.footerBar.getSyncButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the member's agreement dialog, which lets the sync reach the server.
        button((DialogFragment) list.getSupportFragmentManager().getFragments().get(0)).performClick();
        AppHost.follow(list, 2000, 15000);
        List<String> texts = AppHost.awaitTexts(list, t -> t.contains("新宿ステーションホテル") && t.contains("銀座グランドホテル"), 10000);
        assertTrue(texts.toString(), texts.contains("新宿ステーションホテル") && texts.contains("銀座グランドホテル"));

        ListView rows = list.findViewById(android.R.id.list);
        // Picks the row holding 銀座グランドホテル by comparing its position in the screen texts with
        // 新宿ステーションホテル: 0 if it comes first, else 1.
        rows.getChildAt(texts.indexOf("銀座グランドホテル") < texts.indexOf("新宿ステーションホテル") ? 0 : 1)
                .findViewById(R.id.toggle_list_action).performClick();
        list.footerBar.getDeleteButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The manager may hold other fragments, so only a ConfirmClearDialog has its positive
        // button pressed.
        for (Fragment dialog : list.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof ConfirmClearDialog) {
                button((DialogFragment) dialog).performClick();
            }
        }
        AppHost.follow(list, 2000, 15000);
        // A second sync: the server no longer has the deleted clip, so only 新宿ステーションホテル should
        // come back.
        list.footerBar.getSyncButton().performClick();
        AppHost.follow(list, 2000, 15000);
        texts = AppHost.awaitTexts(list, t -> t.contains("新宿ステーションホテル") && !t.contains("銀座グランドホテル"), 10000);
        assertTrue(texts.toString(), texts.contains("新宿ステーションホテル") && !texts.contains("銀座グランドホテル"));
    }

    private static View button(DialogFragment dialog) {
        // The fragment's dialog is an AppCompat AlertDialog; its positive button is the confirming
        // action.
        return ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void bookmarkListOpens() throws Exception {
        Activity shown = AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class)), 1000, 10000);
        // With no bookmarks saved in this test, the list should show its no-bookmark message.
        assertTrue(AppHost.texts(shown).toString(), shown instanceof BookmarkListActivity
                && AppHost.texts(shown).contains(shown.getString(net.brisavik.android.R.string.message_no_bookmark_hotel)));
    }
}
