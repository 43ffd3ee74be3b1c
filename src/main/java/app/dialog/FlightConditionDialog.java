/*
 * Shows a full-screen summary of a trip search: the outward and return flights, then the stay,
 * location, guests, price range, plan choices and notices. newInstance packs every input into the
 * fragment arguments. onCreateDialog unpacks them, calls bindViews to fill the view fields, and
 * then sets each view, falling back from flight seat data to the search condition where a value is
 * missing. The two buttons dismiss the dialog, record an analytics event and notify a
 * ConditionDialogListener, found on the target fragment first and the host activity second.
 * onResume records a page view each time the dialog resumes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import java.io.Serializable;
import java.util.ArrayList;

import app.database.AirportDataSource;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.database.SmallAreaStore;
import app.history.DpConditionHelper;
import app.search.AirlineLogos;
import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.DpUtils;
import app.search.AuthUriBuilder;
import app.widget.ReservationDialogFragment;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpVacantSeat;

public class FlightConditionDialog extends ReservationDialogFragment {

    /**
     * View fields for the outward leg, filled by bindViews. They are null until onCreateDialog has
     * run with a host activity.
     */
    public TextView outwardTitle;
    public TextView outwardSubtitle;
    public ImageView outwardLogo;
    public TextView outwardFlightNumber;
    public TextView outwardCodeShareLabel;
    public TextView outwardTransitIcon;
    public TextView outwardDepartureAirport;
    public TextView outwardDepartureAirportAlt;
    public TextView outwardDepartureTime;
    public TextView outwardArrivalAirport;
    public TextView outwardArrivalAirportAlt;
    public TextView outwardArrivalTime;
    public TextView outwardMessage;

    public TextView inboundTitle;
    public TextView inboundSubtitle;
    public ImageView inboundLogo;
    public TextView inboundFlightNumber;
    public TextView inboundCodeShareLabel;
    public TextView inboundTransitIcon;
    public TextView inboundDepartureAirport;
    public TextView inboundDepartureAirportAlt;
    public TextView inboundDepartureTime;
    public TextView inboundArrivalAirport;
    public TextView inboundArrivalAirportAlt;
    public TextView inboundArrivalTime;
    public TextView inboundMessage;

    /**
     * Summary views below the flights; each keeps its layout text when the matching condition is
     * absent.
     */
    public TextView conditionTextView;
    public TextView locationTextView;
    public TextView spotTextView;
    public TextView areaTextView;
    public TextView planTextView;
    public TextView otherMessageView;

    /**
     * Every input goes into the arguments, so the dialog can be rebuilt from them alone. The seat
     * objects may be null. dialogButton selects the footer: 3 hides the toolbar and footer, 2
     * labels the button with gotit, and any other value labels it with dp_change_condition. The
     * dialog is not cancelable, so it closes only through its own controls.
     */
    public static FlightConditionDialog newInstance(int carrierId, AirBasicInfo airBasicInfo, @Nullable DpVacantSeat outwardAirInfo,
                                                    @Nullable DpVacantSeat homewardAirInfo, DpSearchCondition dpCondition,
                                                    DpLocationCondition dpLocation, DpHotelCondition dpHotel,
                                                    DpPlanCondition dpPlan, boolean isCartChange, int dialogButton) {
        FlightConditionDialog dialog = new FlightConditionDialog();

        Bundle args = new Bundle();
        args.putInt("key_carrier_id", carrierId);
        args.putSerializable("key_air_basic_info", airBasicInfo);
        args.putSerializable("key_outward_air_info", outwardAirInfo);
        args.putSerializable("key_homeward_air_info", homewardAirInfo);
        args.putParcelable("key_search_condition", dpCondition);
        args.putParcelable("key_location_condition", dpLocation);
        args.putParcelable("key_hotel_condition", dpHotel);
        args.putParcelable("key_plan_condition", dpPlan);
        args.putBoolean("key_is_cart_change", isCartChange);
        args.putInt("key_dialog_button", dialogButton);

        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    // Shows the text in the alternate view when dispAlt is set, otherwise in the regular one.
    public final void setTextToView(String targetText, TextView textView, TextView subTextView, boolean dispAlt){
        if(dispAlt) {
            subTextView.setText(targetText);
            subTextView.setVisibility(View.VISIBLE);
            // Hiding the unused view of the pair keeps only one airport label in the layout.
            textView.setVisibility(View.GONE);
        }else{
            textView.setText(targetText);
            textView.setVisibility(View.VISIBLE);
            subTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses, records the change-condition tap with the carrier id and the cart-change flag,
     * then notifies the listener if one is found. With no listener, only the dismissal and the
     * tracking happen.
     */
    private void onChangeConditionClicked(Activity activity, int carrierId, boolean isCartChange, View v) {
        dismiss();
        AnalyticsUtils.getInstance(activity.getApplication()).trackDpEvent(Page.DP_CONDITION_SETTING, Event.DP_TAP_CHANGE_CONDITION_SETTING_EVENT, carrierId, isCartChange);
        ConditionDialogListener listener = getListener();
        if(listener != null){
            listener.onChangeCondition();
        }
    }

    /**
     * Same order as the change-condition handler, but records the close event and calls onClose.
     */
    private void onCloseClicked(Activity activity, int carrierId, boolean isCartChange, View v) {
        dismiss();
        AnalyticsUtils.getInstance(activity.getApplication()).trackDpEvent(Page.DP_CONDITION_SETTING, Event.DP_TAP_CLOSE_CONDITION_SETTING_EVENT, carrierId, isCartChange);
        ConditionDialogListener listener = getListener();
        if(listener != null){
            listener.onClose();
        }
    }

    /**
     * Checks the target fragment before the host activity, so a fragment that implements the
     * interface takes precedence over its activity.
     */
    @Nullable
    public final ConditionDialogListener getListener(){
        Fragment target = getTargetFragment();
        if(target != null && target instanceof ConditionDialogListener){
            return (ConditionDialogListener)target;
        }

        Activity activity = getHostActivity();
        if(activity != null && activity instanceof ConditionDialogListener){
            return (ConditionDialogListener)activity;
        }

        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getHostActivity();
        if(activity == null){
            return null;
        }
        
        Dialog dialog = new Dialog(activity, R.style.Theme_AndroidBaseApp_AppCompat_FullScreenDialog);
        dialog.setContentView(R.layout.flight_condition_dialog);

        Bundle args = getArguments();
        final int carrierId = args.getInt("key_carrier_id");
        final boolean isCartChange = args.getBoolean("key_is_cart_change");
        // Absent or null-stored arguments read back as null; every use below checks for null
        // first.
        AirBasicInfo airBasicInfo = (AirBasicInfo)args.getSerializable("key_air_basic_info");
        DpVacantSeat outWardAir = (DpVacantSeat)args.getSerializable("key_outward_air_info");
        DpVacantSeat homeWardAir = (DpVacantSeat)args.getSerializable("key_homeward_air_info");
        DpSearchCondition dpCondition = args.getParcelable("key_search_condition");
        DpLocationCondition dpLocation = args.getParcelable("key_location_condition");
        DpHotelCondition dpHotel = args.getParcelable("key_hotel_condition");
        DpPlanCondition dpPlan = args.getParcelable("key_plan_condition");
        int dialogButton = args.getInt("key_dialog_button");

        // The lambdas capture the values read here, so the handlers do not read the arguments
        // again.
        dialog.findViewById(R.id.change_condition).setOnClickListener(v -> onChangeConditionClicked(activity, carrierId, isCartChange, v));
        dialog.findViewById(R.id.close).setOnClickListener(v -> onCloseClicked(activity, carrierId, isCartChange, v));

        // Must run before any view field is used below, since it is what assigns them.
        bindViews(dialog);

        // The outward date comes from airBasicInfo, then from the search condition's board date
        // for leg 1, otherwise it is cleared. Both sources are reformatted by
        // CommonUtils.reformatDate with the two date format resources.
        if(airBasicInfo != null && !TextUtils.isEmpty(airBasicInfo.outwardTitle)) {
            String boardDate = CommonUtils.reformatDate(airBasicInfo.outwardTitle, activity.getString(R.string.date_format_month_day_hyphen), activity.getString(R.string.date_format_month_day));
            outwardTitle.setText(boardDate);
        }else if(dpCondition != null && !TextUtils.isEmpty(dpCondition.getBoardDate(1))) {
            String boardDate = CommonUtils.reformatDate(dpCondition.getBoardDate(1), activity.getString(R.string.date_format_month_day_hyphen), activity.getString(R.string.date_format_month_day));
            outwardTitle.setText(boardDate);
        }else{
            outwardTitle.setText("");
        }

        if(airBasicInfo != null && !TextUtils.isEmpty(airBasicInfo.outwardSubtitle)){
            outwardSubtitle.setText(airBasicInfo.outwardSubtitle);
            outwardSubtitle.setVisibility(View.VISIBLE);
        }else{
            outwardSubtitle.setVisibility(View.GONE);
        }

        // The seat's carrier code may be a comma-separated list, and only the first entry is used:
        // "XX,YY" gives "XX". The code-share label shows when DpUtils.isCarrierMatchMode returns
        // true in mode 1.
        String carrierCode;
        if(outWardAir != null && !TextUtils.isEmpty(outWardAir.carrierCode)) {
            carrierCode = outWardAir.carrierCode.split(",")[0];

            if(DpUtils.isCarrierMatchMode(carrierId, outWardAir.codeShareValue, carrierCode, 1)) {
                outwardCodeShareLabel.setVisibility(View.VISIBLE);
            }else{
                outwardCodeShareLabel.setVisibility(View.GONE);
            }
        }else{
            // With no seat data, the code is a fixed default chosen by carrierId: one value for id
            // 1 and another for any other id. The code-share label stays hidden.
            carrierCode = (carrierId == 1 ? "JAL" : "ANA");
            outwardCodeShareLabel.setVisibility(View.GONE);
        }
        // Without a seat, a null code-share value is passed, so the logo depends only on carrierId
        // and the default code.
        outwardLogo.setBackgroundResource(AirlineLogos.getCarrierLogoId(activity, carrierId, outWardAir != null ? outWardAir.codeShareValue : null, carrierCode, "_small"));

        if(outWardAir != null && !TextUtils.isEmpty(outWardAir.flightNumber)) {
            // The flight number is followed by the text of R.string.search.
            outwardFlightNumber.setText(new StringBuilder().append(outWardAir.flightNumber).append(activity.getString(R.string.search)));
            outwardFlightNumber.setVisibility(View.VISIBLE);
        }else{
            outwardFlightNumber.setVisibility(View.GONE);
        }

        // The transit icon shows only for the exact flag "1"; null or any other value hides it.
        if(outWardAir != null && "1".equals(outWardAir.airTransitFlag)) {
            outwardTransitIcon.setVisibility(View.VISIBLE);
        }else{
            outwardTransitIcon.setVisibility(View.GONE);
        }

        if(outWardAir != null && !TextUtils.isEmpty(outWardAir.departureTimeLabel)) {
            outwardDepartureTime.setText(outWardAir.departureTimeLabel);
            outwardDepartureTime.setVisibility(View.VISIBLE);
        }else{
            outwardDepartureTime.setVisibility(View.GONE);
        }

        if(outWardAir != null && !TextUtils.isEmpty(outWardAir.arrivalTimeLabel)) {
            outwardArrivalTime.setText(outWardAir.arrivalTimeLabel);
            outwardArrivalTime.setVisibility(View.VISIBLE);
        }else{
            outwardArrivalTime.setVisibility(View.GONE);
        }

        // Only the first outward message is passed to AuthUriBuilder.showText. When it reports
        // that nothing was displayed, the listener's onShowMessages is called instead.
        if(airBasicInfo != null && airBasicInfo.outwardMessages != null && !airBasicInfo.outwardMessages.isEmpty()) {
            boolean displayed = AuthUriBuilder.showText(airBasicInfo.outwardMessages.get(0).message, activity, outwardMessage);
            if(!displayed){
                ConditionDialogListener listener = getListener();
                if(listener != null){
                    listener.onShowMessages();
                }
            }
        }

        // Same fallback as the outward date, using the search condition's board date for leg 2.
        if(airBasicInfo != null && !TextUtils.isEmpty(airBasicInfo.inboundTitle)) {
            String boardDate = CommonUtils.reformatDate(airBasicInfo.inboundTitle, activity.getString(R.string.date_format_month_day_hyphen), activity.getString(R.string.date_format_month_day));
            inboundTitle.setText(boardDate);
        }else if(dpCondition != null && !TextUtils.isEmpty(dpCondition.getBoardDate(2))) {
            String boardDate = CommonUtils.reformatDate(dpCondition.getBoardDate(2), activity.getString(R.string.date_format_month_day_hyphen), activity.getString(R.string.date_format_month_day));
            inboundTitle.setText(boardDate);
        }else{
            inboundTitle.setText("");
        }

        if(airBasicInfo != null && !TextUtils.isEmpty(airBasicInfo.inboundSubtitle)){
            inboundSubtitle.setText(airBasicInfo.inboundSubtitle);
            inboundSubtitle.setVisibility(View.VISIBLE);
        }else{
            inboundSubtitle.setVisibility(View.GONE);
        }

        // Reuses carrierCode from the outward leg and overwrites it on every branch, so no outward
        // value carries over.
        if(homeWardAir != null && !TextUtils.isEmpty(homeWardAir.carrierCode)) {
            carrierCode = homeWardAir.carrierCode.split(",")[0];

            if(DpUtils.isCarrierMatchMode(carrierId, homeWardAir.codeShareValue, carrierCode, 1)) {
                inboundCodeShareLabel.setVisibility(View.VISIBLE);
            }else{
                inboundCodeShareLabel.setVisibility(View.GONE);
            }
        }else{
            carrierCode = (carrierId == 1 ? "JAL" : "ANA");
            inboundCodeShareLabel.setVisibility(View.GONE);
        }
        inboundLogo.setBackgroundResource(AirlineLogos.getCarrierLogoId(activity, carrierId, homeWardAir != null ? homeWardAir.codeShareValue : null, carrierCode, "_small"));

        if(homeWardAir != null && !TextUtils.isEmpty(homeWardAir.flightNumber)) {
            inboundFlightNumber.setText(new StringBuilder().append(homeWardAir.flightNumber).append(activity.getString(R.string.search)));
            inboundFlightNumber.setVisibility(View.VISIBLE);
        }else{
            inboundFlightNumber.setVisibility(View.GONE);
        }

        if(homeWardAir != null && "1".equals(homeWardAir.airTransitFlag)) {
            inboundTransitIcon.setVisibility(View.VISIBLE);
        }else{
            inboundTransitIcon.setVisibility(View.GONE);
        }

        if(homeWardAir != null && !TextUtils.isEmpty(homeWardAir.departureTimeLabel)) {
            inboundDepartureTime.setText(homeWardAir.departureTimeLabel);
            inboundDepartureTime.setVisibility(View.VISIBLE);
        }else{
            inboundDepartureTime.setVisibility(View.GONE);
        }

        if(homeWardAir != null && !TextUtils.isEmpty(homeWardAir.arrivalTimeLabel)) {
            inboundArrivalTime.setText(homeWardAir.arrivalTimeLabel);
            inboundArrivalTime.setVisibility(View.VISIBLE);
        }else{
            inboundArrivalTime.setVisibility(View.GONE);
        }

        if(airBasicInfo != null && airBasicInfo.inboundMessages != null && !airBasicInfo.inboundMessages.isEmpty()) {
            boolean displayed = AuthUriBuilder.showText(airBasicInfo.inboundMessages.get(0).message, activity, inboundMessage);
            if(!displayed){
                ConditionDialogListener listener = getListener();
                if(listener != null){
                    listener.onShowMessages();
                }
            }
        }

        // Each airport label is looked up per carrier. Departure uses the first code of the seat's
        // list and arrival the last, so "AAA,BBB" as departures gives AAA and "BBB,CCC" as
        // arrivals gives CCC. Without seat codes, the search condition's code is used, otherwise
        // the label is empty.
        AirportDataSource airCd = new AirportDataSource(activity.getApplicationContext());
        // Decides once for all four airport pairs whether the alternate views are used.
        boolean isDispAlt = DisplayUtils.isAlternateDisplay(activity);

        String airportDepartureName = "";
        if(outWardAir != null && !TextUtils.isEmpty(outWardAir.departureAirports)) {
            airportDepartureName = airCd.getAirportName(carrierId, outWardAir.departureAirports.split(",")[0]);
        }else if(dpCondition != null && !TextUtils.isEmpty(dpCondition.outwardDepAptCd)){
            airportDepartureName = airCd.getAirportName(carrierId, dpCondition.outwardDepAptCd);
        }

        setTextToView(airportDepartureName, outwardDepartureAirport, outwardDepartureAirportAlt, isDispAlt);

        String airportArrivalName = "";
        if(outWardAir != null && !TextUtils.isEmpty(outWardAir.arrivalAirports)) {
            String[] airports = outWardAir.arrivalAirports.split(",");
            airportArrivalName = airCd.getAirportName(carrierId, airports[airports.length - 1]);
        }else if(dpCondition != null && !TextUtils.isEmpty(dpCondition.outwardArrAptCd)){
            airportArrivalName = airCd.getAirportName(carrierId, dpCondition.outwardArrAptCd);
        }
        setTextToView(airportArrivalName, outwardArrivalAirport, outwardArrivalAirportAlt, isDispAlt);

        // Reset before the inbound lookups so an outward name is not shown when the inbound
        // sources are empty.
        airportDepartureName = "";
        if(homeWardAir != null && !TextUtils.isEmpty(homeWardAir.departureAirports)) {
            airportDepartureName = airCd.getAirportName(carrierId, homeWardAir.departureAirports.split(",")[0]);
        }else if(dpCondition != null && !TextUtils.isEmpty(dpCondition.homewardDepAptCd)){
            airportDepartureName = airCd.getAirportName(carrierId, dpCondition.homewardDepAptCd);
        }
        setTextToView(airportDepartureName, inboundDepartureAirport, inboundDepartureAirportAlt, isDispAlt);

        airportArrivalName = "";
        if(homeWardAir != null && !TextUtils.isEmpty(homeWardAir.arrivalAirports)){
            String[] airports = homeWardAir.arrivalAirports.split(",");
            airportArrivalName = airCd.getAirportName(carrierId, airports[airports.length - 1]);
        }else if(dpCondition != null && !TextUtils.isEmpty(dpCondition.homewardArrAptCd)){
            airportArrivalName = airCd.getAirportName(carrierId, dpCondition.homewardArrAptCd);
        }
        setTextToView(airportArrivalName, inboundArrivalAirport, inboundArrivalAirportAlt, isDispAlt);

        // Shown only with a non-empty stay date key and at least one day; a zero or negative day
        // count leaves the layout text.
        if(dpCondition != null && !TextUtils.isEmpty(dpCondition.getStayDateKey()) && dpCondition.getStayDays() > 0) {
            String checkIn = CommonUtils.reformatDate(dpCondition.getStayDateKey(), activity.getString(R.string.date_format_month_day_hyphen), activity.getString(R.string.date_format_month_day));
            String condition = String.format(activity.getString(R.string.dpcondition_day_and_night2), checkIn, dpCondition.getStayDays());
            conditionTextView.setText(condition);
        }

        // Builds the location from general to specific. Each level is added only when its parent
        // was, and each is preceded by area_suffix. With prefecture and large-area codes but no
        // small-area code, the result is the prefecture name, the suffix and the large-area name.
        // Without a prefecture code, nothing is set even if area codes exist.
        if(dpLocation != null) {
            StringBuilder loc = new StringBuilder();
            if (!TextUtils.isEmpty(dpLocation.prefectureCode)) {
                final PrefectureLookup pl = new PrefectureLookup(activity);
                loc.append(pl.getNameByCode(dpLocation.prefectureCode));
                if (!TextUtils.isEmpty(dpLocation.largeAreaCode)) {
                    loc.append(activity.getString(R.string.area_suffix));
                    LargeAreaDataSource largeareaCd = new LargeAreaDataSource(activity);
                    loc.append(largeareaCd.getLargeAreaName(dpLocation.largeAreaCode));
                    if (!TextUtils.isEmpty(dpLocation.smallAreaCode)) {
                        loc.append(activity.getString(R.string.area_suffix));
                        final SmallAreaStore smallAreaDs = new SmallAreaStore(activity);
                        loc.append(smallAreaDs.findSmallAreaName(dpLocation.smallAreaCode));
                    }
                }
            }
            if (loc.length() > 0) {
                locationTextView.setText(loc.toString());
            }
        }

        if(dpCondition != null && !TextUtils.isEmpty(dpCondition.getGuestSummary(activity.getResources()))){
            spotTextView.setText(dpCondition.getGuestSummary(activity.getResources()));
        }

        if(dpCondition != null) {
            // Set whenever a search condition exists, with no emptiness check, unlike the guest
            // summary above.
            areaTextView.setText(dpCondition.getPriceRangeText(activity.getResources()));
        }

        // The plan description needs both hotel and plan conditions; with either missing the view
        // keeps its layout text.
        if(dpHotel != null && dpPlan != null) {
            String planText = DpConditionHelper.describeDpConditions(activity, dpHotel, dpPlan);
            planTextView.setText(planText);
        }

        // otherMessageView starts hidden from bindViews. Only the first message is passed to
        // showText, and the listener is asked to show messages when it reports nothing displayed.
        if(airBasicInfo != null && airBasicInfo.otherMessages != null && !airBasicInfo.otherMessages.isEmpty()) {
            boolean displayed = AuthUriBuilder.showText(airBasicInfo.otherMessages.get(0).message, activity, otherMessageView);
            if(!displayed){
                ConditionDialogListener listener = getListener();
                if(listener != null){
                    listener.onShowMessages();
                }
            }
        }

        // Mode 3 removes the toolbar and the footer wrapper, so no close or change control is
        // visible. Modes 2 and other values only relabel the change_condition button.
        if(dialogButton == 3){
            dialog.findViewById(net.brisavik.android.analytics.R.id.toolbar).setVisibility(View.GONE);

            View footer = dialog.findViewById(net.brisavik.android.R.id.close_wrapper);
            footer.setVisibility(View.GONE);
        }
        else if(dialogButton == 2){
            MaterialButton closeBtn = dialog.findViewById(R.id.change_condition);
            closeBtn.setText(activity.getString(R.string.gotit));
        }else{
            MaterialButton changeBtn = dialog.findViewById(R.id.change_condition);
            changeBtn.setText(activity.getString(R.string.dp_change_condition));
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView();
    }

    /**
     * Looks up every view field from the dialog's content. It must follow setContentView, or the
     * lookups find nothing.
     */
    public final void bindViews(Dialog dialog) {
        outwardTitle = dialog.findViewById(R.id.out_title);
        outwardSubtitle = dialog.findViewById(R.id.out_subtitle);
        outwardLogo = dialog.findViewById(R.id.out_logo);
        outwardFlightNumber = dialog.findViewById(R.id.out_flight_number);
        outwardCodeShareLabel = dialog.findViewById(R.id.out_codeshare_label);
        outwardTransitIcon = dialog.findViewById(R.id.out_transit_icon);
        outwardDepartureAirport = dialog.findViewById(R.id.out_departure_airport);
        outwardDepartureAirportAlt = dialog.findViewById(R.id.out_departure_airport_alt);
        outwardDepartureTime = dialog.findViewById(R.id.out_departure_time);
        outwardArrivalAirport = dialog.findViewById(R.id.out_arrival_airport);
        outwardArrivalAirportAlt = dialog.findViewById(R.id.out_arrival_airport_alt);
        outwardArrivalTime = dialog.findViewById(R.id.out_arrival_time);
        outwardMessage = dialog.findViewById(R.id.out_message);

        inboundTitle = dialog.findViewById(R.id.rt_title);
        inboundSubtitle = dialog.findViewById(R.id.rt_subtitle);
        inboundLogo = dialog.findViewById(R.id.rt_logo);
        inboundFlightNumber = dialog.findViewById(R.id.rt_flight_number);
        inboundCodeShareLabel = dialog.findViewById(R.id.rt_codeshare_label);
        inboundTransitIcon = dialog.findViewById(R.id.rt_transit_icon);
        inboundDepartureAirport = dialog.findViewById(R.id.rt_departure_airport);
        inboundDepartureAirportAlt = dialog.findViewById(R.id.rt_departure_airport_alt);
        inboundDepartureTime = dialog.findViewById(R.id.rt_departure_time);
        inboundArrivalAirport = dialog.findViewById(R.id.rt_arrival_airport);
        inboundArrivalAirportAlt = dialog.findViewById(R.id.rt_arrival_airport_alt);
        inboundArrivalTime = dialog.findViewById(R.id.rt_arrival_time);
        inboundMessage = dialog.findViewById(R.id.rt_message);

        conditionTextView = dialog.findViewById(R.id.condition_text_view);
        locationTextView = dialog.findViewById(R.id.location_text_view);
        spotTextView = dialog.findViewById(R.id.spot_text_view);
        areaTextView = dialog.findViewById(R.id.area_text_view);
        planTextView = dialog.findViewById(R.id.plan_text_view);
        otherMessageView = dialog.findViewById(R.id.other_message);
        otherMessageView.setVisibility(View.GONE);
    }

    /**
     * Skips tracking when arguments are missing or the host activity is gone or finishing;
     * otherwise it logs the page with the carrier id and the cart-change flag.
     */
    public final void trackPageView() {
        Bundle args = getArguments();
        if(args == null) {
            return;
        }
        int carrierId = args.getInt("key_carrier_id");
        boolean isCartChange = args.getBoolean("key_is_cart_change");

        final Activity activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final AnalyticsUtils analytics = AnalyticsUtils.getInstance(activity.getApplication());
        analytics.trackDpPageView(Page.DP_CONDITION_SETTING, carrierId, isCartChange);
    }

    /**
     * Serializable so it can travel in the argument Bundle. Each message list is read only for its
     * first entry.
     */
    public static class AirBasicInfo implements Serializable {
        public String outwardTitle;
        public String outwardSubtitle;
        public ArrayList<DpMessage> outwardMessages;
        public String inboundTitle;
        public String inboundSubtitle;
        public ArrayList<DpMessage> inboundMessages;
        public ArrayList<DpMessage> otherMessages;
    }

    /**
     * Implemented by the target fragment or the host activity; getListener decides which one
     * receives the calls.
     */
    public interface ConditionDialogListener{
        void onShowMessages();

        void onChangeCondition();

        void onClose();
    }

}
