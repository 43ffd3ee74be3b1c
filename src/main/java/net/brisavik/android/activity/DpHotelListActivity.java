/*
 * Hosts the hotel list fragment and holds every condition the search depends on: search, location,
 * hotel, plan and work data, plus the backup flight keys. The fragment calls back through the host
 * interface, and the activity turns those calls into child screens (flight calendar, hotel detail,
 * plan detail, vacant seats, filter, itinerary), passing the conditions as intent extras.
 * Conditions are read in onCreate from saved state or the start intent. onActivityResult then
 * replaces or adjusts them by request code and sets needsRefresh so the fragment reloads. The
 * navigating flag blocks a second child screen until onResume clears it. When a work id is
 * present, detail results are handed back to the caller and the activity finishes.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.ErrorDialog;
import app.dialog.FlightConditionDialog;
import app.database.LargeAreaDataSource;
import app.search.CommonUtils;
import app.search.DpUtils;
import app.search.AppSettings;
import app.search.SearchErrors;

import abtest.AbTestRepository;

import java.util.ArrayList;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.R;
import net.brisavik.android.condition.DpAirChangeCondition;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DpHotelListFragment;

public class DpHotelListActivity extends AbstractFragmentActivity implements DpHotelListFragment.DpHotelListHost, ErrorDialog.ErrorDialogListener {
    /**
     * Defaults to 1 when the start intent has no carrier extra and is sent to every child screen;
     * onSortSelected overwrites it.
     */
    public int carrierId;
    /**
     * Supplied by the fragment through setCurrentVersion and kept across recreation in
     * onSaveInstanceState.
     */
    public String versionCode;
    public DpSearchCondition searchCondition;
    public DpHotelCondition hotelCondition;
    public DpLocationCondition locationCondition;
    public DpPlanCondition planCondition;
    public DpWorkDataCondition workDataCondition;
    /**
     * True only when the starting work-data condition has a non-empty workId; it decides whether
     * detail-screen results are forwarded to the caller and is what isAirIncluded reports.
     */
    public boolean cartChange;
    public DpBackupFlightKeys backupFlightKeys;
    /**
     * Set when stay-date validation fails; onResume shows it once as a dialog and then clears it.
     */
    public SearchErrors.ErrorInfo searchResult;
    public FlightConditionDialog.AirBasicInfo pendingAction;
    public String sortOrder;
    /**
     * Filled from the first two cursor rows by onVersionCursor; both are null for a null or empty
     * cursor.
     */
    public DpVacantSeat firstVacantSeat;
    public DpVacantSeat secondVacantSeat;
    /**
     * Mirrors the fragment's loading state, and paging stays disabled while it is true.
     */
    public boolean loading;
    /**
     * Set just before a child screen starts so repeated taps are ignored, and cleared in onResume
     * when this activity is visible again.
     */
    public boolean navigating = false;
    /**
     * Starts true so the first display loads data. isRetryPending reports it and hideProgress
     * clears it; every result that changes the conditions sets it again.
     */
    public boolean needsRefresh = true;

    /**
     * Filled in onCreate from AbTestRepository; the A group without a work id gets its title from
     * updateTitle.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22214")
    public String abTestGroup;
    public JalanActionBar actionBar;
    /**
     * Created in onCreate as an action bar text button; setControlsEnabled toggles it, so that
     * must not be called before onCreate.
     */
    public Button filterButton;

    /**
     * Bound to the filter button by method reference in onCreate.
     */
    private void onFilterClicked(View v) {
        openFilterScreen();
    }

    @Override
    public void onDialogAction(int which, int requestCode, int dialogCode) {
    }

    @Override
    public void setCurrentVersion(String version) {
        versionCode = version;
    }

    @Override
    public String getVersion() {
        return versionCode;
    }

    @Override
    public int getCarrierId() {
        return carrierId;
    }

    /**
     * Tab 1 uses request code 2 and any other tab uses 3; the intents are otherwise identical, and
     * onActivityResult uses the code to decide which flight keys to clear.
     */
    @Override
    public void selectTab(int tab) {
        if (navigating) {
            return;
        }
        navigating = true;
        if (tab == 1) {
            startActivityForResult(new Intent(this, DpFlightCalendarActivity.class)
                    .putExtra("page", Page.DP_HOTEL_LIST)
                    .putExtra("dp_carrier_id", carrierId)
                    .putExtra("dp_is_cart_change", workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId))
                    .putExtra("dp_search_condition", searchCondition),
                    2);
        } else {
            startActivityForResult(new Intent(this, DpFlightCalendarActivity.class)
                    .putExtra("page", Page.DP_HOTEL_LIST)
                    .putExtra("dp_carrier_id", carrierId)
                    .putExtra("dp_is_cart_change", workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId))
                    .putExtra("dp_search_condition", searchCondition),
                    3);
        }
    }

    /**
     * Sends a layout-judgement event and a page view that carries the carrier and cart-change
     * mode; onResume calls it on every resume.
     */
    @Override
    public void refreshSummary() {
        AnalyticsUtils.getInstance(getApplication()).trackActionWithEvar50(
                Page.DP_HOTELS_JUDGE_320DP, Page.getJudge320dpParam(this), Page.DP_HOTELS_JUDGE_320DP.name);
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_HOTEL_LIST, carrierId, cartChange);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isPagingDisabled() {
        return loading;
    }

    @Override
    public DpSearchCondition getSearchCondition() {
        return searchCondition;
    }

    @Override
    public DpHotelCondition getHotelCondition() {
        return hotelCondition;
    }

    @Override
    public DpLocationCondition getLocationCondition() {
        return locationCondition;
    }

    @Override
    public DpPlanCondition getPlanCondition() {
        return planCondition;
    }

    @Override
    public DpWorkDataCondition getWorkDataCondition() {
        return workDataCondition;
    }

    @Override
    public DpBackupFlightKeys getBackupFlightKeys() {
        return backupFlightKeys;
    }

    /**
     * Request code 4. The two flag extras tell the detail screen it was opened from this list, so
     * it can return key_search_same_area, which case 4 handles.
     */
    @Override
    public void openHotelPage(String hotelCode) {
        if (navigating) {
            return;
        }
        navigating = true;
        startActivityForResult(new Intent(this, DpHotelDetailActivity.class)
                .putExtra("hotel_code", hotelCode)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_search_condition", searchCondition)
                .putExtra("dp_location_condition", locationCondition)
                .putExtra("dp_hotel_condition", hotelCondition)
                .putExtra("dp_plan_condition", planCondition)
                .putExtra("dp_work_data_condition", workDataCondition)
                .putExtra("dp_backup_flight_keys", backupFlightKeys)
                .putExtra("key_from_dp_hotels", true)
                .putExtra("display_dp_search_same_area_target", true),
                4);
    }

    /**
     * Stores its argument as carrierId, so every child screen opened later receives the new value.
     */
    @Override
    public void onSortSelected(int carrierId) {
        this.carrierId = carrierId;
    }

    /**
     * Request code 5. The plan name goes out as hotel_name and ratePlanName as room_code, a
     * different mapping from putConditionExtras.
     */
    @Override
    public void onPlanSelected(String hotelCode, String planCode, String ratePlanName, String planName) {
        if (navigating) {
            return;
        }
        navigating = true;
        startActivityForResult(new Intent(this, DpPlanDetailActivity.class)
                .putExtra("hotel_name", planName)
                .putExtra("hotel_code", hotelCode)
                .putExtra("plan_code", planCode)
                .putExtra("room_code", ratePlanName)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_search_condition", searchCondition)
                .putExtra("dp_location_condition", locationCondition)
                .putExtra("dp_hotel_condition", hotelCondition)
                .putExtra("dp_plan_condition", planCondition)
                .putExtra("dp_work_data_condition", workDataCondition)
                .putExtra("dp_backup_flight_keys", backupFlightKeys),
                5);
    }

    @Override
    public boolean isAirIncluded() {
        return cartChange;
    }

    @Override
    public void setSearchPanel(FlightConditionDialog.AirBasicInfo info) {
        pendingAction = info;
    }

    /**
     * Builds the air-change condition for the vacant seat list (request code 1); flightStatus goes
     * into depAptCode and flightOperatingStatus into arrAptCode.
     */
    @Override
    public void showAirStatus(int outInFlag, String flightType, String flightStatus, String flightOperatingStatus, ArrayList<DpMessage> messages, String infoMessage) {
        if (navigating) {
            return;
        }
        navigating = true;
        DpAirChangeCondition airChange = new DpAirChangeCondition();
        airChange.changed = cartChange;
        airChange.outInFlag = outInFlag;
        airChange.flightType = flightType;
        airChange.depAptCode = flightStatus;
        airChange.arrAptCode = flightOperatingStatus;
        airChange.messages = messages;
        // Outside cart-change mode a note is required; without infoMessage no screen opens.
        if (!cartChange) {
            if (infoMessage == null) {
                // The guard must be released here, because no child screen starts and onResume
                // will not run to reset it.
                navigating = false;
                return;
            }
            airChange.note = infoMessage;
        }
        startActivityForResult(new Intent(this, DpVacantSeatListActivity.class)
                        .putExtra("dp_carrier_id", carrierId)
                        .putExtra("dp_air_change_condition", airChange),
                1);
    }

    /**
     * Starts the itinerary without asking for a result, so nothing comes back through
     * onActivityResult.
     */
    @Override
    public void selectPlan(String hotelCode, String planCode, String ratePlanName, String planName, String hotelName) {
        if (navigating) {
            return;
        }
        navigating = true;
        startActivity(putConditionExtras(new Intent(this, DpItineraryActivity.class), hotelCode, planCode, ratePlanName, planName, hotelName));
    }

    /**
     * Hands the same extras the itinerary would get back to the caller as an OK result and closes;
     * it has no navigating guard.
     */
    @Override
    public void selectPlanForAir(String hotelCode, String planCode, String ratePlanName, String planName, String hotelName) {
        setResult(RESULT_OK, putConditionExtras(new Intent(), hotelCode, planCode, ratePlanName, planName, hotelName));
        finish();
    }

    /**
     * Persisted so that the next fresh launch reads it back in onCreate.
     */
    @Override
    public void setSortTag(String sortName) {
        sortOrder = sortName;
        AppSettings.setDpSortOrder(this, sortName);
    }

    @Override
    public String getSortTag() {
        return sortOrder;
    }

    /**
     * A null or empty cursor clears both seats. With one row the second is null; rows after the
     * second are ignored.
     */
    @Override
    public void onVersionCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            firstVacantSeat = null;
            secondVacantSeat = null;
            return;
        }
        firstVacantSeat = DpContract.DpVacantSeat.loadFromCursor(cursor);
        if (cursor.moveToNext()) {
            secondVacantSeat = DpContract.DpVacantSeat.loadFromCursor(cursor);
        } else {
            secondVacantSeat = null;
        }
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        filterButton.setEnabled(enabled);
    }

    /**
     * Drops the chosen outward and homeward flight keys and the encrypted work data but keeps the
     * stay dates, unlike resetAllSearchConditions. workDataCondition is never null here because
     * onCreate always creates one.
     */
    @Override
    public void onHotelListChanged() {
        // Clear the selected flight keys and the reservation work data
        searchCondition.selectedOutwardFlightKey = null;
        searchCondition.selectedHomewardFlightKey = null;
        workDataCondition.encryptedWorkSearchCondition = null;
        workDataCondition.encryptedRsvData = null;
    }

    @Override
    public boolean isRetryPending() {
        return needsRefresh;
    }

    @Override
    public void hideProgress() {
        needsRefresh = false;
    }

    @Override
    public void resetHotelFilter() {
        openFilterScreen();
    }

    /**
     * Every result-expecting launch from this class passes through here: the new intent and this
     * activity's own start intent go to DpUtils.copyCallerExtras, and the request code is also
     * added as a "requestCode" extra.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        DpUtils.copyCallerExtras(getIntent(), intent);
        super.startActivityForResult(intent.putExtra("requestCode", requestCode), requestCode);
    }

    @Override
    public void onDialogShown(int dialogType, String tag) {
    }

    /**
     * Non-OK results are ignored. Each request code maps to the screen that produced it: 1 seats,
     * 2 and 3 calendar, 4 hotel detail, 5 plan detail, 6 filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        DpSearchCondition cond;
        DpAirChangeCondition airChange;
        DpSearchCondition oldCond;
        switch (requestCode) {
            case 2:
            case 3: {
                // Keeps a reference to the old condition for the board-date comparison below; it
                // is safe without a copy because searchCondition is replaced, not mutated, before
                // the comparison.
                oldCond = searchCondition;
                cond = data.getParcelableExtra("dp_search_condition");
                // The last argument tells the validator which tab the dates came from (true for
                // request code 2).
                searchResult = SearchErrors.validateStayDates(this, cond, searchCondition, requestCode == 2);
                // On a validation error the list shows the text inline and no condition changes;
                // searchResult is left set, so onResume also shows it as a dialog.
                if (searchResult != null) {
                    Fragment f = getSupportFragmentManager().findFragmentByTag("fragment_tag_hotel_list");
                    if (f != null && f instanceof DpHotelListFragment) {
                        ((DpHotelListFragment) f).showTextOnlyError(searchResult.message);
                    }
                    return;
                }
                needsRefresh = true;
                // Code 2 always clears the backup keys and clears the flight keys only if board
                // date 2 changed; code 3 always clears the flight keys.
                if (requestCode == 2) {
                    backupFlightKeys.clearBackupKeys();
                    if (!TextUtils.equals(oldCond.getBoardDate(2), cond.getBoardDate(2))) {
                        backupFlightKeys.clearFlightKeys();
                    }
                } else {
                    backupFlightKeys.clearFlightKeys();
                }
                searchCondition = cond;
                // Runs after the swap, so the new condition loses its chosen flights and stay
                // dates and the work data is emptied.
                resetAllSearchConditions();
                break;
            }
            case 6: {
                // A copy of the previous condition is compared with the filter result: category 1
                // changes clear the backup keys and category 2 changes clear the flight keys. The
                // work-data condition is not taken from this result.
                oldCond = searchCondition.clone();
                cond = data.getParcelableExtra("dp_search_condition");
                searchCondition = cond;
                locationCondition = data.getParcelableExtra("dp_location_condition");
                hotelCondition = data.getParcelableExtra("dp_hotel_condition");
                planCondition = data.getParcelableExtra("dp_plan_condition");
                if (cond.differsFrom(1, oldCond)) {
                    backupFlightKeys.clearBackupKeys();
                }
                if (cond.differsFrom(2, oldCond)) {
                    backupFlightKeys.clearFlightKeys();
                }
                needsRefresh = true;
                break;
            }
            case 1: {
                airChange = (DpAirChangeCondition) data.getParcelableExtra("dp_air_change_condition");
                // outInFlag 1 stores the chosen key as the outward flight and records it in the
                // carrier's backup slot; any other value treats it as homeward and uses the
                // flight-key slot. Both mark the slot checked.
                if (airChange.outInFlag == 1) {
                    searchCondition.selectedOutwardFlightKey = airChange.selectedFlightKey;
                    backupFlightKeys.setBackupKey(carrierId, searchCondition.selectedOutwardFlightKey);
                    backupFlightKeys.setBackupChecked(carrierId, true);
                } else {
                    searchCondition.selectedHomewardFlightKey = airChange.selectedFlightKey;
                    backupFlightKeys.setFlightKey(carrierId, searchCondition.selectedHomewardFlightKey);
                    backupFlightKeys.setFlightChecked(carrierId, true);
                }
                needsRefresh = true;
                break;
            }
            case 4: {
                // Without the same-area flag the detail result only matters in cart-change mode,
                // where it is forwarded to the caller and the activity closes.
                if (!data.getBooleanExtra("key_search_same_area", false)) {
                    if (cartChange) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    return;
                }
                DpLocationCondition location = (DpLocationCondition) data.getParcelableExtra("dp_location_condition");
                // Only the small and large area codes are copied into the current location; a null
                // location leaves the area unchanged but still triggers a refresh.
                if (location != null) {
                    locationCondition.setSmallAreaCode(location.smallAreaCode).setLargeAreaCode(location.largeAreaCode);
                }
                needsRefresh = true;
                break;
            }
            case 5: {
                // Outside cart-change mode a plan-detail result is ignored.
                if (!cartChange) {
                    return;
                }
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Also resets stayCount to 0 and clears the stay year, month and day, so the list no longer
     * has stay dates until new ones arrive.
     */
    public void resetAllSearchConditions() {
        searchCondition.selectedOutwardFlightKey = null;
        searchCondition.selectedHomewardFlightKey = null;
        searchCondition.stayYear = null;
        searchCondition.stayMonth = null;
        searchCondition.stayDay = null;
        searchCondition.stayCount = 0;
        workDataCondition.encryptedWorkSearchCondition = null;
        workDataCondition.encryptedRsvData = null;
    }

    /**
     * Restored state takes priority over the start intent, and on that path no defaults are
     * created. On a fresh start, cart-change mode loads stored preferences into the search, hotel
     * and plan conditions, so those extras must be present. Otherwise missing hotel, plan and
     * backup-key conditions are created empty. The search and location conditions are never
     * defaulted.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent startIntent = getIntent();
        if (bundle != null) {
            cartChange = bundle.getBoolean("key_cart_change", false);
            carrierId = bundle.getInt("dp_carrier_id");
            versionCode = bundle.getString("key_version_code");
            searchCondition = bundle.getParcelable("dp_search_condition");
            locationCondition = bundle.getParcelable("dp_location_condition");
            hotelCondition = bundle.getParcelable("dp_hotel_condition");
            planCondition = bundle.getParcelable("dp_plan_condition");
            workDataCondition = bundle.getParcelable("dp_work_data_condition");
            backupFlightKeys = bundle.getParcelable("dp_backup_flight_keys");
            sortOrder = bundle.getString("key_sort_order");
        } else {
            carrierId = startIntent.getIntExtra("dp_carrier_id", 1);
            searchCondition = startIntent.getParcelableExtra("dp_search_condition");
            locationCondition = startIntent.getParcelableExtra("dp_location_condition");
            workDataCondition = startIntent.getParcelableExtra("dp_work_data_condition");
            cartChange = workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId);
            hotelCondition = startIntent.getParcelableExtra("dp_hotel_condition");
            planCondition = startIntent.getParcelableExtra("dp_plan_condition");
            backupFlightKeys = startIntent.getParcelableExtra("dp_backup_flight_keys");
            sortOrder = AppSettings.getDpSortOrder(this);
            // A stored sort order of "2" is replaced with "0"
            if ("2".equals(sortOrder)) {
                AppSettings.setDpSortOrder(this, "0");
                sortOrder = "0";
            }
            if (cartChange) {
                SharedPreferences prefs = AppSettings.getDefaultPreferences(getApplicationContext());
                searchCondition.loadJrPriceRange(prefs);
                hotelCondition.loadCartPrefs(prefs);
                planCondition.loadCartChangePrefs(prefs);
            } else {
                if (hotelCondition == null) {
                    hotelCondition = new DpHotelCondition();
                }
                if (planCondition == null) {
                    planCondition = new DpPlanCondition();
                }
                if (backupFlightKeys == null) {
                    backupFlightKeys = new DpBackupFlightKeys();
                }
            }
        }
        // Runs on both paths, so every later use of workDataCondition can rely on it being
        // non-null.
        if (workDataCondition == null) {
            workDataCondition = new DpWorkDataCondition();
        }
        setContentView(R.layout.activity_dp_hotels);
        abTestGroup = AbTestRepository.ensureInstance(getApplicationContext()).getSmjalan22214Case();
        actionBar = (JalanActionBar) findViewById(R.id.actionbar);
        // Group A without a work id calls updateTitle(-1); since -1 is not above 0, the title is
        // the area name alone. Otherwise a fixed title is used, and cart-change mode puts the
        // plain title in the subtitle.
        if ("SMJALAN_22214_A".equals(abTestGroup) && (workDataCondition == null || TextUtils.isEmpty(workDataCondition.workId))) {
            updateTitle(-1);
        } else {
            if (workDataCondition == null || TextUtils.isEmpty(workDataCondition.workId)) {
                actionBar.setTitle(getString(R.string.dp_hotel_list_title));
            } else {
                actionBar.setTitle(getString(R.string.dp_hotel_list_title_cart_change));
                actionBar.setSubtitle(getString(R.string.dp_hotel_list_title));
            }
        }
        filterButton = actionBar.addTextButton(getString(R.string.dp_hotel_list_filter_button), this::onFilterClicked);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the restored fragment is found by tag and reused, so a second list is
        // never stacked on top.
        if (fm.findFragmentByTag("fragment_tag_hotel_list") == null) {
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, DpHotelListFragment.newInstance(), "fragment_tag_hotel_list");
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the coupon status held by the DiscountCouponSyncInfo singleton each time this
        // activity is destroyed.
        DiscountCouponSyncInfo.getInstance().clearCouponGetStatusInfo((JalanApplication) getApplication());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from any child screen lands here after onActivityResult, which re-enables
        // navigation.
        navigating = false;
        actionBar.requestFocus();
        if (searchResult != null) {
            // Request code 10 identifies this dialog; clearing searchResult afterwards keeps the
            // dialog from showing again on later resumes.
            new ErrorDialog.ErrorDialogBuilder(this).setMessageInfo(searchResult).setRequestCode(10).show(false);
            searchResult = null;
        }
        refreshSummary();
    }

    /**
     * Writes the same keys that the restore branch of onCreate reads; the A/B group, needsRefresh
     * and the vacant seats are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_cart_change", cartChange);
        outState.putInt("dp_carrier_id", carrierId);
        outState.putString("key_version_code", versionCode);
        outState.putParcelable("dp_search_condition", searchCondition);
        outState.putParcelable("dp_location_condition", locationCondition);
        outState.putParcelable("dp_hotel_condition", hotelCondition);
        outState.putParcelable("dp_plan_condition", planCondition);
        outState.putParcelable("dp_work_data_condition", workDataCondition);
        outState.putParcelable("dp_backup_flight_keys", backupFlightKeys);
        outState.putString("key_sort_order", sortOrder);
    }

    /**
     * The search, work data and backup keys are cloned, and planName is written into the clone's
     * encryptedRsvData, so this activity's own workDataCondition is not changed. hotelName is sent
     * as hotel_name and ratePlanName as room_code.
     */
    public final Intent putConditionExtras(Intent intent, String hotelCode, String planCode, String ratePlanName, String planName, String hotelName) {
        DpSearchCondition copyCond = searchCondition.clone();
        DpWorkDataCondition workData = workDataCondition.clone();
        DpBackupFlightKeys keys = backupFlightKeys.clone();
        workData.encryptedRsvData = planName;
        return intent
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_search_condition", copyCond)
                .putExtra("dp_location_condition", locationCondition)
                .putExtra("dp_hotel_condition", hotelCondition)
                .putExtra("dp_plan_condition", planCondition)
                .putExtra("hotel_code", hotelCode)
                .putExtra("plan_code", planCode)
                .putExtra("room_code", ratePlanName)
                .putExtra("dp_work_data_condition", workData)
                .putExtra("dp_backup_flight_keys", keys)
                .putExtra("hotel_name", hotelName);
    }

    /**
     * Request code 6, handled in the filter case of onActivityResult; the filter button and
     * resetHotelFilter both land here.
     */
    public final void openFilterScreen() {
        if (navigating) {
            return;
        }
        navigating = true;
        Intent intent = new Intent(this, DpFilterActivity.class);
        intent.putExtra("page", Page.DP_HOTEL_LIST);
        intent.putExtra("dp_carrier_id", carrierId);
        intent.putExtra("dp_search_condition", searchCondition);
        intent.putExtra("dp_location_condition", locationCondition);
        intent.putExtra("dp_hotel_condition", hotelCondition);
        intent.putExtra("dp_plan_condition", planCondition);
        intent.putExtra("dp_work_data_condition", workDataCondition);
        intent.putExtra("dp_is_cart_change", workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId));
        startActivityForResult(intent, 6);
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_22214")
    public final void updateTitle(int hotelCount) {
        // The area name is looked up from the large area code, so locationCondition must not be
        // null.
        String areaName = new LargeAreaDataSource(getApplicationContext()).getLargeAreaName(locationCondition.largeAreaCode);
        // Only a positive count goes into the title: 12 gives the count-format title with the area
        // and 12, while 0 or -1 gives the area name alone.
        if (hotelCount > 0) {
            actionBar.setTitle(getString(R.string.dp_hotel_list_title_with_count, areaName, hotelCount));
        } else {
            actionBar.setTitle(areaName);
        }
        String departureDate = CommonUtils.reformatDate(searchCondition.getBoardDate(1),
                getString(R.string.dp_search_fragment_text), getString(R.string.dp_departure_date_format));
        // Adults plus six child categories; for example 2 adults and 1 school-age child give 3
        // guests, while the room count is shown separately.
        int guestCount = searchCondition.adultNum + searchCondition.childSchoolNum + searchCondition.childBedMealNum
                + searchCondition.childBedOnlyNum + searchCondition.childNoBedMealNum + searchCondition.childMealOnlyNum
                + searchCondition.childAccompaniedNum;
        actionBar.setSubtitle(getString(R.string.dp_hotel_list_guest_summary, departureDate, searchCondition.getStayDays(),
                guestCount, searchCondition.roomCount));
    }

    /**
     * Passes its argument to updateTitle as the hotel count; the carrierId field is left
     * unchanged.
     */
    @Override
    @AbTestAnnotation(targetVersion = "SMJALAN_22214")
    public void setCarrierId(int hotelCount) {
        updateTitle(hotelCount);
    }
}
