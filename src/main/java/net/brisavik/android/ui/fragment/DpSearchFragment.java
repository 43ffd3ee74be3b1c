/*
 * Drives a search form for a stay with an outward and a return leg, for one carrier id per
 * instance: ids 1 and 2 use airport-based lookups and one layout, and id 3 uses departure and
 * destination stores and another layout. The search, location, hotel, plan and work-data
 * conditions live in fields. Picker activities are launched through startActivityForSearch, their
 * results are merged in onActivityResult, and applyConditionsUpdate then normalizes dates,
 * airports, location and counts in that order. refreshDisplay draws the conditions from onResume,
 * and refresh, show and hide requests made while not resumed wait in pendingActions until onResume
 * drains them. Conditions are saved to and loaded from SharedPreferences through AppSettings.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import expand.CheckGroup;
import expand.ExpandAnimator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import format.PriceMemoFormatter;

import app.dialog.ChoiceDialog;
import app.dialog.ErrorDialog;
import app.dialog.MessageDialog;

import com.google.android.material.button.MaterialButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import app.search.CalendarUtils;
import app.search.CommonUtils;
import app.search.DpUtils;
import app.search.IntentExtras;
import app.search.LogUtils;
import app.search.AppSettings;
import app.search.SearchErrors;

import app.history.DpConditionHelper;

import app.database.AirportDataSource;
import app.database.ArrivalDepartureDataSource;
import app.database.DepartureStore;
import app.database.DestinationStore;
import app.database.DistrictDepartureStore;
import app.database.HotelAreaStore;
import app.database.JrPrefectureStore;
import app.database.LargeAreaAirportDao;
import app.database.LargeAreaDataSource;
import app.database.PrefectureDistrictStore;
import app.database.PrefectureLookup;
import app.database.SmallAreaAirportDao;
import app.database.SmallAreaStore;

import net.brisavik.android.R;
import net.brisavik.android.activity.DpAirportActivity;
import net.brisavik.android.activity.DpDestinationActivity;
import net.brisavik.android.activity.DpFlightCalendarActivity;
import net.brisavik.android.activity.DpOtherConditionActivity;
import net.brisavik.android.activity.DpPlanDetailActivity;
import net.brisavik.android.activity.DpSearchConditionActivity;
import net.brisavik.android.activity.DpSmallAreaListActivity;
import net.brisavik.android.activity.LinkTouchMovementMethod;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.ui.LastConsiderPlanCommonView;

/**
 * Receives callbacks from three sources: the error dialog (both of its handlers are empty), the
 * child DpRoomCountFragment when counts change, and the last-considered-plan view for its tap and
 * close actions. Instances are made through newInstance, so the carrier id arrives in the
 * arguments that onCreateView reads on a fresh start.
 */
public class DpSearchFragment extends Fragment implements ErrorDialog.ErrorDialogListener, DpRoomCountFragment.CountChangeListener, LastConsiderPlanCommonView.ClickListener {

    /**
     * An action that is queued while the fragment is not resumed.
     * Types: 1 = refresh, 2 = show, 3 = hide, 4 = error dialog.
     */
    public static class PendingAction {
        /**
         * Selects the branch in processPendingActions; a value other than 1 to 4 is still polled
         * off the queue but has no effect.
         */
        public int actionType;
        /**
         * Read only for type 1, where it is passed back into refreshOrDefer; true there means a
         * full reset to default conditions.
         */
        public boolean refresh;
        /**
         * Read only for type 4; showErrorDialog ignores a null value, so a type 4 action without
         * error info shows nothing.
         */
        public SearchErrors.ErrorInfo errorInfo;

        /**
         * Used for the show and hide actions (types 2 and 3), which carry no refresh flag and no
         * error.
         */
        public PendingAction(int actionType) {
            this(actionType, false, null);
        }

        public PendingAction(int actionType, boolean refresh, SearchErrors.ErrorInfo errorInfo) {
            this.actionType = actionType;
            this.refresh = refresh;
            this.errorInfo = errorInfo;
        }
    }

    public String infoText1;
    public String infoText2;
    public String infoText3;
    /**
     * Date string that computeAvailability parses with the search_dp_date_format pattern; the day
     * before it is the last check-in day that stays AVAILABLE. An empty or unparsable value sets
     * no such limit.
     */
    public String deadlineDate;
    /**
     * Ids 1 and 2 select the airport-based layout and lookups, and id 3 selects the other layout
     * and its stores; onCreateView rejects 0 on a fresh start. Many branches below test only these
     * three values and do nothing for any other id.
     */
    public int carrierId;
    /**
     * Restored from saved state or read from the host intent, then forwarded to
     * DpSearchConditionActivity and to the notice-link analytics event.
     */
    public boolean isCartChange;
    public View rootView;
    public TextView dateRangeText;
    public MaterialButton firstAirportButton;
    public MaterialButton secondAirportButton;
    public MaterialButton thirdAirportButton;
    public MaterialButton fourthAirportButton;
    public TextView jrDestinationText;
    public TextView thirdAirportText;
    public TextView fourthAirportText;
    public ViewGroup collapsibleContainer;
    public TextView destinationText;
    public TextView transportText;
    public TextView stayDescriptionText;
    public View planRow;
    public CheckBox planCheckBox;
    public View hotelRow;
    public CheckBox hotelCheckBox;
    public TextView extraText;
    public TextView hotelTypeText;
    public View personRow;
    public TextView personText;
    public ViewGroup personContainer;
    public TextView statusTextOne;
    public TextView statusTextTwo;
    public TextView optionText;
    public CheckBox optionCheckBox;
    /**
     * Mirrors the option check box so the value survives view rebinding. refreshDisplay writes it
     * back into the box, saveSearchPreferences stores it through AppSettings, and it is forced to
     * false when defaults are applied or the stay is not AVAILABLE.
     */
    public boolean isOptionChecked;
    /**
     * Set by onCreateView on the top page and on the bridge page, so that the first
     * refreshOrDefer(false) reloads conditions instead of keeping the ones built in onCreateView;
     * refreshOrDefer clears it on every resumed call.
     */
    public boolean needsRefresh;
    /**
     * Set when a destination result arrives for carriers 1 and 2; the next
     * resolveLocationCondition then drops the small area and clears this flag. Opening the
     * destination picker clears it too.
     */
    public boolean locationDirty;
    public TextView panelToggleLabel;
    public ImageView panelToggleIcon;
    /**
     * Read from the host intent or from saved state; every is*Page helper compares a Page constant
     * against it.
     */
    public Page pageType;
    public DpRoomCountFragment personFragment;
    /**
     * Captured in onAttach and used to open the database stores in normalizeLocation,
     * resolveHotelArea, loadJrConditions and refreshAirportButtons.
     */
    public Context context;
    public DpSearchCondition searchCondition;
    public LastConsiderPlanCommonView lastConsiderPlanView;
    public DpLocationCondition locationCondition;
    public ViewGroup secondaryPlanContainer;
    public DpPlanCondition planCondition;
    public TextView lastConsiderTitle;
    public DpHotelCondition hotelCondition;
    public TextView lastConsiderDescription;
    public DpWorkDataCondition workDataCondition;
    public String lastConsiderTitleText;
    /**
     * Snapshot of searchCondition taken just before a picker result replaces it; the airport and
     * location resolvers compare against it, and updateHotelDates restores dates from it.
     */
    public DpSearchCondition previousSearchCondition;
    public String lastConsiderDescriptionText;
    /**
     * Snapshot taken before a destination result changes locationCondition; it is saved and
     * restored with the instance state.
     */
    public DpLocationCondition previousLocationCondition;
    /**
     * Set only by the calendar result (request 10000). Opening the calendar clears it, and so does
     * the end of applyConditionsUpdate, so it only ever describes the one pending result.
     */
    public boolean searchChanged;
    /**
     * Same lifetime as searchChanged, but updateHotelDates can also clear it early, right after it
     * has shown its checkout-date message.
     */
    public boolean arrivalChanged;
    /**
     * Set by an airport result (request 12) so that the next applyConditionsUpdate re-derives the
     * return airports and the destination from the changed outward airports; that call clears it
     * at its end.
     */
    public boolean returnedFromAirport;
    /**
     * Result of the last computeAvailability, which only updateHotelDates calls; updates for
     * carriers other than 1 and 2 leave it unchanged.
     */
    public ReservationStatus availability = ReservationStatus.AVAILABLE;
    /**
     * Blocks a second activity launch until this fragment is resumed again; set by
     * startActivityForSearch and onPlanCassetteClick, cleared in onResume.
     */
    public boolean isLaunching = false;
    /**
     * FIFO queue of actions requested while the fragment was not resumed; onResume drains it in
     * order.
     */
    public LinkedList<PendingAction> pendingActions = new LinkedList<>();
    public boolean reservedFlag = false;

    /**
     * Set by computeAvailability and read by refreshDisplay for carriers 1 and 2 to enable or lock
     * the person and option controls.
     */
    public enum ReservationStatus {
        AVAILABLE,
        DEADLINE_EXCEEDED,
        OUT_OF_PERIOD
    }

    /**
     * Argument to updateArrowIcon: OPEN shows the close label with an up arrow, and CLOSE shows
     * the open label with a down arrow.
     */
    public enum PanelState {
        OPEN,
        CLOSE
    }

    /**
     * Maps the three known carrier ids to short fixed names; any other id, including 0, gives an
     * empty string, so the result is never null.
     */
    @NonNull
    public static String getCarrierName(int carrierId) {
        switch (carrierId) {
            case 1:
                return "JAL";
            case 2:
                return "ANA";
            case 3:
                return "JR";
            default:
                return "";
        }
    }

    /**
     * Stores the id under "carrierId"; onCreateView reads that key only on a fresh start, while
     * the saved state uses "dp_carrier_id".
     */
    @NonNull
    public static DpSearchFragment newInstance(int carrierId) {
        DpSearchFragment fragment = new DpSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("carrierId", carrierId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dialog button results are not acted on here.
     */
    @Override
    public void onDialogAction(int requestCode, int resultCode, int which) {
    }

    /**
     * Called by initViews for carrier 3 once the airport views are bound. It hides the standard
     * condition block and shows the jr_search_condition_layout block. On the bridge page the
     * destination is shown as text in jrDestinationText, which initViews binds for exactly that
     * case, in place of the second button.
     */
    public final void configureJrHeader() {
        Resources res = getResources();
        TextView title = rootView.findViewById(R.id.dpTopTitle);
        title.setText(R.string.dp_search_jr_hotel_search);
        Drawable hotelIcon = ResourcesCompat.getDrawable(res, R.drawable.ic_hotel, null);
        if (hotelIcon != null) {
            hotelIcon.setBounds(0, 0, hotelIcon.getIntrinsicWidth(), hotelIcon.getIntrinsicHeight());
            title.setCompoundDrawables(hotelIcon, null, null, null);
        }
        rootView.findViewById(R.id.search_condition_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.jr_search_condition_layout).setVisibility(View.VISIBLE);
        if (isBridgePage()) {
            jrDestinationText.setVisibility(View.VISIBLE);
            secondAirportButton.setVisibility(View.GONE);
        } else {
            secondAirportButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the child fragment after a count edit; writeToCondition returns the condition to
     * keep, and that result replaces the field.
     */
    @Override
    public void onCountChanged() {
        searchCondition = personFragment.writeToCondition(searchCondition);
    }

    /**
     * Sends clone() results of the hotel and plan conditions; the result for request 8 replaces
     * both fields. The host intent's disable_hotel_type_tab flag is forwarded as is, and its
     * negation is sent as enable_hotel_condition.
     */
    private void onOtherConditionClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        startActivityForSearch(new Intent(activity, DpOtherConditionActivity.class)
                .putExtra("dp_hotel_condition",
                        hotelCondition.clone())
                .putExtra("dp_plan_condition",
                        planCondition.clone())
                .putExtra("enable_hotel_condition",
                        !activity.getIntent()
                                .getBooleanExtra("disable_hotel_type_tab",
                                        false))
                .putExtra("disable_hotel_type_tab",
                        activity.getIntent()
                                .getBooleanExtra("disable_hotel_type_tab",
                                        false)), 8);
    }

    /**
     * Collapsing starts onCollapseStart, which overwrites the return airports with the reverse of
     * the outward ones. When the return leg is not that reverse, a dialog asks first and collapses
     * only on the positive button. Example: outward A to B with return B to C differ, so the
     * dialog appears, and confirming resets the return to B to A. With no condition, or with a
     * plain reverse trip, the panel collapses at once.
     */
    private void onCollapseToggleClick(final CheckGroup checkGroup, final String id, View view2) {
        if (checkGroup.get(id).isExpanded()) {
            DpSearchCondition dpSearchCondition = this.searchCondition;
            if (dpSearchCondition != null && (!dpSearchCondition.homewardDepAptCd.equals(dpSearchCondition.outwardArrAptCd) || !this.searchCondition.homewardArrAptCd.equals(this.searchCondition.outwardDepAptCd))) {
                ChoiceDialog.createWithMessage(
                        getResources().getString(R.string.dp_upper_right_close_msg),
                        (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                checkGroup.collapse(id);
                            }
                        }).show(this.getFragmentManager(), null);
                return;
            }
            checkGroup.collapse(id);
        } else {
            checkGroup.expand(id);
        }
    }

    /**
     * A row tap flips hotelOptionFlag between "1" and null, but only on the top or hotel-list page
     * and never for carrier 3. When setChecked changes the box state it also fires
     * onHotelCheckChanged, which writes the same flag again.
     */
    private void onHotelCheckToggle(int carrier, View view) {
        if (this.hotelCondition == null || !(isTopPage() || isHotelListPage()) || carrier == 3) {
            return;
        }
        if (TextUtils.isEmpty(hotelCondition.hotelOptionFlag)) {
            hotelCondition.hotelOptionFlag = "1";
            hotelCheckBox.setChecked(true);
            updateHotelTypeText();
            return;
        }
        hotelCondition.hotelOptionFlag = null;
        hotelCheckBox.setChecked(false);
        updateHotelTypeText();
    }

    /**
     * Keeps hotelOptionFlag equal to the box state under the same page and carrier limits as the
     * row tap, whether the change came from a tap or from refreshDisplay restoring the box.
     */
    private void onHotelCheckChanged(int carrier, CompoundButton view, boolean arg) {
        if (this.hotelCondition == null || (!isTopPage() && !isHotelListPage()) || carrier == 3) {
            return;
        }

        hotelCondition.hotelOptionFlag = arg ? "1" : null;
        updateHotelTypeText();
    }

    /**
     * A row tap flips planOptionFlag between "1" and null; unlike the hotel row, it has no page or
     * carrier limit. The summary text is rebuilt after each flip.
     */
    private void onPlanToggleClicked(View view) {
        if (this.planCondition == null) {
            return;
        }

        if (TextUtils.isEmpty(planCondition.planOptionFlag)) {
            planCondition.planOptionFlag = "1";
            planCheckBox.setChecked(true);
            updateHotelTypeText();
            return;
        }

        this.planCondition.planOptionFlag = null;
        this.planCheckBox.setChecked(false);
        updateHotelTypeText();
    }

    /**
     * Check-box counterpart of onPlanToggleClicked: a checked box means "1" and an unchecked one
     * means null.
     */
    private void onPlanCheckedChanged(CompoundButton view, boolean params) {
        if (this.planCondition == null) {
            return;
        }
        this.planCondition.planOptionFlag = params ? "1" : null;
        updateHotelTypeText();
    }

    /**
     * Clears both date-change flags before opening the calendar, so that only the result for
     * request 10000 can set them again.
     */
    private void onCalendarClicked(View view) {
        searchChanged = false;
        arrivalChanged = false;
        startActivityForSearch(new Intent(getActivity(), DpFlightCalendarActivity.class)
                .putExtra("page", pageType)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_search_condition", searchCondition), 10000);
    }

    /**
     * Builds the same intent as onHotelSearchClicked; only the request code differs, and
     * onActivityResult handles 1 and 3 alike.
     */
    private void onHotelListClicked(View view) {
        startActivityForSearch(createSearchConditionIntent(), 3);
    }

    private void onHotelSearchClicked(View view) {
        startActivityForSearch(createSearchConditionIntent(), 1);
    }

    /**
     * Uses request 0. Clearing locationDirty here means only a new destination result can mark the
     * small area for removal. For carrier 3 the current outward arrival code is also sent as the
     * destination code.
     */
    private void onDestinationClicked(View view) {
        locationDirty = false;
        if (carrierId == 3) {
            startActivityForSearch(new Intent(getActivity(), DpDestinationActivity.class)
                    .putExtra("dp_carrier_id", carrierId)
                    .putExtra("dp_location_condition", locationCondition)
                    .putExtra("dp_jr_destination_code", searchCondition.outwardArrAptCd)
                    .putExtra("dp_work_data_condition", workDataCondition), 0);
            return;
        }
        startActivityForSearch(new Intent(getActivity(), DpDestinationActivity.class)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_location_condition", locationCondition)
                .putExtra("dp_work_data_condition", workDataCondition), 0);
    }

    /**
     * The four airport buttons send board/place types (1,1), (1,2), (2,1) and (2,2) and show
     * outwardDep, outwardArr, homewardDep and homewardArr in that order; all four return on
     * request 12. This one also sends the location condition on the bridge page for carrier 3.
     */
    private void onDepartureAirportClicked(View view) {
        Intent intent = new Intent(getActivity(), DpAirportActivity.class)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_board_type", 1)
                .putExtra("dp_place_type", 1)
                .putExtra("dp_search_condition", searchCondition.clone());

        if (this.isBridgePage() && this.carrierId == 3) {
            intent.putExtra("dp_location_condition", locationCondition.clone());
        }

        startActivityForSearch(intent, 12);
    }

    private void onSecondAirportClicked(View view) {
        startActivityForSearch(new Intent(getActivity(), DpAirportActivity.class)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_board_type", 1)
                .putExtra("dp_place_type", 2)
                .putExtra("dp_search_condition", searchCondition.clone()), 12);
    }

    /**
     * Adds KEY_UNSELECTED_AIRPORT when the outward departure is NO_AIRPORT, the marker
     * refreshDisplay writes when the first button found no airport name.
     */
    private void onThirdAirportClicked(View view) {
        Intent intent = new Intent(getActivity(), DpAirportActivity.class)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_board_type", 2)
                .putExtra("dp_place_type", 1)
                .putExtra("dp_search_condition", searchCondition.clone());
        if ("NO_AIRPORT".equals(this.searchCondition.outwardDepAptCd)) {
            intent.putExtra("KEY_UNSELECTED_AIRPORT", true);
        }
        startActivityForSearch(intent, 12);
    }

    /**
     * When refreshDisplay sets the outward departure to NO_AIRPORT it sets the return arrival to
     * NO_AIRPORT as well, so in that case this shows a message instead of opening the picker.
     */
    private void onFourthAirportClicked(View view) {
        if ("NO_AIRPORT".equals(this.searchCondition.outwardDepAptCd)) {
            MessageDialog.newInstanceFromText(getResources().getString(R.string.msg_next_road_might_be_unnecessary)).show(getFragmentManager(), null);
            return;
        }

        startActivityForSearch(new Intent(getActivity(), DpAirportActivity.class)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_board_type", 2)
                .putExtra("dp_place_type", 2)
                .putExtra("dp_search_condition", searchCondition.clone()), 12);
    }

    /**
     * Uses request 6; the result sets only smallAreaCode, inside the large area sent here.
     */
    private void onSmallAreaClicked(View view) {
        startActivityForSearch(new Intent(getActivity(), DpSmallAreaListActivity.class)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("large_area_code", locationCondition.largeAreaCode)
                .putExtra("dp_work_data_condition", workDataCondition), 6);
    }

    /**
     * Returns without launching while isLaunching is set, so a second tap before onResume is
     * ignored. The host intent's filter flags and caller extras are copied first, then page and
     * requestCode are added. The request code is sent both as an extra and as the key that
     * onActivityResult switches on. An attached activity is required.
     */
    public void startActivityForSearch(Intent intent, int requestCode) {
        if (isLaunching) {
            return;
        }
        isLaunching = true;
        IntentExtras.copyFilterFlags(getActivity().getIntent(), intent);
        DpUtils.copyCallerExtras(getActivity().getIntent(), intent);
        intent.putExtra("page", pageType);
        intent.putExtra("requestCode", requestCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Each page test calls equals on the Page constant, so a null pageType gives false rather than
     * an exception.
     */
    public final boolean isHotelListPage() {
        return Page.DP_HOTEL_LIST.equals(pageType);
    }

    public final boolean isBridgePage() {
        return Page.DP_BRIDGE.equals(pageType);
    }

    public final boolean isTopPage() {
        return Page.DP_TOP.equals(pageType);
    }

    /**
     * Work data counts as present only when workId is non-empty; it decides which blocks the hotel
     * list and hotel detail pages show.
     */
    public final boolean hasWorkData() {
        return workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId);
    }

    /**
     * True when any of the four leg codes holds the NO_AIRPORT marker that refreshDisplay writes
     * for airports without a name.
     */
    public boolean hasNoAirport() {

        return "NO_AIRPORT".equals(this.searchCondition.outwardDepAptCd) ||
                "NO_AIRPORT".equals(this.searchCondition.outwardArrAptCd) ||
                "NO_AIRPORT".equals(this.searchCondition.homewardDepAptCd) ||
                "NO_AIRPORT".equals(this.searchCondition.homewardArrAptCd);
    }

    /**
     * True when the return leg is not the exact reverse of the outward leg; TextUtils.equals
     * treats two nulls as equal, and a null condition gives false. Example: outward A to B with
     * return B to A gives false, while return B to C gives true, which opens the panel in
     * refreshAndShowConditions.
     */
    public final boolean hasAirportChanged(@Nullable DpSearchCondition conditions) {
        return conditions != null &&
                (!TextUtils.equals(conditions.outwardDepAptCd, conditions.homewardArrAptCd) ||
                        !TextUtils.equals(conditions.outwardArrAptCd, conditions.homewardDepAptCd));
    }

    /**
     * Makes the return leg the reverse of the outward one, copying both airport and district
     * codes; does nothing without a condition.
     */
    public final void syncReturnAirports() {
        if (this.searchCondition == null) {
            return;
        }

        this.searchCondition.homewardDepAptCd = this.searchCondition.outwardArrAptCd;
        this.searchCondition.homewardDepDistrictCd = this.searchCondition.outwardArrDistrictCd;
        this.searchCondition.homewardArrAptCd = this.searchCondition.outwardDepAptCd;
        this.searchCondition.homewardArrDistrictCd = this.searchCondition.outwardDepDistrictCd;
    }

    /**
     * Redraws only the two return buttons. Unlike refreshDisplay, it ignores setAirportButton's
     * result, so an unknown code stays in the condition.
     */
    public final void refreshAirportButtons() {
        if (this.searchCondition == null) {
            return;
        }
        AirportDataSource airportDataSource = new AirportDataSource(this.context);
        setAirportButton(airportDataSource.getAirportName(this.carrierId, this.searchCondition.homewardDepAptCd), this.thirdAirportButton);
        setAirportButton(airportDataSource.getAirportName(this.carrierId, this.searchCondition.homewardArrAptCd), this.fourthAirportButton);
    }

    /**
     * Shares the isLaunching guard with startActivityForSearch. launchPlanDetail uses plain
     * startActivity, so the flag stays set until onResume.
     */
    @Override
    public void onPlanCassetteClick() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!this.isLaunching) {
            this.isLaunching = true;
            launchPlanDetail();
            AnalyticsUtils.getInstance(activity.getApplication()).trackDpEvent(Page.DP_TAP_LAST_CONSIDER_PLAN, Event.DP_TAP_LAST_CONSIDER_PLAN_EVENT, this.carrierId, false);
        }
    }

    /**
     * The view calls this only for carriers 1 and 2, where setListener was called and
     * lastConsiderPlanView is bound. The stored plan is cleared, the view hidden and the close
     * tracked.
     */
    @Override
    public void onCloseClick() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AppSettings.clearLastConsiderPlan(activity.getApplicationContext(), this.carrierId);
        this.lastConsiderPlanView.setVisibility(View.GONE);
        AnalyticsUtils.getInstance(activity.getApplication()).trackDpEvent(Page.DP_CLOSE_LAST_CONSIDER_PLAN, Event.DP_CLOSE_LAST_CONSIDER_PLAN_EVENT, this.carrierId, false);
    }

    /**
     * Rebuilds all four conditions from the last-considered-plan preferences instead of the form,
     * adds the stored hotel, plan and room codes and the backup flight keys, and opens the detail
     * screen. The stored plan is cleared right after the launch, so a second call finds no saved
     * plan.
     */
    public final void launchPlanDetail() {

        Context context = getActivity();
        if (context == null) {
            return;
        }

        final Context app = context.getApplicationContext();
        SharedPreferences prefs = AppSettings.getLastConsiderPlanPreferences(app, this.carrierId);
        DpSearchCondition search = new DpSearchCondition();
        search.loadFromPreferences(this.carrierId, prefs);
        DpLocationCondition location = new DpLocationCondition();
        location.loadPreferences(this.carrierId, prefs);
        DpHotelCondition hotel = new DpHotelCondition();
        hotel.loadFromPrefs(carrierId, prefs);
        DpPlanCondition pl = new DpPlanCondition();
        pl.loadFromPreferences(carrierId, prefs);
        DpBackupFlightKeys flights = AppSettings.getDpBackupFlightKeys(app, carrierId);
        Intent intent = new Intent(getActivity(), DpPlanDetailActivity.class);
        intent.putExtra("hotel_name", AppSettings.getDpHotelNameForLastConsiderPlan(app, carrierId));
        intent.putExtra("hotel_code", AppSettings.getDpHotelCodeForLastConsiderPlan(app, carrierId));
        intent.putExtra("plan_code", AppSettings.getDpPlanCodeForLastConsiderPlan(app, carrierId));
        intent.putExtra("room_code", AppSettings.getDpRoomCodeForLastConsiderPlan(app, carrierId));
        intent.putExtra("dp_carrier_id", carrierId);
        intent.putExtra("dp_search_condition", search);
        intent.putExtra("dp_location_condition", location);
        intent.putExtra("dp_hotel_condition", hotel);
        intent.putExtra("dp_plan_condition", pl);
        intent.putExtra("dp_backup_flight_keys", flights);
        intent.putExtra("key_dp_backup_fight_keys_from_dp_last_consider_plan", true);
        startActivity(intent);
        AppSettings.clearLastConsiderPlan(app, carrierId);
    }

    /**
     * On the top page the carrier value sent to analytics is 4 instead of carrierId.
     */
    private void trackNoticeLinkClick() {
        AnalyticsUtils analytics = AnalyticsUtils.getInstance(getActivity().getApplication());

        Page page = Page.getDpNoticePage(pageType);
        Event event = Event.getDpNoticeLinkEvent(carrierId);
        analytics.trackDpEvent(page, event, isTopPage() ? 4 : carrierId, isCartChange);

    }

    /**
     * Registers an ExpandAnimator for the panel under tag in checkGroup and routes header clicks
     * to onCollapseToggleClick with the same tag; initViews calls this once each time views are
     * built.
     */
    public final void onCollapseGroupInit(View parentView, int headerId,
                                          final int descriptionResId,
                                          final String tag,
                                          final CheckGroup checkGroup) {
        checkGroup.put(tag, createExpandAnimator(parentView.findViewById(headerId), parentView.findViewById(descriptionResId)));
        parentView.findViewById(headerId).setOnClickListener(v -> onCollapseToggleClick(checkGroup, tag, v));
    }

    /**
     * The header is disabled from the start of each animation to its end, so it cannot be toggled
     * again mid-animation. Collapsing also makes the return leg mirror the outward one when they
     * differ and then redraws the return buttons, which is why onCollapseToggleClick asks first.
     * Each animation lasts 150 ms with an accelerate-decelerate curve.
     */
    public final ExpandAnimator createExpandAnimator(final View header, View desc) {
        ExpandAnimator expandAnimator = new ExpandAnimator(desc, new ExpandAnimator.ExpandAnimatorListener() {

            @Override
            public void onExpandEnd(ExpandAnimator animator) {
                header.setEnabled(true);
            }

            @Override
            public void onExpandStart(ExpandAnimator animator) {
                header.setEnabled(false);
                updateArrowIcon(PanelState.OPEN);
            }

            @Override
            public void onCollapseStart(ExpandAnimator animator) {
                header.setEnabled(false);
                updateArrowIcon(PanelState.CLOSE);
                if (hasAirportChanged(searchCondition)) {
                    syncReturnAirports();
                }

                refreshAirportButtons();
            }

            @Override
            public void onCollapseEnd(ExpandAnimator animator) {
                header.setEnabled(true);
            }
        });

        expandAnimator.setDuration(150);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        return expandAnimator;
    }

    /**
     * Rebuilds the legs from the chosen destination; refreshOrDefer calls it on the bridge page
     * while needsRefresh is set. Missing area codes are filled first because both resolvers read
     * them. Carriers 1 and 2 derive airports and districts, carrier 3 derives codes only, and
     * other ids skip this step. Any out-of-range count then resets all counts together.
     */
    public final void prepareConditions() {
        normalizeLocation();
        switch (carrierId) {
            case 1:
            case 2:
                resolveHotelArea();
                break;
            case 3:
                loadJrConditions();
                break;
        }

        if (!isConditionValid()) {
            resetSearchCounts();
        }
    }

    /**
     * Loads the app's shared preferences into the existing objects, creating any that are null.
     * Plan data loads only for carriers 1 and 2. For carriers other than 3, only hotelOptionFlag
     * is taken from the stored hotel condition and the rest of the current one is kept. The option
     * state comes from its own AppSettings entry.
     */
    public final void loadConditionsFromPrefs() {
        SharedPreferences prefs = AppSettings.getUnnamedPreferences(getActivity().getApplicationContext());

        if (searchCondition == null) {
            searchCondition = new DpSearchCondition();
        }
        searchCondition.loadFromPreferences(carrierId, prefs);

        if (planCondition == null) {
            planCondition = new DpPlanCondition();
        }
        if (carrierId == 1 || carrierId == 2) {
            planCondition.loadFromPreferences(carrierId, prefs);
        }

        if (locationCondition == null) {
            locationCondition = new DpLocationCondition();
        }
        locationCondition.loadPreferences(carrierId, prefs);

        if (hotelCondition == null) {
            hotelCondition = new DpHotelCondition();
        }
        if (carrierId != 3) {
            DpHotelCondition persisted = new DpHotelCondition();
            persisted.loadFromPrefs(carrierId, prefs);
            hotelCondition.hotelOptionFlag = persisted.hotelOptionFlag;
        }

        isOptionChecked = AppSettings.isDpTopRentacarChecked(getActivity().getApplicationContext(), carrierId);
    }

    /**
     * Fills a missing large area from the small area, then a missing prefecture from the large
     * area; codes that are already set are kept. With neither a large nor a small area it returns
     * untouched. If the large area is still empty after the lookup, the prefecture becomes null.
     * Example: an empty large area with small area S gets the large area of S, then that area's
     * prefecture.
     */
    public final void normalizeLocation() {
        if (TextUtils.isEmpty(locationCondition.largeAreaCode)) {
            if (TextUtils.isEmpty(locationCondition.smallAreaCode)) return;
            SmallAreaStore smallAreaStore = new SmallAreaStore(context);
            locationCondition.largeAreaCode = smallAreaStore.findLargeAreaCode(locationCondition.smallAreaCode);
        }

        if (TextUtils.isEmpty(locationCondition.prefectureCode)) {
            if (!TextUtils.isEmpty(locationCondition.largeAreaCode)) {
                LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(context);
                locationCondition.prefectureCode = largeAreaDataSource.getPrefectureCode(locationCondition.largeAreaCode);
                return;
            }
            locationCondition.prefectureCode = null;
        }
    }

    /**
     * Location update for carriers 1 and 2, with three exclusive cases. Forced: fixed codes. After
     * an airport result whose outward arrival changed: columns 12 and 14 of the airport row become
     * prefecture and large area, and the small area is cleared. After a new destination: only the
     * small area is dropped.
     */
    public final void resolveLocationCondition(boolean forceDefault) {
        if (forceDefault) {
            DpLocationCondition location = locationCondition;
            location.prefectureCode = "010000";
            location.largeAreaCode = "010200";
        } else if (returnedFromAirport) {
            // A null on either side, or an unchanged arrival code, leaves the location as it is.
            if (searchCondition == null || searchCondition.outwardArrAptCd == null
                    || previousSearchCondition == null || previousSearchCondition.outwardArrAptCd == null
                    || TextUtils.equals(searchCondition.outwardArrAptCd, previousSearchCondition.outwardArrAptCd)) return;
            AirportDataSource airportDataSource = new AirportDataSource(getActivity().getApplicationContext());
            Cursor cursor = airportDataSource.queryByAirportCode(carrierId, searchCondition.outwardArrAptCd);
            if (cursor != null && cursor.moveToFirst()) {
                String prefCode = cursor.getString(12);
                String areaCode = cursor.getString(14);

                // Both codes must be present; otherwise the location is left unchanged, and the
                // cursor is still closed below.
                if (prefCode != null && areaCode != null) {
                    locationCondition.prefectureCode = prefCode;
                    locationCondition.largeAreaCode = areaCode;
                    locationCondition.smallAreaCode = null;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (locationDirty) {
            locationCondition.smallAreaCode = null;
            locationDirty = false;
        }
    }

    /**
     * Back to one room with two adults and no children of any kind.
     */
    public final void resetSearchCounts() {
        searchCondition.roomCount = 1;
        searchCondition.adultNum = 2;
        searchCondition.childSchoolNum = 0;
        searchCondition.childAccompaniedNum = 0;
        searchCondition.childBedMealNum = 0;
        searchCondition.childBedOnlyNum = 0;
        searchCondition.childMealOnlyNum = 0;
        searchCondition.childNoBedMealNum = 0;
    }

    /**
     * Carrier 3 counterpart of resolveLocationCondition. Forced: fixed codes. After an airport
     * result with a changed destination code, column 4 of that destination's row gives the
     * prefecture, then column 4 of the prefecture's first hotel area row gives the large area.
     * Empty values keep the old codes, and each cursor is closed on every return path. The small
     * area is not touched.
     */
    public final void resolveJrLocation(boolean forceDefault) {
        if (forceDefault) {
            locationCondition.prefectureCode = "27";
            locationCondition.largeAreaCode = "263";
            return;
        }

        if (returnedFromAirport) {
            if (previousSearchCondition == null || previousSearchCondition.outwardArrAptCd == null || previousSearchCondition.outwardArrAptCd.equals(searchCondition.outwardArrAptCd)) {
                return;
            }
            JrPrefectureStore jrPrefectureStore = new JrPrefectureStore(getActivity().getApplicationContext());
            Cursor cursor = jrPrefectureStore.queryByDestination(searchCondition.outwardArrAptCd);
            if (cursor == null) return;
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String prefCode = cursor.getString(4);
            if (!TextUtils.isEmpty(prefCode)) {
                locationCondition.prefectureCode = prefCode;
            }
            cursor.close();
            HotelAreaStore hotelAreaStore = new HotelAreaStore(getActivity().getApplicationContext());
            Cursor hotelAreaCursor = hotelAreaStore.queryByPrefecture(prefCode);
            if (hotelAreaCursor == null) return;
            if (!hotelAreaCursor.moveToFirst()) {
                hotelAreaCursor.close();
                return;
            }
            String areaCode = hotelAreaCursor.getString(4);
            if (!TextUtils.isEmpty(areaCode)) {
                locationCondition.largeAreaCode = areaCode;
            }
            hotelAreaCursor.close();
        }
    }

    /**
     * Carrier 3 only. The district code of the prefecture becomes the outward arrival and the
     * return departure, and that district's first departure code becomes the outward departure and
     * the return arrival. Nothing changes if either lookup is empty, and district codes are not
     * set.
     */
    public final void loadJrConditions() {
        String arrivalCode = new PrefectureDistrictStore(context).getDistrictCode(locationCondition.prefectureCode);
        if (!TextUtils.isEmpty(arrivalCode)) {
            String departureCode = new DistrictDepartureStore(context).findFirstDepartureCode(arrivalCode);
            if (!TextUtils.isEmpty(departureCode) && !TextUtils.isEmpty(departureCode) && !TextUtils.isEmpty(arrivalCode)) {
                DpSearchCondition condition = this.searchCondition;
                condition.outwardDepAptCd = departureCode;
                condition.outwardArrAptCd = arrivalCode;
                condition.homewardDepAptCd = arrivalCode;
                condition.homewardArrAptCd = departureCode;
            }
        }
    }

    /**
     * Carriers 1 and 2. A small area, when set, picks the arrival airport; otherwise the large
     * area does. The arrival gives the departure airport, and both give district codes. All eight
     * leg fields are written together only if every lookup succeeds, with the return leg mirroring
     * the outward one; any empty result leaves the condition unchanged.
     */
    public final void resolveHotelArea() {
        String arrivalCode = null;

        if (!TextUtils.isEmpty(locationCondition.smallAreaCode)) {
            SmallAreaAirportDao smallAreaAirportDao = new SmallAreaAirportDao(context);
            arrivalCode = smallAreaAirportDao.getAirportCode(carrierId, locationCondition.smallAreaCode);
        } else if (!TextUtils.isEmpty(locationCondition.largeAreaCode)) {
            LargeAreaAirportDao largeAreaAirportStore = new LargeAreaAirportDao(context);
            arrivalCode = largeAreaAirportStore.getAirportCode(carrierId, locationCondition.largeAreaCode);
        }

        if (TextUtils.isEmpty(arrivalCode)) return;
        ArrivalDepartureDataSource arrivalDepartureDataSource = new ArrivalDepartureDataSource(context);

        String departureCode = arrivalDepartureDataSource.getDepartureAirportCode(carrierId, arrivalCode);

        if (TextUtils.isEmpty(departureCode)) return;
        AirportDataSource airportDataSource = new AirportDataSource(getActivity().getApplicationContext());
        String departureDistrict = airportDataSource.getDistrictCode(carrierId, departureCode);
        String arrivalDistrict = airportDataSource.getDistrictCode(carrierId, arrivalCode);

        if (TextUtils.isEmpty(departureDistrict) || TextUtils.isEmpty(arrivalDistrict)) return;

        searchCondition.outwardDepAptCd = departureCode;
        searchCondition.outwardDepDistrictCd = departureDistrict;
        searchCondition.outwardArrAptCd = arrivalCode;
        searchCondition.outwardArrDistrictCd = arrivalDistrict;
        searchCondition.homewardDepAptCd = arrivalCode;
        searchCondition.homewardDepDistrictCd = arrivalDistrict;
        searchCondition.homewardArrAptCd = departureCode;
        searchCondition.homewardArrDistrictCd = departureDistrict;
    }

    /**
     * Carriers 1 and 2. When forced, or when any leg code is null, the default airports apply. On
     * the bridge page an airport without a name also resets everything to defaults; that branch
     * does not return, so the checks below still run.
     */
    public final void resolveAirportConditions(boolean forceDefault) {
        if (forceDefault || searchCondition.outwardDepAptCd == null || searchCondition.outwardArrAptCd == null
                || searchCondition.homewardDepAptCd == null || searchCondition.homewardArrAptCd == null) {
            setDefaultAirports();
            return;
        }

        AirportDataSource airportDataSource = new AirportDataSource(getActivity().getApplicationContext());
        String nameA = airportDataSource.getAirportName(carrierId, searchCondition.outwardDepAptCd);
        String nameB = airportDataSource.getAirportName(carrierId, searchCondition.outwardArrAptCd);
        String nameC = airportDataSource.getAirportName(carrierId, searchCondition.homewardDepAptCd);
        String nameD = airportDataSource.getAirportName(carrierId, searchCondition.homewardArrAptCd);

        if ((nameA == null || nameB == null || nameC == null || nameD == null) && isBridgePage()) {
            setDefaultAirports();
        }

        // After an airport pick, a changed outward airport is copied onto the matching end of the
        // return leg, so editing one outward end keeps the trip round. Example: changing the
        // outward departure from A to B sets the return arrival to B as well.
        if (returnedFromAirport) {
            if (!previousSearchCondition.outwardDepAptCd.equals(searchCondition.outwardDepAptCd) || !previousSearchCondition.outwardDepDistrictCd.equals(searchCondition.outwardDepDistrictCd)) {
                searchCondition.homewardArrAptCd = searchCondition.outwardDepAptCd;
                searchCondition.homewardArrDistrictCd = searchCondition.outwardDepDistrictCd;
            }
            if (!previousSearchCondition.outwardArrAptCd.equals(searchCondition.outwardArrAptCd) || !previousSearchCondition.outwardArrDistrictCd.equals(searchCondition.outwardArrDistrictCd)) {
                searchCondition.homewardDepAptCd = searchCondition.outwardArrAptCd;
                searchCondition.homewardDepDistrictCd = searchCondition.outwardArrDistrictCd;
            }

            // If the return arrival now differs from the previous one, it is checked against the
            // city code of the outward departure. An empty city code puts it back to the outward
            // departure.
            if (!searchCondition.homewardArrAptCd.equals(previousSearchCondition.homewardArrAptCd)) {
                String cityCode = new AirportDataSource(getActivity().getApplicationContext()).getCityCode(carrierId, searchCondition.outwardDepAptCd);
                if (TextUtils.isEmpty(cityCode)) {
                    if (!searchCondition.outwardDepAptCd.equals(searchCondition.homewardArrAptCd)) {
                        searchCondition.homewardArrAptCd = searchCondition.outwardDepAptCd;
                        searchCondition.homewardArrDistrictCd = searchCondition.outwardDepDistrictCd;
                        return;
                    }
                    return;
                }

                // The return arrival airport must belong to the same city as the departure airport
                Cursor districtKeyCursor = (new AirportDataSource(getActivity().getApplicationContext())).queryByCityCode(carrierId, cityCode);
                // The city's airport codes are in column 2. When none of them matches, or the
                // query gives no cursor, the return arrival falls back to the outward departure.
                // Example: picking C in the same city as outward departure A keeps C, while a C
                // elsewhere becomes A.
                if (districtKeyCursor != null) {
                    boolean found = false;
                    while (districtKeyCursor.moveToNext()) {
                        if (searchCondition.homewardArrAptCd.equals(districtKeyCursor.getString(2))) {
                            found = true;
                            break;
                        }
                    }
                    districtKeyCursor.close();

                    if (!found) {
                        searchCondition.homewardArrAptCd = searchCondition.outwardDepAptCd;
                        searchCondition.homewardArrDistrictCd = searchCondition.outwardDepDistrictCd;
                    }
                } else {
                    searchCondition.homewardArrAptCd = searchCondition.outwardDepAptCd;
                    searchCondition.homewardArrDistrictCd = searchCondition.outwardDepDistrictCd;
                }
            }
        }
    }

    /**
     * Fixed default round trip with district "000" at every end; the return leg is the reverse of
     * the outward leg.
     */
    public final void setDefaultAirports() {
        searchCondition.outwardDepAptCd = "HND";
        searchCondition.outwardDepDistrictCd = "000";
        searchCondition.outwardArrAptCd = "SPK";
        searchCondition.outwardArrDistrictCd = "000";
        searchCondition.homewardDepAptCd = "SPK";
        searchCondition.homewardDepDistrictCd = "000";
        searchCondition.homewardArrAptCd = "HND";
        searchCondition.homewardArrDistrictCd = "000";
    }

    /**
     * Used for every carrier other than 1 and 2. The fixed codes apply when forced or when either
     * outward code is empty. The return leg is then set to the reverse of the outward leg in every
     * case, so a separate return route never survives this call.
     */
    public final void applyDefaultAirports(boolean forceDefault) {
        if (forceDefault || TextUtils.isEmpty(searchCondition.outwardDepAptCd) || TextUtils.isEmpty(searchCondition.outwardArrAptCd)) {
            searchCondition.outwardDepAptCd = "31";
            searchCondition.outwardArrAptCd = "07";
        }

        searchCondition.homewardDepAptCd = searchCondition.outwardArrAptCd;
        searchCondition.homewardArrAptCd = searchCondition.outwardDepAptCd;
    }

    /**
     * Central normalization, run after each accepted picker result and on each refresh. Order
     * matters: dates come first because updateHotelDates may clear flight choices, reset
     * arrivalChanged and set availability; airports come next; location is last because the
     * location resolvers compare the resolved outward arrival with previousSearchCondition. The
     * three change flags are cleared at the end, so each result is applied once.
     */
    public final void applyConditionsUpdate(boolean forceDefault) {
        Calendar today = Calendar.getInstance();
        // Clearing the time of day makes every date comparison below work by whole days.
        CalendarUtils.clearTimeOfDay(today);

        switch (carrierId) {
            case 1:
            case 2:
                updateHotelDates(forceDefault, today);
                break;
            default:
                updateJrDates(forceDefault, today);
                break;
        }

        // When updateHotelDates has rejected a checkout date it has already reset arrivalChanged,
        // so that change alone does not drop the flights here.
        if (forceDefault || searchChanged || arrivalChanged) {
            clearPreviousCondition(searchCondition);
        }

        switch (carrierId) {
            case 1:
            case 2:
                resolveAirportConditions(forceDefault);
                break;
            default:
                applyDefaultAirports(forceDefault);
                break;
        }

        switch (carrierId) {
            case 1:
            case 2:
                resolveLocationCondition(forceDefault);
                break;
            default:
                resolveJrLocation(forceDefault);
                break;
        }

        // A forced reset restores the counts, clears the price range, replaces the plan and hotel
        // conditions with new ones and unchecks the option; dates, airports and location were
        // already reset above.
        if (forceDefault) {
            resetSearchCounts();
        }

        if (forceDefault) {
            searchCondition.minPrice = 0;
            searchCondition.maxPrice = 0;
        }

        if (forceDefault) {
            planCondition = new DpPlanCondition();
            hotelCondition = new DpHotelCondition();
        }

        if (forceDefault) {
            isOptionChecked = false;
        }

        searchChanged = false;
        arrivalChanged = false;
        returnedFromAirport = false;
    }

    /**
     * Carriers 1 and 2. A missing date, or forcing, gives check-in seven days from today and a
     * one-night stay. A past check-in moves to today plus seven and drops the chosen flights.
     * Checkout must be at least one day after check-in: check-in and checkout both on the 10th
     * move checkout to the 11th. If the calendar has just changed checkout, a message shows
     * instead and both dates revert to previousSearchCondition.
     */
    public final void updateHotelDates(boolean forceDefault, @NonNull Calendar today) {
        DpUtils.StayDates dates = new DpUtils.StayDates();

        dates.setCheckIn(searchCondition.outwardBoardYear, searchCondition.outwardBoardMonth, searchCondition.outwardBoardDay);
        dates.setCheckOut(searchCondition.homewardBoardYear, searchCondition.homewardBoardMonth, searchCondition.homewardBoardDay);

        if (forceDefault || dates.checkIn == null || dates.checkOut == null) {
            dates.checkIn = (Calendar) today.clone();
            dates.checkIn.add(Calendar.DATE, 7);
            dates.checkOut = (Calendar) dates.checkIn.clone();
            dates.checkOut.add(Calendar.DATE, 1);
        } else {
            if (dates.checkIn.before(today)) {
                dates.checkIn = (Calendar) today.clone();
                dates.checkIn.add(Calendar.DATE, 7);
                clearPreviousCondition(searchCondition);
            }
            Calendar nextDay = (Calendar) dates.checkIn.clone();
            nextDay.add(Calendar.DATE, 1);
            if (dates.checkOut.before(nextDay)) {
                if (arrivalChanged) {
                    arrivalChanged = false;
                    MessageDialog.newInstanceFromResId(R.string.hotel1_next_date_is_before_hotel1).show(getChildFragmentManager(), null);
                    // arrivalChanged is set only by a calendar result that had a previous
                    // condition and is cleared at the end of each applyConditionsUpdate, so
                    // previousSearchCondition still holds the dates from before that result.
                    dates.setCheckIn(previousSearchCondition.outwardBoardYear, previousSearchCondition.outwardBoardMonth, previousSearchCondition.outwardBoardDay);
                    dates.setCheckOut(previousSearchCondition.homewardBoardYear, previousSearchCondition.homewardBoardMonth, previousSearchCondition.homewardBoardDay);
                } else {
                    dates.checkOut = (Calendar) nextDay.clone();
                    clearPreviousCondition(searchCondition);
                }
            }
        }

        // The final dates are written back through the month and day setters, then
        // computeAvailability checks them against the same today.
        searchCondition.outwardBoardYear = dates.getCheckInYear();
        searchCondition.setOutwardMonth(dates.getCheckInMonth());
        searchCondition.setOutwardDay(dates.getCheckInDay());
        searchCondition.homewardBoardYear = dates.getCheckOutYear();
        searchCondition.setHomewardMonth(dates.getCheckOutMonth());
        searchCondition.setHomewardDay(dates.getCheckOutDay());

        computeAvailability(dates, today);
    }

    /**
     * Carrier 3. Missing or forced dates, or a past check-in, become today (today plus seven on
     * the bridge page) with a one-night stay, and a past check-in also drops the flights. There is
     * no checkout-order check, and availability is not recomputed.
     */
    public final void updateJrDates(boolean forceDefault, @NonNull Calendar today) {
        DpUtils.StayDates dates = new DpUtils.StayDates();

        dates.setCheckIn(searchCondition.outwardBoardYear, searchCondition.outwardBoardMonth, searchCondition.outwardBoardDay);
        dates.setCheckOut(searchCondition.homewardBoardYear, searchCondition.homewardBoardMonth, searchCondition.homewardBoardDay);

        if (forceDefault || dates.checkIn == null || dates.checkOut == null) {
            dates.checkIn = (Calendar) today.clone();
            if (isBridgePage()) {
                dates.checkIn.add(Calendar.DATE, 7);
            }
            dates.checkOut = (Calendar) dates.checkIn.clone();
            dates.checkOut.add(Calendar.DATE, 1);
        } else if (dates.checkIn.before(today)) {
            dates.checkIn = (Calendar) today.clone();
            if (isBridgePage()) {
                dates.checkIn.add(Calendar.DATE, 7);
            }
            dates.checkOut = (Calendar) dates.checkIn.clone();
            dates.checkOut.add(Calendar.DATE, 1);
            clearPreviousCondition(searchCondition);
        }

        searchCondition.outwardBoardYear = dates.getCheckInYear();
        searchCondition.setOutwardMonth(dates.getCheckInMonth());
        searchCondition.setOutwardDay(dates.getCheckInDay());
        searchCondition.homewardBoardYear = dates.getCheckOutYear();
        searchCondition.setHomewardMonth(dates.getCheckOutMonth());
        searchCondition.setHomewardDay(dates.getCheckOutDay());
    }

    /**
     * The deadline is three days before check-in: check-in on the 20th gives the 17th, so today
     * being the 18th is DEADLINE_EXCEEDED while the 17th is not, because after() is strict.
     * Otherwise, if deadlineDate parses, the day before it is the last allowed check-in:
     * deadlineDate on the 31st gives the 30th, and a check-in on the 31st is OUT_OF_PERIOD.
     */
    public final void computeAvailability(DpUtils.StayDates dates, Calendar today) {
        Calendar deadline = (Calendar) dates.checkIn.clone();

        deadline.add(Calendar.DATE, -3);

        Calendar cancelDeadline = null;

        if (!TextUtils.isEmpty(deadlineDate)) {
            // The parsed instant is set on a calendar in the Tokyo zone and then moved back one
            // day.
            Calendar deadlineCal = CalendarUtils.getTokyoCalendar();
            try {
                deadlineCal.setTime(CommonUtils.parseDate(deadlineDate, getString(R.string.search_dp_date_format)));
                deadlineCal.add(Calendar.DATE, -1);
                cancelDeadline = deadlineCal;
            } catch (ParseException ignored) {
            }
        }

        if (today.after(deadline)) {
            availability = ReservationStatus.DEADLINE_EXCEEDED;
        } else if (cancelDeadline != null && dates.checkIn.after(cancelDeadline)) {
            availability = ReservationStatus.OUT_OF_PERIOD;
        } else {
            availability = ReservationStatus.AVAILABLE;
        }
    }

    /**
     * Drops the chosen outward and homeward flight keys and the fare; called when dates move or
     * defaults are forced. Null is ignored.
     */
    public final void clearPreviousCondition(@Nullable DpSearchCondition currentSearch) {
        if (currentSearch != null) {
            currentSearch.selectedOutwardFlightKey = null;
            currentSearch.selectedHomewardFlightKey = null;
            currentSearch.flightFareCode = null;
            currentSearch.flightFarePrice = 0;
        }
    }

    /**
     * Drops the hotel and plan codes; onCreateView uses it on the hotel list page when there is no
     * work data. Null is ignored.
     */
    public final void clearPreviousHotel(@Nullable DpSearchCondition currentSearch) {
        if (currentSearch != null) {
            currentSearch.hotelCode = null;
            currentSearch.planCode = null;
        }
    }

    /**
     * The open or closed state is held in the height alone, 0 when closed and wrap-content when
     * open, with the arrow and label updated to match. Requires the toggle views, which initViews
     * binds only for carriers other than 3.
     */
    public final void collapsePanel() {
        updateArrowIcon(PanelState.CLOSE);
        setBottomPanelHeight(View.GONE);
    }

    public final void openPanel() {
        updateArrowIcon(PanelState.OPEN);
        setBottomPanelHeight(View.VISIBLE);
    }

    /**
     * Binds every view from rootView, wires the click and check listeners, creates the room-count
     * child fragment once, then shows or hides blocks by page. It runs from onCreateView after
     * inflation, so each new view hierarchy is rebound. Pages other than the four handled at the
     * end keep the visibility they were inflated with.
     */
    public final void initViews(int carrierId) {
        secondaryPlanContainer = rootView.findViewById(R.id.last_consider_plan_title_layout);
        lastConsiderTitle = rootView.findViewById(R.id.last_consider_plan_title_text);
        lastConsiderDescription = rootView.findViewById(R.id.last_consider_plan_description_text);

        // Re-applies the texts kept by an earlier setLastConsiderText call, which could not reach
        // views that did not exist yet.
        setLastConsiderText(lastConsiderTitleText, lastConsiderDescriptionText);

        // Only the carrier 1 and 2 layout has the last-considered-plan view; for other carriers
        // the field stays null and the show and hide methods skip it.
        if (this.carrierId == 1 || this.carrierId == 2) {
            this.lastConsiderPlanView = this.rootView.findViewById(R.id.last_consider_plan_cassette_simple);
            this.lastConsiderPlanView.setListener(this);
        }

        ViewGroup conditionsOptionsLayout = rootView.findViewById(R.id.conditions_options_layout);
        ViewGroup conditionsDatesLayout = rootView.findViewById(R.id.conditions_dates_layout);

        View departureDatesButton = rootView.findViewById(R.id.departure_dates_button);
        departureDatesButton.setOnClickListener(v -> onCalendarClicked(v));
        this.dateRangeText = this.rootView.findViewById(R.id.dp_search_condition_date_text);

        this.firstAirportButton = rootView.findViewById(R.id.departure_airports_button);
        this.firstAirportButton.setOnClickListener(v -> onDepartureAirportClicked(v));

        this.secondAirportButton = rootView.findViewById(R.id.arrival_airports_button);
        this.secondAirportButton.setOnClickListener(v -> onSecondAirportClicked(v));

        // jrDestinationText is bound only in this case; configureJrHeader and refreshDisplay use
        // it only on the bridge page for carrier 3.
        if (isBridgePage() && this.carrierId == 3) {
            this.jrDestinationText = rootView.findViewById(R.id.jr_arrival_airports_text);
        }

        ViewGroup returnAirportsLayout = rootView.findViewById(R.id.return_airports_layout);
        ViewGroup providerDateLayout = rootView.findViewById(R.id.dp_person_fragment_view_13);
        this.thirdAirportButton = rootView.findViewById(R.id.return_airports_button);
        this.thirdAirportButton.setOnClickListener(v -> onThirdAirportClicked(v));
        this.fourthAirportButton = rootView.findViewById(R.id.next_airports_button);
        this.fourthAirportButton.setOnClickListener(v -> onFourthAirportClicked(v));

        this.thirdAirportText = rootView.findViewById(R.id.return_airports_text);
        this.fourthAirportText = rootView.findViewById(R.id.next_airports_text);

        // Every carrier except 3 gets the collapsible panel, which starts closed with a new
        // CheckGroup each time views are built.
        if (this.carrierId != 3) {
            this.panelToggleLabel = rootView.findViewById(R.id.panel_toggle_label);
            this.panelToggleIcon = rootView.findViewById(R.id.panel_toggle_icon);
            this.collapsibleContainer = rootView.findViewById(R.id.search_condition_panel_layout);
            collapsePanel();

            onCollapseGroupInit(rootView, R.id.headerId_clicked_layout, R.id.search_condition_panel_layout, "1", new CheckGroup());
        }

        RelativeLayout destinationLayout = rootView.findViewById(R.id.destination_selection_layout);
        destinationLayout.setOnClickListener(v -> onDestinationClicked(v));
        this.destinationText = rootView.findViewById(R.id.destination_text);
        RelativeLayout smallAreaLayout = rootView.findViewById(R.id.small_area_selection_layout);
        smallAreaLayout.setOnClickListener(v -> onSmallAreaClicked(v));
        this.transportText = rootView.findViewById(R.id.transport_text);

        RelativeLayout hotelSearchLayout = rootView.findViewById(R.id.hotel_search_layout);
        hotelSearchLayout.setOnClickListener(v -> onHotelSearchClicked(v));
        this.stayDescriptionText = rootView.findViewById(R.id.stay_condition_text);

        RelativeLayout hotelListLayout = rootView.findViewById(R.id.hotel_list_layout);
        hotelListLayout.setOnClickListener(v -> onHotelListClicked(v));
        this.extraText = rootView.findViewById(R.id.extra_text);

        RelativeLayout hotelTypeLayout = rootView.findViewById(R.id.hotel_type_layout);
        this.hotelTypeText = rootView.findViewById(R.id.hotel_type_text);

        this.planRow = rootView.findViewById(R.id.hotel_type_button);
        this.planCheckBox = rootView.findViewById(R.id.hotel_type_check_box);

        this.planRow.setOnClickListener(v -> onPlanToggleClicked(v));
        this.planCheckBox.setOnCheckedChangeListener((view2, params) -> onPlanCheckedChanged(view2, params));

        this.hotelRow = rootView.findViewById(R.id.plan_type_button);
        this.hotelCheckBox = rootView.findViewById(R.id.plan_type_check_box);

        this.hotelRow.setOnClickListener(v -> onHotelCheckToggle(carrierId, v));
        this.hotelCheckBox.setOnCheckedChangeListener((view2, arg) -> onHotelCheckChanged(carrierId, view2, arg));

        View otherLayout = rootView.findViewById(R.id.other_condition_layout);
        otherLayout.setOnClickListener(v -> onOtherConditionClicked(v));

        this.personRow = rootView.findViewById(R.id.person_row);
        this.personText = this.rootView.findViewById(R.id.person_text);
        this.personContainer = this.rootView.findViewById(R.id.person_container);
        this.statusTextOne = this.rootView.findViewById(R.id.dp_overnight_reservable);
        // Both status texts start hidden; refreshDisplay shows them when the stay is not
        // AVAILABLE.
        statusTextOne.setVisibility(View.GONE);
        this.statusTextTwo = this.rootView.findViewById(R.id.dp_overnight_reservable_text);
        statusTextTwo.setVisibility(View.GONE);
        this.optionText = this.rootView.findViewById(R.id.option_text);
        this.optionCheckBox = this.rootView.findViewById(R.id.option_check_box);

        this.optionCheckBox.setOnCheckedChangeListener((view2, params) -> onOptionCheckChanged(view2, params));

        // The click listener is attached only if the container is visible as inflated;
        // setPersonSectionVisible changes visibility later without adding one.
        if (this.personContainer.getVisibility() == View.VISIBLE) {
            this.personContainer.setOnClickListener(v -> onOptionToggleClicked(v));
        }

        if (carrierId == 3) {
            configureJrHeader();
        } else {
            configureDefaultHeader();
        }

        // Created only when not already held, which can happen after a saved-state restore or when
        // this retained instance rebuilds its views. The child starts from the current search and
        // plan conditions and reports count changes back through onCountChanged.
        if (personFragment == null) {
            personFragment = DpRoomCountFragment.newInstance(
                    searchCondition,
                    planCondition,
                    this.carrierId);
            personFragment.setCountChangeListener(this);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.person_count_layout, personFragment);
            transaction.commit();
        }

        View conditionsSection = rootView.findViewById(R.id.dp_search_condition_layout);
        View titleView = rootView.findViewById(R.id.dpTopTitle);
        TextView noteText = rootView.findViewById(R.id.note_text_2);

        // Top page: the main blocks show; small area, hotel type and other conditions are hidden;
        // the hotel list row appears only for carriers 1 and 2. The person section is hidden for
        // carrier 3 and otherwise shown unless the stored room-count mode is 1.
        if (isTopPage()) {
            conditionsSection.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (conditionsDatesLayout != null) conditionsDatesLayout.setVisibility(View.VISIBLE);
            if (providerDateLayout != null) providerDateLayout.setVisibility(View.VISIBLE);
            if (conditionsOptionsLayout != null) conditionsOptionsLayout.setVisibility(View.VISIBLE);
            if (returnAirportsLayout != null) returnAirportsLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.business_trip_row).setVisibility(View.GONE);
            destinationLayout.setVisibility(View.VISIBLE);
            smallAreaLayout.setVisibility(View.GONE);
            hotelSearchLayout.setVisibility(View.VISIBLE);
            showPersonFragment();
            if (carrierId != 1 && carrierId != 2) {
                hotelListLayout.setVisibility(View.GONE);
            } else {
                hotelListLayout.setVisibility(View.VISIBLE);
            }
            hotelTypeLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);

            if (carrierId == 3) {
                setPersonSectionVisible(false);
            } else {
                setPersonSectionVisible(AppSettings.getDpRoomCountMode(getActivity()
                        .getApplicationContext()) != 1);
            }

            // Opens the panel if the return leg differs from the reversed outward leg.
            if (isJalOrAnaCarrier(this.carrierId)) {
                refreshAndShowConditions();
            }
            if (carrierId != 3) {
                hotelRow.setVisibility(View.VISIBLE);
            }
        } else if (isHotelListPage()) {
            if (hasWorkData()) {
                conditionsSection.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                conditionsOptionsLayout.setVisibility(View.GONE);
                returnAirportsLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.business_trip_row).setVisibility(View.GONE);
            } else {
                conditionsSection.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.business_trip_row).setVisibility(View.VISIBLE);
                conditionsOptionsLayout.setVisibility(View.VISIBLE);
                returnAirportsLayout.setVisibility(View.VISIBLE);
            }
            destinationLayout.setVisibility(View.VISIBLE);
            smallAreaLayout.setVisibility(View.VISIBLE);
            hotelSearchLayout.setVisibility(View.VISIBLE);
            if (hasWorkData()) {
                hidePersonFragment();
            } else {
                showPersonFragment();
            }
            hotelListLayout.setVisibility(View.VISIBLE);
            hotelTypeLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
            planRow.setBackgroundResource(R.drawable.departure_airports_button_background);
            setTopMargin(planRow, -2.0f);
            hotelRow.setVisibility(View.VISIBLE);
            hotelRow.setBackgroundResource(R.drawable.departure_airports_button_background);
            setPersonSectionVisible(false);
            if (isJalOrAnaCarrier(this.carrierId)) {
                refreshAndShowConditions();
            }
        } else if (isHotelDetailPage()) {
            conditionsSection.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            rootView.findViewById(R.id.business_trip_row).setVisibility(View.GONE);
            conditionsOptionsLayout.setVisibility(View.GONE);
            returnAirportsLayout.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
            destinationLayout.setVisibility(View.GONE);
            smallAreaLayout.setVisibility(View.GONE);
            if (hasWorkData()) {
                hotelSearchLayout.setVisibility(View.VISIBLE);
                hotelSearchLayout.setBackgroundResource(R.drawable.hotel_conditions_top_button_background);
                setTopMargin(hotelSearchLayout, 10.0f);
            } else {
                hotelSearchLayout.setVisibility(View.GONE);
            }
            hidePersonFragment();
            hotelListLayout.setVisibility(View.VISIBLE);
            hotelTypeLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
            setTopMargin(planRow, -2.0f);
            setPersonSectionVisible(false);
        } else if (isBridgePage()) {
            conditionsSection.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (conditionsDatesLayout != null) conditionsDatesLayout.setVisibility(View.VISIBLE);
            if (providerDateLayout != null) providerDateLayout.setVisibility(View.VISIBLE);
            if (conditionsOptionsLayout != null) conditionsOptionsLayout.setVisibility(View.VISIBLE);
            if (returnAirportsLayout != null) returnAirportsLayout.setVisibility(View.VISIBLE);
            destinationLayout.setVisibility(View.GONE);
            smallAreaLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.gone_area_layout).setVisibility(View.VISIBLE);
            noteText.setVisibility(View.GONE);
            rootView.findViewById(R.id.business_trip_row).setVisibility(View.GONE);
            if (carrierId == 3) {
                hotelSearchLayout.setBackgroundResource(R.drawable.hotel_conditions_bridge_button_background);
                hotelSearchLayout.setVisibility(View.VISIBLE);
                setTopMargin(hotelSearchLayout, 0.0f);
            } else {
                hotelSearchLayout.setVisibility(View.GONE);
            }
            showPersonFragment();
            if (carrierId != 1 && carrierId != 2) {
                hotelListLayout.setVisibility(View.GONE);
            } else {
                hotelListLayout.setVisibility(View.VISIBLE);
            }
            hotelTypeLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            setPersonSectionVisible(true);

            if (isJalOrAnaCarrier(this.carrierId)) {
                refreshAndShowConditions();
            }
        }
    }

    /**
     * True for carrier ids 1 and 2 only.
     */
    public final boolean isJalOrAnaCarrier(int carrierId) {
        return carrierId == 1 || carrierId == 2;
    }

    /**
     * Stores both texts first so that initViews can replay them when the views are not bound yet.
     * An empty description hides the container; otherwise the description is rendered as HTML, and
     * link taps are reported through trackNoticeLinkClick.
     */
    public void setLastConsiderText(@Nullable String title, @Nullable String description) {
        lastConsiderTitleText = title;
        lastConsiderDescriptionText = description;
        if (lastConsiderTitle == null || lastConsiderDescription == null || secondaryPlanContainer == null) return;
        if (TextUtils.isEmpty(description)) {
            hideSecondaryPlanView();
            return;
        }
        lastConsiderTitle.setText(title);
        lastConsiderDescription.setText(Html.fromHtml(description));
        lastConsiderDescription.setMovementMethod(new LinkTouchMovementMethod(() -> trackNoticeLinkClick()));
        secondaryPlanContainer.setVisibility(View.VISIBLE);
    }

    public void hideSecondaryPlanView() {
        if (secondaryPlanContainer != null) {
            secondaryPlanContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Header for every carrier except 3: the hotel search title with its icon, the standard
     * condition block shown and the jr_search_condition_layout block hidden.
     */
    public final void configureDefaultHeader() {
        TextView desc = rootView.findViewById(R.id.dpTopTitle);
        desc.setText(R.string.hotel_search);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hotel_and_plane_svg, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            desc.setCompoundDrawables(drawable, null, null, null);
        }
        rootView.findViewById(R.id.search_condition_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.jr_search_condition_layout).setVisibility(View.GONE);
    }

    /**
     * dp is rounded to pixels. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. -2 dp
     * at density 3 gives -6 + 0.5 = -5.5, which the int cast truncates to -5. Views without margin
     * params are left alone.
     */
    public final void setTopMargin(View view, float dp) {
        // Only the top margin is replaced; the left, right and bottom margins are passed back
        // unchanged.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (marginLayoutParams != null) {
            int intValue = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, intValue, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
    }

    /**
     * Does nothing before the child fragment exists; the isHidden check avoids committing a
     * transaction that would change nothing.
     */
    public final void hidePersonFragment() {
        Fragment fragment = this.personFragment;
        if (fragment == null) {
            return;
        }
        if (!fragment.isHidden()) {
            getChildFragmentManager().beginTransaction().hide(this.personFragment).commit();
        }
    }

    /**
     * Mirror of hidePersonFragment: commits a show only when the child is currently hidden.
     */
    public final void showPersonFragment() {
        Fragment fragment = this.personFragment;
        if (fragment == null) {
            return;
        }
        if (fragment.isHidden()) {
            getChildFragmentManager().beginTransaction().show(this.personFragment).commit();
        }
    }

    public final boolean isHotelDetailPage() {
        return Page.DP_HOTEL_DETAIL.equals(this.pageType);
    }

    /**
     * Requires panelToggleLabel and panelToggleIcon, which initViews binds only for carriers other
     * than 3.
     */
    public final void updateArrowIcon(@NonNull PanelState panelState) {
        if (PanelState.OPEN == panelState) {
            this.panelToggleLabel.setText(R.string.dp_top_search_condition_close);
            this.panelToggleIcon.setImageResource(R.drawable.ic_arrow_up);
            return;
        }

        this.panelToggleLabel.setText(R.string.dp_top_search_condition_open);
        this.panelToggleIcon.setImageResource(R.drawable.ic_arrow_down);
    }

    /**
     * Takes a View visibility constant but changes only the height: VISIBLE means wrap-content and
     * any other value means 0. Does nothing before the container is bound.
     */
    public final void setBottomPanelHeight(int visibility) {
        if (this.collapsibleContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.collapsibleContainer.getLayoutParams();
        if (visibility == View.VISIBLE) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = 0;
        }
        this.collapsibleContainer.setLayoutParams(layoutParams);
    }

    /**
     * Gives false before the views are bound, because the box is still null then.
     */
    public boolean isOptionCheckBoxChecked() {
        CompoundButton compoundButton = this.optionCheckBox;
        return compoundButton != null && compoundButton.isChecked();
    }

    /**
     * The rental car option can be offered or not; a disabled option is also unchecked.
     */
    public void setRentacarEnabled(boolean enabled) {
        if (optionCheckBox == null || optionText == null) {
            return;
        }
        // The text and the box are enabled together; disabling also sets isOptionChecked to false,
        // so the saved option state matches the box.
        optionText.setEnabled(enabled);
        optionCheckBox.setEnabled(enabled);
        if (!enabled) {
            optionCheckBox.setChecked(false);
            isOptionChecked = false;
        }
    }

    /**
     * Same null rule as isOptionCheckBoxChecked, applied to the hotel box.
     */
    public boolean isHotelChecked() {
        CompoundButton compoundButton = this.hotelCheckBox;
        if (compoundButton == null) return false;
        return compoundButton.isChecked();
    }

    public boolean isPlanChecked() {
        CompoundButton compoundButton = this.planCheckBox;
        return compoundButton != null && compoundButton.isChecked();
    }

    /**
     * Only carriers 1 and 2 have the view, so for other carriers this does nothing. The cassette
     * is bound with a search condition loaded from the last-considered-plan preferences and with
     * the stored hotel name, then shown and tracked as a page view.
     */
    public void showLastConsiderPlan(DpRoomPlan plan, Integer index) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.lastConsiderPlanView != null) {
            DpSearchCondition search = new DpSearchCondition();
            search.loadFromPreferences(carrierId,
                    AppSettings.getLastConsiderPlanPreferences(
                            activity.getApplicationContext(),
                            carrierId));

            this.lastConsiderPlanView.bindPlan(this.carrierId,
                    AppSettings.getDpHotelNameForLastConsiderPlan(activity.getApplicationContext(),
                            this.carrierId),
                    plan,
                    search,
                    index);
            this.lastConsiderPlanView.setVisibility(View.VISIBLE);
            AnalyticsUtils.getInstance(activity.getApplication()).trackDpPageView(
                    Page.DP_DISPLAY_LAST_CONSIDER_PLAN,
                    this.carrierId, false);
        }
    }

    public void hideLastConsiderPlanView() {
        View view = this.lastConsiderPlanView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public int getCarrierId() {
        return carrierId;
    }

    /**
     * Each of these getters returns clone() of its field and requires that field to be set.
     */
    public DpSearchCondition getSearchCondition() {
        return searchCondition.clone();
    }

    public DpLocationCondition getLocationCondition() {
        return locationCondition.clone();
    }

    public DpPlanCondition getPlanCondition() {
        return planCondition.clone();
    }

    public DpHotelCondition getHotelCondition() {
        return hotelCondition.clone();
    }

    /**
     * Nothing is shown for null info. The dialog is tagged dialog_error_alert; its callbacks
     * onDialogAction and onDialogShown are empty here, so requestCode leads to no action in this
     * class.
     */
    public void showErrorDialog(int requestCode, @Nullable SearchErrors.ErrorInfo errorInfo) {
        if (errorInfo == null) return;
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(errorInfo)
                .setTag("dialog_error_alert")
                .setRequestCode(requestCode)
                .show(false);
    }

    @Override
    public void onDialogShown(int requestCode, String tag) {
    }

    /**
     * Returns while detached. Otherwise it stores the texts and deadline, normalizes without
     * forcing defaults so computeAvailability sees the new deadline, sets the panel from the
     * return leg, and redraws if resumed.
     */
    public void updateSearchCondition(@Nullable String infoText1, @Nullable String infoText2, @Nullable String infoText3, @Nullable String deadlineDate) {
        if (getActivity() == null) {
            return;
        }

        this.infoText1 = infoText1;
        this.infoText2 = infoText2;
        this.infoText3 = infoText3;
        this.deadlineDate = deadlineDate;

        applyConditionsUpdate(false);

        refreshAndShowConditions();
        refreshDisplay();
    }

    /**
     * Like updateSearchCondition but goes through refreshOrDefer, so a call made while not resumed
     * is queued as a type 1 action.
     */
    public void applyStoredDates(boolean refresh, @Nullable String infoText1, @Nullable String infoText2, @Nullable String infoText3, @Nullable String deadlineDate, @Nullable String jrDestinationCode) {

        this.infoText1 = infoText1;
        this.infoText2 = infoText2;
        this.infoText3 = infoText3;
        this.deadlineDate = deadlineDate;

        refreshOrDefer(refresh);
    }

    /**
     * Replaces the four conditions and the option state by reference. Nothing is normalized or
     * redrawn here, so the new values appear at the next refreshDisplay.
     */
    public void setConditions(@NonNull DpSearchCondition search, @NonNull DpLocationCondition location, @NonNull DpPlanCondition pl, @NonNull DpHotelCondition hc, boolean arg) {

        searchCondition = search;
        locationCondition = location;
        planCondition = pl;
        isOptionChecked = arg;
        hotelCondition = hc;
    }

    /**
     * When not resumed, queues a type 1 action with the flag for onResume to replay. When resumed,
     * refresh forces defaults. Otherwise a pending needsRefresh first reloads conditions (the
     * bridge page derives them from the destination, other pages read saved preferences) and sets
     * the panel for carriers 1 and 2. Every resumed path runs applyConditionsUpdate once and
     * clears needsRefresh.
     */
    public final void refreshOrDefer(boolean refresh) {
        if (!isResumed()) {
            pendingActions.offer(new PendingAction(1, refresh, null));
            return;
        }

        if (refresh) {
            applyConditionsUpdate(true);
        } else if (needsRefresh) {
            if (isBridgePage()) {
                prepareConditions();
            } else {
                loadConditionsFromPrefs();
            }

            applyConditionsUpdate(false);

            if (isJalOrAnaCarrier(carrierId)) {
                refreshAndShowConditions();
            }
        } else {
            applyConditionsUpdate(false);
        }

        needsRefresh = false;
    }

    /**
     * Redraws the return buttons, then opens the panel when the return leg differs from the
     * reversed outward leg so that route stays visible, and closes it otherwise.
     */
    public final void refreshAndShowConditions() {
        refreshAirportButtons();
        if (hasAirportChanged(searchCondition)) {
            openPanel();
        } else {
            collapsePanel();
        }
    }

    /**
     * Shows the fragment at once when resumed, otherwise queues a type 2 action.
     */
    public void showOrDefer() {
        if (isResumed()) {
            showSelf();
        } else {
            pendingActions.offer(new PendingAction(2));
        }
    }

    /**
     * Hides the fragment at once when resumed, otherwise queues a type 3 action.
     */
    public void hideOrDefer() {
        if (isResumed()) {
            hideSelf();
        } else {
            pendingActions.offer(new PendingAction(3));
        }
    }

    /**
     * Drains the queue in order. It runs from onResume after super.onResume, so isResumed is true
     * and a replayed type 1 refresh executes instead of queuing itself again. Error dialogs from
     * type 4 use request code 0.
     */
    public final void processPendingActions() {
        while (pendingActions.size() > 0) {
            PendingAction action = pendingActions.poll();
            switch (action.actionType) {
                case 1:
                    refreshOrDefer(action.refresh);
                    break;
                case 2:
                    showSelf();
                    break;
                case 3:
                    hideSelf();
                    break;
                case 4:
                    showErrorDialog(0, action.errorInfo);
                    break;
            }
        }
    }

    /**
     * Hides or shows this fragment in its parent manager with a plain commit; the deferral methods
     * above call these only while resumed.
     */
    public final void hideSelf() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    public final void showSelf() {
        getFragmentManager().beginTransaction().show(this).commit();
    }

    /**
     * Draws the conditions into the views, but only while resumed and with a search condition.
     * Dates are built by joining year, month and day and parsing the result with the
     * search_dp_date_format pattern; a parse error is logged and blanks the date text.
     */
    public void refreshDisplay() {
        if (!isResumed()) {
            return;
        }

        if (searchCondition == null) {
            return;
        }

        DateFormat displayFormat = new SimpleDateFormat(getResources().getString(R.string.display_date_format), Locale.getDefault());
        DateFormat dp2InputFormat = new SimpleDateFormat(getResources().getString(R.string.search_dp_date_format), Locale.getDefault());
        AirportDataSource airportDataSource = new AirportDataSource(getActivity().getApplicationContext());
        DepartureStore departureStore = new DepartureStore(getActivity().getApplicationContext());
        DestinationStore destinationStore = new DestinationStore(getActivity().getApplicationContext());

        switch (carrierId) {
            case 1:
            case 2:
                try {
                    Date checkIn = dp2InputFormat.parse(searchCondition.outwardBoardYear + searchCondition.outwardBoardMonth + searchCondition.outwardBoardDay);
                    Date checkOut = dp2InputFormat.parse(searchCondition.homewardBoardYear + searchCondition.homewardBoardMonth + searchCondition.homewardBoardDay);
                    dateRangeText.setText(getString(R.string.dateMessageFull, displayFormat.format(checkIn), displayFormat.format(checkOut)));
                } catch (ParseException | NullPointerException e) {
                    LogUtils.logExceptionError("DpSearchFragment", "Failed to parse.", e);
                    dateRangeText.setText("");
                }

                // Drawing writes back into the condition here. An outward departure with no known
                // name becomes NO_AIRPORT together with the return arrival, so the fourth button
                // later shows a message instead of a picker. Each of the other three legs is
                // replaced on its own.
                if (!TextUtils.isEmpty(searchCondition.outwardDepAptCd)) {
                    String name = airportDataSource.getAirportName(carrierId, searchCondition.outwardDepAptCd);
                    if (setAirportButton(name, firstAirportButton)) {
                        searchCondition.outwardDepAptCd = "NO_AIRPORT";
                        searchCondition.homewardArrAptCd = "NO_AIRPORT";
                    }

                }

                if (!TextUtils.isEmpty(searchCondition.outwardArrAptCd)) {
                    String name = airportDataSource.getAirportName(carrierId, searchCondition.outwardArrAptCd);
                    if (setAirportButton(name, secondAirportButton)) {
                        searchCondition.outwardArrAptCd = "NO_AIRPORT";
                    }
                }

                if (!TextUtils.isEmpty(searchCondition.homewardDepAptCd)) {
                    String name = airportDataSource.getAirportName(carrierId, searchCondition.homewardDepAptCd);
                    if (setAirportButton(name, thirdAirportButton)) {
                        searchCondition.homewardDepAptCd = "NO_AIRPORT";
                    }
                }

                if (!TextUtils.isEmpty(searchCondition.homewardArrAptCd)) {
                    String name = airportDataSource.getAirportName(carrierId, searchCondition.homewardArrAptCd);

                    if (setAirportButton(name, fourthAirportButton)) {
                        searchCondition.homewardArrAptCd = "NO_AIRPORT";
                    }

                }

                // The destination line needs both a prefecture and a large area, and both names
                // must resolve; otherwise the previous text stays.
                if (!TextUtils.isEmpty(locationCondition.prefectureCode) && !TextUtils.isEmpty(locationCondition.largeAreaCode)) {
                    String prefCode = locationCondition.prefectureCode;
                    LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(getActivity().getApplicationContext());

                    // A two-digit code is a region code; look up the prefecture from the large area
                    if (prefCode.length() == 2) {
                        prefCode = largeAreaDataSource.getPrefectureCode(locationCondition.largeAreaCode);
                    }

                    PrefectureLookup provider = new PrefectureLookup(
                            getActivity().getApplicationContext());
                    String prefName = provider.getNameByCode(prefCode);

                    String areaName = largeAreaDataSource.getLargeAreaName(locationCondition.largeAreaCode);

                    if (!TextUtils.isEmpty(prefName) && !TextUtils.isEmpty(areaName)) {
                        destinationText.setText(String.format(getString(R.string.desiredLocation), prefName, areaName));
                    }
                }

                // The transport line passes PriceMemoFormatter.textOrDefault the small area name
                // and, as the other value, the large area name followed by the near_station
                // string.
                SmallAreaStore smallAreaStore = new SmallAreaStore(getActivity().getApplicationContext());
                String smallAreaName = smallAreaStore.findSmallAreaName(locationCondition.smallAreaCode);
                String largeAreaName = new LargeAreaDataSource(getActivity().getApplicationContext()).getLargeAreaName(locationCondition.largeAreaCode);
                String areaNameFull = largeAreaName + getActivity().getString(R.string.near_station);
                transportText.setText(PriceMemoFormatter.textOrDefault(smallAreaName, areaNameFull));
                stayDescriptionText.setText(searchCondition.getStayDescription(getResources()));
                extraText.setText(searchCondition.getPriceRangeText(getResources()));
                updateHotelTypeText();
                planRow.setVisibility(View.VISIBLE);

                // The boxes are restored from the flags; their listeners write the same flags
                // back, so this leaves the flags unchanged.
                if (planCondition != null) {
                    planCheckBox.setChecked(!TextUtils.isEmpty(planCondition.planOptionFlag));
                }
                if (hotelCondition != null) {
                    hotelCheckBox.setChecked(!TextUtils.isEmpty(hotelCondition.hotelOptionFlag));
                }

                // Only AVAILABLE keeps the person and option controls enabled. Otherwise they are
                // disabled and the option unchecked, and the status texts appear only on the top
                // and bridge pages.
                if (availability == ReservationStatus.AVAILABLE) {
                    personContainer.setEnabled(true);
                    optionText.setEnabled(true);
                    optionCheckBox.setEnabled(true);
                    statusTextOne.setVisibility(View.GONE);
                    statusTextTwo.setVisibility(View.GONE);
                } else {
                    personContainer.setEnabled(false);
                    optionText.setEnabled(false);
                    optionCheckBox.setEnabled(false);
                    if (isTopPage() || isBridgePage()) {
                        statusTextOne.setVisibility(View.VISIBLE);
                        statusTextTwo.setVisibility(View.VISIBLE);
                    }
                    optionCheckBox.setChecked(false);
                    isOptionChecked = false;

                    if (availability == ReservationStatus.DEADLINE_EXCEEDED) {
                        statusTextOne.setText(R.string.dp_overnight_date_deadline_exceeded);
                        statusTextTwo.setText(R.string.dp_overnight_date_deadline_exceeded_desc);
                    } else {
                        // For OUT_OF_PERIOD the date shown is the day before deadlineDate. If that
                        // date cannot be parsed here, the controls are enabled again and the texts
                        // hidden, but the option stays unchecked because isOptionChecked was
                        // already cleared above.
                        String modifiedDate = null;
                        try {
                            modifiedDate = CommonUtils.formatDate(CommonUtils.addToDate(CommonUtils.parseDate(deadlineDate, getString(R.string.dp_search_fragment_text)), Calendar.DATE, -1), getString(R.string.display_date_deadline_time_format));
                        } catch (ParseException ignored) {
                        }

                        if (modifiedDate != null) {
                            statusTextOne.setText(R.string.dp_overnight_date_out_of_period);
                            statusTextTwo.setText(getString(R.string.dp_overnight_date_out_of_period_desc, modifiedDate));
                        } else {
                            personContainer.setEnabled(true);
                            optionText.setEnabled(true);
                            optionCheckBox.setEnabled(true);
                            statusTextOne.setVisibility(View.GONE);
                            statusTextTwo.setVisibility(View.GONE);
                        }
                    }
                }

                // Re-applies the option state last, after the availability branch may have cleared
                // it.
                optionCheckBox.setChecked(isOptionChecked);
                break;
            case 3:
                // Carrier 3 takes names from the departure and destination stores. An unknown code
                // shows an empty string and, unlike carriers 1 and 2, the code itself is kept. On
                // the bridge page the destination goes to jrDestinationText instead of the second
                // button.
                try {
                    Date checkIn = dp2InputFormat.parse(searchCondition.outwardBoardYear + searchCondition.outwardBoardMonth + searchCondition.outwardBoardDay);
                    Date checkOut = dp2InputFormat.parse(searchCondition.homewardBoardYear + searchCondition.homewardBoardMonth + searchCondition.homewardBoardDay);
                    dateRangeText.setText(getString(R.string.dateMessageFull, displayFormat.format(checkIn), displayFormat.format(checkOut)));
                } catch (ParseException | NullPointerException e) {
                    LogUtils.logExceptionError("DpSearchFragment", "Failed to parse.", e);
                    dateRangeText.setText("");
                }

                if (!TextUtils.isEmpty(searchCondition.outwardDepAptCd)) {
                    String name = departureStore.findNameByCode(searchCondition.outwardDepAptCd);
                    firstAirportButton.setText(TextUtils.isEmpty(name) ? "" : name);
                }

                if (!TextUtils.isEmpty(searchCondition.outwardArrAptCd)) {
                    String name = destinationStore.findNameByCode(searchCondition.outwardArrAptCd);
                    if (isBridgePage()) {
                        jrDestinationText.setText(TextUtils.isEmpty(name) ? "" : name);
                    } else {
                        secondAirportButton.setText(TextUtils.isEmpty(name) ? "" : name);
                    }
                }

                if (!TextUtils.isEmpty(searchCondition.homewardDepAptCd)) {
                    String name = destinationStore.findNameByCode(searchCondition.homewardDepAptCd);
                    thirdAirportText.setText(TextUtils.isEmpty(name) ? "" : name);
                }

                if (!TextUtils.isEmpty(searchCondition.homewardArrAptCd)) {
                    String name = departureStore.findNameByCode(searchCondition.homewardArrAptCd);
                    fourthAirportText.setText(TextUtils.isEmpty(name) ? "" : name);
                }

                // The names come from JrPrefectureStore and HotelAreaStore, and both must resolve
                // before the destination text changes.
                if (!TextUtils.isEmpty(locationCondition.prefectureCode) && !TextUtils.isEmpty(locationCondition.largeAreaCode)) {
                    String prefName = new JrPrefectureStore(getActivity().getApplicationContext()).getPrefectureName(locationCondition.prefectureCode);
                    String areaName = new HotelAreaStore(getActivity().getApplicationContext()).getHotelAreaName(locationCondition.largeAreaCode);

                    if (!TextUtils.isEmpty(prefName) && !TextUtils.isEmpty(areaName)) {
                        destinationText.setText(String.format(getString(R.string.desiredLocation), prefName, areaName));
                    }
                }

                stayDescriptionText.setText(searchCondition.getStayDescription(getResources()));
                // Carrier 3 has no plan row and no person section.
                planRow.setVisibility(View.GONE);
                setPersonSectionVisible(false);
                break;
        }

        // The room-count child is reloaded from searchCondition for every carrier.
        if (personFragment != null) {
            personFragment.loadCondition(searchCondition);
        }
    }

    /**
     * Requires an attached activity. When the host intent sets disable_hotel_type_tab, the summary
     * is built from the plan condition alone, with null passed in place of the hotel condition.
     */
    public final void updateHotelTypeText() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getIntent().getBooleanExtra("disable_hotel_type_tab", false)) {
            hotelTypeText.setText(DpConditionHelper.describeDpConditions(getActivity().getApplicationContext(),
                    null,
                    planCondition));
            return;
        }
        hotelTypeText.setText(DpConditionHelper.describeDpConditions(getActivity().getApplicationContext(),
                hotelCondition,
                planCondition));
    }

    /**
     * Ranges are inclusive. Rooms are 1–6 for carriers 1 and 2 and 1–5 for carrier 3; any other id
     * only needs at least one. Adults are 1–6, childAccompaniedNum is 0–2, and every other child count is
     * 0–5. One value outside its range makes prepareConditions reset all the counts together.
     */
    public final boolean isConditionValid() {
        if (carrierId == 1 || carrierId == 2) {
            if (searchCondition.roomCount > 6) return false;
        } else if (carrierId == 3 && searchCondition.roomCount > 5) {
            return false;
        }
        if (searchCondition.roomCount < 1) return false;
        if (searchCondition.adultNum > 6) return false;
        if (searchCondition.adultNum < 1) return false;
        if (searchCondition.childSchoolNum > 5) return false;
        if (searchCondition.childSchoolNum < 0) return false;
        if (searchCondition.childAccompaniedNum > 2) return false;
        if (searchCondition.childAccompaniedNum < 0) return false;
        if (searchCondition.childBedMealNum > 5) return false;
        if (searchCondition.childBedMealNum < 0) return false;
        if (searchCondition.childBedOnlyNum > 5) return false;
        if (searchCondition.childBedOnlyNum < 0) return false;
        if (searchCondition.childMealOnlyNum > 5) return false;
        if (searchCondition.childMealOnlyNum < 0) return false;
        return searchCondition.childNoBedMealNum <= 5 && searchCondition.childNoBedMealNum >= 0;
    }

    /**
     * Shows the airport name on the button; returns true when no airport was found.
     */
    public final boolean setAirportButton(String name, MaterialButton button) {
        // Shows a white tint with the name when one is found, and otherwise the primary tint with
        // the dis_information_no_road text. The colors need an attached context.
        boolean noAirport = false;
        if (!TextUtils.isEmpty(name)) {
            button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorWhite)));
            button.setText(name);
        } else {
            noAirport = true;
            button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
            button.setText(R.string.dis_information_no_road);
        }
        return noAirport;
    }

    /**
     * toggle() also fires onOptionCheckChanged, which stores the same value; the field is read
     * back from the box here as well.
     */
    private void onOptionToggleClicked(View view) {
        optionCheckBox.toggle();
        isOptionChecked = optionCheckBox.isChecked();
    }

    private void onOptionCheckChanged(CompoundButton buttonView, boolean isChecked) {
        isOptionChecked = isChecked;
    }

    /**
     * Only carriers 1 to 3 save anything. Search and location are written only when both exist;
     * the plan is added for carriers 1 and 2, and the hotel only on the top page. The edits go
     * through apply(), which writes asynchronously, and the option state is stored separately even
     * when the conditions are missing.
     */
    public void saveSearchPreferences() {
        if (carrierId == 1
                || carrierId == 2
                || carrierId == 3) {
            SharedPreferences.Editor prefs = AppSettings.getUnnamedPreferences(getActivity().getApplicationContext()).edit();
            if (searchCondition != null && locationCondition != null) {
                searchCondition.saveToPreferences(carrierId, prefs);
                locationCondition.savePreferences(carrierId, prefs);
                if (carrierId == 1 || carrierId == 2) {
                    if (planCondition != null) {
                        planCondition.saveToPreferences(carrierId, prefs);
                    }
                    if (hotelCondition != null && isTopPage()) {
                        hotelCondition.saveToPrefs(carrierId, prefs);
                    }
                }
            }

            prefs.apply();
            AppSettings.setDpTopRentacarChecked(getActivity().getApplicationContext(), carrierId, isOptionChecked);
        }
    }

    /**
     * Does nothing before the views are bound. For carrier 3 the section stays hidden whatever is
     * asked.
     */
    public void setPersonSectionVisible(boolean visible) {
        if (personRow == null || personText == null || personContainer == null) return;
        if (!visible || carrierId == 3) {
            personRow.setVisibility(View.GONE);
            personText.setVisibility(View.GONE);
            personContainer.setVisibility(View.GONE);
            return;
        }
        personRow.setVisibility(View.VISIBLE);
        personText.setVisibility(View.VISIBLE);
        personContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null while detached. The hotel list and hotel detail pages pick their condition-page
     * values as page. disable_tab is forced to true on the bridge page or for carrier 3, and
     * copied from the host intent otherwise. The search and plan conditions are sent as clone()
     * results.
     */
    public final Intent createSearchConditionIntent() {
        Activity activity = getActivity();
        Intent intent;
        if (activity != null) {
            Page page = this.pageType;
            if (isHotelListPage()) {
                page = Page.DP_CONDITION_HOTEL_LIST;
            } else if (isHotelDetailPage()) {
                page = Page.DP_CONDITION_HOTEL_DETAIL;
            }
            intent = new Intent(activity, DpSearchConditionActivity.class)
                    .putExtra("dp_search_condition", searchCondition.clone())
                    .putExtra("dp_plan_condition", planCondition.clone())
                    .putExtra("dp_carrier_id", carrierId)
                    .putExtra("dp_is_cart_change", isCartChange)
                    .putExtra("page", page);
            if (!Page.DP_BRIDGE.equals(this.pageType) && carrierId != 3) {
                intent.putExtra("disable_tab", activity.getIntent().getBooleanExtra("disable_tab", false));
            } else {
                intent.putExtra("disable_tab", true);
            }
        } else {
            intent = null;
        }
        return intent;
    }

    /**
     * Keeps the context that the database stores are opened with.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The instance and its fields are kept across recreation of the host activity, so initViews
     * may find personFragment already set when views are rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Only RESULT_OK results change anything. Each request code replaces part of the state,
     * keeping a snapshot where later checks need one, and applyConditionsUpdate then runs once for
     * every code; the redraw follows in onResume.
     */
    @Override
    public void onActivityResult(int arg, int result, Intent intent) {
        super.onActivityResult(arg, result, intent);
        if (result == Activity.RESULT_OK) {

            switch (arg) {
                // Destination result (request 0). Carrier 3 takes the prefecture and large area
                // only when both are non-empty.
                case 0:
                    if (carrierId == 3) {
                        if (locationCondition == null) {
                            previousLocationCondition = null;
                            locationCondition = new DpLocationCondition();
                        } else {
                            previousLocationCondition = locationCondition.clone();
                        }
                        String prefCode = intent.getStringExtra("prefecture_code");
                        String areaCode = intent.getStringExtra("large_area_code");

                        if (!TextUtils.isEmpty(prefCode) && !TextUtils.isEmpty(areaCode)) {
                            locationCondition.prefectureCode = prefCode;
                            locationCondition.largeAreaCode = areaCode;
                        }
                    } else {
                        // Carriers 1 and 2 take the large area as returned. A two-character
                        // prefecture code is replaced by the prefecture looked up from the large
                        // area, as in refreshDisplay; any other code is used as is. locationDirty
                        // makes the following applyConditionsUpdate drop the old small area.
                        if (locationCondition == null) {
                            previousLocationCondition = null;
                            locationCondition = new DpLocationCondition();
                        } else {
                            previousLocationCondition = locationCondition.clone();
                        }
                        locationCondition.largeAreaCode = intent.getStringExtra("large_area_code");

                        LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(getActivity().getApplicationContext());
                        String prefCode = intent.getStringExtra("prefecture_code");

                        if (prefCode.length() == 2) {
                            locationCondition.prefectureCode = prefCode;
                            locationCondition.prefectureCode = largeAreaDataSource.getPrefectureCode(locationCondition.largeAreaCode);
                        } else {
                            locationCondition.prefectureCode = null;
                            locationCondition.prefectureCode = prefCode;
                        }
                        locationDirty = true;
                    }
                    break;

                // Small-area result; the prefecture and large area are kept.
                case 6:
                    locationCondition.smallAreaCode = intent.getStringExtra("small_area_code");
                    break;

                // Search-condition results replace the search and plan conditions; the snapshot
                // lets the resolvers see what changed.
                case 1:
                case 3:
                    previousSearchCondition = searchCondition != null ? searchCondition.clone() : null;
                    searchCondition = intent.getParcelableExtra("dp_search_condition");
                    planCondition = intent.getParcelableExtra("dp_plan_condition");
                    break;

                // Airport result: returnedFromAirport makes the following applyConditionsUpdate
                // re-derive the return leg and the destination from the changed outward airports.
                case 12:
                    previousSearchCondition = searchCondition.clone();
                    searchCondition = intent.getParcelableExtra("dp_search_condition");
                    returnedFromAirport = true;
                    break;

                // Other-conditions result: replaces the hotel and plan conditions.
                case 8:
                    hotelCondition = intent.getParcelableExtra("dp_hotel_condition");
                    planCondition = intent.getParcelableExtra("dp_plan_condition");
                    break;

                // Calendar result; the snapshot also holds the dates that updateHotelDates
                // restores when it rejects a checkout date.
                case 10000:
                    previousSearchCondition = searchCondition != null ? searchCondition.clone() : null;
                    searchCondition = intent.getParcelableExtra("dp_search_condition");

                    // searchChanged compares getBoardDate(1) and arrivalChanged compares
                    // getBoardDate(2). Either flag makes applyConditionsUpdate drop the chosen
                    // flights. arrivalChanged also makes updateHotelDates reject a too-early
                    // checkout with a message instead of silently moving it.
                    searchChanged = previousSearchCondition != null && searchCondition != null
                            && !TextUtils.equals(previousSearchCondition.getBoardDate(1), searchCondition.getBoardDate(1));

                    arrivalChanged = previousSearchCondition != null && searchCondition != null
                            && !TextUtils.equals(previousSearchCondition.getBoardDate(2), searchCondition.getBoardDate(2));
                    break;
            }

            applyConditionsUpdate(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state restores the page, carrier, all conditions, both snapshots and the child
        // fragment. A fresh start reads the page from the host intent and the carrier from the
        // arguments, and throws IllegalArgumentException for a null page or carrier 0.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getParcelable("page");
            carrierId = savedInstanceState.getInt("dp_carrier_id");
            searchCondition = savedInstanceState.getParcelable("dp_search_condition");
            locationCondition = savedInstanceState.getParcelable("dp_location_condition");
            hotelCondition = savedInstanceState.getParcelable("dp_hotel_condition");
            planCondition = savedInstanceState.getParcelable("dp_plan_condition");
            workDataCondition = savedInstanceState.getParcelable("dp_work_data_condition");
            previousSearchCondition = savedInstanceState.getParcelable("prevDpSearchCondition");
            previousLocationCondition = savedInstanceState.getParcelable("prevDpLocationCondition");
            isCartChange = savedInstanceState.getBoolean("dp_is_cart_change", false);
            if (personFragment == null) {
                personFragment = (DpRoomCountFragment) getChildFragmentManager()
                        .getFragment(savedInstanceState, "key_person_fragment");
            }
        } else {
            Intent intent = getActivity().getIntent();
            pageType = intent.getParcelableExtra("page");

            Bundle arguments = getArguments();
            carrierId = arguments.getInt("carrierId");

            isCartChange = intent.getBooleanExtra("dp_is_cart_change", false);

            if (pageType == null) {
                throw new IllegalArgumentException("Invalid page");
            } else if (carrierId == 0) {
                throw new IllegalArgumentException("Invalid carrier id");
            } else if (Page.DP_TOP.equals(pageType)) {
                searchCondition = new DpSearchCondition();
                locationCondition = new DpLocationCondition();
                hotelCondition = new DpHotelCondition();
                planCondition = new DpPlanCondition();
                workDataCondition = new DpWorkDataCondition();
                previousSearchCondition = null;
                previousLocationCondition = null;
                applyConditionsUpdate(true);
                needsRefresh = true;
            } else {
                // Other pages take their conditions from the host intent, creating an empty one
                // for each missing extra, and normalize them without forcing defaults; only the
                // bridge page defers a rebuild through needsRefresh.
                DpSearchCondition params = intent.getParcelableExtra("dp_search_condition");
                DpLocationCondition params2 = intent.getParcelableExtra("dp_location_condition");
                DpHotelCondition params3 = intent.getParcelableExtra("dp_hotel_condition");
                DpPlanCondition params4 = intent.getParcelableExtra("dp_plan_condition");
                DpWorkDataCondition params5 = intent.getParcelableExtra("dp_work_data_condition");

                if (params == null) {
                    params = new DpSearchCondition();
                }
                searchCondition = params;

                if (params2 == null) {
                    params2 = new DpLocationCondition();
                }

                locationCondition = params2;
                if (params3 == null) {
                    params3 = new DpHotelCondition();
                }
                hotelCondition = params3;
                if (params4 == null) {
                    params4 = new DpPlanCondition();
                }
                planCondition = params4;
                if (params5 == null) {
                    params5 = new DpWorkDataCondition();
                }
                workDataCondition = params5;
                previousSearchCondition = null;
                previousLocationCondition = null;
                applyConditionsUpdate(false);
                needsRefresh = isBridgePage();
            }
        }

        // The hotel list page without work data starts with no hotel or plan code.
        if (!hasWorkData() && isHotelListPage()) {
            clearPreviousHotel(searchCondition);
        }

        // The layout depends on the carrier, and initViews must run after inflation because it
        // binds every view from rootView.
        if (carrierId == 1 || carrierId == 2) {
            rootView = inflater.inflate(R.layout.dp_search_fragment_jal_ana, container, false);
        } else {
            rootView = inflater.inflate(R.layout.dp_search_fragment_jr, container, false);
        }

        initViews(carrierId);
        return rootView;
    }

    /**
     * Clears isLaunching so the next picker can open, replays queued actions and redraws; the
     * queue is drained after super.onResume so that isResumed holds.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLaunching = false;

        if (pendingActions.size() > 0) {
            processPendingActions();
        }

        refreshDisplay();
    }

    /**
     * The keys match those read in onCreateView. The carrier is saved under dp_carrier_id, not
     * under the argument key carrierId, and the three change flags are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("page", pageType);
        outState.putInt("dp_carrier_id", carrierId);
        outState.putParcelable("dp_search_condition", searchCondition);
        outState.putParcelable("dp_location_condition", locationCondition);
        outState.putParcelable("dp_hotel_condition", hotelCondition);
        outState.putParcelable("dp_plan_condition", planCondition);
        outState.putParcelable("dp_work_data_condition", workDataCondition);
        outState.putParcelable("prevDpSearchCondition", previousSearchCondition);
        outState.putParcelable("prevDpLocationCondition", previousLocationCondition);
        outState.putBoolean("dp_is_cart_change", isCartChange);
        getChildFragmentManager().putFragment(outState, "key_person_fragment", personFragment);
    }
}
