/*
 * Shows a list of prefectures, optionally narrowed to names containing a search string, and
 * reports the tapped row's code and name to the host activity. The search text and the preselected
 * code come from saved state, or else from the intent. onActivityCreated builds the adapter and
 * starts a loader whose query is built in onCreateLoader. onLoadFinished swaps the cursor in,
 * reveals the list and scrolls to the intent's prefecture. For keyword searches the rows come from
 * PrefectureLookup with a synthetic first row merged on top; otherwise a CursorLoader queries
 * PrefectureContract.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.IntentExtras;

import app.adapter.AreaCursorAdapter;

import app.database.PrefectureLookup;

import app.database2.PrefectureContract;

import net.brisavik.android.R;
import net.brisavik.android.activity.KeyboardHelper;

/**
 * 都道府県の一覧を表示するフラグメント。
 */
public final class PrefectureListFragment extends ListFragment
        implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in onActivityCreated before the loader starts, so every loader callback finds it.
     */
    public AreaCursorAdapter prefectureAdapter;

    public String searchText;
    /**
     * Kept in saved state, though onLoadFinished takes the preselected code from the intent
     * instead.
     */
    public String prefectureCode;

    /**
     * 都道府県が選択された際に呼び出されるコールバック.
     */
    public OnPrefectureSelectedListener selectedListener;

    /**
     * Callback interface that the parent activity of this Fragment must implement in order to receive event callbacks.
     */
    public interface OnPrefectureSelectedListener {
        void onPrefectureSelected(String code, String name);
    }

    @Override
    @Nullable
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        if (!TextUtils.isEmpty(searchText)) {
            // The search text goes through CommonUtils.escapeSqlLike, and the clause names '$' as
            // its escape character. Wrapped in %, it matches names containing the text anywhere.
            selection = "prefecture_name Like '%" + CommonUtils.escapeSqlLike(searchText) + "%' ESCAPE '$'";
        }

        if (getActivity() != null) {
            if (IntentExtras.isSearchByDpKeyword(getActivity().getIntent())) {
                return new PrefectureLookup(getContext()).createLoader(selection);
            } else {
                return new CursorLoader(
                        getActivity(),
                        PrefectureContract.CONTENT_URI,
                        null,
                        selection,
                        null,
                        "_id"
                );
            }
        }
        // A detached fragment yields no loader.
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so nothing keeps the loader's data after a reset.
        prefectureAdapter.changeCursor(null);
    }


    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        KeyboardHelper.hideKeyboard(getActivity());
        final Cursor cursor = (Cursor) prefectureAdapter.getItem(pos);
        // Column 1 is the code and column 2 the name, the same positions used by the synthetic row
        // in withAllPrefectureRow, so that row reports code "000000".
        final String prefectureCode = cursor.getString(1);
        final String prefectureName = cursor.getString(2);
        // Set in onAttach, so it is non-null once attached.
        selectedListener.onPrefectureSelected(prefectureCode, prefectureName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefectureAdapter = new AreaCursorAdapter(getActivity());
        setListAdapter(prefectureAdapter);
        // Shows the progress frame until onLoadFinished has data.
        setListShown(false);
        initPrefectureLoader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Context parent = context;
        if (parent instanceof OnPrefectureSelectedListener) {
            selectedListener = (OnPrefectureSelectedListener) parent;
        } else {
            // Hosts without the callback fail at attach time rather than at the first tap.
            throw new ClassCastException(parent.toString()
                    + " must implement OnPrefectureSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Saved state takes precedence over the intent, so a restored fragment keeps its last
        // values.
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString("search_text");
            prefectureCode = savedInstanceState.getString("prefecture_code");
        } else {
            Intent intent = getActivity().getIntent();
            searchText = intent.getStringExtra("search_text");
            prefectureCode = intent.getStringExtra("prefecture_code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        FrameLayout root = new FrameLayout(context);

        // 読み込み中の表示
        LinearLayout pframe = new LinearLayout(context);
        // ListFragment の進捗表示コンテナの ID
        pframe.setId(16711682);
        pframe.setOrientation(LinearLayout.VERTICAL);
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        pframe.addView(progress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(pframe, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout lframe = (RelativeLayout) inflater.inflate(R.layout.fragment_list, group, false);
        // ListFragment のリストコンテナの ID
        lframe.setId(16711683);
        ListView listView = lframe.findViewById(android.R.id.list);
        listView.setDrawSelectorOnTop(false);
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // リスト下部に余白を追加する
        listView.setPaddingRelative(listView.getPaddingStart(),
                listView.getPaddingTop(),
                listView.getPaddingEnd(),
                listView.getPaddingBottom() + DisplayUtils.dpToPx(getContext(), 16.0F));
        // With clip-to-padding off, rows scroll into the extra 16 dp bottom padding instead of
        // being cut off at its edge.
        listView.setClipToPadding(false);

        // 検索文字列がある場合は非表示にする
        if (!TextUtils.isEmpty(searchText)) {
            lframe.findViewById(R.id.frame_br).setVisibility(View.GONE);
            lframe.findViewById(R.id.bg_region).setVisibility(View.GONE);
        }
        root.addView(lframe, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_text", searchText);
        outState.putString("prefecture_code", prefectureCode);
    }

    public final void initPrefectureLoader() {
        // Id 0 with no arguments; initLoader reuses an existing loader with that id instead of
        // creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    public final Cursor withAllPrefectureRow(@Nullable Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        final String name = getString(R.string.text_prefecture_not_selected_hint);
        // A null search text always adds the row, and so does an empty one, since every string
        // contains the empty string. Otherwise the row is added only when its label contains the
        // search text, in line with the LIKE filter on the real rows.
        if (this.searchText != null && !name.contains(this.searchText)) {
            // 検索文字列を含まないので何もしない
            return cursor;
        }

        MatrixCursor allPrefCursor = new MatrixCursor(new String[]{
                "_id",
                "prefecture_code",
                "prefecture_name",
                "region_name",
        });
        // Id -1 and code "000000" set this row apart from database rows; its region is empty.
        allPrefCursor.addRow(new String[]{"-1", "000000", name, ""});
        // The synthetic row comes first, so it sits at position 0 of the list.
        final MergeCursor mergeCursor = new MergeCursor(new Cursor[]{allPrefCursor, cursor});
        allPrefCursor.close();
        return mergeCursor;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final Activity activity = getActivity();
        if (activity != null
                && IntentExtras.isSearchByDpKeyword(activity.getIntent())) {
            prefectureAdapter.changeCursor(withAllPrefectureRow(cursor));
        } else {
            prefectureAdapter.changeCursor(cursor);
        }
        // The list is shown with animation only once the fragment is resumed; before that it
        // appears directly.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        if (activity != null) {
            // The preselected position comes from the intent's prefecture_code extra, not from the
            // restored field.
            getListView().setSelection(prefectureAdapter.findPosition(
                    activity.getIntent().getStringExtra("prefecture_code")
            ));
        }
    }
}
