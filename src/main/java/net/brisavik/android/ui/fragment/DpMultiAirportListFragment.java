/*
 * Lists flight entries passed to the activity in the "flight_info" intent extra and reports the
 * tapped entry's listAirportCode to the host activity, which must implement
 * OnAirportSelectedListener. The list is read in onCreate, handed to FlightInfoLoader, and shown
 * through a FlightInfoAdapter when the load finishes.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.rest.DpCartAirChangeResponse;
import net.brisavik.android.rest.DpCartAirChangeResponse.DpFlightInfo;

import app.adapter.FlightInfoAdapter;

public final class DpMultiAirportListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<DpFlightInfo>> {

    /**
     * Does no loading work: loadInBackground hands back the list given to the constructor, so the
     * existing list reaches onLoadFinished through the loader machinery.
     */
    public static class FlightInfoLoader extends AsyncTaskLoader<List<DpFlightInfo>> {

        public static List<DpFlightInfo> data;

        private final List<DpFlightInfo> flights;

        public FlightInfoLoader(Context context, List<DpFlightInfo> flight) {
            super(context);
            data = flight;
            flights = flight;
        }

        @Override
        public List<DpFlightInfo> loadInBackground() {
            return flights;
        }

    }

    public interface OnAirportSelectedListener {
        void onAirportSelected(String airportCode);
    }

    public OnAirportSelectedListener listener;

    public FlightInfoAdapter adapter;

    public List<DpFlightInfo> flightInfos;

    @Override
    public Loader<List<DpFlightInfo>> onCreateLoader(int id, Bundle args) {
        return new FlightInfoLoader(getActivity(), flightInfos);
    }

    @Override
    public void onLoaderReset(Loader<List<DpFlightInfo>> loader) {
        adapter.replaceItems(new ArrayList<DpFlightInfo>());
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        // No header view is added in this fragment, so pos indexes the adapter directly.
        DpCartAirChangeResponse.DpFlightInfo info = (DpFlightInfo) adapter.getItem(pos);
        listener.onAirportSelected(info.listAirportCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new FlightInfoAdapter(getActivity(), new ArrayList<DpFlightInfo>());
        setListAdapter(adapter);
        setListShown(false);
        startLoader();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnAirportSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAirportSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Intent intent = getActivity().getIntent();
        // Read once in onCreate; as the instance is retained, the list survives configuration
        // changes. The cast is unchecked, and a missing extra gives null.
        flightInfos = (List<DpCartAirChangeResponse.DpFlightInfo>) intent.getSerializableExtra("flight_info");
    }

    public final void startLoader() {
        // forceLoad is needed because AsyncTaskLoader does not begin a load on its own when
        // started, so a newly created FlightInfoLoader would otherwise never run loadInBackground.
        getLoaderManager().initLoader(0, null, this)
                .forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<List<DpFlightInfo>> loader, List<DpFlightInfo> data) {
        adapter.replaceItems(data);
        // The list animates in only when the fragment is resumed; otherwise it appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

}
