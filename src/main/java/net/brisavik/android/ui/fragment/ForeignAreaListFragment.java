/*
 * Lists large areas from the ForeignLargeAreas provider whose English or Japanese name contains
 * the intent's "title" extra, and hands the tapped row to the host activity. onAttach binds the
 * host as AreaSelectListener and builds the name lookup, and onCreate reads the title.
 * onActivityCreated creates the adapter, hides the list and starts loader 0, whose query
 * onCreateLoader builds from title and sortOrder. onLoadFinished passes the cursor to showCursor,
 * and onLoaderReset swaps in null.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import net.brisavik.android.provider.ForeignLargeAreas;

/**
 * 地区を選択するための一覧です。
 */
public final class ForeignAreaListFragment extends ListFragment
		implements LoaderCallbacks {

	//////////////////////////////////////////////////////////////////////
	// 実装

	private static final String[] PROJECTION = {
			"_id",
			"prefecture_code",
			"large_area_code",
			"large_area_eng_name",
			"large_area_jpn_name" };

	/**
	 * Host activity, cast in onAttach; onListItemClick reports each selection to it.
	 */
	AreaSelectListener listener;

	private net.brisavik.android.adapter.ForeignAreaAdapter adapter;
	/**
	 * Turns the row's prefecture_code into the name sent with the selection.
	 */
	private net.brisavik.android.db.PrefectureNameLookup areaNameHelper;
	private String title;
	/**
	 * Passed as the CursorLoader sort argument.
	 */
	private String sortOrder;

	/**
	 * Id 0 with no arguments; if a loader with that id already exists, initLoader reuses it and
	 * redelivers its last cursor instead of querying again.
	 */
	private void startLoader() {
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Called from onLoadFinished. The list was hidden in onActivityCreated, so it is revealed
	 * here, animated only when the fragment is resumed.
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

	//////////////////////////////////////////////////////////////////////
	// ライフサイクル

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ListFragment shows this text in place of the list when the adapter has no rows.
		setEmptyText("\u304a\u63a2\u3057\u306e\u6761\u4ef6\u3067\u306f\u30a8\u30ea\u30a2\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u691c\u7d22\u6761\u4ef6\u3092\u5909\u3048\u3066\u518d\u5ea6\u691c\u7d22\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        // The sort order is set only when a title was passed. Otherwise sortOrder stays null and
        // the provider's default order applies.
        adapter = new net.brisavik.android.adapter.ForeignAreaAdapter(getActivity());
        if (!TextUtils.isEmpty(title)) {
            sortOrder = "prefecture_code";
        }
        // The adapter must exist before the loader starts, because showCursor writes into it.
        setListAdapter(adapter);
        // Shows the progress indicator until showCursor reveals the list.
        setListShown(false);
		startLoader();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement AreaSelectListener fails here, and areaNameHelper is
			// then never created.
			listener = (AreaSelectListener)activity;
			areaNameHelper = new net.brisavik.android.db.PrefectureNameLookup(activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAreaSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// Read before onActivityCreated, so both the sortOrder choice and the query see it.
		title = getActivity().getIntent().getStringExtra("title");
	}

	/**
	 * Both placeholders get the same pattern; a title of "par" becomes "%par%" and matches rows
	 * with "par" anywhere in either name column.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// 検索文字列はプレースホルダで渡す
		return new CursorLoader(getActivity(),
				ForeignLargeAreas.CONTENT_URI,
				PROJECTION,
				"large_area_eng_name Like ?"
				+ " OR "
				+ "large_area_jpn_name Like ?",
				new String[] { "%" + title + "%", "%" + title + "%" },
				sortOrder);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Column indexes follow PROJECTION: 1 prefecture_code, 2 large_area_code, 3 English name,
		// 4 Japanese name.
		Cursor c = (Cursor) adapter.getItem(position);
		// Prefers the Japanese name and falls back to the English one when the Japanese name is
		// null or empty.
		String shownName = TextUtils.isEmpty(c.getString(4)) ? c.getString(3) : c.getString(4);
		listener.onAreaSelected(c.getString(1),
				areaNameHelper.findName(c.getString(1)),
				c.getString(2),
				shownName);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showCursor(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference so the list does not keep using the reset cursor.
		adapter.swapCursor(null);
	}
}
