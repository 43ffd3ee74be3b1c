/*
 * Shows the country list from the ForeignCountries provider, first running a ForeignAreaService
 * task when the stored data has never been fetched or has expired. onActivityCreated checks the
 * "net.brisavik.android.foreign_area_update" preference: zero calls loadCountries(false), which
 * can show a network alert; an expired value calls a silent loadCountries(true); otherwise it goes
 * straight to the local loader. The task's onResult starts the loader, and showCursor then shows
 * either the empty message or the list scrolled to the current selection. onCreate pushes a
 * ForeignLargeAreaListFragment when the intent carries a large area code, and taps report country
 * name, code and large area name to the ForeignDestinationListener host.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashMap;

import net.brisavik.android.R;
import net.brisavik.android.activity.ForeignDestinationActivity;
import net.brisavik.android.provider.ForeignCountries;
import net.brisavik.android.ui.dialog.NetworkNotAvailableAlertDialogFragment;
import net.brisavik.android.util.PreferenceUtils;
import net.brisavik.android.ws.ForeignAreaService;
import app.xml.ApiTask;

/**
 * 国エリアを選択するための一覧です。
 */
public final class ForeignCountryListFragment extends ListFragment
		implements LoaderCallbacks, app.listener.JwsTask.ResultCallback<ForeignAreaService> {

	//////////////////////////////////////////////////////////////////////
	// 実装

	ForeignDestinationListener listener;
	/**
	 * At most one task is kept: loadCountries cancels the previous one before making a new one,
	 * and onDestroyView cancels it too.
	 */
	private ApiTask<ForeignAreaService> countryTask;
	/**
	 * Maps a large area code to its prefecture code, which is also the code searched for in the
	 * country list.
	 */
	private net.brisavik.android.db.AreaLookup areaCodeHelper;
	private net.brisavik.android.adapter.ForeignCountryAdapter adapter;

	/**
	 * From the "foreign_large_area_code" extra; when it is empty, onCreate pushes nothing and
	 * scrollToSelection does nothing.
	 */
	private String largeAreaCode;
	/**
	 * Set by a tap or derived in scrollToSelection. Because the instance is retained, a later
	 * reload scrolls back to it.
	 */
	private String selectedCountryCode;

	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	/**
	 * The views are found in onCreateView; showCursor toggles them directly for an empty result.
	 */
	private TextView emptyTextView;
	private ListView listView;

	/**
	 * Starts as the not-found message and becomes the failed message only after a non-silent load
	 * found no network, so a later empty list says why.
	 */
	private int emptyMessageId = R.string.message_foreign_country_list_not_found;

	/**
	 * Does nothing when no task was created or it is already cancelled.
	 */
	private void cancelCountryTask() {
		if (countryTask != null) {
			if (!countryTask.isCancelled()) {
				countryTask.cancel(true);
			}
		}
	}

	/**
	 * Offline, the rows already stored are loaded either way; a silent call stops there, while a
	 * non-silent call also changes the empty message and shows the network alert. Online, the
	 * loader is not started here but from onResult once the task ends.
	 */
	private void loadCountries(boolean silent) {
		cancelCountryTask();
		if (!app.net.NetworkUtils.isConnected(getActivity().getApplicationContext())) {
			// 再読み込み
			restartLoader();
			if (silent) {
				return;
			}
			emptyMessageId = R.string.message_foreign_country_list_failed;
			NetworkNotAvailableAlertDialogFragment.newInstance().show(getFragmentManager(), null);
		} else {
			countryTask = new ApiTask<ForeignAreaService>(getActivity(),
					new ForeignAreaService(getActivity().getApplicationContext()));
			countryTask.setCallback(this);
			@SuppressWarnings("unchecked")
			LinkedHashMap<String,String>[] params = (LinkedHashMap<String,String>[])new LinkedHashMap[0];
			countryTask.execute(params);
		}
	}

	private void restartLoader() {
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Without a stored selection, the code is derived from largeAreaCode through areaCodeHelper.
	 * If the adapter finds no matching row, the scroll position is left as it is.
	 */
	private void scrollToSelection() {
		if (TextUtils.isEmpty(largeAreaCode)) {
			return;
		}
		if (TextUtils.isEmpty(selectedCountryCode)) {
			selectedCountryCode = areaCodeHelper.findPrefectureCode(largeAreaCode);
		}
		int position = adapter.findPosition(selectedCountryCode);
		if (position != ListView.INVALID_POSITION) {
			setSelection(position);
		}
	}

	public void showCursor(Loader<Cursor> loader, Cursor data) {
		// showCursor is called from onLoadFinished and gets each cursor the loader delivers.
		adapter.changeCursor(data);
		// An empty result hides both progress and content and returns early, so setListShown is
		// never called for it.
		if (adapter.getCount() <= 0) {
			progressBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(emptyMessageId);
			return;
		}
		// Scrolling happens before the list is revealed, so it appears already at the selection.
		scrollToSelection();

		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// AsyncTaskInterface

	public void onResult(ForeignAreaService task) {
		// Starts the loader whenever the task reports back; onResult does not look at the task.
		restartLoader(); // 再読み込み
	}

	//////////////////////////////////////////////////////////////////////
	// ライフサイクル

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Any other host gets no adapter and no load at all.
		if (!(getActivity() instanceof ForeignDestinationActivity)) {
			return;
		}
		ForeignDestinationActivity activity = (ForeignDestinationActivity) getActivity();
		activity.setEmptyViewVisible(Boolean.FALSE);
		adapter = new net.brisavik.android.adapter.ForeignCountryAdapter(activity);
		setListAdapter(adapter);
		setListShown(false);

		// The value is 0 when the preference has never been written; that is the "first load" case
		// below.
		long lastUpdate = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.getLong("net.brisavik.android.foreign_area_update", 0L);
		if (lastUpdate == 0L) {
			// 初回更新（ダイアログ）
			loadCountries(false);
		} else if (PreferenceUtils.isExpired(getActivity().getApplicationContext(),
				"net.brisavik.android.foreign_area_update")) {
			// 二回目以降の更新
			loadCountries(true);
		} else {
			// 更新しない（読み込み）
			restartLoader();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement ForeignDestinationListener fails here with a clearer
			// message.
			listener = (ForeignDestinationListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCountrySelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);

		// onCreate needs the host to be a ForeignDestinationActivity; with any other host this
		// cast throws.
		ForeignDestinationActivity activity = (ForeignDestinationActivity)getActivity();
		areaCodeHelper = new net.brisavik.android.db.AreaLookup(activity);

		largeAreaCode = getActivity().getIntent().getStringExtra("foreign_large_area_code");
		if (TextUtils.isEmpty(largeAreaCode)) {
			return;
		}

		// 大エリア一覧画面を表示する
		String prefCode = areaCodeHelper.findPrefectureCode(largeAreaCode);

		// Replaces R.id.fragment with the large area list for that prefecture and puts it on the
		// back stack, so Back returns to this list.
		Bundle args = new Bundle();
		args.putString("key_prefecture_code", prefCode);
		ForeignLargeAreaListFragment fragment = new ForeignLargeAreaListFragment();
		fragment.setArguments(args);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(R.id.fragment, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// With null projection, selection and sort, every row and column comes back in provider
		// order; onListItemClick reads columns by index, so it depends on that order.
		return new CursorLoader(getActivity(), ForeignCountries.CONTENT_URI, null, null, null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A custom layout replaces ListFragment's default; giving its containers the ids
		// ListFragment looks up lets setListShown still toggle progress and list.
		View root = inflater.inflate(R.layout.fragment_simple_list_content, container, false);
		emptyTextView = (TextView) root.findViewById(android.R.id.empty);
		emptyTextView.setVisibility(View.GONE);
		progressBar = (ProgressBar) root.findViewById(android.R.id.progress);
		contentLayout = (LinearLayout) root.findViewById(R.id.simple_list_content);
		((LinearLayout) contentLayout.getParent()).setId(0x00ff0002); // ListFragment のプログレスコンテナID

		listView = (ListView) root.findViewById(android.R.id.list);
		// Keeps row children from taking focus, so taps reach onListItemClick.
		listView.setItemsCanFocus(false);
		((FrameLayout) listView.getParent()).setId(0x00ff0003); // ListFragment のリストコンテナID

		return root;
	}

	@Override
	public void onDestroyView() {
		// Cancels a pending service task when the views go away.
		cancelCountryTask();
		super.onDestroyView();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Reads column 5 as the display country name, 1 as the country code and 3 as the large
		// area name.
		Cursor c = (Cursor) l.getItemAtPosition(position);
		String displayCountryName = c.getString(5);
		// Stored so the next load scrolls back to this country.
		selectedCountryCode = c.getString(1);
		String displayLargeAreaName = c.getString(3);
		listener.onLargeAreaSelected(displayCountryName, selectedCountryCode, displayLargeAreaName);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showCursor(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Releases the cursor when the loader is reset.
		adapter.changeCursor(null);
	}
}
