/*
 * Shows a paged list of hotels and their plans for a search, with the outward and homeward
 * flights, inside an activity that implements DpHotelListHost. loadPage builds the request from
 * the host's condition objects and sends it through DpHotelListClient with a HotelListCallback.
 * The callback copies flight details onto this fragment's public fields and starts
 * ApplyResponseTask, which writes seats and hotels into local stores keyed by a version string and
 * a carrier id. startLoader then binds three cursor loaders on those stores, whose cursors feed
 * HotelListAdapter3. A new search (start 0) makes a new hex version, zeroes the counters, destroys
 * the loaders and deletes the previous version's rows. The counters, flight labels and error state
 * are saved and restored through the instance-state Bundle.
 */
package net.brisavik.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import abtest.AbTestRepository;

import app.adapter.HotelListAdapter3;

import app.database.HotelPlanDao;
import app.database.HotelSyncDao;
import app.database.VacantSeatStore;

import app.dialog.ErrorDialog;
import app.dialog.FinishableDialog;
import app.dialog.FlightConditionDialog;

import app.location3.FlutterScreen;

import app.net.NetworkUtils;

import util.DisplayUtils;
import app.search.DpUtils;
import app.search.AppSettings;
import app.search.SearchErrors;
import app.search.TaskRunner;

import app.widget.EndlessScrollListener;
import app.widget.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.DiscountCouponDetailActivity;
import net.brisavik.android.activity.DpTopActivity;
import net.brisavik.android.activity.DpTransitDetailDialogActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.JalanFlutterActivity;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpTransitDetailCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.FooterSortItem;
import net.brisavik.android.rest.client.DpHotelListClient;
import net.brisavik.android.ui.AnimationFooter;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.util.ActivityHelper;

import retrofit.RetrofitError;

/**
 * DPのホテル一覧画面のフラグメント
 */
public class DpHotelListFragment extends Fragment implements ErrorDialog.ErrorDialogListener {

    /**
     * Contract the hosting activity must meet; the fragment reads search conditions and the
     * current version through it and reports loading and selection changes back to it.
     */
    public interface DpHotelListHost {

        int getCarrierId();

        String getSortTag();

        void setSortTag(String sortTag);

        void setCarrierId(int carrierId);

        String getVersion();

        void setCurrentVersion(String currentVersion);

        boolean isAirIncluded();

        DpSearchCondition getSearchCondition();

        DpWorkDataCondition getWorkDataCondition();

        DpLocationCondition getLocationCondition();

        DpHotelCondition getHotelCondition();

        DpPlanCondition getPlanCondition();

        DpBackupFlightKeys getBackupFlightKeys();

        void setSearchPanel(FlightConditionDialog.AirBasicInfo searchPanelAirBasicInfo);

        boolean isRetryPending();

        void setControlsEnabled(boolean status);

        void resetHotelFilter();

        void selectTab(int abbr);

        void hideProgress();

        void showAirStatus(int cityArea, String boardYmdLabel, String departureAirportCode, String arrivalAirportCode, ArrayList<DpMessage> outwardAirInfoMessages, String version);

        void setLoading(boolean loading);

        boolean isPagingDisabled();

        void onVersionCursor(Cursor cursor);

        void onSortSelected(int index);

        void onHotelListChanged();

        void refreshSummary();

        void openHotelPage(String url);

        void selectPlanForAir(String planId, String flightKey, String SeatSetCd, String seatType, String hotelNo);

        void selectPlan(String planId, String flightKey, String SeatSetCd, String seatType, String hotelNo);

        void onPlanSelected(String planType, String planUrl, String roomUrl, String hotelUrl);
    }

    /**
     * A deferred command held in pendingActions until drainPendingActions runs in onResume; only
     * COMMAND_ERROR is acted on.
     */
    public static class PendingAction {
        public final int type;

        public PendingAction(int type) {
            this.type = type;
        }
    }

    /** Pending action: show the default error dialog. */
    static final int COMMAND_ERROR = 1;

    /**
     * The three loader ids share one args Bundle in startLoader; resetLoaders treats this id's
     * loader as a marker that all three exist.
     */
    private static final int LOADER_ID_VERSION = 1;

    private static final int LOADER_ID_HOTEL = 2;

    private static final int LOADER_ID_PLAN = 3;

    /**
     * Used with DpTransitDetailDialogActivity; onActivityResult tells an OK result from any other
     * result for this code.
     */
    private static final int REQUEST_CODE_TRANSIT_DETAIL = 2;

    /** ABテスト A */
    public static final String SMJALAN_22214_A = "SMJALAN_22214_A";

    /**
     * @param context .
     * @param version version.
     */
    public static void removeOldData(Context context, String version) {
        // Deletes the seat, hotel and plan rows of the given version for both carrier ids 1 and 2,
        // so it does not matter which carrier the old search used.
        VacantSeatStore vacantSeatStore = new VacantSeatStore(context, version, 2);
        vacantSeatStore.deleteSeats();
        vacantSeatStore = new VacantSeatStore(context, version, 1);
        vacantSeatStore.deleteSeats();
        HotelSyncDao hotelSyncDao = new HotelSyncDao(context, version, 2);
        hotelSyncDao.deleteHotels();
        hotelSyncDao = new HotelSyncDao(context, version, 1);
        hotelSyncDao.deleteHotels();
        HotelPlanDao hotelPlanDao = new HotelPlanDao(context, version, 2);
        hotelPlanDao.deleteAll();
        hotelPlanDao = new HotelPlanDao(context, version, 1);
        hotelPlanDao.deleteAll();
        StringBuilder stringBuilder = new StringBuilder().append("removeOldData : ").append(version);
    }

    public static DpHotelListFragment newInstance() {
        // The fragment needs no arguments; all search state comes from the host.
        return new DpHotelListFragment();
    }

    /**
     * @return request ID of hexadecimal strings.
     */
    public static String newRequestId() {
        // The version is the current time in milliseconds written in hex, for example 255 ms gives
        // "ff"; two calls in the same millisecond return the same id.
        long now = new Date().getTime();
        return Long.toHexString(now);
    }

    /**
     * 各社のID.
     */
    public @interface DpCompany {
    }

    
    /**
     * Called when the user selects one of the buttons in the displayed dialog.
     *
     * @param requestCode requested code.
     * @param code selected button code.
     * @param errorLevel error level.
     */
    @Override
    public void onDialogAction(int requestCode, int code, int errorLevel) {
        // Acts on the level of the dialog that was shown, not on requestCode: 10 reloads the first
        // page, 4 and 5 return to the calling screen, 3 finishes the activity, and any other
        // level, such as the 1 used by HotelListCallback, does nothing here.
        FragmentActivity activity = getActivity();
        switch (errorLevel) {
            case 10:
                ((DpHotelListHost) activity).setControlsEnabled(false);
                // Level 10 is the level HotelListCallback gives the sort-retry dialog, so
                // confirming it runs a new search from the start.
                loadPage(0);
                break;
            case 4:
            case 5: {
                if (activity != null) {
                    // The calling screen is read from the activity's extras; a missing or empty
                    // value is treated as the top screen.
                    String from = getActivity().getIntent().getStringExtra("dp_called_from");
                    if (TextUtils.isEmpty(from)) {
                        from = "dp_top";
                    }
                    Intent intent;
                    // Any value not listed, like "dp_top" itself, goes to DpTopActivity.
                    switch (from) {
                        case "hotel_detail":
                            intent = new Intent(activity, HotelDetailActivity.class);
                            break;
                        case "hotels":
                            AbTestRepository ab = AbTestRepository.ensureInstance(activity);
                            // For the hotels screen, the AB flag chooses between returning to the
                            // Flutter screen stored in the extras and the native HotelsActivity.
                            if (ab.isVisible24_4()) {
                                FlutterScreen screen = (FlutterScreen) activity.getIntent().getSerializableExtra("error_return_to_flutter_screen");
                                intent = JalanFlutterActivity.createIntent((JalanApplication) activity.getApplicationContext(), screen);
                            }
                            else {
                                intent = new Intent(activity, HotelsActivity.class);
                            }

                            break;
                        case "dp_top":
                        default:
                            intent = new Intent(activity, DpTopActivity.class);
                            break;
                    }
                    // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target,
                    // finishing the activities above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            }
            case 3:
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Remove old data asynchronously.
     *
     * @param context .
     * @param version version.
     */
    public final void removeOldDataAsync(Context context, String version) {
        // Called from loadPage with the old version before a new one is made, so this deletion
        // never touches rows of the search being started.
        TaskRunner.execute(()->removeOldData(context, version));
    }

    /**
     * データリスト更新.
     * */
    @SuppressLint("NotifyDataSetChanged")
    public final void notifyListChanged() {
        // Rebinds every row, because loader swaps and count changes can affect any row, header or
        // footer.
        hotelAdapter.notifyDataSetChanged();
    }


    /**
     * Cancel current pagination.
     */
    public final void cancelRequest() {
        // Only the latest client is reachable, since loadPage replaces hotelClient on each call; a
        // client that was already canceled is left alone.
        if (hotelClient != null) {
            if (!hotelClient.isCanceled()) {
                hotelClient.cancel();
            }
        }
    }

    /**
     * 画面遷移後に滞留しているエラーを表示する.
     *
     */
    public final void drainPendingActions() {
        // Actions are polled in order; unknown types are dropped, and the first COMMAND_ERROR
        // shows one dialog and stops, leaving any later actions for the next drain.
        while (pendingActions.size() > 0) {
            DpHotelListFragment.PendingAction action = pendingActions.poll();
            if (action != null) {
                if (COMMAND_ERROR == action.type) {
                    showDefaultError();
                    break;
                }
            }
        }
    }

    /**
     * list item sort spinner enabled or disabled.
     *
     * @param enabled .
     */
    public final void setSortEnabled(boolean enabled) {
        // footerBar is null until onCreateView, so calls made before the view exists are ignored.
        if(footerBar != null) {
            footerBar.getSortSpinner().setEnabled(enabled);
        }
    }

    /**
     * Called when loading process finished.
     *
     * @param start the start position.
     */
    public final void resetLoadingState(int start) {
        // Always passes dataFetched as false, unlike the error paths, which pass true through
        // updateLoadingState.
        updateLoadingState(start, false);
    }

    /**
     * Update pagination loading state.
     *
     * @param start the start position.
     * @param dataFetched data fetch or not.
     */
    public final void updateLoadingState(int start, boolean dataFetched) {
        // Only a first-page load shows the full-screen progress view (see showInitialLoading);
        // later pages only use the adapter's loading row.
        if (start == 0) {
            progressView.setVisibility(View.GONE);
        }
        hotelAdapter.updateLoadingState(false, dataFetched);
    }


    /**
     * Verify that the network is connected.
     *
     * @return true if the network is connected.
     */
    public final boolean validateNetwork() {
        // With no activity the check passes. When offline and nothing has been loaded yet (total 0
        // or less) the error is shown inline in the list; once results exist a FinishableDialog is
        // shown instead.
        if ((getActivity() != null) && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (hotelTotalCount <= 0) {
                showErrorMessage(getString(R.string.dp_dialog_message_occur_error), SearchErrors.ErrorResult.ERROR_NETWORK);
            } else {
                FinishableDialog.newInstanceWithFinish(false).show(getFragmentManager(), null);
            }
            return false;
        }
        return true;
    }

    /**
     * Show error message.
     */
    public void showDefaultError() {
        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
        // Level 4 makes onDialogAction return to the screen that opened this one when the user
        // answers the dialog.
        errorInfo.level = 4;
        errorInfo.message = getString(R.string.dp_dialog_message_unknown_error);
        showErrorDialog(0, errorInfo);
    }

    /**
     * @param requestCode .
     * @param errorInfo error object.
     */
    public void showErrorDialog(int requestCode, SearchErrors.ErrorInfo errorInfo) {
        Activity activity = getActivity();
        // A dialog is not shown while the activity is absent or finishing.
        if (activity != null && !activity.isFinishing()) {
            new ErrorDialog.ErrorDialogBuilder(this)
                    .setMessageInfo(errorInfo)
                    .setTag("dialog_tag_error_alert")
                    .setRequestCode(requestCode)
                    .show(true);
        }
    }

    /**
     * displays network error.
     *
     * @param requestCode request code.
     * @param error Error object (with additional information)
     */
    public void showNetworkError(int requestCode, RetrofitError error) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Uses COMMAND_ERROR together with the Retrofit error; the request code comes back to
            // onDialogAction.
            new ErrorDialog.ErrorDialogBuilder(this)
                    .setError(error, COMMAND_ERROR)
                    .setTag("dialog_tag_error_alert")
                    .setRequestCode(requestCode)
                    .show(true);
        }
    }

    /**
     * Show error message.
     *
     * @param errorMessage .
     * @param errorKind kind of error.
     */
    public final void showErrorMessage(@Nullable String errorMessage, SearchErrors.ErrorResult errorKind) {
        // The message and kind are also kept in fields so onResume and onSaveInstanceState can put
        // them back after the view or fragment is recreated.
        hotelAdapter.setErrorMessage(errorMessage, errorKind);
        this.errorMessage = errorMessage;
        this.errorKind = errorKind;
    }

    /**
     * Show a text-only error message.
     *
     * @param message error message.
     */
    public void showTextOnlyError(String message) {
        // Same as showErrorMessage with the kind fixed to ERROR_TEXT_ONLY.
        SearchErrors.ErrorResult errorKind = SearchErrors.ErrorResult.ERROR_TEXT_ONLY;
        hotelAdapter.setErrorMessage(message, errorKind);
        this.errorMessage = message;
        this.errorKind = errorKind;
    }

    /**
     * Selects the sort spinner item matching the host's sort tag.
     */
    public final void updateSortSpinner() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DpHotelListHost) {
            String cursor = ((DpHotelListHost) activity).getSortTag();
            // The host's sort tag is mapped forward to a spinner item here; sortSpinnerListener
            // maps a chosen item back with mapSeatCodeBackward.
            footerBar.setSpinnerSelectItem(DpUtils.mapSeatCodeForward(cursor));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is set once the host exists, and again after each applied page from
        // ApplyResponseTask.
        updateSortSpinner();
        // Load the AsyncTask class early so that its static initialization runs here.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            /* noop */
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result clears transitDialogShowing so onToggle may open the transit detail again.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_TRANSIT_DETAIL:
                    transitDialogShowing = false;
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_TRANSIT_DETAIL:
                    // Any other result from the transit detail queues an error, which onResume
                    // shows when this fragment returns to the front.
                    pendingActions.offer(new PendingAction(COMMAND_ERROR));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // airIncluded is read once here, before onCreateView, because the adapter is built with it
        // and loadPage uses it for every request.
        if (context instanceof DpHotelListHost) {
            DpHotelListHost dpHotelListHost = (DpHotelListHost) context;
            airIncluded = dpHotelListHost.isAirIncluded();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dp_hotel_list, container, false);
        // Restored fields are the ones onSaveInstanceState writes, under the same keys.
        if (savedInstanceState != null) {
            hotelCount = savedInstanceState.getInt(KEY_HOTEL_COUNT);
            planCount = savedInstanceState.getInt(KEY_PLAN_COUNT);
            hotelTotalCount = savedInstanceState.getInt(KEY_HOTEL_TOTAL_COUNT);
            airChangeTabDispKbn = savedInstanceState.getInt(KEY_AIR_CHANGE_TAB_DISP_KBN);
            outwardBoardYmdLabel = savedInstanceState.getString(KEY_OUTWARD_BOARD_YMD_LABEL);
            outwardDepartureAirportName = savedInstanceState.getString(KEY_OUTWARD_DEPARTURE_AIRPORT_NAME);
            outwardDepartureAirportCode = savedInstanceState.getString(KEY_OUTWARD_DEPARTURE_AIRPORT_CODE);
            outwardTransit = savedInstanceState.getBoolean(KEY_OUTWARD_TRANSIT);
            outwardArrivalAirportName = savedInstanceState.getString(KEY_OUTWARD_ARRIVAL_AIRPORT_NAME);
            outwardArrivalAirportCode = savedInstanceState.getString(KEY_OUTWARD_ARRIVAL_AIRPORT_CODE);
            outwardAirInfoMessages = (ArrayList<DpMessage>) savedInstanceState.getSerializable(KEY_OUTWARD_AIR_INFO_MESSAGE);
            outwardTransitInfoMessages =
                    (ArrayList<DpMessage>) savedInstanceState.getSerializable(KEY_OUTWARD_TRANSIT_INFO_MESSAGE);
            homewardBoardYmdLabel = savedInstanceState.getString(KEY_HOMEWARD_BOARD_YMD_LABEL);
            homewardDepartureAirportName = savedInstanceState.getString(KEY_HOMEWARD_DEPARTURE_AIRPORT_NAME);
            homewardDepartureAirportCode = savedInstanceState.getString(KEY_HOMEWARD_DEPARTURE_AIRPORT_CODE);
            homewardTransit = savedInstanceState.getBoolean(KEY_HOMEWARD_TRANSIT);
            homewardArrivalAirportName = savedInstanceState.getString(KEY_HOMEWARD_ARRIVAL_AIRPORT_NAME);
            homewardArrivalAirportCode = savedInstanceState.getString(KEY_HOMEWARD_ARRIVAL_AIRPORT_CODE);
            homewardAirInfoMessages = (ArrayList<DpMessage>) savedInstanceState.getSerializable(KEY_HOMEWARD_AIR_INFO_MESSAGE);
            homewardTransitInfoMessages =
                    (ArrayList<DpMessage>) savedInstanceState.getSerializable(KEY_HOMEWARD_TRANSIT_INFO_MESSAGE);
            errorMessage = savedInstanceState.getString(KEY_ERROR_MESSAGE);
            errorKind = (SearchErrors.ErrorResult) savedInstanceState.getSerializable(KEY_ERROR_KIND);
            couponDisplayed = savedInstanceState.getBoolean(KEY_COUPON_DISPLAYED);
            refusedJal = savedInstanceState.getBoolean(KEY_IS_REFUSED_JAL);
            refusedAna = savedInstanceState.getBoolean(KEY_IS_REFUSED_ANA);
        } else {

            // On a fresh start the two refused flags come from AppSettings instead of the Bundle.
            refusedJal = AppSettings.isDpTopJalRefused(getActivity().getApplicationContext());
            refusedAna = AppSettings.isDpTopAnaRefused(getActivity().getApplicationContext());
        }
        animationFooter = view.findViewById(R.id.hotel_list_footer);
        footerBar = view.findViewById(R.id.hotel_list_footer_bar);
        footerBar.setupSortSpinner();

        // Returning true marks touches that reach the bar itself as handled, so they do not fall
        // through to the list behind it.
        footerBar.setOnTouchListener((view1, event) -> consumeFooterTouch(view1, event));
        footerBar.getSortSpinner().setOnItemSelectedListener(sortSpinnerListener);
        recyclerView = view.findViewById(R.id.hotel_list);

        // With splitting off, a multi-touch gesture goes to one row only, so two rows cannot be
        // tapped at the same moment.
        recyclerView.setMotionEventSplittingEnabled(false);
        // The adapter is built with airIncluded and the refused flags, so these must be set before
        // this line.
        hotelAdapter = new HotelListAdapter3(airIncluded, getActivity().getApplicationContext(), refusedJal, refusedAna);
        hotelAdapter.setUseAltLayout(DisplayUtils.isTablet(this.getContext()));
        hotelAdapter.setListener(adapterListener);
        recyclerView.setAdapter(hotelAdapter);
        // Predictive item animations are turned off for this list.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        StickyHeaderDecoration headerAttacher = new StickyHeaderDecoration();
        headerAttacher.setHeaderListener(footerListener);
        recyclerView.addItemDecoration(headerAttacher);
        // onScrolledBack hides the footer unless the sticky header currently has it animating.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager, 1) {
            @Override
            public void onScrolledBack() {
                if (!footerAnimating) {
                    animationFooter.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onLoadMore() {
                final Context context = DpHotelListFragment.this.getActivity();
                if (context instanceof DpHotelListHost) {
                    DpHotelListHost dpHotelListHost = (DpHotelListHost) context;
                    if (!dpHotelListHost.isPagingDisabled()) {
                        // The next page starts at the adapter's current index; 0 means nothing to
                        // page from, so only the footer is shown.
                        int successNumber = hotelAdapter.getCurrentSeatIndex();
                        if (successNumber > 0) {
                            if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                                // Returning true reports that a load started; when offline the
                                // listener marks the end instead of retrying.
                                loadPage(successNumber);
                                return true;
                            } else {
                                markEndReached();
                            }
                        } else {
                            animationFooter.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return false;
            }
        });

        progressView = view.findViewById(R.id.progress_box);
        progressView.setOnTouchListener((view1, event) -> consumeListTouch(view1, event));

        // Runs once after the first layout: if the last item is already on screen, the list cannot
        // scroll, so the footer is shown at once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    animationFooter.setVisibility(View.VISIBLE);
                }
                // The listener removes itself so later layouts do not show the footer again.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels any request still in flight before the fragment goes away.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With resumed false, sortSpinnerListener ignores selections, so a spinner change while
        // paused does not start a search.
        resumed = false;
    }

    /**
     * Always returns true, so every touch passed to it counts as handled.
     */
    private static boolean consumeFooterTouch(View view, MotionEvent event) {
        return true;
    }

    /** Actions queued until the next onResume. */
    public final LinkedList<PendingAction> pendingActions = new LinkedList<>();

    /**
     * True from the end of onResume until onPause; sortSpinnerListener only reloads while it is
     * true.
     */
    public boolean resumed = false;

    /**
     * Blocks onToggle from opening a second transit detail screen while one is open; cleared only
     * by an OK result.
     */
    public boolean transitDialogShowing = false;

    @Override
    public void onResume() {
        super.onResume();

        // Queued actions are handled first, so an error left from another screen shows as soon as
        // this one is back.
        if (pendingActions.size() > 0) {
            drainPendingActions();
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof DpHotelListHost) {
            DpHotelListHost dpHotelListHost = (DpHotelListHost) activity;
            // Pushes the sort, counts, tab mode, flight labels and error back into the adapter,
            // which may be new after the view was recreated.
            hotelAdapter.setSortOrder(dpHotelListHost.getCarrierId());
            hotelAdapter.setTotalCount(dpHotelListHost.getSortTag());
            hotelAdapter.setSeatPosition(hotelCount, hotelTotalCount);
            hotelAdapter.setVacantSeatCount(planCount);
            hotelAdapter.setTabMode(airChangeTabDispKbn);
            hotelAdapter.setContactInfo(
                    outwardBoardYmdLabel, outwardDepartureAirportName, outwardTransit, outwardArrivalAirportName,
                    homewardBoardYmdLabel, homewardDepartureAirportName, homewardTransit, homewardArrivalAirportName);
            hotelAdapter.setErrorMessage(errorMessage, errorKind);

            // A pending retry reloads from page 0; otherwise, if a version already exists, the
            // loaders are bound for it.
            if (dpHotelListHost.isRetryPending()) {
                // 必要な場合はリトライする
                dpHotelListHost.setControlsEnabled(false);
                loadPage(0);
            } else if (dpHotelListHost.getVersion() != null) {
                // すでにローダーが存在するときは、再生成しない
                Loader<Cursor> loader = getLoaderManager().getLoader(LOADER_ID_VERSION);
                if (loader == null) {
                    startLoader(dpHotelListHost.getVersion(), dpHotelListHost.getCarrierId());
                }
            }
        }
        // The full rebind runs after every field has been pushed to the adapter, and resumed is
        // set last.
        notifyListChanged();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field read back in onCreateView is written here under the same key; adding a field
        // means adding it to both places.
        outState.putInt(KEY_HOTEL_COUNT, hotelCount);
        outState.putInt(KEY_PLAN_COUNT, planCount);
        outState.putInt(KEY_HOTEL_TOTAL_COUNT, hotelTotalCount);
        outState.putInt(KEY_AIR_CHANGE_TAB_DISP_KBN, airChangeTabDispKbn);
        outState.putString(KEY_OUTWARD_BOARD_YMD_LABEL, outwardBoardYmdLabel);
        outState.putString(KEY_OUTWARD_DEPARTURE_AIRPORT_NAME, outwardDepartureAirportName);
        outState.putString(KEY_OUTWARD_DEPARTURE_AIRPORT_CODE, outwardDepartureAirportCode);
        outState.putBoolean(KEY_OUTWARD_TRANSIT, outwardTransit);
        outState.putString(KEY_OUTWARD_ARRIVAL_AIRPORT_NAME, outwardArrivalAirportName);
        outState.putString(KEY_OUTWARD_ARRIVAL_AIRPORT_CODE, outwardArrivalAirportCode);
        outState.putSerializable(KEY_OUTWARD_AIR_INFO_MESSAGE, outwardAirInfoMessages);
        outState.putSerializable(KEY_OUTWARD_TRANSIT_INFO_MESSAGE, outwardTransitInfoMessages);
        outState.putString(KEY_HOMEWARD_BOARD_YMD_LABEL, homewardBoardYmdLabel);
        outState.putString(KEY_HOMEWARD_DEPARTURE_AIRPORT_NAME, homewardDepartureAirportName);
        outState.putString(KEY_HOMEWARD_DEPARTURE_AIRPORT_CODE, homewardDepartureAirportCode);
        outState.putBoolean(KEY_HOMEWARD_TRANSIT, homewardTransit);
        outState.putString(KEY_HOMEWARD_ARRIVAL_AIRPORT_NAME, homewardArrivalAirportName);
        outState.putString(KEY_HOMEWARD_ARRIVAL_AIRPORT_CODE, homewardArrivalAirportCode);
        outState.putSerializable(KEY_HOMEWARD_AIR_INFO_MESSAGE, homewardAirInfoMessages);
        outState.putSerializable(KEY_HOMEWARD_TRANSIT_INFO_MESSAGE, homewardTransitInfoMessages);
        outState.putString(KEY_ERROR_MESSAGE, errorMessage);
        outState.putSerializable(KEY_ERROR_KIND, errorKind);
        outState.putBoolean(KEY_COUPON_DISPLAYED, couponDisplayed);
        outState.putBoolean(KEY_IS_REFUSED_JAL, refusedJal);
        outState.putBoolean(KEY_IS_REFUSED_ANA, refusedAna);
    }

    /**
     * Show loading progress.
     *
     * @param successNumber start position.
     */
    public final void showInitialLoading(int successNumber) {
        // Start 0 shows the full-screen progress view, which swallows touches through
        // consumeListTouch; later pages only show the adapter's loading row.
        if (successNumber == 0) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            hotelAdapter.setLoadingMore(true);
        }
    }

    /**
     * @param start start position.
     */
    public final void loadPage(int start) {
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is not attached to a host.
        if (activity instanceof DpHotelListHost) {
            final Context context = activity.getApplicationContext();
            // Sorting is disabled, progress shown and any old error cleared before the request, so
            // no stale message stays on screen while loading.
            setSortEnabled(false);
            showInitialLoading(start);
            DpHotelListHost dpHotelListHost = (DpHotelListHost) activity;
            dpHotelListHost.setLoading(true);
            hotelAdapter.setErrorMessage(null, SearchErrors.ErrorResult.NO_ERROR);
            errorMessage = null;
            final int carrierId = dpHotelListHost.getCarrierId();
            final DpSearchCondition searchCondition = dpHotelListHost.getSearchCondition();
            final DpWorkDataCondition workDataCondition = dpHotelListHost.getWorkDataCondition();
            final DpLocationCondition locationCondition = dpHotelListHost.getLocationCondition();
            final DpHotelCondition hotelCondition = dpHotelListHost.getHotelCondition();
            final DpPlanCondition planCondition = dpHotelListHost.getPlanCondition();
            final DpBackupFlightKeys backupFlightKeys = dpHotelListHost.getBackupFlightKeys();

            // ABTest
            String smjalan22214Case = AbTestRepository.ensureInstance(activity.getApplicationContext()).getSmjalan22214Case();
            // carrierId was read above, so this request and its callback still use the earlier
            // value; only later reads of the host's carrier id see -1.
            if (SMJALAN_22214_A.equals(smjalan22214Case) && (workDataCondition == null || TextUtils.isEmpty(workDataCondition.workId))) {
                dpHotelListHost.setCarrierId(-1);
            }

            // A new client is made for each call, so cancelRequest only reaches the most recent
            // request.
            hotelClient = DpHotelListClient.newInstance(activity, carrierId);
            hotelAdapter.setSortOrder(carrierId);
            String version;
            // A new search zeroes the counters and sets resetPending, so the first loader result
            // after it scrolls the list back to the top.
            if (start == 0) {
                resetPending = true;
                hotelTotalCount = 0;
                hotelCount = 0;
                planCount = 0;
                couponDisplayed = false;

                // Loaders are destroyed first because initLoader would otherwise keep loaders
                // bound to the old version and ignore the new args.
                resetLoaders();
                if (dpHotelListHost.getVersion() != null) {
                    // The old version is deleted before newRequestId creates the next one, so the
                    // new search's rows are never removed by this.
                    removeOldDataAsync(context, dpHotelListHost.getVersion());
                }
                hotelAdapter.setSeatPosition(hotelCount, hotelTotalCount);
                hotelAdapter.setVacantSeatCount(planCount);

                // The host's version is cleared until HotelListCallback confirms this one with
                // setCurrentVersion on success.
                version = newRequestId();
                dpHotelListHost.setCurrentVersion(null);
                dpHotelListHost.setSearchPanel(null);
                dpHotelListHost.onVersionCursor(null);

                // 開始時リクエストのみチェック
                if (!validateNetwork()) {
                    errorMessage = activity.getString(R.string.dp_dialog_message_no_network);
                    errorKind = SearchErrors.ErrorResult.ERROR_NETWORK;
                    hotelAdapter.setErrorMessage(errorMessage, errorKind);
                    updateLoadingState(start, true);
                    dpHotelListHost.setLoading(false);
                    dpHotelListHost.hideProgress();
                    dpHotelListHost.setControlsEnabled(true);
                    setSortEnabled(true);
                    return;
                }

                // A new search takes the saved sort order from AppSettings and hands it to the
                // host and the adapter; later pages keep the host's current tag.
                String sortTag = AppSettings.getDpSortOrder(activity);
                dpHotelListHost.setSortTag(sortTag);
                hotelAdapter.setTotalCount(sortTag);
            } else {
                // Later pages reuse the host's version so their rows land in the same stores the
                // bound loaders read.
                version = dpHotelListHost.getVersion();
            }

            // A LinkedHashMap keeps the insertion order; the fixed keys put after the conditions
            // replace any entry with the same name.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            searchCondition.toQueryParams(params);
            hotelCondition.addParams(params);
            planCondition.addToMap(params);
            // With air included the work data is sent, but its two encrypted air fields are taken
            // out again.
            if (airIncluded) {
                workDataCondition.addToMap(params);
                params.remove("airPriceEncrypt");
                params.remove("airSearchTimeEncrypt");
            }

            // The server's start is 1-based: loadPage(0) sends start=1, and loadPage(10) sends
            // start=11 with count=10.
            params.put("start", Integer.toString(start + 1));
            params.put("count", Integer.toString(PAGING_SIZE));
            params.put("distCd", "01");
            params.put("kenCd", locationCondition.prefectureCode);
            params.put("lrgCd", locationCondition.largeAreaCode);
            // The small-area code is only sent when set.
            if (!TextUtils.isEmpty(locationCondition.smallAreaCode)) {
                params.put("smlCd", locationCondition.smallAreaCode);
            }

            params.put("roomPlanImageSize", "5");
            // The afCd value depends only on carrierId: 2 sends "AJ", any other id sends "JJ".
            if (carrierId == 2) {
                params.put("afCd", "AJ");
            } else {
                params.put("afCd", "JJ");
            }
            params.put("activeSort", dpHotelListHost.getSortTag());

            final String token = JalanAuth.getAccessToken(context);
            // The token is only sent when an access token exists.
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }


            // The outward key is sent when air is included, when the backup is checked for this
            // carrier, or for any page after the first, so later pages carry the keys the callback
            // stored from the previous response; otherwise it is removed even if a condition added
            // it.
            if (airIncluded || backupFlightKeys.isBackupChecked(carrierId) || start != 0) {
                params.put("selectedOutwardFlightKey", backupFlightKeys.getBackupKey(carrierId));
            } else {
                params.remove("selectedOutwardFlightKey");
            }

            // Same rule for the homeward key, which uses the flight-key check and value instead of
            // the backup ones.
            if (airIncluded || backupFlightKeys.isFlightChecked(carrierId) || start != 0) {
                params.put("selectedHomewardFlightKey", backupFlightKeys.getFlightKey(carrierId));
            } else {
                params.remove("selectedHomewardFlightKey");
            }

            // With air included the current conditions are written to the default preferences;
            // apply saves them without waiting for the write.
            if (airIncluded) {
                SharedPreferences defaultPrefs = AppSettings.getDefaultPreferences(context);
                SharedPreferences.Editor editor = defaultPrefs.edit();
                searchCondition.saveJrPriceRange(editor);
                locationCondition.saveCartChangePreferences(editor);
                hotelCondition.saveCartPrefs(editor);
                planCondition.saveCartChangePrefs(editor);
                editor.apply();
            }

            // requesting stays true until the callback or ApplyResponseTask clears it; meanwhile
            // the sticky-header listener keeps sorting disabled.
            requesting = true;
            // The callback holds the same condition objects the host returned, and on success
            // writes the server's values back into them.
            HotelListCallback callback =
                new HotelListCallback(this, backupFlightKeys, carrierId, searchCondition, start, version, locationCondition, workDataCondition, smjalan22214Case, activity);
            hotelClient.callbackApi(params, callback);
        }
    }

    /**
     * @param version .
     * @param carrierId carrier id.
     */
    public final void startLoader(String version, int carrierId) {
        // Loaders are not started without an activity or after detach.
        if ((getActivity() == null) || isDetached()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder().append("startLoader : ").append(version);


        // initLoader reuses an existing loader with the same id and ignores the new args, so a
        // different version only takes effect after resetLoaders.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_VERSION, version);
        args.putInt(BUNDLE_KEY_CARRIER_ID, carrierId);
        loaderManager.initLoader(LOADER_ID_VERSION, args, loaderCallbacks);
        loaderManager.initLoader(LOADER_ID_HOTEL, args, loaderCallbacks);
        loaderManager.initLoader(LOADER_ID_PLAN, args, loaderCallbacks);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every startActivityForResult from this fragment passes on the caller extras and a copy
        // of the request code as an extra.
        DpUtils.copyCallerExtras(getActivity().getIntent(), intent);
        super.startActivityForResult(intent.putExtra("requestCode", requestCode), requestCode);
    }

    /**
     * Called when dialog is shown. Dialog refers to an error dialog.
     *
     * @param requestCode request code.
     * @param errorMessage error message.
     */
    @Override
    public void onDialogShown(int requestCode, String errorMessage) {
        // Whatever message a dialog shows is also kept inline in the list as a text-only error.
        SearchErrors.ErrorResult errorKind = SearchErrors.ErrorResult.ERROR_TEXT_ONLY;
        hotelAdapter.setErrorMessage(errorMessage, errorKind);
        this.errorMessage = errorMessage;
        this.errorKind = errorKind;
    }

    /**
     * Destroys the loaders of the previous version.
     */
    public final void resetLoaders() {
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Only the version loader is checked, relying on startLoader creating the three loaders
        // together.
        Loader<Cursor> loader = loaderManager.getLoader(LOADER_ID_VERSION);
        if (loader != null) {
            loaderManager.destroyLoader(LOADER_ID_VERSION);
            loaderManager.destroyLoader(LOADER_ID_HOTEL);
            loaderManager.destroyLoader(LOADER_ID_PLAN);
        }
    }

    /**
     * Shared by the three loaders; each reads the version and carrier id from the args that
     * startLoader built.
     */
    public final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        /**
         * @param id loader id.
         * @param args arguments.
         * @return loader object.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            FragmentActivity activity = getActivity();

            if (activity != null) {
                // Returns null when the activity is gone, the version is empty, or the id is not
                // one of the three.
                String loadVersion = args.getString(BUNDLE_KEY_VERSION);
                int companyId = args.getInt(BUNDLE_KEY_CARRIER_ID);
                if (!TextUtils.isEmpty(loadVersion)) {
                    if (id == LOADER_ID_VERSION) {
                        return new VacantSeatStore(activity, loadVersion, companyId).loadSelectedSeats();
                    } else if (id == LOADER_ID_HOTEL) {
                        return new HotelSyncDao(activity, loadVersion, companyId).createHotelLoader();
                    } else if (id == LOADER_ID_PLAN) {
                        return new HotelPlanDao(activity, loadVersion, companyId).createPlanLoader();
                    }

                }
            }
            return null;
        }

        /**
         * @param loader loader object.
         */
        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Whichever loader resets, all three cursors are cleared, so resetLoaders empties the
            // whole list.
            if (hotelAdapter != null) {
                hotelAdapter.swapSummaryCursor(null);
                hotelAdapter.swapHotelCursor(null);
                hotelAdapter.swapPlanCursor(null);
                hotelAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // Each loader fills its own cursor in the adapter and refreshes the GTT widget; the
            // rows are then redrawn once below.
            switch (loader.getId()) {
                case LOADER_ID_VERSION: {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof DpHotelListHost) {
                        ((DpHotelListHost) activity).onVersionCursor(cursor);
                    }
                    // The version cursor goes to the host as well, and is moved to its first row
                    // before the adapter uses it as the summary.
                    cursor.moveToFirst();
                    hotelAdapter.swapSummaryCursor(cursor);
                    hotelAdapter.refreshGtt();
                    break;
                }
                case LOADER_ID_HOTEL:
                    hotelAdapter.swapHotelCursor(cursor);
                    hotelAdapter.refreshGtt();
                    break;
                case LOADER_ID_PLAN:
                    hotelAdapter.swapPlanCursor(cursor);
                    hotelAdapter.refreshGtt();
                    break;
                default:
                    break;
            }
            // resetPending is set by a new search, so only the first result after it scrolls to
            // the top.
            if (resetPending) {
                recyclerView.scrollToPosition(0);
                resetPending = false;
            }
            hotelAdapter.notifyDataSetChanged();
        }

    };

    /** 取得進行中 */
    public boolean requesting;
    /**
     * Set after the first coupon analytics event, reset by a new search and saved in the instance
     * state.
     */
    public boolean couponDisplayed;

    /**
     * Running count of hotels stored over all loaded pages; ApplyResponseTask adds to it and a new
     * search zeroes it.
     */
    public int hotelCount;
    /**
     * Running count of plans stored over all loaded pages, kept like hotelCount.
     */
    public int planCount;
    /**
     * Read from AppSettings on a fresh start, from the Bundle after recreation, and passed to the
     * adapter.
     */
    public boolean refusedJal;
    public boolean refusedAna;
    /**
     * Total number of hits from the response header; validateNetwork chooses between inline error
     * and dialog by whether it is above 0.
     */
    public int hotelTotalCount;
    /**
     * Tab mode for the adapter; 1 until a response sets it.
     */
    public int airChangeTabDispKbn = 1;
    /**
     * Caption built in HotelListCallback with DpUtils.formatCaption from the outward boarding date
     * fields.
     */
    public String outwardBoardYmdLabel;
    public String outwardDepartureAirportName;
    public String outwardDepartureAirportCode;
    /**
     * True when the selected outward flight key contains "_"; homewardTransit follows the same
     * rule.
     */
    public boolean outwardTransit;
    public String outwardArrivalAirportName;
    public String outwardArrivalAirportCode;
    /**
     * Messages shown by showAirStatus when a seat row is toggled.
     */
    public ArrayList<DpMessage> outwardAirInfoMessages;
    /**
     * Messages passed to the transit detail screen from onToggle.
     */
    public ArrayList<DpMessage> outwardTransitInfoMessages;
    public String homewardBoardYmdLabel;
    public String homewardDepartureAirportName;
    public String homewardDepartureAirportCode;
    public boolean homewardTransit;
    public String homewardArrivalAirportName;
    public String homewardArrivalAirportCode;
    public ArrayList<DpMessage> homewardAirInfoMessages;
    public ArrayList<DpMessage> homewardTransitInfoMessages;
    /**
     * Kept in step with the adapter's error row so it survives recreation.
     */
    public String errorMessage;
    public SearchErrors.ErrorResult errorKind = SearchErrors.ErrorResult.NO_ERROR;
    public JalanFooterBar footerBar;
    public AnimationFooter animationFooter;
    public View progressView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public HotelListAdapter3 hotelAdapter;
    /**
     * Replaced by each loadPage call; cancelRequest acts on it.
     */
    public DpHotelListClient hotelClient;
    /**
     * Set by the sort spinner before a reload; HotelListCallback reads it to choose the sort-retry
     * dialog and clears it.
     */
    public boolean sortPending = false;
    public boolean airIncluded;

    /**  true:リセットする false: 継続*/
    public boolean resetPending = false;

    /**  footer animation state */
    public boolean footerAnimating;

    /* package */ static final int PAGING_SIZE = 10;

    /**
     * The Bundle keys are shared by onSaveInstanceState and onCreateView and must stay the same in
     * both.
     */
    private static final String KEY_HOTEL_COUNT = "bundle_key_hotel_count";

    private static final String KEY_PLAN_COUNT = "bundle_key_plan_count";

    private static final String KEY_HOTEL_TOTAL_COUNT = "bundle_key_hotel_total_count";

    private static final String KEY_AIR_CHANGE_TAB_DISP_KBN = "bundle_key_air_change_tab_disp_kbn";

    private static final String KEY_OUTWARD_BOARD_YMD_LABEL = "bundle_key_outward_board_ymd_label";
    private static final String KEY_OUTWARD_DEPARTURE_AIRPORT_NAME = "bundle_key_outward_departure_airport_name";
    private static final String KEY_OUTWARD_DEPARTURE_AIRPORT_CODE = "key_outward_departure_airport_code";
    private static final String KEY_OUTWARD_TRANSIT = "bundle_key_outward_transit";
    private static final String KEY_OUTWARD_ARRIVAL_AIRPORT_NAME = "bundle_key_outward_arrival_airport_name";
    private static final String KEY_OUTWARD_ARRIVAL_AIRPORT_CODE = "key_outward_arrival_airport_code";
    private static final String KEY_OUTWARD_AIR_INFO_MESSAGE = "key_outward_air_info_message";
    private static final String KEY_OUTWARD_TRANSIT_INFO_MESSAGE = "key_outward_transit_info_message";
    private static final String KEY_HOMEWARD_BOARD_YMD_LABEL = "bundle_key_homeward_board_ymd_label";
    private static final String KEY_HOMEWARD_DEPARTURE_AIRPORT_NAME = "bundle_key_homeward_departure_airport_name";
    private static final String KEY_HOMEWARD_DEPARTURE_AIRPORT_CODE = "key_homeward_departure_airport_code";
    private static final String KEY_HOMEWARD_TRANSIT = "bundle_key_homeward_transit";
    private static final String KEY_HOMEWARD_ARRIVAL_AIRPORT_NAME = "bundle_key_homeward_arrival_airport_name";
    private static final String KEY_HOMEWARD_ARRIVAL_AIRPORT_CODE = "key_homeward_arrival_airport_code";
    private static final String KEY_HOMEWARD_AIR_INFO_MESSAGE = "key_homeward_air_info_message";
    private static final String KEY_HOMEWARD_TRANSIT_INFO_MESSAGE = "key_homeward_transit_info_message";

    private static final String KEY_ERROR_MESSAGE = "bundle_key_error_message";
    private static final String KEY_ERROR_KIND = "bundle_key_error_kind";
    private static final String KEY_COUPON_DISPLAYED = "bundle_key_coupon_is_displayed";
    private static final String KEY_IS_REFUSED_JAL = "bundle_key_is_refused_jal";
    private static final String KEY_IS_REFUSED_ANA = "bundle_key_is_refused_ana";

    /**
     * Keys of the loader args Bundle made in startLoader and read in onCreateLoader.
     */
    private static final String BUNDLE_KEY_VERSION = "bundle_key_version";
    private static final String BUNDLE_KEY_CARRIER_ID = "bundle_key_carrier_id";

    /**
     * Attached to the progress view, so while a first page loads, taps do not reach the list
     * beneath.
     */
    private static boolean consumeListTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Turns row events from the adapter into host calls, analytics events and new screens.
     */
    public final HotelListAdapter3.Listener adapterListener = new HotelListAdapter3.Listener() {
        /**
         * Requests to show seat detail.
         *
         * @param adapter2 list adapter.
         * @param view this view.
         * @param isExpand expanded or not.
         */
        @Override
        public void onSeatToggle(HotelListAdapter3 adapter2, View view, boolean isExpand) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                DpHotelListHost dpHotelListHost = (DpHotelListHost) activity;
                // Expand shows the outward flight status (1); collapse shows the homeward one (2).
                if (isExpand) {
                    dpHotelListHost.showAirStatus(1, outwardBoardYmdLabel, outwardDepartureAirportCode, outwardArrivalAirportCode, outwardAirInfoMessages, dpHotelListHost.getVersion());
                } else {
                    dpHotelListHost.showAirStatus(2, homewardBoardYmdLabel, homewardDepartureAirportCode, homewardArrivalAirportCode, homewardAirInfoMessages, dpHotelListHost.getVersion());
                }
            }
        }

        /**
         * @param adapter list adapter.
         * @param view this view.
         * @param expand expanded or not.
         */
        @Override
        public void onToggle(HotelListAdapter3 adapter, View view, boolean expand) {
            // Returns at once while a transit detail is open, so repeated taps start one screen
            // only.
            if (transitDialogShowing) {
                return;
            }
            DpHotelListFragment.this.transitDialogShowing = true;
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                // Rank 1 pairs with the outward transit messages and rank 2 with the homeward
                // ones.
                int rank = expand ? 1 : 2;
                DpTransitDetailCondition transitDetailCondition = new DpTransitDetailCondition();
                transitDetailCondition.rank = rank;
                DpHotelListHost dpHotelListHost = (DpHotelListHost) activity;
                transitDetailCondition.label = dpHotelListHost.getVersion();
                transitDetailCondition.messages = expand ? outwardTransitInfoMessages : homewardTransitInfoMessages;
                startActivityForResult(new Intent(activity, DpTransitDetailDialogActivity.class)
                                .putExtra("dp_carrier_id", dpHotelListHost.getCarrierId())
                                .putExtra("dp_transit_detail_condition", transitDetailCondition),
                        REQUEST_CODE_TRANSIT_DETAIL);
            }
        }

        /**
         * @param adapter list adapter.
         * @param view this view.
         */
        @Override
        public void onHeaderClick(HotelListAdapter3 adapter, View view) {
            Activity activity = getActivity();
            if (activity != null) {
                // The link comes from a string resource passed through AnalyticsUtils.buildURL,
                // and startSafely opens it in a browser.
                Uri uri = Uri.parse(AnalyticsUtils.getInstance(activity.getApplication()).buildURL(getString(R.string.dp_hotel_list_class_j_link_url)));
                ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, uri));

                AnalyticsUtils.getInstance(activity.getApplication()).trackDpPageView(Page.DP_HOTELS_TAP_CLASS_J, 1, airIncluded);
            }
        }

        /**
         * @param adapter list adapter.
         * @param view this view.
         * @param value value.
         */
        @Override
        public void onCouponToggle(HotelListAdapter3 adapter, View view, boolean value) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                // Coupon on selects tab 1, off selects tab 2.
                if (value) {
                    ((DpHotelListHost) activity).selectTab(1);
                } else {
                    ((DpHotelListHost) activity).selectTab(2);
                }
            }
        }

        /**
         * Requests open specified hotel URL.
         *
         * @param adapter list adapter.
         * @param view this view.
         * @param link hotel URL.
         */
        @Override
        public void onLinkClick(HotelListAdapter3 adapter, View view, String link) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                AnalyticsUtils.getInstance(getActivity().getApplication()).trackActionWithEvar50(Page.DP_HOTELS_TAP_YADO, Page.DP_HOTELS_TAP_YADO.name, Page.DP_HOTELS_TAP_YADO.name);
                ((DpHotelListHost) activity).openHotelPage(link);
            }
        }

        /**
         * Requests to open the plan list page.
         *
         * @param view this view.
         * @param urlString the plan list page URL.
         */
        @Override
        public void onTextClick(HotelListAdapter3 adapter, View view, String urlString) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                AnalyticsUtils.getInstance(getActivity().getApplication()).trackActionWithEvar50(Page.DP_HOTELS_TAP_ALL_PLAN, Page.DP_HOTELS_TAP_ALL_PLAN.name, Page.DP_HOTELS_TAP_ALL_PLAN.name);
                ((DpHotelListHost) activity).openHotelPage(urlString);
            }
        }

        /**
         * Request to show coupon(クーポン) detail page.
         *
         * @param adapter list adapter.
         * @param view this view.
         * @param couponList coupon(クーポン) list.
         * @param hotelName hotel name.
         */
        @Override
        public void onCouponListClick(HotelListAdapter3 adapter, View view, ArrayList<DiscountCoupon> couponList, String hotelName) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                Intent intent1 = new Intent(activity, DiscountCouponDetailActivity.class);
                intent1.putParcelableArrayListExtra("key_request_coupons", couponList);
                intent1.putExtra("hotel_name", hotelName);
                intent1.putExtra("from_dp", true);
                startActivity(intent1);
                AnalyticsUtils.getInstance(DpHotelListFragment.this.getActivity().getApplication()).trackActionWithEvar50(Page.DP_HOTELS_TAP_COUPON, Page.DP_HOTELS_TAP_COUPON.name, Page.DP_HOTELS_TAP_COUPON.name);

            }
        }

        /**
         * @param adapter list adapter.
         * @param view this view.
         * @param planId plan ID.
         * @param roomId selected room ID.
         * @param year stay from.
         * @param month stay from.
         * @param day stay from.
         */
        @Override
        public void onRoomSelect(HotelListAdapter3 adapter, View view, String planId, String roomId, String year, String month, String day) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                AnalyticsUtils.getInstance(getActivity().getApplication()).trackActionWithEvar50(Page.DP_HOTELS_TAP_PLAN, Page.DP_HOTELS_TAP_PLAN.name, Page.DP_HOTELS_TAP_PLAN.name);
                ((DpHotelListHost) activity).onPlanSelected(planId, roomId, year, day);
            }
        }

        /**
         * Requests open plan page.
         *
         * @param adapter list adapter.
         * @param view this view.
         * @param planId plan ID.
         * @param flightKey flightKey.
         * @param SeatSetCd seatSetCd.
         * @param seatType seat type.
         * @param hotelNo hotel No.
         */
        @Override
        public void onPlanSelect(HotelListAdapter3 adapter, View view, String planId, String flightKey, String SeatSetCd, String seatType, String hotelNo) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                AnalyticsUtils.getInstance(getActivity().getApplication()).trackActionWithEvar50(Page.DP_HOTELS_TAP_SELECT_PLAN, Page.DP_HOTELS_TAP_SELECT_PLAN.name, Page.DP_HOTELS_TAP_SELECT_PLAN.name);

                // Plans go to selectPlan without air and to selectPlanForAir with air included,
                // with the same arguments.
                if (!airIncluded) {
                    ((DpHotelListHost) activity).selectPlan(planId, flightKey, SeatSetCd, seatType, hotelNo);
                } else {
                    ((DpHotelListHost) activity).selectPlanForAir(planId, flightKey, SeatSetCd, seatType, hotelNo);
                }
            }
        }

        /**
         * @param adapter list adapter.
         * @param sortType sort type.
         */
        @Override
        public void onSeatTypeChange(HotelListAdapter3 adapter, int sortType) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                DpHotelListHost dpHotelListHost = (DpHotelListHost) activity;
                // The host takes the new sort first, then controls are locked and page 0 is
                // reloaded; refreshSummary runs after the request has started.
                dpHotelListHost.onSortSelected(sortType);
                dpHotelListHost.onHotelListChanged();
                dpHotelListHost.setControlsEnabled(false);
                loadPage(0);
                dpHotelListHost.refreshSummary();
            }
        }

        @Override
        public void onGttLinkOpen(String linkUrl) {
            ActivityHelper.of(DpHotelListFragment.this.getActivity()).startSafely(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(DpHotelListFragment.this.getActivity().getApplication()).buildURL(linkUrl))));
        }

        @Override
        public void onRetry() {
            // Only resets the host's hotel filter; no request starts here.
            FragmentActivity activity = getActivity();
            if (activity instanceof DpHotelListHost) {
                ((DpHotelListHost) activity).resetHotelFilter();
            }
        }

        @Override
        public void onReload() {
            loadPage(0);
        }

        /**
         * @param newStatus new acquire status.
         */
        @Override
        public void onStatusChange(@NonNull AcquireStatus newStatus) {
            // couponDisplayed is reset by each new search, so this event is sent once per search.
            if (!couponDisplayed) { // 初回だけ送る
                couponDisplayed = true;
                AnalyticsUtils.getInstance(getActivity().getApplication()).trackActionWithEvar50(Page.DP_HOTELS_DISPLAY_COUPON, newStatus.getCode(), Page.DP_HOTELS_DISPLAY_COUPON.name);
            }
        }

        /**
         * Requests this handler load next page.
         *
         * @param adapter .
         * @param view this view.
         */
        @Override
        public void onFooterCall(HotelListAdapter3 adapter, View view) {
            // Like onLoadMore, but checks the network with validateNetwork, which shows the error
            // when offline.
            FragmentActivity context = getActivity();
            if (context instanceof DpHotelListHost) {
                DpHotelListHost dpHotelListHost = (DpHotelListHost) context;
                if (!dpHotelListHost.isPagingDisabled()) {
                    int successNumber = hotelAdapter.getCurrentSeatIndex();
                    if (successNumber > 0) {
                        if (validateNetwork()) {
                            loadPage(successNumber);
                        }
                    }
                }
            }
        }
    };

    /**
     * Couples the footer and sort spinner to the sticky header; with the header attached, sorting
     * is enabled only while no request is in flight.
     */
    public final StickyHeaderDecoration.HeaderListener footerListener = new StickyHeaderDecoration.HeaderListener() {

        @Override
        public void onHeaderAttached(View itemView, int itemPos) {
            animationFooter.setVisibility(View.VISIBLE);
            footerAnimating = true;
            setSortEnabled(!requesting);
        }

        @Override
        public void onHeaderDetached() {
            animationFooter.setVisibility(View.GONE);
            footerAnimating = false;
            // The spinner is detached from the window on detach, then sorting is disabled.
            footerBar.getSortSpinner().detachFromWindow();
            setSortEnabled(false);
        }
    };

    /**
     * Maps the chosen item's tag number back to a host sort tag and starts a new search with it.
     */
    public final AdapterView.OnItemSelectedListener sortSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            FooterSortItem sortItem = (FooterSortItem) ((BetterSpinner) parent).getSelectedItem();
            if (sortItem != null) {
                // Ignored unless resumed and attached to a host, so the spinner setup in
                // onActivityCreated does not reload on its own.
                if (resumed && getActivity() instanceof DpHotelListHost) {
                    DpHotelListHost dpHotelListHost = (DpHotelListHost) getActivity();
                    String rc = DpUtils.mapSeatCodeBackward(sortItem.getItemSortTagNum());
                    hotelAdapter.setTotalCount(rc);
                    dpHotelListHost.setSortTag(rc);
                    dpHotelListHost.setControlsEnabled(false);
                    updateLoadingState(0, true);
                    // sortPending tells HotelListCallback that this page-0 request came from a
                    // sort change.
                    sortPending = true;
                    loadPage(0);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { /* noop */ }
    };
}
