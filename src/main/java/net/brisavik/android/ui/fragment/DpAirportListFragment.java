/*
 * Shows a single-choice list of airports through a cursor loader, picking the data store and query
 * from the carrier id, the fragment tag ("departure" or "arrival") and an optional prefecture
 * code. When the first result arrives, it marks the entry that was chosen before. Values from
 * newInstance are read in onCreateView, or restored from saved state. onActivityCreated then
 * builds the adapter and starts loader 1, and onCreateLoader, onLoadFinished and the select
 * methods share the airport, districtCd and prevDestCd fields and the column positions. The host
 * learns through AirportListCallbacks when each load finishes and, for carrier 3 departure lists,
 * which airport was tapped; reloadArrivals requeries carrier 3 arrival lists.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import net.brisavik.android.adapter.AirportListAdapter;
import app.database.AirportDataSource;
import app.database.ArrivalDepartureDataSource;
import app.database.DepartureStore;
import app.database.DestinationStore;
import app.database.DistrictDepartureStore;
import app.database.PrefectureDistrictStore;
import net.brisavik.android.R;

/**
 * 空港リスト
 */
public class DpAirportListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    // Bundleの引数キー
    private static final String ARG_CARRIER_ID = "dp_carrier_id";
    /**
     * ARG_PREV_DEST_CD is written only into saved state, never by newInstance; on a fresh start
     * prevDestCd is copied from airport instead.
     */
    private static final String ARG_BOARD_TYPE = "dp_board_type";
    private static final String ARG_OUTWARD_AIRPORT = "outward_airport";
    private static final String ARG_AIRPORT = "airport";
    private static final String ARG_DISTRICT_CD = "district_cd";
    private static final String ARG_PREV_DEST_CD = "prev_dest_cd";
    private static final String ARG_PREFECTURE_CD = "prefecture_cd";

    // リスナー
    private AirportListCallbacks listener;
    // Activity/Fragmentからのコール
    public interface AirportListCallbacks {
        // データ取得完了
        void onLoaded();
        // 空港が選択された
        void onAirportSelected(@Nullable String airport);
    }

    /**
     * Filled in onCreateView, from saved state when present and otherwise from the arguments, so
     * they hold defaults before that callback runs.
     */
    private int carrierId;
    private int boardType;
    private String outwardAirport;
    private String districtCd;
    private String prevDestCd;
    private String prefectureCd;
    // Cursorの列位置
    private int airportColumn;
    private int nameColumn;
    /**
     * Created in onActivityCreated; onLoadFinished and onLoaderReset use it without a null check,
     * so no load result may arrive before it exists.
     */
    private AirportListAdapter adapter;
    // 選択中の空港コード
    private String airport;
    // 初回データロードフラグ
    private boolean initialLoad;

    /**
     * Delegates with a null prefecture code, which later selects the layout with the airport code
     * at position 2 and the name at position 4 and, for carrier 3, the loaders that are not
     * prefecture-based.
     */
    @NonNull
    public static
    DpAirportListFragment newInstance(int carrierId,
            int boardType, @NonNull String outwardAirport,
            @NonNull String airport, @Nullable String districtCd) {
        return newInstance(carrierId, boardType, outwardAirport, airport, districtCd, null);
    }

    @NonNull
    public static
    DpAirportListFragment newInstance(int carrierId,
            int boardType, @NonNull String outwardAirport,
            @NonNull String airport, @Nullable String districtCd, @Nullable String prefectureCd) {
        // Carrier ids other than 1, 2 or 3, board types other than 1 or 2, and null or empty
        // airport codes all throw; for example carrierId 4 fails here, while districtCd and
        // prefectureCd may be null.
        if ((carrierId != 1 && carrierId != 2 && carrierId != 3)
                || (boardType != 1 && boardType != 2)
                || TextUtils.isEmpty(outwardAirport)
                || TextUtils.isEmpty(airport)) {
            throw new IllegalArgumentException();
        }

        DpAirportListFragment fragment = new DpAirportListFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_CARRIER_ID, carrierId);
        args.putInt(ARG_BOARD_TYPE, boardType);
        args.putString(ARG_OUTWARD_AIRPORT, outwardAirport);
        args.putString(ARG_AIRPORT, airport);
        args.putString(ARG_DISTRICT_CD, districtCd);
        args.putString(ARG_PREFECTURE_CD, prefectureCd);
        fragment.setArguments(args);

        return fragment;
    }

    // Activityリスナーを捉える
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement the interface, listener stays null until setListener is
        // called; every callback call checks for null.
        if (context instanceof AirportListCallbacks) {
            listener = (AirportListCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The instance is kept across activity re-creation, so the fields survive alongside the
        // bundle written in onSaveInstanceState.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Current field values are saved rather than the original arguments, so a choice made by
        // tapping (airport, districtCd, prevDestCd) outlives re-creation.
        outState.putInt(ARG_CARRIER_ID, carrierId);
        outState.putInt(ARG_BOARD_TYPE, boardType);
        outState.putString(ARG_OUTWARD_AIRPORT, outwardAirport);
        outState.putString(ARG_AIRPORT, airport);
        outState.putString(ARG_DISTRICT_CD, districtCd);
        outState.putString(ARG_PREV_DEST_CD, prevDestCd);
        outState.putString(ARG_PREFECTURE_CD, prefectureCd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // 必須パラメータの設定
        if (savedInstanceState != null) {
            carrierId = savedInstanceState.getInt(ARG_CARRIER_ID);
            boardType = savedInstanceState.getInt(ARG_BOARD_TYPE);
            outwardAirport = savedInstanceState.getString(ARG_OUTWARD_AIRPORT);
            airport = savedInstanceState.getString(ARG_AIRPORT);
            districtCd = savedInstanceState.getString(ARG_DISTRICT_CD);
            prevDestCd = savedInstanceState.getString(ARG_PREV_DEST_CD);
            prefectureCd = savedInstanceState.getString(ARG_PREFECTURE_CD);
            // Same rule as the fresh-start branch: with a prefecture code the airport code is at
            // position 4 and the name at 3, otherwise at 2 and 4.
            airportColumn = TextUtils.isEmpty(prefectureCd) ? 2 : 4;
            nameColumn = TextUtils.isEmpty(prefectureCd) ? 4 : 3;
        } else {
            carrierId = getArguments().getInt(ARG_CARRIER_ID);
            boardType = getArguments().getInt(ARG_BOARD_TYPE);
            outwardAirport = getArguments().getString(ARG_OUTWARD_AIRPORT);
            airport = getArguments().getString(ARG_AIRPORT);
            districtCd = getArguments().getString(ARG_DISTRICT_CD);
            prefectureCd = getArguments().getString(ARG_PREFECTURE_CD);

            // The loader chosen in onCreateLoader depends on whether prefectureCd is set, and so
            // do the cursor columns that hold the airport code and the name. These positions are
            // set here and again from prefectureCd when state is restored.
            if (!TextUtils.isEmpty(prefectureCd)) {
                airportColumn = 4;
                nameColumn = 3;
            } else {
                airportColumn = 2;
                nameColumn = 4;
            }
            // Seeds the previous destination with the given airport, which selectArrivalByPrev
            // falls back to once reloadArrivals has cleared airport.
            prevDestCd = airport;
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter's flags depend on the carrier: carrier 3 adds a fifth argument true when a
        // prefecture is set, while other carriers pass true as the last flag only outside arrival
        // mode.
        if (carrierId == 3) {
             if (!TextUtils.isEmpty(prefectureCd)) {
                 adapter = new AirportListAdapter(getActivity(), carrierId, null, false, true);
             } else {
                 adapter = new AirportListAdapter(getActivity(), carrierId, null, false);
             }
        } else {
            if (isArrivalMode()) {
                adapter = new AirportListAdapter(getActivity(), carrierId, null, false);
            } else {
                adapter = new AirportListAdapter(getActivity(), carrierId, null, true);
            }
        }

        setListAdapter(adapter);

        ListView lv = getListView();
        // アイテム選択
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv.setSelector(R.drawable.budget_condition_fragment_image_2);

        // スクロールバー(falseにしておく)
        lv.setFastScrollEnabled(false);

        // リストの表示状態設定(先にfalseにする)
        setListShown(false);

        // Preper the loader.  Either re-connect with an existing one or start a new one.
        Bundle args = new Bundle();

        // The loader bundle carries the carrier, the fragment tag and the outward airport;
        // onCreateLoader takes the prefecture code and board type from fields instead.
        args.putInt(ARG_CARRIER_ID, carrierId);    // 航空会社ID
        args.putString("tag", getTag()); // 出発or到着タグ
        args.putString("departure", outwardAirport);           // 往路到着空港コード
        // initLoader reconnects to an existing loader with id 1 if there is one, in which case
        // this bundle is ignored and the last result is delivered again.
        getLoaderManager().initLoader(1, args, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // For carrier 3, a tap in a departure list records the code from airportColumn and reports
        // it, while in an arrival list it only records prevDestCd from nameColumn without
        // notifying. Other carriers read fixed positions 2 and 5, the same ones selectArrival
        // compares.
        if (carrierId == 3) {
            // 出発上空港選択
            if ("departure".equals(getTag())) {
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                // The item is the adapter's cursor moved to the tapped row; the count check guards
                // against an empty result.
                if (cursor != null && cursor.getCount() != 0) {
                    airport = cursor.getString(airportColumn);
                    if (listener != null) {
                        listener.onAirportSelected(airport);
                    }
                }
            } else {
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                if (cursor != null) {
                    prevDestCd = cursor.getString(nameColumn);
                }
            }
        } else {
            // 空港選択
            Cursor cursor = (Cursor) l.getItemAtPosition(position);
            if (cursor != null && cursor.getCount() != 0) {
                airport = cursor.getString(2);
                districtCd = cursor.getString(5);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Set on every creation, including restarts from reloadArrivals, so the next
        // onLoadFinished reapplies the selection once.
        initialLoad = true;

        // The calls in this class always pass a bundle, so the null return is reached only by
        // other callers.
        if (args == null) {
            return null;
        }

        // The local carrierId shadows the field; both hold the same value because the bundle is
        // built from the field.
        int carrierId = args.getInt(ARG_CARRIER_ID);
        String date = args.getString("tag");
        String with = args.getString("departure");

        // Four sources for carrier 3: prefecture-based or full list, each split into a departure
        // and an arrival form. Other carriers use the airport table.
        if (carrierId == 3) {
            if (!TextUtils.isEmpty(prefectureCd)) {
                if ("departure".equals(date)) {
                    // With a prefecture on a departure list, the prefecture code is first mapped
                    // to a district code through PrefectureDistrictStore, and that code drives the
                    // DistrictDepartureStore query.
                    String prefecture = new PrefectureDistrictStore(getActivity().getApplicationContext()).getDistrictCode(prefectureCd);
                    return new DistrictDepartureStore(getActivity().getApplicationContext()).createLoader(prefecture);
                } else {
                    return new PrefectureDistrictStore(getActivity().getApplicationContext()).createLoader(prefectureCd);
                }
            } else {
                if ("departure".equals(date)) {
                    return new DepartureStore(getActivity().getApplicationContext()).createLoader();
                } else {
                    return new DestinationStore(getActivity().getApplicationContext()).createLoader(with);
                }
            }
        } else {
            // In arrival mode the code looked up for the outward airport replaces it in the query
            // when non-empty; an empty lookup falls back to querying with the outward code itself.
            // Outside arrival mode, every airport for the carrier is loaded.
            String arrivalAirportCode = new ArrivalDepartureDataSource(getActivity().getApplicationContext()).getDepartureAirportCode(carrierId, with);

            if (isArrivalMode()) {
                if (!TextUtils.isEmpty(arrivalAirportCode)) {
                    return new AirportDataSource(getActivity().getApplicationContext()).createAirportCodeLoader(carrierId, arrivalAirportCode);
                } else {
                    return new AirportDataSource(getActivity().getApplicationContext()).createAirportCodeLoader(carrierId, with);
                }
            } else {
                return new AirportDataSource(getActivity().getApplicationContext()).createAirportLoader(carrierId);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // フィードの更新
        adapter.changeCursor(cursor);

        // Selection is applied only to the first result after a loader is created, so later cursor
        // updates do not override a tap.
        if (initialLoad) {
            selectItem(cursor);
            initialLoad = false;
        }

        // The list appears with an animation only when the fragment is resumed, and otherwise
        // appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // 空を設定
        adapter.changeCursor(null);
    }

    /**
     * 空港リストを再表示する(空港フラグメント用)
     */
    public void reloadArrivals(@Nullable String departureAirport) {

        // Only carrier 3 arrival lists reload; for any other case the call does nothing. Clearing
        // airport makes selectArrivalByPrev match prevDestCd on the new result, and restartLoader
        // discards loader 1 and builds it again with the new departure code.
        if (carrierId == 3 && "arrival".equals(getTag())) {
            airport = null;

            // Preper the loader.  Either re-connect with an existing one or start a new one.
            Bundle args = new Bundle();
            args.putInt(ARG_CARRIER_ID, carrierId);    // 航空会社ID
            args.putString("tag", getTag()); // 出発or到着タグ
            args.putString("departure", departureAirport);           // 出発空港コード
            getLoaderManager().restartLoader(1, args, this);
        }
    }

    /**
     * 項目の選択
     */
    private void selectItem(Cursor cursor) {
        if (carrierId == 3) {
            if ("departure".equals(getTag())) {
                selectDeparture(cursor);
            } else {
                selectArrivalByPrev(cursor);
            }
        } else {
            selectArrival(cursor);
        }
    }

    /**
     * 選択中の空港を選択状態にする
     */
    private void selectArrival(@NonNull Cursor cursor) {
        // moveToPosition returns false past the last row and ends the loop, so an empty cursor
        // checks nothing. In arrival mode only position 2 must equal airport, otherwise position 5
        // must also equal districtCd (two nulls count as equal). If no row matches, nothing is
        // checked.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (boardType == 2 && "arrival".equals(getTag())) {
                if (airport.equals(cursor.getString(2))) {
                    checkItem(getListView(), i);
                    break;
                }
            } else {
                if (airport.equals(cursor.getString(2))
                            && TextUtils.equals(districtCd, cursor.getString(5))) {
                    checkItem(getListView(), i);
                    break;
                }
            }
        }
    }

    /**
     * 空港を選択状態にする
     */
    private void selectDeparture(@NonNull Cursor cursor) {
        // An empty or null airport skips the search and checks the first row.
        if (!TextUtils.isEmpty(airport)) {
            int i;
            for (i = 0; cursor.moveToPosition(i); i++) {
                if (airport.equals(cursor.getString(airportColumn))) {
                    checkItem(getListView(), i);
                    break;
                }
            }
            // The loop ends without a break only when moveToPosition fails, which leaves i equal
            // to the row count; for example, with 5 rows and no match, i is 5 and row 0 is
            // checked.
            if (i >= cursor.getCount()) {
                checkItem(getListView(), 0);
            }
        } else {
            checkItem(getListView(), 0);
        }
    }

    /**
     * 到着地を選択状態にする
     */
    private void selectArrivalByPrev(@NonNull Cursor cursor) {
        // Matching falls back in three steps: airport, then prevDestCd, then the first row. On
        // each fallback to the first row, prevDestCd takes that row's value when the cursor has
        // one, so a later reload can match it again.
        if (airport != null) {
            int i;
            for (i = 0; cursor.moveToPosition(i); i++) {
                if (airport.equals(cursor.getString(nameColumn))) {
                    checkItem(getListView(), i);
                    prevDestCd = airport;
                    break;
                }
            }
            if (i >= cursor.getCount()) {
                checkItem(getListView(), 0);
                if (cursor.moveToFirst()) {
                    prevDestCd = cursor.getString(nameColumn);
                }
            }
        } else {
            if (!TextUtils.isEmpty(prevDestCd)) {
                int i;
                for (i = 0; cursor.moveToPosition(i); i++) {
                    if (prevDestCd.equals(cursor.getString(nameColumn))) {
                        checkItem(getListView(), i);
                        break;
                    }
                }
                if (i >= cursor.getCount()) {
                    checkItem(getListView(), 0);
                    if (cursor.moveToFirst()) {
                        prevDestCd = cursor.getString(nameColumn);
                    }
                }
            } else {
                checkItem(getListView(), 0);
                if (cursor.moveToFirst()) {
                    prevDestCd = cursor.getString(nameColumn);
                }
            }
        }
    }

    /**
     * 指定位置の項目を選択状態にして、選択位置を先頭にする
     */
    private void checkItem(@NonNull ListView listView, int position) {
        // setSelection scrolls the list so that the checked row is at the top.
        listView.setItemChecked(position, true);
        listView.setSelection(position);
    }

    /**
     * Requires both board type 2 and the "arrival" tag; the adapter choice and the loader choice
     * both depend on it.
     */
    private boolean isArrivalMode(){
        return boardType == 2 && "arrival".equals(getTag());
    }

    /**
     * Lets an owner that is not the host activity receive the callbacks, replacing any listener
     * taken in onAttach; null turns the callbacks off.
     */
    public void setListener(@Nullable AirportListCallbacks listener) {
        this.listener = listener;
    }
}
