/*
 * Shows a summary card for one flight, with a carrier logo, the flight number, a mark, the date,
 * and the departure and arrival airports and times. The factory stores nine strings as arguments,
 * and onCreateView inflates the layout, reads them back and writes each one into its view. The
 * carrier ID is not an argument; it is read from the hosting activity's intent, so the logo
 * depends on that activity's "dp_carrier_id" extra.
 */
package net.brisavik.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.brisavik.android.R;
import app.search.AirlineLogos;

public final class FlightShareFragment extends Fragment {

    public static FlightShareFragment newInstance(
            @Nullable final String codeShareValue,
            @NonNull final String carrierCode,
            @NonNull final String flightNumber,
            @NonNull final String starMark,
            @NonNull final String boardingDate,
            @NonNull final String departureAirportName,
            @NonNull final String departureTime,
            @NonNull final String arrivalAirportName,
            @NonNull final String arrivalTime
    ) {
        final FlightShareFragment fragment = new FlightShareFragment();
        final Bundle bundle = new Bundle();
        // The code share value is the only argument allowed to be null; it is used only in the
        // logo lookup.
        bundle.putString("key_code_share_value", codeShareValue);
        bundle.putString("key_carrier_code", carrierCode);
        bundle.putString("key_flight_number", flightNumber);
        bundle.putString("key_star_mark", starMark);
        bundle.putString("key_boarding_date", boardingDate);
        bundle.putString("key_departure_airport_name", departureAirportName);
        bundle.putString("key_departure_time", departureTime);
        bundle.putString("key_arrival_airport_name", arrivalAirportName);
        bundle.putString("key_arrival_time", arrivalTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the fragment across activity recreation, while the arguments
        // are still reread on every view creation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.view_flight_share, container, false);

        final Intent intent = getActivity().getIntent();
        final Bundle bundle = getArguments();

        // Falls back to 0 when the activity's intent has no carrier extra, and that value is
        // passed straight into the logo lookup.
        final int carrierId = intent.getIntExtra("dp_carrier_id", 0);

        final String codeShareValue = bundle.getString("key_code_share_value");
        final String carrierCode = bundle.getString("key_carrier_code");
        final String flightNumber = bundle.getString("key_flight_number");
        final String starMark = bundle.getString("key_star_mark");
        final String boardingDate = bundle.getString("key_boarding_date");
        final String departureAirportName = bundle.getString("key_departure_airport_name");
        final String departureTime = bundle.getString("key_departure_time");
        final String arrivalAirportName = bundle.getString("key_arrival_airport_name");
        final String arrivalTime = bundle.getString("key_arrival_time");

        final ImageView carrierImage = view.findViewById(R.id.carrierImage);
        final TextView flightNoText = view.findViewById(R.id.flightNoText);
        final TextView starMarkText = view.findViewById(R.id.starMarkText);
        final TextView boardingDateText = view.findViewById(R.id.boardingDateText);
        final TextView departureText = view.findViewById(R.id.departureText);
        final TextView departureTimeText = view.findViewById(R.id.departureTimeText);
        final TextView arrivalText = view.findViewById(R.id.arrivalText);
        final TextView arrivalTimeText = view.findViewById(R.id.arrivalTimeText);

        // The lookup combines the carrier ID, code share value and carrier code with the "_small"
        // suffix and returns a resource ID that is applied without any check.
        int id = AirlineLogos.getCarrierLogoId(getContext(), carrierId, codeShareValue, carrierCode, "_small");
        carrierImage.setImageResource(id);

        // The flight number is followed directly by a localized suffix string, with no separator
        // added.
        flightNoText.setText(flightNumber + getString(R.string.com_flight_no));
        starMarkText.setText(starMark);
        boardingDateText.setText(boardingDate);
        departureText.setText(departureAirportName);
        departureTimeText.setText(departureTime);
        arrivalText.setText(arrivalAirportName);
        arrivalTimeText.setText(arrivalTime);

        return view;
    }
}
