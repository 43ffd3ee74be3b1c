/*
 * Shows one flight leg's details. newInstance stores eight strings in the arguments, and
 * onCreateView reads them back and copies each into its own label. The carrier logo is looked up
 * from a carrier id taken from the activity intent together with the stored carrier code. The
 * fragment is retained, but since the view is built only from the arguments and the intent,
 * recreation simply rebuilds it.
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
import androidx.fragment.app.Fragment;

import app.search.AirlineLogos;
import net.brisavik.android.R;

public final class DpTransitDetailFragment extends Fragment {

  /**
   * Each value goes into the arguments under a fixed key that onCreateView reads back; the
   * arguments bundle is the fragment's only stored state.
   */
  public static DpTransitDetailFragment newInstance(@NonNull final String carrierCode,
                                                    @NonNull final String flightNumber,
                                                    @NonNull final String starMark,
                                                    @NonNull final String boardingDate,
                                                    @NonNull final String departureAirportName,
                                                    @NonNull final String departureTime,
                                                    @NonNull final String arrivalAirportName,
                                                    @NonNull final String arrivalTime) {
    DpTransitDetailFragment fragment = new DpTransitDetailFragment();
    Bundle args = new Bundle();
    args.putString("key_carrier_code", carrierCode);
    args.putString("key_flight_number", flightNumber);
    args.putString("key_star_mark", starMark);
    args.putString("key_boarding_date", boardingDate);
    args.putString("key_departure_airport_name", departureAirportName);
    args.putString("key_departure_time", departureTime);
    args.putString("key_arrival_airport_name", arrivalAirportName);
    args.putString("key_arrival_time", arrivalTime);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance across activity recreation; only the view is rebuilt.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup inContainer, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dp_transit_detail, inContainer, false);

    // The carrier id comes from the activity intent, not the arguments, and is 0 when absent; this
    // needs the fragment attached and created through newInstance so that both sources exist.
    Intent intent = getActivity().getIntent();
    Bundle args = getArguments();
    final int carrierId = intent.getIntExtra("dp_carrier_id", 0);
    String carrierCode = args.getString("key_carrier_code");
    String flightNumber = args.getString("key_flight_number");
    String starMark = args.getString("key_star_mark");
    String boardingDate = args.getString("key_boarding_date");
    String departureAirportName = args.getString("key_departure_airport_name");
    String departureTime = args.getString("key_departure_time");
    String arrivalAirportName = args.getString("key_arrival_airport_name");
    String arrivalTime = args.getString("key_arrival_time");

    ImageView carrierIcon = view.findViewById(R.id.carrier_icon);
    TextView flightNumberLabel = view.findViewById(R.id.flight_number_label);
    TextView starMarkLabel = view.findViewById(R.id.star_mark_label);
    TextView boardingDateLabel = view.findViewById(R.id.boarding_date_label);
    TextView departureAirportLabel = view.findViewById(R.id.departure_airport_label);
    TextView departureTimeLabel = view.findViewById(R.id.departure_time_label);
    TextView arrivalAirportLabel = view.findViewById(R.id.arrival_airport_label);
    TextView arrivalTimeLabel = view.findViewById(R.id.arrival_time_label);

    // The id comes from the intent and the code from the arguments; the other two parameters are
    // passed as null.
    carrierIcon.setImageResource(AirlineLogos.getCarrierLogoId(getContext(), carrierId, null, carrierCode, null));
    // The label is the flight number with a string resource appended directly after it.
    flightNumberLabel.setText(flightNumber + getString(2131821062));
    starMarkLabel.setText(starMark);
    boardingDateLabel.setText(boardingDate);
    departureAirportLabel.setText(departureAirportName);
    departureTimeLabel.setText(departureTime);
    arrivalAirportLabel.setText(arrivalAirportName);
    arrivalTimeLabel.setText(arrivalTime);

    return view;
  }
}
