/*
 * Shows the hotel-class rows of a content provider as a multiple-choice list loaded through a
 * CursorLoader, with a header row that clears every check. The host activity must implement
 * ConditionProvider. When a cursor arrives, each row's checked state is rebuilt from the matching
 * hotelClass field of the provider's HotelCondition. Data rows toggle through the list's own
 * choice mode, and this fragment does not write the checks back to a condition.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.condition.HotelCondition;
import app.history.ConditionProvider;
import net.brisavik.android.provider.HotelCategoryContract;

/**
 * カテゴリが「ホテルクラス」の項目を複数選択リストで表示するフラグメント。<br/>
 * ヘッダーをクリックすると全てのチェックが外れる。
 *
 * コンテナのActivityはOtherConditionGettersを実装する必要がある。
 */
public final class HotelGradeListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks {

    /** このFragmentでクエリを行うために使用するプロジェクション */
    private static final String[] PROJECTION = { //
            "_id",
            "category",
            "text1", "text2",
            "jws_name", "jws_value"
    };

    /** リストビュー内の全ての項目のチェックを外す */
    private static void uncheckAll(final ListView listView) {
        // Counts every list position, the header included, so no row is left checked.
        final int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, false);
        }
    }

    /** {@link HotelCondition}からチェック状態を構築する。 */
    private void syncCheckedItems() {
        final HotelCondition condition = conditionGetter.getHotelCondition();
        if (condition != null) {
            final ListView listView = getListView();
            final Cursor cursor = adapter.getCursor();
            // moveToPosition returns false past the last row, which ends the loop; an empty cursor
            // touches no row.
            for (int i = 0; cursor.moveToPosition(i); ++i) {
                // Index 4 is jws_name in PROJECTION, so reordering PROJECTION changes which column
                // is compared here.
                final String optionValue = cursor.getString(4); // jws_name
                // A row whose name matches none of the four keys stays unchecked.
                boolean isEmpty = true;
                if ("hotelcs_5".equalsIgnoreCase(optionValue)) {
                    isEmpty = TextUtils.isEmpty(condition.hotelClass5);
                } else if ("hotelcs_4".equalsIgnoreCase(optionValue)) {
                    isEmpty = TextUtils.isEmpty(condition.hotelClass4);
                } else if ("hotelcs_3".equalsIgnoreCase(optionValue)) {
                    isEmpty = TextUtils.isEmpty(condition.hotelClass3);
                } else if ("hotelcs_2ud".equalsIgnoreCase(optionValue)) {
                    isEmpty = TextUtils.isEmpty(condition.hotelClass2AndUp);
                }
                // Positions are offset by the header count, so cursor row 0 is list position 1
                // with the one header added in onCreateView.
                listView.setItemChecked(listView.getHeaderViewsCount() + i, !isEmpty);
            }
        }
    }

    /** 必要なインタフェースはOtherConditionGettersだけ */
    private ConditionProvider conditionGetter;

    /** ListFragment用のアダプタ */
    private CursorAdapter adapter;

    /** 上部に固定するTextView */
    private TextView headerView;

    /**
     * アダプタのカーソル差し替えを行い、チェック状態を反映して表示する。
     */
    public void swapCursorAndShow(final Loader<Cursor> loader, final Cursor data) {
        // The cursor is swapped in first because syncCheckedItems reads its rows through the
        // adapter.
        adapter.swapCursor(data);
        syncCheckedItems();
        // ProgressBarを消して画面を表示
        if (isResumed()) {
            // Animation is used only while the fragment is resumed; before that, the list appears
            // at once.
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ListAdapterの作成
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.foreign_item_single_choice,
                null,
                new String[] {
                        "text1"
                },
                new int[] {
                        android.R.id.text1
                },
                0);
        setListAdapter(adapter);
        // The list stays hidden behind the progress view until the first load finishes.
        setListShown(false);

        // Loaderの作成
        final LoaderManager loaderManager = getLoaderManager();
        // Loader id 0 is the only loader; initLoader reuses an existing loader with that id
        // instead of starting a new query.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is done at attach, so a host without ConditionProvider fails right away
            // rather than when the first cursor arrives.
            conditionGetter = (ConditionProvider) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OtherConditionGetters");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 画面回転時の再作成を抑制
        setRetainInstance(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        final String category = "ホテルクラス";
        // Selects only rows whose category equals the fixed string, passed as a bound argument;
        // with no sort order, rows come in the provider's default order.
        return new CursorLoader(getActivity(),
                HotelCategoryContract.CONTENT_URI,
                PROJECTION,
                "category = ?",
                new String[] {
                    category
                },
                null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        /* 見た目上のリスト上部にチェックを外すボタンを設置 */
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        /* 何もチェックしないものを表示するヘッダービュー */
        headerView = (TextView) inflater.inflate(R.layout.foreign_item_list_header, null);
        headerView.setText(R.string.none___);

        final ListView listView = (ListView) rootView
                .findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Added in onCreateView, which runs before onActivityCreated sets the adapter.
        listView.addHeaderView(headerView);

        return rootView;
    }

    @Override
    public void onListItemClick(final ListView listView, final View v, final int position,
            final long id) {
        /* headerの場合 */
        if (v.equals(headerView)) {
            // Data rows need no handling here; CHOICE_MODE_MULTIPLE toggles their checks.
            uncheckAll(listView);
        }
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        // The raw LoaderCallbacks type delivers data as Object, so it is cast here.
        swapCursorAndShow(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // Removes the cursor from the adapter so it no longer reads it after a reset; the checks
        // are left as they are.
        adapter.swapCursor(null);
    }
}
