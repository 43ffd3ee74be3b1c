package net.brisavik.android.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.BookmarkListActivity;
import net.brisavik.android.activity.BrowsingHistoryListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** C6, C7: the bookmark and browsing history lists open as the my-page tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarkTest {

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
    public void historyListOpens() throws Exception {
        Activity shown = AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BrowsingHistoryListActivity.class)), 1000, 10000);
        assertTrue(AppHost.texts(shown).toString(), shown instanceof BrowsingHistoryListActivity
                && AppHost.texts(shown).contains(shown.getString(net.brisavik.android.R.string.msg_empty_history_list)));
    }

    @Test
    public void bookmarkListOpens() throws Exception {
        Activity shown = AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class)), 1000, 10000);
        assertTrue(AppHost.texts(shown).toString(), shown instanceof BookmarkListActivity
                && AppHost.texts(shown).contains(shown.getString(net.brisavik.android.R.string.message_no_bookmark_hotel)));
    }
}
