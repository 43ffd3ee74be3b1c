/*
 * Lists areas whose names contain a keyword taken from the launching intent, and reports the
 * tapped area to the host activity. onCreate reads the keyword, mode flags and prefecture code
 * from intent extras; onActivityCreated styles the list, picks a GroupedTextAdapter and starts the
 * loader. onCreateLoader chooses the query from searchType and searchBySightseeing. The cursor
 * layout differs between the searchType 3 mode and the LargeAreaTable query, so onListItemClick
 * reads different columns in each.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import app.search.CommonUtils;
import util.DisplayUtils;

import app.adapter.GroupedTextAdapter;

import androidx.cursoradapter.widget.CursorAdapter;

import app.database.HotelAreaStore;
import app.database.PrefectureLookup;

import app.database2.LargeAreaTable;

import net.brisavik.android.R;

/**
 * 観光地・エリアの選択部分のfragment
 */
public final class AreaListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String[] PROJECTION = new String[]{"_id", "prefecture_code",
            "large_area_code", "large_area_name"};
    /**
     * Resolves a prefecture name from its code when the cursor only holds the code.
     */
    public PrefectureLookup stationNameResolver;
    public CursorAdapter adapter;
    public boolean multipleSelectEnabled = false;
    public boolean searchBySightseeing = false;
    public String title;
    // ローダーの並び順に使う列
    public String searchColumn;

    public String prefectureCode;
    public int searchType;

    public interface OnAreaSelectedListener {
        void onAreaSelected(String prefectureCode, String prefectureName,
                            String largeAreaCode, String largeAreaName);
    }

    public OnAreaSelectedListener listener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnAreaSelectedListener; otherwise attaching fails
            // with a ClassCastException.
            listener = (OnAreaSelectedListener) activity;
            stationNameResolver = new PrefectureLookup(activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTrainStationSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As a retained fragment, onCreate runs once per instance, so the intent extras are read
        // once and kept across configuration changes.
        setRetainInstance(true);


        Intent intent = getActivity().getIntent();
        String itemName;

        itemName = intent.getStringExtra("title");
        title = itemName;

        //マルチエリア選択をサポートするかどうか
        multipleSelectEnabled = intent.getBooleanExtra("key_multiple_area_select_enable", false);

        searchBySightseeing = intent.getBooleanExtra("search_by_sightseeing", false);
        searchType = intent.getIntExtra("dp_carrier_id", 0);
        prefectureCode = intent.getStringExtra("dp_jr_destination_code");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText("お探しの条件ではエリアは見つかりませんでした。\n検索条件を変えて再度検索してください。");

        ListView listView = getListView();

        int color = ContextCompat.getColor(getContext(), R.color.jl_grey_50);
        listView.setBackgroundColor(color);

        int paddingBottom = DisplayUtils.dpToPx(getContext(), 16f);
        listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(),
                listView.getPaddingEnd(), listView.getPaddingBottom() + paddingBottom);

        listView.setClipToPadding(false);

        // When searchType is not 3 and the title is empty, no adapter is created and searchColumn
        // stays null. onLoadFinished and onLoaderReset check for that null adapter.
        if (searchType == 3) {
            adapter = new GroupedTextAdapter(getActivity(), searchType);
        } else {
            String itemName = title;
            if (!TextUtils.isEmpty(itemName)) {
                //マルチエリア選択をサポートするかどうか
                if (multipleSelectEnabled) {
                    adapter = new GroupedTextAdapter(getActivity(), multipleSelectEnabled);
                } else {
                    adapter = new GroupedTextAdapter(getActivity());
                }
                searchColumn = "prefecture_code";
            }
        }

        setListAdapter(adapter);
        setListShown(false);

        loadAreas();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        // Positions go straight to the adapter because this list adds no header rows.
        Cursor selectedItem = (Cursor) adapter.getItem(position);
        if (searchType == 3) {
            // In the searchType 3 mode the codes and names come from columns 2, 1, 4 and 3 of the
            // store's cursor.
            listener.onAreaSelected(
                    selectedItem.getString(2),
                    selectedItem.getString(1),
                    selectedItem.getString(4),
                    selectedItem.getString(3)
            );
        } else {
            // Columns 1, 2 and 3 follow PROJECTION: prefecture code, large area code and large
            // area name. The prefecture name is looked up from the code.
            listener.onAreaSelected(
                    selectedItem.getString(1),
                    stationNameResolver.getNameByCode(selectedItem.getString(1)),
                    selectedItem.getString(2),
                    selectedItem.getString(3));
        }
    }

    public final void loadAreas() {
        Bundle args = new Bundle();
        args.putString("prefecture_code", prefectureCode);
        args.putString("keyword", title);
        // initLoader reuses an existing loader with id 0, in which case these arguments are
        // ignored and onCreateLoader is not called again.
        getLoaderManager().initLoader(0, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (searchType == 3) {
            // loadAreas always passes arguments, so the null return below is only reached if a
            // loader is created without them.
            if (args != null) {
                HotelAreaStore store = new HotelAreaStore(getActivity().getApplicationContext());
                return store.createLoader(
                        args.getString("prefecture_code"),
                        args.getString("keyword"));
            }
        } else {
            if (searchBySightseeing) {
                // The escaped title is wrapped in % for a substring match, so "abc" becomes
                // "%abc%", and "$" is bound as the LIKE escape character.
                return new CursorLoader(getActivity(), LargeAreaTable.CONTENT_URI,
                        PROJECTION, "large_area_name Like ? ESCAPE ? ",
                        new String[]{"%" + CommonUtils.escapeSqlLike(title) + "%", "$"}, searchColumn);
            } else {
                // Outside sightseeing search, names ending in 全域 are left out as well.
                return new CursorLoader(getActivity(), LargeAreaTable.CONTENT_URI,
                        PROJECTION, "large_area_name Like ? ESCAPE ? AND large_area_name NOT LIKE ? ESCAPE ?",
                        new String[]{"%" + CommonUtils.escapeSqlLike(title) + "%", "$", "%全域", "$"}, searchColumn);
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (adapter != null) {
            adapter.swapCursor(data);
        }
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

}
