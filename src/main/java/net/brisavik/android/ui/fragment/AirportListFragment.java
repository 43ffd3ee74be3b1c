/*
 * Shows a single-choice list of airports or destinations read through a Cursor loader, choosing
 * the query from the carrier, the boarding type, the fragment tag and an optional prefecture code,
 * and re-highlights a remembered row after loading. The factory methods validate the inputs and
 * store them as arguments. onCreateView copies the arguments, or saved state when there is some,
 * into the public fields. onActivityCreated then builds the adapter and starts the loader, and
 * onLoadFinished swaps in each cursor and selects the remembered row. List clicks update airport,
 * districtCd or prevDestCd, which onSaveInstanceState writes back out. The tag values "departure"
 * and "arrival" steer both the query and the selection logic, so the same class behaves
 * differently depending on how it was added.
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
import app.database.DepartureStore;
import app.database.DestinationStore;
import app.database.DistrictDepartureStore;
import app.database.PrefectureDistrictStore;
import net.brisavik.android.R;

public class AirportListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Host hooks. onDepartureSelected fires only from a click in a carrier 3 "departure" list and
     * receives the clicked code; onDataLoaded fires after every finished load, whether or not a
     * row was reselected.
     */
    public interface Callbacks {
        void onDepartureSelected(@Nullable String code);
        void onDataLoaded();
    }

    /**
     * Set in onCreateLoader and cleared after the first onLoadFinished for that loader, so later
     * cursor refreshes from the same loader do not override a row the user has since picked.
     */
    public boolean selectPending;
    public int carrierId;
    public int boardType;
    public String outwardAirport;
    public String airport;
    public String districtCd;
    public String prefectureCd;
    /**
     * Last destination code chosen or auto-selected in a carrier 3 arrival list; selectArrivalRow
     * falls back to it when airport has been cleared by reloadForDeparture.
     */
    public String prevDestCd;
    /**
     * Cursor column indexes used only on the carrier 3 paths: 2 and 4 without a prefecture code, 4
     * and 3 with one.
     */
    public int primaryColumn;
    public int secondaryColumn;

    public AirportListAdapter adapter;
    public AirportListFragment.Callbacks listener;

    private static final int LOADER_ID = 1;

    /**
     * Factory method for generating a new instance as an AirportListFragment.
     * @param carrierId A carrier ID (1, 2 or 3).
     * @param boardType A boarding type (1 or 2).
     * @param outwardAirport An airport code that was selected by user.
     * @param airport An airport code that we want to show an initial position. Default position
     *                is always top.
     * @param districtCd A district code.
     * @return A new instance of an AirportListFragment.
     * @throws IllegalArgumentException If carrierId is not 1, 2 or 3, boardType is not 1 or 2,
     * outwardAirport is empty or airport is empty.
     */
    @NonNull
    public static AirportListFragment newInstance(
            int carrierId,
            int boardType,
            @NonNull String outwardAirport,
            @NonNull String airport,
            @Nullable String districtCd
    ) {
        // Passes a null prefecture code, which later selects the non-prefecture queries and column
        // indexes.
        return newInstanceWithPrefecture(carrierId, boardType, outwardAirport, airport, districtCd, null);
    }

    /**
     * Factory method for generating a new instance as an AirportListFragment.
     * @param carrierId A carrier ID (1, 2 or 3).
     * @param boardType A boarding type (1 or 2).
     * @param outwardAirport An airport code that was selected by user.
     * @param airport An airport code that we want to show an initial position. Default position
     *                is always top.
     * @param districtCd A district code.
     * @param prefectureCd A prefecture code.
     * @return A new instance of an AirportListFragment.
     * @throws IllegalArgumentException If carrierId is not 1, 2 or 3, boardType is not 1 or 2,
     * outwardAirport is empty or airport is empty.
     */
    @NonNull
    public static AirportListFragment newInstanceWithPrefecture(
            int carrierId,
            int boardType,
            @NonNull String outwardAirport,
            @NonNull String airport,
            @Nullable String districtCd,
            @Nullable String prefectureCd
    ) {
        // Because && binds tighter than ||, the three carrier comparisons form one clause; for
        // example carrierId 4 with boardType 1 throws, as does any empty airport code.
        if (carrierId != 1 && carrierId != 2 && carrierId != 3
                || (boardType != 1 && boardType != 2)
                || TextUtils.isEmpty(outwardAirport) || TextUtils.isEmpty(airport)) {
            throw new IllegalArgumentException();
        }

        AirportListFragment fragment = new AirportListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("dp_carrier_id", carrierId);
        bundle.putInt("dp_board_type", boardType);
        bundle.putString("outward_airport", outwardAirport);
        bundle.putString("airport", airport);
        // The district and prefecture codes may be null, and a null is stored as is.
        bundle.putString("district_cd", districtCd);
        bundle.putString("prefecture_cd", prefectureCd);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallbacks(@Nullable AirportListFragment.Callbacks listener) {
        this.listener = listener;
    }

    /**
     * An activity that implements Callbacks replaces any listener set earlier through
     * setCallbacks; otherwise that earlier listener stays in place.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            this.listener = (Callbacks) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the public fields and the adapter across activity
        // recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Saved state takes priority over the arguments. The column indexes are not in the saved
        // state, so on this path they are derived again from the prefecture code.
        if (savedInstanceState != null) {
            carrierId = savedInstanceState.getInt("dp_carrier_id");
            boardType = savedInstanceState.getInt("dp_board_type");
            outwardAirport = savedInstanceState.getString("outward_airport");
            airport = savedInstanceState.getString("airport");
            districtCd = savedInstanceState.getString("district_cd");
            prevDestCd = savedInstanceState.getString("prev_dest_cd");
            prefectureCd = savedInstanceState.getString("prefecture_cd");
            primaryColumn = TextUtils.isEmpty(prefectureCd) ? 2 : 4;
            secondaryColumn = TextUtils.isEmpty(prefectureCd) ? 4 : 3;
        } else {
            carrierId = getArguments().getInt("dp_carrier_id");
            boardType = getArguments().getInt("dp_board_type");
            outwardAirport = getArguments().getString("outward_airport");
            airport = getArguments().getString("airport");
            districtCd = getArguments().getString("district_cd");
            prefectureCd = getArguments().getString("prefecture_cd");
            // Cursor column indexes differ when the list is filtered by prefecture
            if (!TextUtils.isEmpty(prefectureCd)) {
                primaryColumn = 4;
                secondaryColumn = 3;
            } else {
                primaryColumn = 2;
                secondaryColumn = 4;
            }
            // On a fresh start the remembered destination begins as the requested initial airport,
            // so an arrival list can highlight it on the first load.
            prevDestCd = airport;
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("dp_carrier_id", carrierId);
        outState.putInt("dp_board_type", boardType);
        outState.putString("outward_airport", outwardAirport);
        outState.putString("airport", airport);
        outState.putString("district_cd", districtCd);
        // prev_dest_cd exists only in saved state, never in the arguments; the column indexes are
        // not saved and are recomputed on restore.
        outState.putString("prev_dest_cd", prevDestCd);
        outState.putString("prefecture_cd", prefectureCd);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fourth constructor flag is false for carrier 3 and for an arrival board, and true
        // otherwise; carrier 3 with a prefecture code also passes an extra true flag.
        if (carrierId == 3) {
            if (!TextUtils.isEmpty(prefectureCd)) {
                adapter = new AirportListAdapter(getActivity(), carrierId, null, false, true);
            } else {
                adapter = new AirportListAdapter(getActivity(), carrierId, null, false);
            }
        } else if (isArrivalBoard()) {
            adapter = new AirportListAdapter(getActivity(), carrierId, null, false);
        } else {
            adapter = new AirportListAdapter(getActivity(), carrierId, null, true);
        }
        setListAdapter(adapter);

        AbsListView view = getListView();
        view.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        view.setSelector(R.drawable.backcolor);
        view.setFastScrollEnabled(false);
        // The list stays hidden until onLoadFinished shows it.
        setListShown(false);

        // The loader arguments carry the carrier, this fragment's tag and the outward airport as
        // "departure"; reloadForDeparture builds the same keys with a new departure code.
        Bundle bundle = new Bundle();
        bundle.putInt("dp_carrier_id", carrierId);
        bundle.putString("tag", this.getTag());
        bundle.putString("departure", outwardAirport);
        getLoaderManager().initLoader(LOADER_ID, bundle, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Set before the null check, so every loader creation, including a restart, arms one
        // reselection.
        selectPending = true;

        if (args == null) {
            return null;
        }

        final int carrierId = args.getInt("dp_carrier_id");
        final String tag = args.getString("tag");
        final String departure = args.getString("departure");

        // Carrier 3 with a prefecture: a departure list maps the prefecture to a district code and
        // loads that district's departures, while any other tag loads the prefecture's rows.
        // Carrier 3 without one: departure loads all departures and other tags load destinations
        // for the departure. Other carriers: an arrival board loads by the departure's city code
        // when one is found, otherwise by the airport code; anything else loads the full airport
        // list.
        if (carrierId == 3) {
            if (!TextUtils.isEmpty(prefectureCd)) {
                if ("departure".equals(tag)) {
                    PrefectureDistrictStore pStore = new PrefectureDistrictStore(getActivity().getApplicationContext());
                    final String districtCD = pStore.getDistrictCode(prefectureCd);
                    DistrictDepartureStore store = new DistrictDepartureStore(getActivity().getApplicationContext());
                    return store.createLoader(districtCD);
                } else {
                    PrefectureDistrictStore store = new PrefectureDistrictStore(getActivity().getApplicationContext());
                    return store.createLoader(prefectureCd);
                }
            }
            if ("departure".equals(tag)) {
                DepartureStore store = new DepartureStore(getActivity().getApplicationContext());
                return store.createLoader();
            } else {
                DestinationStore store = new DestinationStore(getActivity().getApplicationContext());
                return store.createLoader(departure);
            }
        } else {
            final String departureCode = (new AirportDataSource(getActivity().getApplicationContext())).getCityCode(carrierId, departure);
            if (isArrivalBoard()) {
                if (!TextUtils.isEmpty(departureCode)) {
                    AirportDataSource airportDataSource = new AirportDataSource(getActivity().getApplicationContext());
                    return airportDataSource.createCityLoader(carrierId, departureCode);
                } else {
                    AirportDataSource airportDataSource = new AirportDataSource(getActivity().getApplicationContext());
                    return airportDataSource.createAirportCodeLoader(carrierId, departure);
                }
            } else {
                AirportDataSource airportDataSource = new AirportDataSource(getActivity().getApplicationContext());
                return airportDataSource.createAirportLoader(carrierId);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Runs for each new cursor; the reselection only happens once per loader creation because
        // of selectPending.
        adapter.swapCursor(data);
        if (selectPending) {
            selectCurrentRow(data);
            selectPending = false;
        }

        // Animation is used only while resumed; otherwise the list appears immediately.
        if (this.isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so it does not read a cursor the loader is releasing.
        adapter.swapCursor(null);
    }

    /**
     * Acts only for a carrier 3 "arrival" list. Clearing airport makes the next selection fall
     * back to prevDestCd, and restarting the loader runs onCreateLoader again, which re-arms
     * selectPending.
     */
    public void reloadForDeparture(@Nullable final String departureCode) {
        if (carrierId == 3 && "arrival".equals(getTag())) {
            airport = null;
            Bundle bundle = new Bundle();
            bundle.putInt("dp_carrier_id", carrierId);
            bundle.putString("tag", this.getTag());
            bundle.putString("departure", departureCode);
            getLoaderManager().restartLoader(LOADER_ID, bundle, this);
        }
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        if (carrierId == 3) {
            if ("departure".equals(getTag())) {
                Cursor cur = (Cursor) l.getItemAtPosition(position);
                // An empty cursor yields no selection and no callback.
                if (cur != null && cur.getCount() != 0) {
                    airport = cur.getString(primaryColumn);
                    if (listener != null) {
                        listener.onDepartureSelected(airport);
                    }
                }
            } else {
                Cursor cur = (Cursor) l.getItemAtPosition(position);
                // Arrival clicks only record the destination code; the host is not notified.
                if (cur != null) {
                    prevDestCd = cur.getString(secondaryColumn);
                }
            }
        } else {
            Cursor cur = (Cursor) l.getItemAtPosition(position);
            if (cur != null && cur.getCount() != 0) {
                // Non-carrier-3 rows use fixed columns: 2 for the airport code and 5 for the
                // district code.
                airport = cur.getString(2);
                districtCd = cur.getString(5);
            }
        }
    }

    /**
     * Dispatches by carrier and tag to the matching selection strategy.
     */
    public final void selectCurrentRow(final Cursor data) {
        if (carrierId == 3) {
            if ("departure".equals(getTag())) {
                selectDepartureRow(data);
            } else {
                selectArrivalRow(data);
            }
        } else {
            selectMatchingRow(data);
        }
    }

    public final void selectDepartureRow(@NonNull Cursor data) {
        if (!TextUtils.isEmpty(airport)) {
            int i;
            // The loop ends when moveToPosition fails, so i equals the row count exactly when
            // nothing matched; with three rows and no match, i becomes 3 and row 0 is chosen.
            for (i = 0; data.moveToPosition(i); i++) {
                if (airport.equals(data.getString(primaryColumn))) {
                    selectItem(getListView(), i);
                    break;
                }
            }
            if (i >= data.getCount()) {
                selectItem(getListView(), 0);
            }
        } else {
            selectItem(getListView(), 0);
        }
    }

    /**
     * Priority is the explicit airport, then prevDestCd, then the first row; whichever row gets
     * selected, prevDestCd is updated to its code, except when prevDestCd itself matched.
     */
    public final void selectArrivalRow(@NonNull Cursor data) {
        if (airport != null) {
            int i;
            for (i = 0; data.moveToPosition(i); i++) {
                if (airport.equals(data.getString(secondaryColumn))) {
                    selectItem(getListView(), i);
                    prevDestCd = airport;
                    break;
                }
            }
            if (i >= data.getCount()) {
                selectItem(getListView(), 0);
                if (data.moveToFirst()) {
                    prevDestCd = data.getString(secondaryColumn);
                }
            }
        } else {
            if (!TextUtils.isEmpty(prevDestCd)) {
                int i;
                for (i = 0; data.moveToPosition(i); i++) {
                    if (prevDestCd.equals(data.getString(secondaryColumn))) {
                        selectItem(getListView(), i);
                        break;
                    }
                }
                if (i >= data.getCount()) {
                    selectItem(getListView(), 0);
                    if (data.moveToFirst()) {
                        prevDestCd = data.getString(secondaryColumn);
                    }
                }
            } else {
                selectItem(getListView(), 0);
                if (data.moveToFirst()) {
                    prevDestCd = data.getString(secondaryColumn);
                }
            }
        }
    }

    /**
     * Unlike the carrier 3 paths there is no fallback, so when nothing matches no row is checked.
     * A departure board must also match the district, and TextUtils.equals treats two nulls as
     * equal.
     */
    public final void selectMatchingRow(@NonNull Cursor data) {
        for (int i = 0; data.moveToPosition(i); i++) {
            if (isArrivalBoard()) {
                if (airport.equals(data.getString(2))) {
                    selectItem(getListView(), i);
                    break;
                }
            } else {
                if (airport.equals(data.getString(2)) && TextUtils.equals(districtCd, data.getString(5))) {
                    selectItem(getListView(), i);
                    break;
                }
            }
        }
    }

    /**
     * Checks the row for single-choice mode and scrolls it into view.
     */
    public final void selectItem(@NonNull ListView l, int position) {
        l.setItemChecked(position, true);
        l.setSelection(position);
    }

    /**
     * Requires both boardType 2 and the "arrival" tag; a departure-tagged list on board type 2 is
     * not an arrival board.
     */
    public final boolean isArrivalBoard() {
        return boardType == 2 && "arrival".equals(getTag());
    }
}
