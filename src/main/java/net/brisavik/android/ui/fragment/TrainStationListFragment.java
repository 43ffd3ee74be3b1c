/*
 * Lists train stations for the station name, prefecture or line passed in the activity intent, and
 * reports the chosen row to the host activity. onCreate fixes a version string, kept across
 * recreation through saved state, that tags every row this screen caches. A fresh start runs
 * searchStations; its handler writes results through dbHelper, and onResult then starts a
 * CursorLoader that reads back only rows with that version. After recreation only the loader is
 * restarted, and the cached rows are deleted once the activity finishes.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.TrainStationSearchAdapter;
import app.database.TrainStationDao2;
import app.database2.TrainStationContract;
import app.dialog.FinishableDialog;
import app.listener.JwsTask;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import util.DisplayUtils;
import app.xml.ApiTask;
import app.xml.StationListHandler;

import java.util.Date;
import java.util.LinkedHashMap;
import net.brisavik.android.R;

public final class TrainStationListFragment extends ListFragment implements JwsTask.ResultCallback<StationListHandler>,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The column order sets the indexes onListItemClick reads. For example, index 6 is
     * prefecture_code and indexes 8 and 9 are the x and y coordinates.
     */
    public final static String[] SEARCH_COLUMNS = {
            "_id",
            "train_station_code",
            "train_station_name",
            "train_station_kana_name",
            "train_line_code",
            "train_line_name",
            "prefecture_code",
            "prefecture_name",
            "x",
            "y"
    };

    public OnTrainStationSelectedListener listener;
    public TrainStationDao2 dbHelper;
    public CursorAdapter adapter;
    public String stationName;
    public String prefectureCode;
    public String lineCode;
    public ApiTask<StationListHandler> searchTask;
    public String version;
    /**
     * Null unless a station name was given, in which case rows are sorted by prefecture code.
     */
    public String sortColumn;

    /**
     * The current epoch milliseconds in hex; for example, 1000 ms gives "3e8".
     */
    public static String generateVersion() {
        return Long.toHexString(new Date().getTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Reusing the saved version lets a recreated fragment find the rows cached under the same
        // tag.
        if (savedInstanceState != null) {
            this.version = savedInstanceState.getString("_version");
        }
        if (version == null) {
            version = generateVersion();
        }
        // The DAO is tied to this version, so its writes and deleteByVersion only touch this
        // screen's rows.
        dbHelper = new TrainStationDao2(getActivity().getApplicationContext(), version);
        Intent intent = getActivity().getIntent();
        stationName = intent.getStringExtra("train_station_name");
        prefectureCode = intent.getStringExtra("train_prefecture_code");
        lineCode = intent.getStringExtra("train_line_code");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnTrainStationSelectedListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement OnTrainStationSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Text shown when the loader returns no rows.
        setEmptyText("\u304a\u63a2\u3057\u306e\u6761\u4ef6\u3067\u306f\u99c5\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u691c\u7d22\u6761\u4ef6\u3092\u5909\u3048\u3066\u518d\u5ea6\u691c\u7d22\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        final ListView listView = getListView();
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.age_label_view_color));
        // Adds 16dp of bottom padding. With clipToPadding off, the last row can scroll clear of
        // the bottom edge.
        listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(), listView.getPaddingEnd(),
                listView.getPaddingBottom() + DisplayUtils.dpToPx(getContext(), 16.0F));
        listView.setClipToPadding(false);
        // A name search uses the custom adapter with prefecture ordering. Otherwise a two-line
        // layout shows the name and kana columns.
        if (!TextUtils.isEmpty(stationName)) {
            adapter = new TrainStationSearchAdapter(getActivity());
            sortColumn = "prefecture_code";
        } else {
            adapter = new SimpleCursorAdapter(getActivity(), R.layout.fragment_train_station_list, null, new String[]{
                    "train_station_name", "train_station_kana_name"}, new int[]{
                    android.R.id.text1, android.R.id.text2}, 0);
        }
        setListAdapter(adapter);
        // The list stays hidden until onLoadFinished delivers a cursor.
        setListShown(false);

        // Only a fresh start hits the network; after recreation the cached rows are loaded again.
        if (savedInstanceState == null) {
            searchStations();
        } else {
            startLoader();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops an in-flight search before the view is gone.
        cancelSearch();
        if (getActivity().isFinishing()) {
            // Delete station cache if activity exits.
            dbHelper.deleteByVersion();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("_version", version);
        super.onSaveInstanceState(outState);
    }

    public final void cancelSearch() {
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
    }

    public final void startLoader() {
        // Uses restartLoader, so each call runs a fresh query and picks up rows written since the
        // last load.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Filters the provider to this fragment's version.
        String[] args2 = {version};
        return new CursorLoader(getActivity(), TrainStationContract.CONTENT_URI, SEARCH_COLUMNS,
                "_version = ?", args2, sortColumn);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Animates only when the fragment is resumed; during restoration the list appears without
        // animation.
        if (this.isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c = (Cursor) adapter.getItem(position);
        // Reads columns in listener order: 6 and 7 for prefecture, 4 and 5 for line, 1 and 2 for
        // station, and 8 and 9 for the coordinates.
        listener.onStationSelected(c.getString(6), c.getString(7), c.getString(4), c.getString(5),
                c.getString(1), c.getString(2), c.getInt(8), c.getInt(9));
    }

    @Override
    public void onResult(StationListHandler handler) {
        // A non-200 status or a result count of -1 shows a toast, with a separate message for 503.
        // The loader still starts, so rows already cached are shown.
        if (handler.statusCode != 200 || handler.resultCount == -1) {
            if (handler.statusCode == 503) {
                ToastUtils.show(getActivity().getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
            } else {
                ToastUtils.show(getActivity().getApplicationContext(), R.string.train_station_list_fragment_text);
            }
        }
        startLoader();
    }

    public void searchStations() {
        cancelSearch();
        // When offline, cached rows are still loaded before the dialog appears.
        if (!NetworkUtils.isOnline(getActivity().getApplicationContext())) {
            startLoader();
            FinishableDialog.newInstanceWithFinish(true).show(getFragmentManager(), null);
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            if (!TextUtils.isEmpty(stationName)) {
                params.put("stn_name", stationName);
            }
            if (!TextUtils.isEmpty(prefectureCode)) {
                params.put("pref", prefectureCode);
            }
            if (!TextUtils.isEmpty(lineCode)) {
                params.put("rsn_cd", lineCode);
            }
            // The start offset is one past the current row count, so the first search starts at 1
            // and asks for 100 rows.
            params.put("start", String.valueOf(adapter.getCount() + 1));
            params.put("count", "100");
            params.put("xml_ptn", "1");
            // The handler is given dbHelper, and the loader that onResult starts reads back the
            // rows for this version.
            searchTask = new ApiTask<StationListHandler>(getActivity(), new StationListHandler(dbHelper));
            searchTask.setCallback(this);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    public interface OnTrainStationSelectedListener {
        void onStationSelected(String prefectureCode, String prefectureName, String lineCode, String lineName, String stationCode,
                               String stationName, int xCoordinate, int yCoordinate);
    }
}
