/*
 * Lists onsen areas whose name or kana contains the "title" intent extra and reports a tapped row
 * to the host's OnTrainStationSelectedListener with prefecture code and name and area code, name
 * and kana. The title is read in onCreate, onActivityCreated sets up the adapter and sort order,
 * and then the loader starts; prefecture names come from PrefectureLookup.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.RecentCursorAdapter;
import app.database2.OnsenAreaContract;
import app.database.PrefectureLookup;
import app.search.CommonUtils;
import util.DisplayUtils;
import net.brisavik.android.R;

public final class OnsenListFragment extends ListFragment
        implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * onListItemClick reads the columns by index, so this order is part of the contract: 1 is the
     * prefecture code, 2 the area code, 3 the name and 4 the kana.
     */
    public static final String[] PROJECTION = {
            "_id", "prefecture_code",
            "onsen_area_code", "onsen_area_name",
            "onsen_area_kana"
    };

    public OnTrainStationSelectedListener listener;
    public String title;
    public String sortOrder;
    public androidx.cursoradapter.widget.CursorAdapter adapter;
    public PrefectureLookup converter;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each LIKE takes "$" as its escape character from the following argument, and the search
        // text is wrapped in % on both sides. For example, a title "yu" matches any name or kana
        // that contains "yu".
        String selection = "onsen_area_name"
                + " LIKE ? ESCAPE ? OR " + "onsen_area_kana"
                + " LIKE ? ESCAPE ?";
        String[] args2 = new String[] {
                "%" + CommonUtils.escapeSqlLike(title) + "%", "$",
                "%" + CommonUtils.escapeSqlLike(title) + "%", "$"
        };

        return new CursorLoader(
                getActivity(),
                OnsenAreaContract.CONTENT_URI,
                PROJECTION,
                selection, args2,
                sortOrder);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The list has no header, so position indexes the adapter directly, and getItem returns
        // the cursor moved to that row.
        Cursor cursor = (Cursor) adapter.getItem(position);

        String prefCode = cursor.getString(1);
        // The prefecture name is looked up from the code in column 1, not read from the query.
        String prefName = converter.getNameByCode(cursor.getString(1));
        String onsenCode = cursor.getString(2);
        String onsenName = cursor.getString(3);
        String onsenKana = cursor.getString(4);
        listener.onTrainStationSelected(prefCode, prefName, onsenCode, onsenName, onsenKana);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shown by ListFragment when the loaded cursor has no rows.
        setEmptyText("\u304a\u63a2\u3057\u306e\u6761\u4ef6\u3067\u306f\u6e29\u6cc9\u5730\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u691c\u7d22\u6761\u4ef6\u3092\u5909\u3048\u3066\u518d\u5ea6\u691c\u7d22\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        ListView lv = getListView();
        lv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.age_label_view_color));

        lv.setPaddingRelative(
                lv.getPaddingStart(),
                lv.getPaddingTop(),
                lv.getPaddingEnd(),
                lv.getPaddingBottom() + DisplayUtils.dpToPx(getContext(), 16.0F));
        lv.setClipToPadding(false);

        // The adapter and the prefecture_code sort order are set only when a title is present.
        if (!TextUtils.isEmpty(title)) {
            adapter = new RecentCursorAdapter(getActivity());

            sortOrder = "prefecture_code";
        }
        setListAdapter(adapter);

        // Keeps the list hidden until onLoadFinished.
        setListShown(false);

        restartLoader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnTrainStationSelectedListener) context;
            // The lookup is created only after the host passes the cast.
            converter = new PrefectureLookup(context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnTrainStationSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面再生成時に Loader を再生成しない.
        setRetainInstance(true);

        // Read in onCreate so that onActivityCreated and onCreateLoader see it.
        title  = getActivity().getIntent().getStringExtra("title");
    }

    public final void restartLoader() {
        // initLoader reuses loader 0 if it exists, so a retained instance keeps its query and
        // cursor across re-creation.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hands the cursor to the adapter and then shows the list, with animation only when the
        // fragment is resumed.
        adapter.swapCursor(data);

        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Implemented by the host activity; the arguments follow the column order in onListItemClick.
     */
    public interface OnTrainStationSelectedListener {
        void onTrainStationSelected(String pCode, String pName, String aCode, String aName, String aKana);
    }
}
