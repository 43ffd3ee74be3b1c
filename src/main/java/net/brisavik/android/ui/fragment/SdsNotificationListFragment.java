/*
 * Lists notifications of importance "2" through a loader. On tap, it marks the tapped one as read
 * and opens its detail screen with its notification_no. The adapter starts with a cursor queried
 * directly from NotificationDao, which the first loader result replaces and closes.
 */
package net.brisavik.android.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import net.brisavik.android.activity.SdsNotificationDetailActivity;

import app.adapter.FormField;

import app.database.NotificationDao;

import androidx.cursoradapter.widget.CursorAdapter;

import app.sds.SdsNotificationHandler;

public final class SdsNotificationListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public NotificationDao notificationRepository;
    public CursorAdapter adapter;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return notificationRepository.createLoaderByImportance(getActivity(), "2");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        // A null item is ignored, and the activity check skips a tap that arrives while no
        // activity is attached.
        if (cursor == null) {
            return;
        }
        if (getActivity() == null) return;
        // The notification is marked as read before the detail screen starts. A missing
        // notification_no column makes getColumnIndexOrThrow throw.
        SdsNotificationHandler.getInstance().markAsRead(getActivity().getApplicationContext(),
                cursor.getString(cursor.getColumnIndexOrThrow("notification_no")));
        startActivity(new Intent(getActivity(), SdsNotificationDetailActivity.class)
                .putExtra("notification_no",
                        cursor.getString(cursor.getColumnIndexOrThrow("notification_no"))));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        notificationRepository = new NotificationDao(getActivity().getApplication());
        // The initial cursor lets rows show before the loader finishes. It stays open until
        // onLoadFinished swaps it out and closes it.
        adapter = new FormField(getActivity().getApplication(), notificationRepository.findByImportance("2"));
        setListAdapter(adapter);
        setListShown(false);
        initLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public final void initLoader() {
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor returns the previous cursor without closing it, so it is closed here. This
        // also closes the initial cursor from onActivityCreated.
        Cursor oldCursor = adapter.swapCursor(data);
        if (oldCursor != null && !oldCursor.isClosed()) {
            oldCursor.close();
        }
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }
}
