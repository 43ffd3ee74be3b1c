/*
 * Lists campaigns from the content provider, limited to the codes the local store reports after a
 * refresh, newest start date first. The host activity must implement OnCampaignSelectedListener; a
 * list click sends the clicked row's columns to it. One loader, id 0, carries the data:
 * onCreateLoader builds the query, onLoadFinished puts the cursor into the adapter and shows the
 * list, and onLoaderReset drops the cursor.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.Set;

import net.brisavik.android.adapter.CampaignAdapter;
import net.brisavik.android.db.CampaignStore;
import net.brisavik.android.provider.CampaignContract;

public final class CampaignListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	OnCampaignSelectedListener listener;
	private androidx.cursoradapter.widget.CursorAdapter adapter;

	public interface OnCampaignSelectedListener {
		public void onCampaignSelected(String landingPageUrl, String code,
				String name, String callBack, String acquired);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casting here makes a host without the callback fail at attach time with a clear
			// message, rather than on the first click.
			listener = (OnCampaignSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCampaignSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, and onAttach still runs for each new
		// activity, so listener is repointed at the current host.
		this.setRetainInstance(true);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		setEmptyText("\u30ad\u30e3\u30f3\u30da\u30fc\u30f3\u304c\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\n\u3057\u3070\u3089\u304f\u305f\u3063\u3066\u304b\u3089\u3084\u308a\u76f4\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n\u3082\u3057\u304f\u306f\u30e1\u30cb\u30e5\u30fc\u304b\u3089\u66f4\u65b0\u30dc\u30bf\u30f3\u3092\u30bf\u30c3\u30d7\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
		// The adapter starts with no cursor and stays hidden behind the progress view until
		// onLoadFinished supplies data.
		adapter = new CampaignAdapter(getActivity(), null);
		setListAdapter(adapter);
		setListShown(false);
		// initLoader reuses an existing loader with id 0 if one exists; otherwise it calls
		// onCreateLoader.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter item is its cursor moved to the clicked position, so each getString reads
		// that row's value.
		Cursor cursor = (Cursor) adapter.getItem(position);
		listener.onCampaignSelected(
				cursor.getString(cursor
						.getColumnIndex("landing_page_url")),
				cursor.getString(cursor
						.getColumnIndex("campaign_code")),
				cursor.getString(cursor
						.getColumnIndex("campaign_name")),
				cursor.getString(cursor
						.getColumnIndex("call_back")),
				cursor.getString(cursor
						.getColumnIndex("campaign_get")));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CampaignStore store = new CampaignStore(getActivity()
				.getApplicationContext());
		// Refreshing first makes the filter use the store's current codes.
		store.refresh();
		Set<String> hashSet = store.getCampaignCodes();
		if (hashSet.size() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append("campaign_code in (");
			// Example: three codes produce "campaign_code in (?, ?, ?)", with the set's three
			// values bound in its iteration order.
			for (int i = 0; i < hashSet.size(); i++) {
				if (i == hashSet.size() - 1) {
					builder.append("?)");
				} else {
					builder.append("?, ");
				}
			}
			return new CursorLoader(getActivity(), CampaignContract.CONTENT_URI,
					CampaignStore.PROJECTION, builder.toString(),
					hashSet.toArray(new String[hashSet.size()]), "start_date DESC");
		} else {
			// No campaign codes: the placeholder stays unbound and matches no rows
			return new CursorLoader(getActivity(), CampaignContract.CONTENT_URI,
					CampaignStore.PROJECTION, "campaign_code in (?)", null, "start_date DESC");
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the previous cursor, because the loader owns and closes the
		// cursors it delivers.
		adapter.swapCursor(data);
		// The list appears with an animation only while the fragment is resumed; otherwise it is
		// shown at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This releases the adapter's reference before the loader closes the cursor, so the list
		// never reads a closed cursor.
		adapter.swapCursor(null);
	}
}
