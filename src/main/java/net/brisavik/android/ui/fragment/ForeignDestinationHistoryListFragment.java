/*
 * Shows saved foreign destination history rows from ForeignHistoryStore, with an option menu item
 * to delete them all. onAttach binds the host as both ForeignDestinationListener and the option
 * menu listener, then opens the store. onActivityCreated sets up the adapter, empty text and
 * long-press handling, then starts loader 0, which the store creates. Taps report the row id; menu
 * item 1 calls onPromptRequested(1) on the host, and onPrepareOptionsMenu shows the item only
 * while the history tab is selected.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.brisavik.android.R;

/**
 * 海外旅行の履歴を表示するための一覧です。
 */
public final class ForeignDestinationHistoryListFragment extends ListFragment implements
		LoaderCallbacks {

	/**
	 * The same host activity as optionMenuListener, cast separately in onAttach.
	 */
	private ForeignDestinationListener selectionListener;
	private jp.co.velravik.rs1.androidlib.jws.JwsListener optionMenuListener;
	private net.brisavik.android.adapter.ForeignDestinationHistoryAdapter adapter;

	/**
	 * Opened in onAttach; it provides the loader in onCreateLoader.
	 */
	net.brisavik.android.db.ForeignHistoryStore historyDatabase;

	/**
	 * 読み込んだカーソルを一覧に表示します。
	 */
	public void showCursor(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);

        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
	}

	@Override
	public void setEmptyText(CharSequence text) {
		super.setEmptyText(text);
		TextView tv = (TextView) getListView().getEmptyView();
		tv.setGravity(Gravity.TOP | Gravity.LEFT);
		tv.setPadding(10,10,10,10);
		tv.setText(text);
	}

	//////////////////////////////////////////////////////////////////////
	// ライフサイクル

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this, the fragment's option menu callbacks are not used.
		setHasOptionsMenu(true); // オプションメニューを有効にします

		// 履歴一覧の表示を設定します
		adapter = new net.brisavik.android.adapter.ForeignDestinationHistoryAdapter(getActivity());
		setListAdapter(adapter);
		setListShown(false);

		// Goes through the override above, so the empty view is restyled as well.
		setEmptyText(getActivity().getString(R.string.message_hotel_history_text));
		// 履歴一覧の長押しリスナーを設定します
		getListView().setOnItemLongClickListener(new HistoryItemLongClickListener(this));

		// Started last, after the adapter exists, because results go into it.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			selectionListener = (ForeignDestinationListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDestinationHistorySelectedListener");
		}
		// The host must implement both interfaces; if the first cast fails, the store is never
		// created.
		try {
			optionMenuListener = (jp.co.velravik.rs1.androidlib.jws.JwsListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDestinationHistoryOptionMenuListener");
		}
		historyDatabase = new net.brisavik.android.db.ForeignHistoryStore(getActivity().getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// The store decides the query.
		return historyDatabase.createLoader();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// historyOptionMenu 登録
		menu.add(Menu.NONE, 1, Menu.NONE, "\u3059\u3079\u3066\u524a\u9664")
		        .setIcon(android.R.drawable.ic_menu_delete);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View root = super.onCreateView(inflater, container, savedInstanceState);
		ListView list = (ListView) root.findViewById(android.R.id.list);
		// Single choice mode keeps the tapped row checked.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return root;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor c = (Cursor) l.getItemAtPosition(position);
		// Passes only the row's id column to the host.
		selectionListener.onHistorySelected(c.getInt(net.brisavik.android.db.ForeignHistoryStore.COLUMN_ID));
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		 showCursor(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 1:
			optionMenuListener.onPromptRequested(1);
			break;
		default:
			// Returns false for other ids, so other handlers can take them.
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// item 有効化
		final MenuItem historyOptionMenuDeleteAll = menu.findItem(1);
		// Hidden and disabled on other tabs. On the history tab it is enabled only when the list
		// has at least one row, so an empty list disables it.
		if (selectionListener.isHistoryTabSelected()) {
			historyOptionMenuDeleteAll.setVisible(true);
			historyOptionMenuDeleteAll.setEnabled(getListView().getCount() > 0);
		} else {
			historyOptionMenuDeleteAll.setVisible(false);
			historyOptionMenuDeleteAll.setEnabled(false);
		}
	}
}
