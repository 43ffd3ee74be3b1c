/*
 * Applies one successful hotel-list response off the main thread, then refreshes the screen on it.
 * doInBackground copies the work id and the encrypted work fields into the shared
 * DpWorkDataCondition. It then replaces the stored vacant seats for this version and carrier,
 * saves the hotels and adds the saved counts to the fragment's running totals. onPostExecute binds
 * the cursor loaders for a first page, pushes the new counts to the adapter, and turns loading off
 * and controls back on. HotelListCallback.success starts this task only after it has copied the
 * flight data onto the fragment.
 */
package net.brisavik.android.ui.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.database.HotelSyncDao;
import app.database.VacantSeatStore;

import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.rest.DpHotelListResponse;

/*package */ class ApplyResponseTask extends AsyncTask<DpHotelListResponse, Void, int[]> {

    /**
     * Supplies the fragment, page start, version and carrier id captured when the request was
     * sent.
     */
    private final HotelListCallback callback;
    private final FragmentActivity activity;

    public ApplyResponseTask(HotelListCallback callback, FragmentActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public int[] doInBackground(DpHotelListResponse... response1) {
        // Only the first argument is read; HotelListCallback passes exactly one response.
        DpHotelListResponse response = response1[0];
        DpWorkDataCondition dpWorkDataCondition = callback.workData;
        dpWorkDataCondition.workId = response.response.workId;
        // An empty work id is stored as null, so later TextUtils.isEmpty checks and the request
        // builder treat a blank id the same as no id.
        if (dpWorkDataCondition.workId != null && dpWorkDataCondition.workId.length() == 0) {
            callback.workData.workId = null;
        }
        dpWorkDataCondition.encryptedAirSearchTime = response.response.airSearchTimeEncrypt;
        dpWorkDataCondition.encryptedAirPrice = response.response.airPriceEncrypt;
        dpWorkDataCondition.encryptedWorkSearchCondition = response.response.workSearchConditionEncrypt;
        dpWorkDataCondition.encryptedRsvData = response.response.reserveDataEncrypt;
        // Seats are stored per version and carrier id, the same pair the loaders read, so rows
        // written here are what the summary loader later returns.
        VacantSeatStore vacantSeatStore = new VacantSeatStore(activity, callback.version, callback.carrierId);
        // All seats for this version and carrier are cleared first, so each page's response
        // replaces the seat rows rather than adding to them.
        vacantSeatStore.deleteSeats();
        DpHotelListResponse.Response.AirInfo airInfo = response.response.outwardAirInfo;
        // The second argument tells the legs apart: 1 for the outward flight here, 2 for the
        // homeward flight below.
        vacantSeatStore.saveSeats(airInfo.vacantSeatList, 1, airInfo.boardYmd);
        airInfo = response.response.homewardAirInfo;
        vacantSeatStore.saveSeats(airInfo.vacantSeatList, 2, airInfo.boardYmd);
        HotelSyncDao hotelSyncDao = new HotelSyncDao(activity, callback.version, callback.carrierId);
        // saveHotels fills both slots; slot 0 is added to hotelCount and slot 1 to planCount
        // below.
        int[] result = new int[2];
        hotelSyncDao.saveHotels(response.response.hotelList, result);

        // Total件数はレスポンスの値をそのまま使う。
        callback.fragment.hotelTotalCount = response.header.totalCount;
        // Counts accumulate across pages: for example, two pages that store 10 and 7 hotels leave
        // hotelCount at 17, while hotelTotalCount stays at the header value.
        callback.fragment.hotelCount += result[0];
        callback.fragment.planCount += result[1];
        return result;
    }

    @Override
    public void onPostExecute(int[] countArray) {
        super.onPostExecute(countArray);
        // Loaders start only for a new search, once its rows are stored: a cursor filled while the
        // rows were written could miss their change notice. Later pages reuse the loaders already
        // bound to this version.
        if (callback.page == 0) {
            callback.fragment.startLoader(callback.version, callback.carrierId);
        }
        // Runs on the main thread after the rows are stored, so the adapter sees the counts from
        // this page.
        callback.fragment.hotelAdapter.setSeatPosition(callback.fragment.hotelCount, callback.fragment.hotelTotalCount);
        callback.fragment.hotelAdapter.setVacantSeatCount(callback.fragment.planCount);

        // Under the A case with no work id, this mirrors the branch in loadPage that set the
        // host's carrier id to -1 before the request, and hands the host a value from this
        // response.
        if (DpHotelListFragment.SMJALAN_22214_A.equals(callback.abTestCase)) {
            if (callback.workData == null || TextUtils.isEmpty(callback.workData.workId)) {
                ((DpHotelListFragment.DpHotelListHost) activity).setCarrierId(callback.fragment.hotelTotalCount);
            }
        }

        // Passing the page start means only a first page hides the full-screen progress view.
        callback.fragment.resetLoadingState(callback.page);
        ((DpHotelListFragment.DpHotelListHost) activity).setLoading(false);

        ((DpHotelListFragment.DpHotelListHost) activity).setControlsEnabled(true);
        // Clearing requesting lets the sticky-header listener enable sorting again.
        callback.fragment.requesting = false;
        callback.fragment.setSortEnabled(true);

        callback.fragment.updateSortSpinner();
    }

}
