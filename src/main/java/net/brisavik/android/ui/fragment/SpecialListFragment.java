/*
 * Lists specials from a local store through a Loader and refreshes that store with
 * NoticeSyncManager until AppSettings records one finished sync. onCreate starts a sync unless
 * that flag is set. onActivityCreated registers this fragment as a listener and starts the loader
 * only when no sync is running; otherwise onSyncFinished starts it. Tapping a row opens
 * SpecialItemListActivity for that special.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.adapter.CategoryCursorAdapter;
import androidx.cursoradapter.widget.CursorAdapter;
import app.database.SpecialStore;
import app.search.NoticeSyncManager;
import app.search.AppSettings;

import net.brisavik.android.R;
import net.brisavik.android.activity.SpecialItemListActivity;

public final class SpecialListFragment extends ListFragment implements NoticeSyncManager.NoticeListener, LoaderManager.LoaderCallbacks<Cursor> {

    public CursorAdapter adapter;
    public NoticeSyncManager dataManager;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SpecialStore store = new SpecialStore(getActivity().getApplicationContext());
        return store.createLoader();
    }

    @Override
    public void onSyncStarted() {
        // Hides the list while the store is being refreshed; onLoadFinished shows it again.
        setListShown(false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onSyncFinished() {
        // Skips the reload and the flag when the sync ends after the fragment has lost its
        // activity.
        if (getActivity() != null) {
            // restartLoader, not initLoader, so a fresh cursor is queried even if loader 0 already
            // exists.
            getLoaderManager().restartLoader(0, null, this);
            AppSettings.setFinishedSpecialAdUpdate(getActivity(), true);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c = (Cursor) l.getItemAtPosition(position);
        if (c == null) {
            return;
        }

        // The row must have special_name and special_id columns, and both go into the started
        // activity's extras.
        String title = c.getString(c.getColumnIndex("special_name"));
        startActivity(new Intent(getActivity(), SpecialItemListActivity.class)
                .putExtra("special_id", c.getString(c.getColumnIndex("special_id")))
                .putExtra("special_name", title));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.list_empty_special));
        adapter = new CategoryCursorAdapter(getActivity(), null);
        setListAdapter(adapter);
        setListShown(false);

        dataManager.addListener(this);
        if (!dataManager.isSyncing()) {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps dataManager across configuration changes.
        setRetainInstance(true);
        dataManager = NoticeSyncManager.getInstance(getActivity().getApplicationContext());
        if (!AppSettings.isFinishedSpecialAdUpdate(getActivity())) {
            NoticeSyncManager.getInstance(getActivity().getApplicationContext()).startSync();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is dropped with the view because its callbacks touch the list; the sync
        // itself is only cancelled in onDestroy.
        dataManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        dataManager.cancelSync();
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // The animated show is used only once the fragment is resumed; earlier it is shown without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }
}
