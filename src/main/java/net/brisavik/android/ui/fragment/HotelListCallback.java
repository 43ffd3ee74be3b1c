/*
 * Handles the result of one page request sent by DpHotelListFragment.loadPage, holding the
 * fragment, the shared condition objects and the page start, version and carrier id of that
 * request. On success with status "200" it compares the returned flight keys with the stored
 * backup keys, and may show a mismatch dialog and stop. Otherwise it copies flight and search
 * details onto the fragment, the adapter, the host and the condition objects, then hands the
 * response to ApplyResponseTask for storage. Any other status restores the controls and shows the
 * errors inline or in a dialog, while failure restores the controls and shows a network error
 * dialog. Each path resets the fragment's sortPending flag except the mismatch paths that return
 * early.
 */
package net.brisavik.android.ui.fragment;

import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.dialog.FlightConditionDialog;

import app.search.DpUtils;
import app.search.SearchErrors;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.rest.DpHotelListResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*package*/ class HotelListCallback implements Callback<DpHotelListResponse> {

    /**
     * Fields are captured when the request is sent; ApplyResponseTask reads them too.
     */
    final DpHotelListFragment fragment;
    final DpBackupFlightKeys keys;
    final int carrierId;
    final DpSearchCondition condition;
    /**
     * The start index passed to loadPage; 0 means a new search.
     */
    final int page;
    /**
     * The version made for this search, or the current one for a later page; it becomes the host's
     * version only on success.
     */
    final String version;
    final DpLocationCondition location;
    final DpWorkDataCondition
            workData;
    final String abTestCase;
    /**
     * The activity at request time; failure uses it directly, while success reads the fragment's
     * current activity.
     */
    final FragmentActivity activity;
    /**
     * @param backupFlightKeys .
     * @param carrierId .
     * @param searchCondition .
     * @param start .
     * @param version .
     * @param locationCondition .
     */
    HotelListCallback(DpHotelListFragment fragment, DpBackupFlightKeys backupFlightKeys, int carrierId, DpSearchCondition searchCondition, int start,
                      String version, DpLocationCondition locationCondition, DpWorkDataCondition workDataCondition1, String abTestCase, FragmentActivity activity) {

        this.fragment = fragment;
        this.keys = backupFlightKeys;
        this.carrierId = carrierId;
        this.condition = searchCondition;
        this.page = start;
        this.version = version;
        this.location = locationCondition;
        this.workData = workDataCondition1;
        this.abTestCase = abTestCase;
        this.activity = activity;
    }

    @Override
    public void success(DpHotelListResponse dpHotelListResponse, Response response) {
        FragmentActivity activity = fragment.getActivity();
        // A late response after detach changes nothing but the sortPending flag at the end.
        if (activity != null && !fragment.isDetached()) {
            if (activity instanceof DpHotelListFragment.DpHotelListHost) {
                DpHotelListFragment.DpHotelListHost dpHotelListHost = (DpHotelListFragment.DpHotelListHost) activity;
                dpHotelListHost.hideProgress();

                // Anything but an exact "200" status, including a null response, takes the error
                // path.
                if (dpHotelListResponse == null || dpHotelListResponse.resultStatus == null || !dpHotelListResponse.resultStatus.equals("200")) {
                    dpHotelListHost.hideProgress();

                    fragment.updateLoadingState(page, true);

                    dpHotelListHost.setLoading(false);
                    dpHotelListHost.setControlsEnabled(true);

                    fragment.requesting = false;
                    fragment.setSortEnabled(true);

                    // A null response only restores the controls; no error is shown.
                    if (dpHotelListResponse != null) {
                        // Error level 2 is used with air included and 9 without, both for
                        // classifying and for combining the errors.
                        int level = fragment.airIncluded ? 2 : 9;
                        SearchErrors.ErrorResult errorKind = SearchErrors.classifyErrors(dpHotelListResponse.errorList, level);

                        // A first page with an error that is not text-only shows an inline error
                        // with an empty message; otherwise the combined errors are shown inline
                        // when their level is 0, or as a dialog whose level onDialogAction then
                        // acts on.
                        if (page == 0 && errorKind != SearchErrors.ErrorResult.ERROR_TEXT_ONLY) {
                            fragment.showErrorMessage("", errorKind);
                        } else {

                            SearchErrors.ErrorInfo errorInfo = SearchErrors.combineErrors(dpHotelListResponse.errorList, level);
                            if (errorInfo.level == 0) {
                                fragment.showErrorMessage(errorInfo.message, SearchErrors.ErrorResult.ERROR_TEXT_ONLY);
                            } else {
                                fragment.showErrorDialog(DpHotelListFragment.COMMAND_ERROR, errorInfo);
                            }
                        }
                    }
                } else {
                    boolean showFlightConditionDialog = false;
                    // Compares the returned outward key with the stored backup key before it is
                    // overwritten below; a change clears the backup check and the condition's key.
                    boolean airKeyChanged = keys.isBackupKeyChanged(carrierId, dpHotelListResponse.response.outwardSelectedFlightKey);
                    if (airKeyChanged) {
                        keys.setBackupChecked(carrierId, false);
                        condition.selectedOutwardFlightKey = null;
                        showFlightConditionDialog = true;
                    }
                    airKeyChanged = keys.isFlightKeyChanged(carrierId, dpHotelListResponse.response.homewardSelectedFlightKey);
                    if (airKeyChanged) {
                        keys.setFlightChecked(carrierId, false);
                        condition.selectedHomewardFlightKey = null;
                        showFlightConditionDialog = true;
                    }
                    // The returned keys are stored whether or not they changed, so a reload after
                    // the dialog compares against them and finds no change.
                    keys.setBackupKey(carrierId, dpHotelListResponse.response.outwardSelectedFlightKey);
                    keys.setFlightKey(carrierId, dpHotelListResponse.response.homewardSelectedFlightKey);

                    // With air included the mismatch is level 4, which returns to the calling
                    // screen. Without air, a new search that did not come from sorting gets level
                    // 1 and still applies the data. A sort change or later page gets level 10,
                    // which reloads from page 0, and nothing is applied.
                    if (showFlightConditionDialog) {
                        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
                        if (fragment.airIncluded) {
                            errorInfo.level = 4;
                            errorInfo.message = fragment.getString(R.string.dp_flight_mismatch_error);
                            fragment.showErrorDialog(1, errorInfo);
                            return;
                        } else {
                            if (page == 0 && !fragment.sortPending) {
                                errorInfo.level = 1;
                                errorInfo.message = fragment.getString(R.string.dp_flight_mismatch_error_and_sortKey_reset);
                                fragment.showErrorDialog(1, errorInfo);
                            } else {
                                errorInfo.level = 10;
                                errorInfo.message = fragment.getString(R.string.dp_sort_error_retry);
                                fragment.showErrorDialog(1, errorInfo);
                                fragment.sortPending = false;
                                return;
                            }
                        }
                    }

                    // The version becomes current only after the mismatch checks pass, so the
                    // loaders and later pages use it.
                    dpHotelListHost.setCurrentVersion(version);
                    fragment.airChangeTabDispKbn = dpHotelListResponse.response.airChangeTabDispKbn;
                    fragment.outwardDepartureAirportName = dpHotelListResponse.response.outwardAirInfo.departureAirportName;
                    fragment.outwardDepartureAirportCode = dpHotelListResponse.response.outwardDepartureAirportCode;
                    // A key with "_" is treated as a connecting flight, for example "x_y" sets
                    // outwardTransit to true.
                    fragment.outwardTransit = dpHotelListResponse.response.outwardSelectedFlightKey.contains("_");
                    fragment.outwardArrivalAirportName = dpHotelListResponse.response.outwardAirInfo.arrivalAirportName;
                    fragment.outwardArrivalAirportCode = dpHotelListResponse.response.outwardArrivalAirportCode;
                    fragment.outwardAirInfoMessages = dpHotelListResponse.response.outwardAirInfoMessage;
                    fragment.outwardTransitInfoMessages = dpHotelListResponse.response.outwardTransitInfoMessage;
                    fragment.homewardDepartureAirportName = dpHotelListResponse.response.homewardAirInfo.departureAirportName;
                    fragment.homewardDepartureAirportCode = dpHotelListResponse.response.homewardDepartureAirportCode;
                    fragment.homewardTransit = dpHotelListResponse.response.homewardSelectedFlightKey.contains("_");
                    fragment.homewardArrivalAirportName = dpHotelListResponse.response.homewardAirInfo.arrivalAirportName;
                    fragment.homewardArrivalAirportCode = dpHotelListResponse.response.homewardArrivalAirportCode;
                    fragment.homewardAirInfoMessages = dpHotelListResponse.response.homewardAirInfoMessage;
                    fragment.homewardTransitInfoMessages = dpHotelListResponse.response.homewardTransitInfoMessage;
                    Resources resources = fragment.getResources();

                    fragment.outwardBoardYmdLabel = DpUtils.formatCaption(resources, dpHotelListResponse.response.outwardBoardYear,
                            dpHotelListResponse.response.outwardBoardMonth, dpHotelListResponse.response.outwardBoardDay,
                            dpHotelListResponse.response.outwardBoardDayOfWeek);
                    fragment.homewardBoardYmdLabel = DpUtils.formatCaption(resources, dpHotelListResponse.response.homewardBoardYear,
                            dpHotelListResponse.response.homewardBoardMonth, dpHotelListResponse.response.homewardBoardDay,
                            dpHotelListResponse.response.homewardBoardDayOfWeek);

                    // The server's values are written back into the same condition objects the
                    // host returned, so the next request is built from them.
                    condition.selectedOutwardFlightKey = dpHotelListResponse.response.outwardSelectedFlightKey;
                    condition.selectedHomewardFlightKey = dpHotelListResponse.response.homewardSelectedFlightKey;

                    location.prefectureCode = dpHotelListResponse.response.prefectureCode;
                    location.largeAreaCode = dpHotelListResponse.response.largeAreaCode;
                    location.smallAreaCode = dpHotelListResponse.response.smallAreaCode;

                    condition.stayYear = dpHotelListResponse.response.stayYear;
                    condition.stayMonth = dpHotelListResponse.response.stayMonth;
                    condition.stayDay = dpHotelListResponse.response.stayDay;
                    condition.stayCount = dpHotelListResponse.response.stayCount;
                    condition.roomCount = dpHotelListResponse.response.roomCount;

                    FlightConditionDialog.AirBasicInfo searchPanelAirBasicInfo = new FlightConditionDialog.AirBasicInfo();
                    searchPanelAirBasicInfo.outwardTitle = dpHotelListResponse.response.outwardBoardYear + dpHotelListResponse.response.outwardBoardMonth + dpHotelListResponse.response.outwardBoardDay;
                    searchPanelAirBasicInfo.outwardSubtitle = dpHotelListResponse.response.outwardSeatClassLabel;
                    searchPanelAirBasicInfo.outwardMessages = dpHotelListResponse.response.outwardSearchPanelMessage;
                    searchPanelAirBasicInfo.inboundTitle = dpHotelListResponse.response.homewardBoardYear + dpHotelListResponse.response.homewardBoardMonth + dpHotelListResponse.response.homewardBoardDay;
                    searchPanelAirBasicInfo.inboundSubtitle = dpHotelListResponse.response.homewardSeatClassLabel;
                    searchPanelAirBasicInfo.inboundMessages = dpHotelListResponse.response.homewardSearchPanelMessage;
                    searchPanelAirBasicInfo.otherMessages = dpHotelListResponse.response.partnerAirLineMessage;

                    // The search panel gets the titles, seat class labels and messages for both
                    // legs.
                    dpHotelListHost.setSearchPanel(searchPanelAirBasicInfo);

                    fragment.hotelAdapter.setTabMode(fragment.airChangeTabDispKbn);
                    fragment.hotelAdapter.setContactInfo(fragment.outwardBoardYmdLabel, fragment.outwardDepartureAirportName, fragment.outwardTransit, fragment.outwardArrivalAirportName, fragment.homewardBoardYmdLabel, fragment.homewardDepartureAirportName, fragment.homewardTransit, fragment.homewardArrivalAirportName);

                    fragment.hotelAdapter.setDiscountFlag(dpHotelListResponse.response.fuelSurchargeApplyFlg);

                    final DpGttWidgetModel gttWidgetModel =
                            new DpGttWidgetModel(
                                    dpHotelListResponse.response.ratePolicyDefaultRate,
                                    dpHotelListResponse.response.ratePolicyName,
                                    dpHotelListResponse.response.ratePolicyApplyCondNotes,
                                    dpHotelListResponse.response.ratePolicyLpLinkPath,
                                    dpHotelListResponse.response.ratePolicyIconName);
                    fragment.hotelAdapter.setGttWidget(gttWidgetModel, dpHotelListResponse.response.ratePolicyApplyFlg);

                    // Runs on the shared thread pool instead of AsyncTask's default serial
                    // executor, with this response as its only argument.
                    new ApplyResponseTask(this, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dpHotelListResponse);
                }
            }
        }
        // Reached on every success path except the mismatch paths that return early.
        fragment.sortPending = false;
    }


    @Override
    public void failure(RetrofitError error) {
        // Ends loading for the page, restores the controls and allows sorting again before showing
        // the network error dialog.
        fragment.updateLoadingState(page, true);

        ((DpHotelListFragment.DpHotelListHost) activity).setLoading(false);

        ((DpHotelListFragment.DpHotelListHost) activity).hideProgress();

        ((DpHotelListFragment.DpHotelListHost) activity).setControlsEnabled(true);

        fragment.sortPending = false;


        fragment.requesting = false;
        fragment.setSortEnabled(true);
        fragment.showNetworkError(DpHotelListFragment.COMMAND_ERROR, error);
    }
}
