/*
 * Lists flight entries in a ListView, one text row per entry showing its airport name. The
 * constructor stores the caller's list itself, so replaceItems, which clears and refills that list
 * in place, also changes the caller's list. getView inflates a row whose root view is the TextView
 * and caches it in a tag holder so recycled rows skip the lookup.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.rest.DpCartAirChangeResponse.DpFlightInfo;

public class FlightInfoAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public List<DpFlightInfo> flightInfos = new ArrayList<>();

    public FlightInfoAdapter(Context context, List<DpFlightInfo> flightInfos) {
        this.flightInfos = flightInfos;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void replaceItems(List<DpFlightInfo> flightInfos) {
        // Passing the list already held would clear both source and target before addAll, leaving
        // the adapter empty, so this case only refreshes the view.
        if (flightInfos != null && flightInfos == this.flightInfos) {
            notifyDataSetChanged();
            return;
        }
        if (this.flightInfos != null) {
            this.flightInfos.clear();
        } else {
            // A null list, for example one given to the constructor, is replaced with a fresh list
            // before refilling.
            this.flightInfos = new ArrayList<>();
        }
        if (flightInfos != null) {
            this.flightInfos.addAll(flightInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return flightInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return flightInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when replaceItems changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlightInfoViewHolder viewHolder;
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_air_search_change_plan_flight_sub, null);
            viewHolder = new FlightInfoViewHolder();
            // The cast requires the inflated layout's root to be a TextView, otherwise it throws
            // ClassCastException.
            viewHolder.airportName = (TextView) view;
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (FlightInfoViewHolder) view.getTag();
        }


        DpFlightInfo flightInfo = flightInfos.get(position);
        viewHolder.airportName.setText(flightInfo.listAirportName);

        return view;
    }

    public static final class FlightInfoViewHolder {
        public TextView airportName;
    }

}
