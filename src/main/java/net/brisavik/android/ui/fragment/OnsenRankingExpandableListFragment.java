/*
 * Shows onsen ranking entries grouped by region in an expandable list, with OnsenListAdapter
 * supplying groups and children from a CursorLoader over the whole ranking table. A child tap
 * reports the entry to the host's OnOnsenSelectedListener, adding region and prefecture names from
 * RegionRepository and PrefectureLookup. The first cursor from a new loader can expand and select
 * an area named by the intent extras; when an onsen_id extra is present, the area extra is first
 * converted to a key through OnsenCodeStore. regionCode starts from the intent and then follows
 * the last group or child tapped.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.OnsenListAdapter;
import app.database2.OnsenRankingRegionContract;
import app.database.OnsenCodeStore;
import app.database.PrefectureLookup;
import app.database.RegionRepository;
import app.widget.ExpandableListFragment;

import net.brisavik.android.provider.HotSpringsRankingUris.HotSpringsRankingColumn;
import net.brisavik.android.R;

public class OnsenRankingExpandableListFragment extends ExpandableListFragment
        implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    public interface OnOnsenSelectedListener {
        void onOnsenSelected(String keyOnsenCode, String region, String regionName, String prefecture,
                             String prefectureName, String onsen, String onsenName);
    }

    public OnOnsenSelectedListener listener;
    public OnsenListAdapter adapter3;
    /**
     * Set from the intent in onAttach and overwritten by every group or child tap.
     */
    public String regionCode;
    /**
     * Set in onCreateLoader and cleared after the first cursor applies the intent selection.
     */
    public boolean pendingRestore;
    public PrefectureLookup prefectureLookup;
    public RegionRepository regionLookup;
    public OnsenCodeStore areaLookup;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Marks the next cursor for the one-time selection from intent extras.
        pendingRestore = true;

        // Null projection, selection and sort order: every column of every row, in the provider's
        // order.
        return new CursorLoader(
                getActivity(),
                OnsenRankingRegionContract.CONTENT_URI,
                null,
                null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter3.changeCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter3 = new OnsenListAdapter(getActivity());
        setListAdapter(adapter3);

        // Keeps the list hidden until onLoadFinished.
        setListShownAnimated(false);

        restartLoader();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The lookups and regionCode are set only after the host passes the cast.
            listener = (OnOnsenSelectedListener) activity;
            prefectureLookup = new PrefectureLookup(activity);
            regionLookup = new RegionRepository(activity);
            areaLookup = new OnsenCodeStore(activity);

            // 検索パラメータがあれば取得
            regionCode = activity.getIntent().getStringExtra("onsen_region_code");
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnOnsenSelectedListener");
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Cursor c = adapter3.getGroup(groupPosition);
        // The tapped group's region code also replaces the field value, just as a group tap does.
        regionCode = c.getString(c.getColumnIndex("region_code"));

        String regionName = regionLookup.findRegionName(regionCode);

        c = adapter3.getChild(groupPosition, childPosition);

        String largeAreaCode = c.getString(c.getColumnIndex(
                HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName()));

        // Entries without a large onsen code are consumed without notifying the host.
        if (TextUtils.isEmpty(largeAreaCode)) {
            return true;
        }

        // The prefecture code column is read twice: once as a value and once for the name lookup.
        listener.onOnsenSelected(
                c.getString(c.getColumnIndex(HotSpringsRankingColumn.KEY_ONSEN_CODE.getColumnName())),
                regionCode,
                regionName,
                c.getString(c.getColumnIndex(HotSpringsRankingColumn.PREFECTURE_CODE.getColumnName())),
                prefectureLookup.getNameByCode(
                        c.getString(c.getColumnIndex(HotSpringsRankingColumn.PREFECTURE_CODE.getColumnName()))
                ),
                largeAreaCode,
                c.getString(c.getColumnIndex(HotSpringsRankingColumn.LARGE_ONSEN_NAME.getColumnName())));

        return true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // 画面再生成時に Loader を再生成しない.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // super may return null; the list is styled only when a view exists.
        if (v != null) {
            ExpandableListView list = (ExpandableListView) v.findViewById(android.R.id.list);
            // A null indicator removes the group expand arrows.
            list.setGroupIndicator(null);
            list.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.age_label_view_color));
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter's cursors before the view goes away.
        adapter3.clearCursors();

        super.onDestroyView();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Cursor c = adapter3.getGroup(groupPosition);
        // Records the region and returns false so that the list still expands or collapses the
        // group.
        regionCode = c.getString(c.getColumnIndex("region_code"));

        return false;
    }

    public final void restartLoader() {
        // initLoader reuses loader 0 when it exists, so onCreateLoader, and the restore flag with
        // it, runs only for a new loader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter3.changeCursor(data);

        // Without an onsen_region_code extra nothing is selected. With onsen_id, onsen_area_id is
        // treated as a large-area code and converted to a key; without it, the extra is used as
        // the key directly.
        if (pendingRestore) {
            final Intent intent = getActivity().getIntent();

            // 情報が足りなければすぐに終了
            String regionCode = intent.getStringExtra("onsen_region_code");
            if (regionCode != null) {
                // 温泉コードからの検索
                String onsenCode = intent.getStringExtra("onsen_id");
                if (onsenCode != null) {
                    String areaKey = areaLookup.findKeyByLargeCode(intent.getStringExtra("onsen_area_id"));
                    selectArea(intent.getStringExtra("onsen_region_code"), areaKey);
                } else {
                    selectArea(intent.getStringExtra("onsen_region_code"),
                            intent.getStringExtra("onsen_area_id"));
                }
            }

            pendingRestore = false;
        }

        if (isResumed()) {
            setListShownAnimated(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Does nothing when either key is empty or the group is not found. When the child is missing
     * the list scrolls to the group without expanding it; otherwise the group is expanded and the
     * child selected.
     */
    public final void selectArea(String regionCode, String areaKey) {
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(areaKey)) {
            return;
        }

        int groupIndex = adapter3.findGroupPosition(regionCode);
        if (groupIndex == -1) {
            return;
        }
        int childIndex = adapter3.findChildPosition(groupIndex, areaKey);

        if (childIndex == -1) {
            setSelectedGroup(groupIndex);
        } else {
            expandGroup(groupIndex);
            setSelectedChild(groupIndex, childIndex, false);
        }
    }
}
