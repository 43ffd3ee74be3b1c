/*
 * Runs the bridge screen shown before a package search moves on: it checks the intent extras, adds
 * a DpSearchFragment, and starts several loads of airports, area maps, rail data, settings and
 * notices. Each load calls showLoading, which counts one more running request, and calls
 * finishLoading once when it ends. When the count reaches zero the shared loading dialog closes
 * and the queued PendingLoad entries push the stored sales periods of each carrier into the
 * fragment. The footer button then checks the stay dates and either starts the hotel detail or
 * hotel list screen, opens an external booking page for carrier 3, or asks first and opens a
 * rental car page. Requests are held in fields so that the back key and onDestroy can cancel all
 * of them.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ChoiceDialog;
import app.dialog.ErrorDialog;
import app.dialog.ProgressSpinnerDialog;

import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.search.AppSettings;
import app.search.CommonUtils;
import app.search.LogUtils;
import app.search.SearchErrors;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import app.xml.ApiTask;
import app.xml.AreaSearchHandler;

import app.net.DebugLog;
import app.net.NetworkUtils;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpBridgePageCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DpAirport;
import net.brisavik.android.model.DpAirportDistrict;
import net.brisavik.android.model.DpJrDeparture;
import net.brisavik.android.rest.DpAirportAreaMapApi;
import net.brisavik.android.rest.DpAirportResponse;
import net.brisavik.android.rest.DpDepartureAirportMapApi;
import net.brisavik.android.rest.DpJrDataResponse;
import net.brisavik.android.rest.DpJrDistrictToDepartureApi;
import net.brisavik.android.rest.DpJrPrefectureToDistrictApi;
import net.brisavik.android.rest.DpNoticeSettingsResponse;
import net.brisavik.android.rest.DpSettingsResponse;
import net.brisavik.android.rest.DpSettingsResponse.Results;
import net.brisavik.android.rest.DpSettingsResponse.Results.TopEntry;
import net.brisavik.android.rest.DpSettingsResponse.Results.TopEntry.CarrierEntry;
import net.brisavik.android.rest.client.DpAirportClient;
import net.brisavik.android.rest.client.DpJrDataClient;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.rest.client.DpNoticeSettingsClient;
import net.brisavik.android.rest.client.DpSettingsClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.fragment.DpSearchFragment;
import net.brisavik.android.util.ActivityHelper;

import app.database.AirportDataSource;
import app.database.AirportDistrictDataSource;
import app.database.DepartureStore;
import app.database.DestinationStore;
import app.database.HotelAreaStore;
import app.database.JrPrefectureStore;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.database.SmallAreaStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * Both ErrorDialogListener callbacks are empty, so an error dialog shown here only informs the
 * user. All state lives in public fields that the nested callbacks change on the main thread,
 * apart from the sections locked on this activity.
 */
public class DpBridgePageActivity extends AbstractFragmentActivity implements ErrorDialog.ErrorDialogListener {
    public JalanActionBar actionBar;
    public DpSearchFragment bridgeFragment;
    /**
     * Read from the intent on a fresh start or from the saved bundle. A fresh start accepts only
     * type 1 (one hotel, which uses hotelCode) or type 2 (hotel list).
     */
    public DpBridgePageCondition bridgePageCondition;
    /**
     * Request handles are kept only so that cancelAllRequests can stop them. Each load method
     * replaces its handle when it starts a new request.
     */
    public ApiTask<AreaSearchHandler> areaMapTask = null;
    public DpDepartureAirportMapApi departureAirportMapApi = null;
    public DpAirportAreaMapApi airportAreaMapApi = null;
    public DpJrPrefectureToDistrictApi jrPrefectureToDistrictApi = null;
    public DpJrDistrictToDepartureApi jrDistrictToDepartureApi = null;
    /**
     * Gets the airport client when loadAirports runs for carrier 1. Any other carrier passed to
     * loadAirports is stored in secondAirportClient.
     */
    public DpAirportClient firstAirportClient = null;
    public DpAirportClient secondAirportClient = null;
    public DpJrDataClient jrDataClient = null;
    public DpSettingsClient settingsClient = null;
    public DpNoticeSettingsClient noticeSettingsClient = null;
    /**
     * Filled in the order of the response's three link entries. Index 0, 1 and 2 feed linkView1,
     * linkView2 and linkView3 in showNotice.
     */
    public ArrayList<DpNoticeSettingsResponse.LinkInfo> linkInfos = null;
    /**
     * The dialog and its counter are read and written only inside synchronized(this) blocks in
     * showLoading and dismissLoading. The dialog is null whenever no loading is shown.
     */
    public ProgressSpinnerDialog loadingDialog = null;
    public int loadingCount = 0;
    public DpLocationCondition locationCondition = null;
    /**
     * Set from the "dp_carrier_id" extra, with 0 when the extra is missing. The values 1, 2 and 3
     * choose the load paths, the link shown and the analytics action. Other values get only the
     * area update.
     */
    public int carrierId = 0;
    /**
     * Set by onActivityResult so that the next onResumeFragments skips reloading the settings
     * once, and then cleared there.
     */
    public boolean resultReturned = false;
    public boolean resumeFlag = false;
    /**
     * Blocks a second start of the hotel screens from repeated taps. onResume clears it so the
     * button works again after returning.
     */
    public boolean actionStarted = false;
    public String noticeMessage = null;
    public TextView noticeText = null;
    public ViewGroup noticeLayout = null;
    public TextView linkView1 = null;
    public TextView linkView2 = null;
    public TextView linkView3 = null;
    /**
     * Set by showNotice and used by onWindowFocusChanged. The link layout needs the measured
     * header width, which is only known after layout.
     */
    public boolean needsLayout = false;
    /**
     * Used for page view and notice analytics. On a fresh start it falls back to DP_BRIDGE when
     * the intent has no "page" extra.
     */
    public Page page = Page.DP_BRIDGE;

    // Sales periods keyed by carrier id.
    public HashMap<Integer, SalesPeriod> salesPeriods = new HashMap<>();

    // Carrier ids whose sales periods are applied to the fragment once loading has finished.
    public LinkedList<PendingLoad> pendingLoads = new LinkedList<>();

    /**
     * Holds period strings as the server sent them. For carriers 1 and 2 loadAirports fills every
     * field. For carrier 3 only periodTo is set, from the stored rail period setting.
     */
    public static class SalesPeriod {
        public String periodFrom;
        public String periodTo;
        public String rcPeriodFrom;
        public String rcPeriodTo;
        public String searchTime;

        public SalesPeriod() {
        }
    }

    /**
     * loadType holds a carrier id. Duplicate entries are allowed, and each one is applied again in
     * turn when the queue is flushed.
     */
    public static class PendingLoad {
        public int loadType;

        public PendingLoad(int loadType) {
            this.loadType = loadType;
        }
    }

    private void onRentacarDialogClick(DialogInterface dialogInterface, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button closes the confirmation without
        // leaving the screen.
        if (which == -1) {
            openJalAnaRentacar(this.bridgeFragment);
        }
    }

    private void onFooterPositiveClick(View view) {
        // The fragment is null only when neither a fresh start nor the saved bundle produced one.
        // In that case the button does nothing.
        if (this.bridgeFragment == null) {
            return;
        }
        // Carrier 3 skips the date check and goes to openJwsBridgeUrl. Carriers other than 1, 2
        // and 3 do nothing at all.
        int carrier = getCarrierId();
        if (carrier != 1 && carrier != 2) {
            if (carrier == 3) {
                openJwsBridgeUrl(this.bridgeFragment);
            }
            return;
        }
        // A validation error shows a dialog with request code 0. The search preferences are not
        // saved and no screen is started.
        SearchErrors.ErrorInfo errorInfo = SearchErrors.validateStayDates(this, this.bridgeFragment.getSearchCondition(), this.bridgeFragment.getSearchCondition(), false);
        if (errorInfo != null) {
            showErrorDialog(0, errorInfo);
        } else if (AppSettings.getDpTopRentacarRefuseType(getApplicationContext()) != 1 && this.bridgeFragment.isOptionCheckBoxChecked()) {
            this.bridgeFragment.saveSearchPreferences();
            ChoiceDialog.createWithMessageId(R.string.confirm_reserve_without_car, (dialogInterface, which) -> onRentacarDialogClick(dialogInterface, which)).show(getSupportFragmentManager(), null);
        } else {
            this.bridgeFragment.saveSearchPreferences();
            // Type 1 goes to one hotel by hotelCode and type 2 goes to the list. Any other type
            // saves the preferences and records the action but starts nothing.
            int type = this.bridgePageCondition.type;
            if (type == 1) {
                openHotelDetail(this.bridgeFragment, this.bridgePageCondition.hotelCode);
            } else if (type == 2) {
                openHotelList(this.bridgeFragment);
            }
            // Runs even when openHotelDetail or openHotelList returned early because actionStarted
            // was already set, so repeated taps can record the action more than once.
            trackCarrierAction();
        }
    }

    private void trackNoticeLinkClick() {
        // Attached to each notice link through LinkTouchMovementMethod. It sends the notice page
        // derived from the current page with the event for the current carrier.
        AnalyticsUtils.getInstance(getApplication()).trackDpEvent(Page.getDpNoticePage(this.page), Event.getDpNoticeLinkEvent(this.carrierId), this.carrierId, false);
    }

    // The back key cancels every request and closes the loading dialog.
    private boolean onLoadingKeyDown(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. Other keys return false so the dialog handles them as usual.
        // The back key stops every request and forces the dialog closed even when requests are
        // still counted.
        if (keyCode != 4) {
            return false;
        }
        cancelAllRequests();
        dismissLoading(true);
        return true;
    }

    public final void applyPeriodToFragment(int carrier, boolean refresh) {
        // Called from the queue flush, which can run before the fragment is restored. In that case
        // the queued period is dropped.
        if (this.bridgeFragment == null) {
            return;
        }
        // With no entry for the carrier, all five values go to the fragment as null. So a cleared
        // or never loaded period resets the fragment's stored dates instead of leaving old ones.
        SalesPeriod salesPeriod = this.salesPeriods.get(carrier);
        if (salesPeriod != null) {
            this.bridgeFragment.applyStoredDates(refresh, salesPeriod.periodFrom, salesPeriod.periodTo, salesPeriod.rcPeriodFrom, salesPeriod.rcPeriodTo, salesPeriod.searchTime);
        } else {
            this.bridgeFragment.applyStoredDates(refresh, null, null, null, null, null);
        }
    }

    public final void applySalesPeriod(int carrier) {
        // Passes refresh=false and then redraws once through refreshFragment, so a queue with
        // several entries redraws once per entry.
        applyPeriodToFragment(carrier, false);
        refreshFragment();
    }

    public final void bindBridgeViews() {
        // Type 1 shows the hotel summary panel (image, plan, name, area subtitle, price) and hides
        // the starter panel. Every other type shows only the starter panel with the subtitle.
        if (this.bridgePageCondition.type == 1) {
            if (!TextUtils.isEmpty(this.bridgePageCondition.imageUrl)) {
                PicassoImageView picassoImageView = (PicassoImageView) findViewById(R.id.dp_loading_hotel_image);
                picassoImageView.setImageUrl(this.bridgePageCondition.imageUrl);
            } else {
                PicassoImageView picassoImageView2 = (PicassoImageView) findViewById(R.id.dp_loading_hotel_image);
                // Passing a null URL clears any image already bound to the view.
                picassoImageView2.setImageUrl(null);
            }
            ((TextView) findViewById(R.id.dp_loading_plan)).setText(this.bridgePageCondition.planName);
            ((TextView) findViewById(R.id.dp_loading_hotel_name)).setText(this.bridgePageCondition.hotelName);
            ((TextView) findViewById(R.id.dp_loading_departure_dest)).setText(buildSubtitle());
            ((TextView) findViewById(R.id.dp_loading_price)).setText(this.bridgePageCondition.price);
            // An empty price hides only the label. Nothing in this code shows the label again
            // later.
            if (TextUtils.isEmpty(this.bridgePageCondition.price)) {
                findViewById(R.id.dp_loading_price_label).setVisibility(View.GONE);
            }
            findViewById(R.id.dp_loading_bridge_page).setVisibility(View.VISIBLE);
            findViewById(R.id.dp_loading_starter).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.dp_loading_departure_dest_starter)).setText(buildSubtitle());
            findViewById(R.id.dp_loading_starter).setVisibility(View.VISIBLE);
            findViewById(R.id.dp_loading_bridge_page).setVisibility(View.GONE);
        }
    }

    /**
     * Returns an anchor tag only when both parts are non-empty, otherwise null. The URL first goes
     * through AnalyticsUtils.buildURL. For example, text "Info" with URL u gives <a
     * href="(buildURL of u)">Info</a>.
     */
    @Nullable
    public final String buildLinkHtml(@Nullable String text, @Nullable String url) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(url)) {
            return "<a href=\"" + AnalyticsUtils.getInstance(getApplication()).buildURL(url) + "\">" + text + "</a>";
        }
        return null;
    }

    public final void bindLinkView(@NonNull TextView textView, @Nullable String text, @Nullable String url) {
        // The view is left GONE in both branches. layoutLinkViews later decides which single link
        // becomes visible, from the carrier and the bound text.
        String linkHtml = buildLinkHtml(text, url);
        if (!TextUtils.isEmpty(linkHtml)) {
            textView.setText(Html.fromHtml(linkHtml));
            textView.setMovementMethod(new LinkTouchMovementMethod(() -> trackNoticeLinkClick()));
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.GONE);
    }

    public final void cancelAllRequests() {
        // Each client is cancelled only when it exists and is not already cancelled, so calling
        // this from both the back key and onDestroy does no harm.
        DpJsonClient dpJsonClient = this.settingsClient;
        if (dpJsonClient != null && !dpJsonClient.isCanceled()) {
            this.settingsClient.cancel();
        }
        DpJsonClient dpJsonClient2 = this.noticeSettingsClient;
        if (dpJsonClient2 != null && !dpJsonClient2.isCanceled()) {
            this.noticeSettingsClient.cancel();
        }
        DpJsonClient dpJsonClient3 = this.firstAirportClient;
        if (dpJsonClient3 != null && !dpJsonClient3.isCanceled()) {
            this.firstAirportClient.cancel();
        }
        DpJsonClient dpJsonClient4 = this.secondAirportClient;
        if (dpJsonClient4 != null && !dpJsonClient4.isCanceled()) {
            this.secondAirportClient.cancel();
        }
        DpJsonClient dpJsonClient5 = this.jrDataClient;
        if (dpJsonClient5 != null && !dpJsonClient5.isCanceled()) {
            this.jrDataClient.cancel();
        }
        ApiTask<AreaSearchHandler> apiTask = this.areaMapTask;
        // cancel(true) also interrupts the background thread of the task if it is already running.
        if (apiTask != null && !apiTask.isCancelled()) {
            this.areaMapTask.cancel(true);
        }
        DpDepartureAirportMapApi dpDepartureAirportMapApi = this.departureAirportMapApi;
        // The map API objects have no cancelled check here, so cancelApi runs on every call once
        // the object exists.
        if (dpDepartureAirportMapApi != null) {
            dpDepartureAirportMapApi.cancelApi();
        }
        DpAirportAreaMapApi dpAirportAreaMapApi = this.airportAreaMapApi;
        if (dpAirportAreaMapApi != null) {
            dpAirportAreaMapApi.cancelApi();
        }
        DpJrPrefectureToDistrictApi dpJrPrefectureToDistrictApi = this.jrPrefectureToDistrictApi;
        if (dpJrPrefectureToDistrictApi != null) {
            dpJrPrefectureToDistrictApi.cancelApi();
        }
        DpJrDistrictToDepartureApi dpJrDistrictToDepartureApi = this.jrDistrictToDepartureApi;
        if (dpJrDistrictToDepartureApi != null) {
            dpJrDistrictToDepartureApi.cancelApi();
        }
    }

    /**
     * Builds "prefecture ＞ large area" for the loading panels, or returns null when any lookup
     * gives an empty value. It expects locationCondition to be set, which a fresh onCreate
     * enforces.
     */
    public final String buildSubtitle() {
        String largeAreaCode;
        if (!TextUtils.isEmpty(this.locationCondition.largeAreaCode)) {
            largeAreaCode = this.locationCondition.largeAreaCode;
        } else {
            // When only the small area code is known, the large area code is looked up from it.
            // For example, an empty large code with a small code that maps to large code L uses L,
            // and prefecture name P with area name A gives "P ＞ A".
            largeAreaCode = new SmallAreaStore(getApplicationContext()).findLargeAreaCode(this.locationCondition.smallAreaCode);
        }
        if (!TextUtils.isEmpty(largeAreaCode)) {
            LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(getApplicationContext());
            String largeAreaName = largeAreaDataSource.getLargeAreaName(largeAreaCode);
            String prefectureCode = largeAreaDataSource.getPrefectureCode(largeAreaCode);
            if (!TextUtils.isEmpty(prefectureCode)) {
                String nameByCode = new PrefectureLookup(getApplicationContext()).getNameByCode(prefectureCode);
                if (!TextUtils.isEmpty(nameByCode) && !TextUtils.isEmpty(largeAreaName)) {
                    return nameByCode + " ＞ " + largeAreaName;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    public final int getCarrierId() {
        return this.carrierId;
    }

    public final void hideNoticeLayout() {
        // Requires onCreate to have bound noticeLayout first. The notice request callbacks only
        // run after setContentView.
        this.noticeLayout.setVisibility(View.GONE);
    }

    public final void putDefaultSalesPeriod() {
        // Replaces any existing carrier 3 entry with a period holding only the stored periodTo.
        // Every other field stays null, so the fragment gets nulls for them.
        SalesPeriod salesPeriod = new SalesPeriod();
        salesPeriod.periodTo = AppSettings.getDpJrSetPeriodTo(getApplicationContext());
        this.salesPeriods.put(3, salesPeriod);
    }

    // Closes the loading dialog once every started request has finished, or at once when forced.
    public final void dismissLoading(boolean force) {
        synchronized (this) {
            // The count is decremented even when the close is forced. showLoading sets it back to
            // 1 whenever it creates a new dialog, so a stale count does not carry over. For
            // example, two showLoading calls give 2, the first finishLoading leaves 1 and the
            // dialog stays, and the second reaches 0 and closes it. With no dialog shown, the call
            // does nothing.
            if (this.loadingDialog != null && (--this.loadingCount <= 0 || force)) {
                // While the activity is finishing, the queue is not flushed and the dialog is not
                // dismissed here. The reference is still cleared so that no later call touches it.
                if (!isFinishing()) {
                    if (this.pendingLoads.size() > 0) {
                        // The queued periods are applied before the dialog disappears, so the
                        // fragment already shows the loaded dates when the screen is revealed.
                        flushPendingQueue();
                    }
                    this.loadingDialog.dismiss();
                }
                this.loadingDialog = null;
            }
        }
    }

    public final void finishLoading() {
        dismissLoading(false);
    }

    public final void flushPendingQueue() {
        // Entries are taken in the order they were queued. Each one reapplies that carrier's
        // period and refreshes the fragment, and the loop empties the queue.
        while (this.pendingLoads.size() > 0) {
            applySalesPeriod(this.pendingLoads.poll().loadType);
        }
    }

    public final void layoutLinkViews() {
        // The header width only means something after layout, which is why this runs from
        // onWindowFocusChanged and not straight after the notice arrives.
        int width = findViewById(R.id.dp_bridge_header).getWidth();
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dp_notice_link_padding);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.dp_notice_link_margin);
        // All three links are hidden first, and then only the link whose carrier matches carrierId
        // can be shown again.
        TextView textView = this.linkView1;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        TextView textView2 = this.linkView2;
        if (textView2 != null) {
            textView2.setVisibility(View.GONE);
        }
        TextView textView3 = this.linkView3;
        if (textView3 != null) {
            textView3.setVisibility(View.GONE);
        }
        // usedWidth adds up the desired text width plus padding and margin of each link shown.
        // Only one carrier branch can run, so the total is one link's width.
        int usedWidth = 0;
        if (this.carrierId == 1 && this.linkView1 != null && !TextUtils.isEmpty(this.linkView1.getText())) {
            usedWidth = (int) Layout.getDesiredWidth(this.linkView1.getText(), this.linkView1.getPaint()) + dimensionPixelSize + dimensionPixelSize2;
            this.linkView1.setVisibility(View.VISIBLE);
            this.noticeLayout.setVisibility(View.VISIBLE);
            this.noticeText.setVisibility(View.VISIBLE);
        }
        if (this.carrierId == 2 && this.linkView2 != null && !TextUtils.isEmpty(this.linkView2.getText())) {
            usedWidth += (int) Layout.getDesiredWidth(this.linkView2.getText(), this.linkView2.getPaint()) + dimensionPixelSize + dimensionPixelSize2;
            // When the link is wider than the header, it moves to its own row: rule 3 is
            // RelativeLayout.BELOW the first link, and rule 9 with -1 (TRUE) aligns it to the
            // parent's left edge. For example, a 720 px header with text 700 px wide plus 16 and 8
            // px gives 724 and wraps.
            if (usedWidth > width) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.linkView2.getLayoutParams();
                layoutParams.addRule(3, R.id.dp_notice_link_1);
                layoutParams.addRule(9, -1);
                this.linkView2.setLayoutParams(layoutParams);
                // Resets the running width because the next link would start on a new row.
                usedWidth = 0;
            }
            this.linkView2.setVisibility(View.VISIBLE);
            this.noticeLayout.setVisibility(View.VISIBLE);
            this.noticeText.setVisibility(View.VISIBLE);
        }
        if (this.carrierId == 3 && this.linkView3 != null && !TextUtils.isEmpty(this.linkView3.getText())) {
            int desiredWidth2 = usedWidth + ((int) Layout.getDesiredWidth(this.linkView3.getText(), this.linkView3.getPaint()) + dimensionPixelSize + dimensionPixelSize2);
            // Wraps below the second link with the same two rules when the accumulated width does
            // not fit in the header.
            if (desiredWidth2 > width) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.linkView3.getLayoutParams();
                layoutParams2.addRule(3, R.id.dp_notice_link_2);
                layoutParams2.addRule(9, -1);
                this.linkView3.setLayoutParams(layoutParams2);
            }
            this.linkView3.setVisibility(View.VISIBLE);
            this.noticeLayout.setVisibility(View.VISIBLE);
            this.noticeText.setVisibility(View.VISIBLE);
        }
        // noticeText becomes VISIBLE only when a link was shown. Otherwise the whole layout is
        // hidden, even when showNotice set a message.
        if (this.noticeText.getVisibility() == View.INVISIBLE || this.noticeText.getVisibility() == View.GONE) {
            hideNoticeLayout();
        }
    }

    public final void loadAirportAreaMap() {
        requestAirportAreaMap();
    }

    public final void loadAirports(final int carrier) {
        // The count is raised before the network check. Every path below (offline, failure,
        // cancelled, success) queues this carrier once and calls finishLoading once, so the count
        // stays balanced.
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            this.pendingLoads.offer(new PendingLoad(carrier));
            finishLoading();
            return;
        }
        final DpAirportClient newInstance = DpAirportClient.newInstance(getApplicationContext(), carrier);
        // Carrier 1 keeps its client in firstAirportClient. Every other carrier overwrites
        // secondAirportClient, which is the handle cancelAllRequests will stop.
        if (carrier == 1) {
            this.firstAirportClient = newInstance;
        } else {
            this.secondAirportClient = newInstance;
        }
        newInstance.callbackApi(new LinkedHashMap<>(), new Callback<DpAirportResponse>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                DpBridgePageActivity.this.pendingLoads.offer(new PendingLoad(carrier));
                DpBridgePageActivity.this.finishLoading();
            }

            @Override
            public void success(DpAirportResponse dpAirportResponse, Response response) {
                // A cancelled client or a finishing activity skips all storage but still queues
                // the carrier and counts the load as finished.
                if (!newInstance.isCanceled() && !DpBridgePageActivity.this.isFinishing()) {
                    // Only result status "200" with a response body stores anything. Otherwise any
                    // earlier period entry for this carrier stays in salesPeriods.
                    if ("200".equals(dpAirportResponse.resultStatus) && dpAirportResponse.response != null) {
                        // The airport and district tables for this carrier are rewritten only when
                        // the list is non-empty. An empty list keeps the old rows but still
                        // updates the period.
                        if (dpAirportResponse.response.airportInfo != null && dpAirportResponse.response.airportInfo.size() != 0) {
                            AirportDataSource airportDataSource = new AirportDataSource(DpBridgePageActivity.this.getApplicationContext());
                            airportDataSource.deleteByCarrier(carrier);
                            airportDataSource.insertAirports(dpAirportResponse.response.airportInfo, carrier);
                            AirportDistrictDataSource airportDistrictDataSource = new AirportDistrictDataSource(DpBridgePageActivity.this.getApplicationContext());
                            airportDistrictDataSource.deleteByCarrier(carrier);
                            List<DpAirportDistrict> arrayList = new ArrayList<>();
                            // The district list always starts with a built-in entry for all
                            // districts, whose code and name come from string resources.
                            DpAirportDistrict dpAirportDistrict = new DpAirportDistrict();
                            dpAirportDistrict.airportDistrictCode = DpBridgePageActivity.this.getString(R.string.dp_airport_district_all_id);
                            dpAirportDistrict.airportDistrictName = DpBridgePageActivity.this.getString(R.string.dp_airport_district_all_name);
                            arrayList.add(dpAirportDistrict);
                            String lastDistrictCode = null;
                            for (DpAirport dpAirport : dpAirportResponse.response.airportInfo) {
                                // A district is added whenever its code differs from the previous
                                // airport's code, so the list keeps one entry per run of equal
                                // codes in server order. For example, codes A, A, B, A give all,
                                // A, B, A.
                                if (!dpAirport.airportDistrictCode.equals(lastDistrictCode)) {
                                    DpAirportDistrict dpAirportDistrict2 = new DpAirportDistrict();
                                    dpAirportDistrict2.airportDistrictCode = dpAirport.airportDistrictCode;
                                    dpAirportDistrict2.airportDistrictName = dpAirport.airportDistrictName;
                                    lastDistrictCode = dpAirportDistrict2.airportDistrictCode;
                                    arrayList.add(dpAirportDistrict2);
                                }
                            }
                            airportDistrictDataSource.insertDistricts(arrayList, carrier);
                        }
                        SalesPeriod salesPeriod = new SalesPeriod();
                        salesPeriod.searchTime = dpAirportResponse.response.airportSearchTime;
                        DpAirportResponse.SalesPeriod salesPeriod2 = dpAirportResponse.response.salesPeriod;
                        if (salesPeriod2 != null) {
                            salesPeriod.periodFrom = salesPeriod2.setPeriodFrom;
                            salesPeriod.periodTo = salesPeriod2.setPeriodTo;
                            salesPeriod.rcPeriodFrom = salesPeriod2.rcSetPeriodFrom;
                            salesPeriod.rcPeriodTo = salesPeriod2.rcSetPeriodTo;
                            // Saves the display text "from + separator resource + to" per carrier.
                            // This happens only when the response carries a sales period block.
                            AppSettings.setDpPeriodTerm(DpBridgePageActivity.this.getApplicationContext(), carrier, salesPeriod.periodFrom + DpBridgePageActivity.this.getString(R.string.dp_period_from_to_text) + salesPeriod.periodTo);
                        }
                        // searchTime is always set, so the carrier gets an entry even without a
                        // period block, and its date fields are then null.
                        DpBridgePageActivity.this.salesPeriods.put(carrier, salesPeriod);
                    }
                    DpBridgePageActivity.this.pendingLoads.offer(new PendingLoad(carrier));
                    DpBridgePageActivity.this.finishLoading();
                    return;
                }
                DpBridgePageActivity.this.pendingLoads.offer(new PendingLoad(carrier));
                DpBridgePageActivity.this.finishLoading();
            }
        });
    }

    public final void loadAnaAirports() {
        loadAirports(2);
    }

    public final void loadAreaUpdate() {
        requestAreaUpdateTask();
    }

    public final void loadDepartureMap() {
        requestDepartureAirportMap();
    }

    public final void loadJalAirports() {
        loadAirports(1);
    }

    public final void loadJrDistrictToDeparture() {
        requestJrDistrictToDeparture();
    }

    public final void loadJrPrefectureToDistrict() {
        requestJrPrefectureToDistrict();
    }

    public final void loadSubmenuByCarrier() {
        // Carriers 1 and 2 reload their airport lists. This runs from onCreate and again whenever
        // a settings request completes, except when that request was cancelled or the activity is
        // finishing.
        int carrier = this.carrierId;
        if (carrier == 1) {
            loadJalAirports();
        } else if (carrier == 2) {
            loadAnaAirports();
        }
    }

    public final void loadAllSettings() {
        // Runs from onResumeFragments on each resume, except the first resume after an activity
        // result. Each of the two requests adds one to the loading count.
        requestSettings();
        requestNoticeSettings();
    }

    public final void openHotelList(@NonNull DpSearchFragment dpSearchFragment) {
        // The flag stays set until onResume, so a second tap before the new screen covers this one
        // starts nothing.
        if (this.actionStarted) {
            return;
        }
        this.actionStarted = true;
        // Every condition is read from the fragment at tap time, so edits made in the fragment are
        // passed on with the carrier id the fragment holds.
        startActivity(new Intent(this, DpHotelListActivity.class).putExtra("dp_carrier_id", dpSearchFragment.getCarrierId()).putExtra("dp_search_condition", dpSearchFragment.getSearchCondition()).putExtra("dp_location_condition", dpSearchFragment.getLocationCondition()).putExtra("dp_hotel_condition", dpSearchFragment.getHotelCondition()).putExtra("dp_plan_condition", dpSearchFragment.getPlanCondition()));
    }

    public final void refreshFragment() {
        // The fragment can still be null during restore, and then the refresh is skipped.
        DpSearchFragment dpSearchFragment = this.bridgeFragment;
        if (dpSearchFragment != null) {
            dpSearchFragment.refreshDisplay();
        }
    }

    public final void refreshFragmentOnResume() {
        refreshFragment();
    }

    public final void requestSettings() {
        // Every path ends with finishLoading. Offline and failure still reload the airports and
        // update the person section from the settings already stored.
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            loadSubmenuByCarrier();
            updatePersonSectionVisibility();
            finishLoading();
            return;
        }
        DpSettingsClient dpSettingsClient = new DpSettingsClient(getApplicationContext());
        this.settingsClient = dpSettingsClient;
        dpSettingsClient.callbackApi(null, new Callback<Response>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                DpBridgePageActivity.this.loadSubmenuByCarrier();
                DpBridgePageActivity.this.updatePersonSectionVisibility();
                DpBridgePageActivity.this.finishLoading();
            }

            @Override
            public void success(Response response, Response response2) {
                DpSettingsResponse dpSettingsResponse;
                Results results;
                TopEntry topEntry;
                if (!DpBridgePageActivity.this.settingsClient.isCanceled() && !DpBridgePageActivity.this.isFinishing()) {
                    if (response != null) {
                        // The body is parsed by hand as UTF-8 JSON, with IntegerTypeAdapter
                        // registered for Integer fields. Any parse exception is logged and treated
                        // as no response.
                        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();
                        try {
                            TypedInput body = response.getBody();
                            dpSettingsResponse = (DpSettingsResponse) gson.fromJson(new InputStreamReader(body.in(), "UTF-8"), new com.google.gson.reflect.TypeToken<DpSettingsResponse>() {
                            }.getType());
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable("DpBridgePageActivity", "Failed to parse.", e);
                            dpSettingsResponse = null;
                        }
                        // Each of the three carrier entries is handled on its own. An entry needs
                        // both refuseType and actionType. Action type 0 saves the alert whatever
                        // its text. Types 1 and 2 save it only when both title and message are
                        // non-null. Any other type keeps the alert saved before.
                        if (dpSettingsResponse != null && (results = dpSettingsResponse.results) != null && (topEntry = results.topEntry) != null) {
                            CarrierEntry carrierEntry2 = topEntry.jal;
                            if (carrierEntry2 != null && carrierEntry2.refuseType != null && carrierEntry2.actionType != null) {
                                switch (carrierEntry2.actionType.intValue()) {
                                    case 0:
                                        Context applicationContext = DpBridgePageActivity.this.getApplicationContext();
                                        CarrierEntry carrierEntry3 = topEntry.jal;
                                        AppSettings.saveDpTopJalAlert(applicationContext, carrierEntry3.refuseType, carrierEntry3.actionType, carrierEntry3.alertTitle, carrierEntry3.alertMessage);
                                        break;
                                    case 1:
                                    case 2:
                                        CarrierEntry carrierEntry4 = topEntry.jal;
                                        if (carrierEntry4.alertTitle != null && carrierEntry4.alertMessage != null) {
                                            Context applicationContext2 = DpBridgePageActivity.this.getApplicationContext();
                                            CarrierEntry carrierEntry5 = topEntry.jal;
                                            AppSettings.saveDpTopJalAlert(applicationContext2, carrierEntry5.refuseType, carrierEntry5.actionType, carrierEntry5.alertTitle, carrierEntry5.alertMessage);
                                            break;
                                        }
                                        break;
                                }
                            }
                            CarrierEntry carrierEntry6 = topEntry.ana;
                            if (carrierEntry6 != null && carrierEntry6.refuseType != null && carrierEntry6.actionType != null) {
                                switch (carrierEntry6.actionType.intValue()) {
                                    case 0:
                                        Context applicationContext3 = DpBridgePageActivity.this.getApplicationContext();
                                        CarrierEntry carrierEntry7 = topEntry.ana;
                                        AppSettings.saveDpTopAnaAlert(applicationContext3, carrierEntry7.refuseType, carrierEntry7.actionType, carrierEntry7.alertTitle, carrierEntry7.alertMessage);
                                        break;
                                    case 1:
                                    case 2:
                                        CarrierEntry carrierEntry8 = topEntry.ana;
                                        if (carrierEntry8.alertTitle != null && carrierEntry8.alertMessage != null) {
                                            Context applicationContext4 = DpBridgePageActivity.this.getApplicationContext();
                                            CarrierEntry carrierEntry9 = topEntry.ana;
                                            AppSettings.saveDpTopAnaAlert(applicationContext4, carrierEntry9.refuseType, carrierEntry9.actionType, carrierEntry9.alertTitle, carrierEntry9.alertMessage);
                                            break;
                                        }
                                        break;
                                }
                            }
                            CarrierEntry carrierEntry10 = topEntry.jr;
                            if (carrierEntry10 != null && carrierEntry10.refuseType != null && carrierEntry10.actionType != null) {
                                switch (carrierEntry10.actionType.intValue()) {
                                    case 0:
                                        Context applicationContext5 = DpBridgePageActivity.this.getApplicationContext();
                                        CarrierEntry carrierEntry11 = topEntry.jr;
                                        AppSettings.saveDpTopJrAlert(applicationContext5, carrierEntry11.refuseType, carrierEntry11.actionType, carrierEntry11.alertTitle, carrierEntry11.alertMessage);
                                        break;
                                    case 1:
                                    case 2:
                                        CarrierEntry carrierEntry12 = topEntry.jr;
                                        if (carrierEntry12.alertTitle != null && carrierEntry12.alertMessage != null) {
                                            Context applicationContext6 = DpBridgePageActivity.this.getApplicationContext();
                                            CarrierEntry carrierEntry13 = topEntry.jr;
                                            AppSettings.saveDpTopJrAlert(applicationContext6, carrierEntry13.refuseType, carrierEntry13.actionType, carrierEntry13.alertTitle, carrierEntry13.alertMessage);
                                            break;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    // The airports are reloaded after the alerts are saved, and the person section
                    // is recomputed from AppSettings.
                    DpBridgePageActivity.this.loadSubmenuByCarrier();
                    DpBridgePageActivity.this.updatePersonSectionVisibility();
                    DpBridgePageActivity.this.finishLoading();
                    return;
                }
                // A cancelled request or a finishing activity still updates the person section and
                // balances the count, but does not reload the airports.
                DpBridgePageActivity.this.updatePersonSectionVisibility();
                DpBridgePageActivity.this.finishLoading();
            }
        });
    }

    public final void requestNoticeSettings() {
        // On every path the notice area is either filled through showNotice or hidden, and the
        // loading count is balanced.
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            hideNoticeLayout();
            finishLoading();
        } else {
            DpNoticeSettingsClient dpNoticeSettingsClient = new DpNoticeSettingsClient(getApplicationContext());
            this.noticeSettingsClient = dpNoticeSettingsClient;
            dpNoticeSettingsClient.callbackApi(null, new Callback<DpNoticeSettingsResponse>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    DpBridgePageActivity.this.hideNoticeLayout();
                    DpBridgePageActivity.this.finishLoading();
                }

                @Override
                public void success(DpNoticeSettingsResponse dpNoticeSettingsResponse, Response response) {
                    if (!DpBridgePageActivity.this.noticeSettingsClient.isCanceled() && !DpBridgePageActivity.this.isFinishing()) {
                        if (dpNoticeSettingsResponse != null) {
                            DpBridgePageActivity.this.noticeMessage = dpNoticeSettingsResponse.message;
                            // The list is rebuilt from scratch on each response and always holds
                            // three entries, which is the size that showNotice reads. An entry may
                            // be null, and showNotice skips it.
                            DpBridgePageActivity.this.linkInfos = new ArrayList<>();
                            DpBridgePageActivity.this.linkInfos.add(dpNoticeSettingsResponse.jal);
                            DpBridgePageActivity.this.linkInfos.add(dpNoticeSettingsResponse.ana);
                            DpBridgePageActivity.this.linkInfos.add(dpNoticeSettingsResponse.jr);
                            DpBridgePageActivity dpBridgePageActivity = DpBridgePageActivity.this;
                            dpBridgePageActivity.showNotice(dpBridgePageActivity.noticeMessage, DpBridgePageActivity.this.linkInfos);
                        } else {
                            DpBridgePageActivity.this.hideNoticeLayout();
                        }
                        DpBridgePageActivity.this.finishLoading();
                        return;
                    }
                    // A response that arrives after cancellation, or while the activity is
                    // finishing, hides the notice area.
                    DpBridgePageActivity.this.hideNoticeLayout();
                    DpBridgePageActivity.this.finishLoading();
                }
            });
        }
    }

    public final void requestAirportAreaMap() {
        // The response object passed to the callback is ignored. Finishing the request is the only
        // thing this screen waits for.
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            finishLoading();
            return;
        }
        DpAirportAreaMapApi dpAirportAreaMapApi = new DpAirportAreaMapApi(getApplicationContext(), response -> finishLoading());
        this.airportAreaMapApi = dpAirportAreaMapApi;
        dpAirportAreaMapApi.startApi();
    }

    public final void requestAreaUpdateTask() {
        // Runs at most once per elapsed day, keyed by "net.brisavik.android.area_update". When
        // skipped, no loading is counted.
        if (!AppSettings.isDayElapsedSince(getApplicationContext(), "net.brisavik.android.area_update")) {
            return;
        }
        // Counting starts only after the day check passed, so a skipped update never holds the
        // dialog open.
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            finishLoading();
            return;
        }
        this.areaMapTask = new ApiTask<>(this, new AreaSearchHandler(getApplicationContext()));
        // The callback only balances the count. Storing the area data is left to
        // AreaSearchHandler.
        this.areaMapTask.setCallback(handler -> finishLoading());
        // Runs on the thread pool so it does not queue behind other AsyncTasks. The empty
        // LinkedHashMap array means the task gets no parameters.
        this.areaMapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[0]);
    }

    public final void requestDepartureAirportMap() {
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            finishLoading();
            return;
        }
        // The current carrierId is passed to the departure map API along with the callback that
        // balances the count.
        DpDepartureAirportMapApi dpDepartureAirportMapApi = new DpDepartureAirportMapApi(getApplicationContext(), response -> finishLoading(), this.carrierId);
        this.departureAirportMapApi = dpDepartureAirportMapApi;
        dpDepartureAirportMapApi.startApi();
    }

    public final void requestJrData() {
        // While a client is held this returns before showLoading, so no count is added.
        // storeJrDataAsync clears the field once the data is stored.
        if (this.jrDataClient != null) {
            return;
        }
        showLoading();
        // Less than a day since the last stored update: the stored period is reused and queued
        // without any network call.
        if (!AppSettings.isDayElapsedSince(getApplicationContext(), "net.brisavik.android.dp_jr_area_update")) {
            putDefaultSalesPeriod();
            this.pendingLoads.offer(new PendingLoad(3));
            finishLoading();
            return;
        }
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            // Offline clears the carrier 3 period, so the queued apply sends nulls to the
            // fragment.
            clearSalesPeriod();
            this.pendingLoads.offer(new PendingLoad(3));
            finishLoading();
            return;
        }
        DpJrDataClient dpJrDataClient = new DpJrDataClient(getApplicationContext());
        this.jrDataClient = dpJrDataClient;
        dpJrDataClient.callbackApi(null, new Callback<Response>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                DpBridgePageActivity.this.clearSalesPeriod();
                DpBridgePageActivity.this.pendingLoads.offer(new PendingLoad(3));
                DpBridgePageActivity.this.finishLoading();
            }

            @Override
            public void success(Response response, Response response2) {
                DpJrDataResponse dpJrDataResponse;
                if (!DpBridgePageActivity.this.jrDataClient.isCanceled() && !DpBridgePageActivity.this.isFinishing()) {
                    if (response == null) {
                        return;
                    }
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();
                    try {
                        // This body is decoded as Shift_JIS before parsing. Parse errors are only
                        // traced and end like an empty response.
                        dpJrDataResponse = (DpJrDataResponse) gson.fromJson(new InputStreamReader(response.getBody().in(), "SJIS"), new com.google.gson.reflect.TypeToken<DpJrDataResponse>() {
                        }.getType());
                    } catch (Exception e) {
                        DebugLog.trace();
                        dpJrDataResponse = null;
                    }
                    if (dpJrDataResponse != null && dpJrDataResponse.jrData != null) {
                        // finishLoading is not called here. It runs in the async task's
                        // onPostExecute, so the dialog stays open until the database writes end.
                        // The update timestamp and period text are saved before that write
                        // completes.
                        storeJrDataAsync(dpJrDataResponse.jrData);
                        AppSettings.setTimestampForKey(DpBridgePageActivity.this.getApplicationContext(), "net.brisavik.android.dp_jr_area_update");
                        AppSettings.setDpPeriodTerm(DpBridgePageActivity.this.getApplicationContext(), 3, dpJrDataResponse.jrData.setPeriodTo);
                        return;
                    }
                    // A body without rail data clears the period, queues carrier 3 and balances
                    // the count, as the failure path does.
                    DpBridgePageActivity.this.clearSalesPeriod();
                    DpBridgePageActivity.this.pendingLoads.offer(new PendingLoad(3));
                    DpBridgePageActivity.this.finishLoading();
                    return;
                }
                DpBridgePageActivity.this.clearSalesPeriod();
                DpBridgePageActivity.this.pendingLoads.offer(new PendingLoad(3));
                DpBridgePageActivity.this.finishLoading();
            }
        });
    }

    public final void requestJrDistrictToDeparture() {
        // Counts one request and balances it either at once when offline or from the API callback.
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            finishLoading();
            return;
        }
        DpJrDistrictToDepartureApi dpJrDistrictToDepartureApi = new DpJrDistrictToDepartureApi(getApplicationContext(), response -> finishLoading());
        this.jrDistrictToDepartureApi = dpJrDistrictToDepartureApi;
        dpJrDistrictToDepartureApi.startApi();
    }

    public final void requestJrPrefectureToDistrict() {
        // Same counting pattern as the other map requests. The API result itself is not read here.
        showLoading();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            finishLoading();
            return;
        }
        DpJrPrefectureToDistrictApi dpJrPrefectureToDistrictApi = new DpJrPrefectureToDistrictApi(getApplicationContext(), response -> finishLoading());
        this.jrPrefectureToDistrictApi = dpJrPrefectureToDistrictApi;
        dpJrPrefectureToDistrictApi.startApi();
    }

    // Shows the loading dialog, or counts one more running request if it is already shown.
    public final void showLoading() {
        synchronized (this) {
            // A new dialog is created only when none is shown and the activity is not finishing. A
            // skipped dialog makes the later finishLoading calls no-ops until a dialog exists
            // again.
            if (this.loadingDialog == null) {
                if (isFinishing()) {
                    return;
                }
                // Resetting to 1 drops any count left behind by a forced dismissal.
                this.loadingCount = 1;
                ProgressSpinnerDialog progressSpinnerDialog = new ProgressSpinnerDialog(this);
                this.loadingDialog = progressSpinnerDialog;
                progressSpinnerDialog.show();
                this.loadingDialog.setContentView(R.layout.dp_hotel_loading_screen);
                // Touches outside the dialog cannot close it. Only the key listener (the back key)
                // can end the wait early.
                this.loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        return DpBridgePageActivity.this.onLoadingKeyDown(dialogInterface, keyCode, keyEvent);
                    }
                });
            } else {
                this.loadingCount++;
            }
        }
    }

    public final void showNotice(@Nullable String message, @NonNull ArrayList<DpNoticeSettingsResponse.LinkInfo> arrayList) {
        // Both views start hidden. A non-empty message leaves the layout INVISIBLE, which keeps
        // its space without showing it, until layoutLinkViews runs.
        this.noticeLayout.setVisibility(View.GONE);
        this.noticeText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            this.noticeText.setText(message);
            this.noticeLayout.setVisibility(View.INVISIBLE);
        }
        // The list must hold at least three entries or get throws. requestNoticeSettings always
        // builds exactly three.
        DpNoticeSettingsResponse.LinkInfo linkInfo = arrayList.get(0);
        TextView textView = this.linkView1;
        if (textView != null && linkInfo != null) {
            bindLinkView(textView, linkInfo.linkText, linkInfo.linkUrl);
        }
        DpNoticeSettingsResponse.LinkInfo linkInfo2 = arrayList.get(1);
        TextView textView2 = this.linkView2;
        if (textView2 != null && linkInfo2 != null) {
            bindLinkView(textView2, linkInfo2.linkText, linkInfo2.linkUrl);
        }
        DpNoticeSettingsResponse.LinkInfo linkInfo3 = arrayList.get(2);
        TextView textView3 = this.linkView3;
        if (textView3 != null && linkInfo3 != null) {
            bindLinkView(textView3, linkInfo3.linkText, linkInfo3.linkUrl);
        }
        // The visible layout is settled on the next window focus change, once the header width can
        // be measured.
        this.needsLayout = true;
    }

    public final void updatePersonSectionVisibility() {
        boolean personSectionVisible = true;
        // Refuse type 1 hides the person section. Any other stored value shows it. The fragment,
        // when present, is updated every time this runs.
        if (AppSettings.getDpTopRentacarRefuseType(getApplicationContext()) == 1) {
            personSectionVisible = false;
        }
        DpSearchFragment dpSearchFragment = this.bridgeFragment;
        if (dpSearchFragment != null) {
            dpSearchFragment.setPersonSectionVisible(personSectionVisible);
        }
    }

    @Override
    public void onDialogAction(int requestCode, int which, int position) {
    }

    @Override
    public void onDialogShown(int requestCode, String tag) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Makes the next onResumeFragments skip loadAllSettings once on return from a started
        // screen.
        this.resultReturned = true;
    }

    /**
     * A fresh start checks the extras and throws IllegalArgumentException when the bridge
     * condition is missing or of another type, or when the location condition is missing or has
     * neither area code. A restore reads the same keys from the bundle without checking them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (bundle == null) {
            this.page = (Page) intent.getParcelableExtra("page");
            if (this.page == null) {
                this.page = Page.DP_BRIDGE;
                // The default page is written back into the intent so that later readers of the
                // intent see the same value.
                intent.putExtra("page", this.page);
            }
            this.carrierId = intent.getIntExtra("dp_carrier_id", 0);
            DpBridgePageCondition dpBridgePageCondition = (DpBridgePageCondition) intent.getParcelableExtra("dp_bridge_page_condition");
            this.bridgePageCondition = dpBridgePageCondition;
            if (dpBridgePageCondition != null && (dpBridgePageCondition.type == 1 || dpBridgePageCondition.type == 2)) {
                DpLocationCondition dpLocationCondition = (DpLocationCondition) intent.getParcelableExtra("dp_location_condition");
                this.locationCondition = dpLocationCondition;
                if (dpLocationCondition != null && (!TextUtils.isEmpty(dpLocationCondition.largeAreaCode) || !TextUtils.isEmpty(this.locationCondition.smallAreaCode))) {
                    if (this.bridgeFragment == null) {
                        // The fragment is added under the tag "dp_bridge_page", which is also the
                        // key that onSaveInstanceState uses to store it. commit() does not run at
                        // once, so the fragment attaches later.
                        this.bridgeFragment = DpSearchFragment.newInstance(this.carrierId);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.fragment_container, this.bridgeFragment, "dp_bridge_page");
                        transaction.commit();
                    }
                } else {
                    throw new IllegalArgumentException("Invalid Location Condition.");
                }
            } else {
                throw new IllegalArgumentException("Invalid Bridge Page Condition.");
            }
        } else {
            Page savedPage = (Page) bundle.getParcelable("page");
            this.page = savedPage;
            intent.putExtra("page", savedPage);
            this.carrierId = bundle.getInt("dp_carrier_id");
            this.bridgePageCondition = (DpBridgePageCondition) bundle.getParcelable("dp_bridge_page_condition");
            this.locationCondition = (DpLocationCondition) bundle.getParcelable("dp_location_condition");
            if (this.bridgeFragment == null) {
                // On restore the fragment instance comes back from the fragment manager under the
                // saved key, not as a new instance.
                this.bridgeFragment = (DpSearchFragment) getSupportFragmentManager().getFragment(bundle, "dp_bridge_page");
            }
        }
        // The layout is set only after the fragment transaction, and the notice fields below must
        // be bound before any notice callback runs.
        setContentView(R.layout.dp_loading);
        JalanActionBar jalanActionBar = (JalanActionBar) findViewById(R.id.actionBar);
        this.actionBar = jalanActionBar;
        jalanActionBar.setTitle(R.string.label_actionBar_title_dp_top);
        this.noticeLayout = (ViewGroup) findViewById(R.id.dp_notice_layout);
        this.noticeText = (TextView) findViewById(R.id.dp_notice_text);
        this.linkView1 = (TextView) findViewById(R.id.dp_notice_link_1);
        this.linkView2 = (TextView) findViewById(R.id.dp_notice_link_2);
        this.linkView3 = (TextView) findViewById(R.id.dp_notice_link_3);
        // Airport loads for carriers 1 and 2 start here. Their periods are queued and reach the
        // fragment when the loading count drops to zero, after the fragment has attached.
        loadSubmenuByCarrier();
        bindBridgeViews();
        updatePersonSectionVisibility();
        ((JalanFooterBar) findViewById(R.id.layout_footer_bar)).getPositiveButton().setOnClickListener(view -> onFooterPositiveClick(view));
        ((JalanFooterBar) findViewById(R.id.layout_footer_bar)).getNegativeButton().setVisibility(View.GONE);
        // Carriers 1 and 2 load the airport maps. Carrier 3 loads both of its maps, then the rail
        // data, whose period (at once when kept from today) waits for the maps the route is
        // derived from. Other ids only get the area update.
        loadAreaUpdate();
        // For example, carrier 1 on a day due for update shows one dialog counting the airport
        // load, the area update and both maps (4). onResumeFragments then adds the settings and
        // the notice requests.
        int carrier = this.carrierId;
        if (carrier == 1 || carrier == 2) {
            loadAirportAreaMap();
            loadDepartureMap();
        } else if (carrier == 3) {
            loadJrPrefectureToDistrict();
            loadJrDistrictToDeparture();
            fetchJrData();
        }
    }

    @Override
    public void onDestroy() {
        cancelAllRequests();
        dismissLoading(true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the double-tap guard and moves focus to the action bar, then records a page view
        // on every resume.
        this.actionStarted = false;
        this.actionBar.requestFocus();
        this.resumeFlag = false;
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(this.page, this.carrierId, false);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Settings and notices reload on every resume except right after an activity result. The
        // fragment is refreshed on every resume.
        if (!this.resultReturned) {
            loadAllSettings();
        }
        this.resultReturned = false;
        refreshFragmentOnResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the same keys that the restore branch of onCreate reads. The fragment is saved
        // only when one exists.
        bundle.putParcelable("page", this.page);
        bundle.putInt("dp_carrier_id", this.carrierId);
        bundle.putParcelable("dp_bridge_page_condition", this.bridgePageCondition);
        bundle.putParcelable("dp_location_condition", this.locationCondition);
        DpSearchFragment dpSearchFragment = this.bridgeFragment;
        if (dpSearchFragment != null) {
            getSupportFragmentManager().putFragment(bundle, "dp_bridge_page", dpSearchFragment);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        // The flag makes the link layout run once after each showNotice call, not on every focus
        // change.
        if (this.needsLayout) {
            layoutLinkViews();
            this.needsLayout = false;
        }
    }

    public final void clearSalesPeriod() {
        // Clears both the stored period setting and the map entry, so a later
        // applyPeriodToFragment for carrier 3 sends nulls.
        AppSettings.setDpJrSetPeriodTo(getApplicationContext(), null);
        this.salesPeriods.remove(3);
    }

    public final void fetchJrData() {
        requestJrData();
    }

    public final void openHotelDetail(@NonNull DpSearchFragment dpSearchFragment, @NonNull String hotelCode) {
        // Guarded like openHotelList. The flight keys are cleared on the search condition that the
        // fragment returns, before it is sent.
        if (this.actionStarted) {
            return;
        }
        this.actionStarted = true;
        DpSearchCondition searchCondition = dpSearchFragment.getSearchCondition();
        searchCondition.selectedOutwardFlightKey = null;
        searchCondition.selectedHomewardFlightKey = null;
        // Also sends a new empty work data condition and turns off the same-area search display on
        // the detail screen.
        startActivity(new Intent(this, DpHotelDetailActivity.class).putExtra("hotel_code", hotelCode).putExtra("dp_carrier_id", dpSearchFragment.getCarrierId()).putExtra("dp_search_condition", searchCondition).putExtra("dp_location_condition", dpSearchFragment.getLocationCondition()).putExtra("dp_hotel_condition", dpSearchFragment.getHotelCondition()).putExtra("dp_plan_condition", dpSearchFragment.getPlanCondition()).putExtra("dp_work_data_condition", new DpWorkDataCondition()).putExtra("display_dp_search_same_area_target", false));
    }

    public final void trackCarrierAction() {
        String action;
        // Carriers 1 to 3 map to their step action names. Any other id gives an empty action, and
        // no event is sent.
        switch (this.carrierId) {
            case 1:
                action = "ap_dp_step_jal";
                break;
            case 2:
                action = "ap_dp_step_ana";
                break;
            case 3:
                action = "ap_dp_step_jr";
                break;
            default:
                action = "";
                break;
        }
        if (!TextUtils.isEmpty(action)) {
            AnalyticsUtils.getInstance(getApplication()).trackDpCarrierAction(this.page, action);
        }
    }

    public void openJwsBridgeUrl(@NonNull DpSearchFragment dpSearchFragment) {
        // Type 2 bridge pages never open this page, so the hotelCode used below comes from a type
        // 1 condition.
        if (this.bridgePageCondition != null && this.bridgePageCondition.type == 2) {
            return;
        }
        DpSearchCondition searchCondition = dpSearchFragment.getSearchCondition();
        try {
            // The day count result is discarded. A ParseException thrown in this block ends it
            // before the page is opened or tracked, with nothing shown to the user.
            CommonUtils.daysBetweenYyyymmdd(searchCondition.getBoardDate(2), searchCondition.getBoardDate(1));
            String jwsUrl = JwsSettings.c(getApplicationContext());
            String host = jwsUrl.replaceAll("https?://", "").replaceAll("/$", "");
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").encodedAuthority(host).path("/dp/jr/jrw7711");
            builder.appendQueryParameter("Departure", searchCondition.outwardDepAptCd);
            builder.appendQueryParameter("HotelCD", this.bridgePageCondition.hotelCode);
            builder.appendQueryParameter("jrJalAnaKbn", AppSettings.getDpBridgeJrKbn(getApplicationContext()));
            builder.appendQueryParameter("PageType", AppSettings.getDpBridgeJrPageType(getApplicationContext()));
            builder.appendQueryParameter("Pax", Integer.toString(searchCondition.adultNum));
            // Board date 1 is sent as the outward day and board date 2 as the return day, with the
            // stay length computed by the search condition.
            builder.appendQueryParameter("SelectDay", searchCondition.getBoardDate(1));
            builder.appendQueryParameter("returnDay", searchCondition.getBoardDate(2));
            builder.appendQueryParameter("StayNights", Integer.toString(searchCondition.getStayDays()));
            builder.appendQueryParameter("SiteCode", AppSettings.getDpBridgeJrSiteCode(getApplicationContext()));
            builder.appendQueryParameter("ntaUrl", AppSettings.getDpBridgeJrNtaUrl(getApplicationContext()));
            builder.appendQueryParameter("ChildrenA", Integer.toString(searchCondition.childSchoolNum));
            builder.appendQueryParameter("ChildrenB", Integer.toString(searchCondition.childBedMealNum));
            builder.appendQueryParameter("NumberOfRooms", Integer.toString(searchCondition.roomCount));
            builder.appendQueryParameter("Infant", Integer.toString(searchCondition.childAccompaniedNum));
            builder.appendQueryParameter("sc_vid", AppSettings.getScVid(getApplicationContext()));
            builder.appendQueryParameter("sc_ap", "1");
            Intent intent = new Intent("android.intent.action.VIEW", builder.build());
            // Opened as an external VIEW intent through ActivityHelper.startSafely, and then the
            // carrier action is recorded.
            ActivityHelper.of(this).startSafely(intent);
            trackCarrierAction();
        } catch (ParseException e) {
        }
    }

    public void openJalAnaRentacar(@NonNull DpSearchFragment dpSearchFragment) {
        DpSearchCondition searchCondition = dpSearchFragment.getSearchCondition();
        DpLocationCondition locationCondition = dpSearchFragment.getLocationCondition();
        String jwsUrl = JwsSettings.c(getApplicationContext());
        String host = jwsUrl.replaceAll("https?://", "").replaceAll("/$", "");
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        String path = "/dp/ana/ua/uap1400/uaw1400.do";
        String affiliateCode = "AJ";
        // Carrier 1 uses its own path and affiliate code "JJ". Every other carrier uses the
        // default path with "AJ".
        if (dpSearchFragment.getCarrierId() == 1) {
            path = "/dp/jal/uj/ujp1400/ujw1400.do";
            affiliateCode = "JJ";
        }
        Uri.Builder builder = new Uri.Builder();
        // This builder uses authority(), which encodes the host, where openJwsBridgeUrl uses
        // encodedAuthority().
        builder.scheme("https").authority(host).path(path);
        builder.appendQueryParameter("distCd", "01");
        builder.appendQueryParameter("afCd", affiliateCode);
        // stayCount is updated on the condition first so that toQueryParams writes the current
        // stay length. The entries are then appended in the map's insertion order.
        searchCondition.stayCount = searchCondition.getStayDays();
        searchCondition.toQueryParams(linkedHashMap);
        for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.appendQueryParameter("kenCd", locationCondition.prefectureCode);
        builder.appendQueryParameter("lrgCd", locationCondition.largeAreaCode);
        builder.appendQueryParameter("rentacar", "1");
        // The careNsmr parameter is added only when the fragment reports the hotel option as
        // checked. No carrier action is recorded for this page.
        if (dpSearchFragment.isHotelChecked()) {
            builder.appendQueryParameter("careNsmr", "1");
        }
        builder.appendQueryParameter("sc_ap", "1");
        builder.appendQueryParameter("sc_vid", AppSettings.getScVid(getApplicationContext()));
        Intent intent = new Intent("android.intent.action.VIEW", builder.build());
        ActivityHelper.of(this).startSafely(intent);
    }

    public final void storeJrDataAsync(@NonNull DpJrDataResponse.JrData jrData) {
        new AsyncTask<DpJrDataResponse.JrData, Void, Void>() {
            @Override
            public Void doInBackground(DpJrDataResponse.JrData... jrDataArr) {
                // The task is always started with one element, and the empty check only guards the
                // array access.
                if (jrDataArr.length == 0) {
                    return null;
                }
                DpBridgePageActivity.this.storeJrDataInDb(jrDataArr[0]);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Runs on the main thread after the writes end. It queues carrier 3, releases the
                // client so requestJrData can run again, and then balances the count, which can
                // flush the queue with the new period.
                DpBridgePageActivity.this.pendingLoads.offer(new PendingLoad(3));
                DpBridgePageActivity.this.jrDataClient = null;
                DpBridgePageActivity.this.finishLoading();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jrData);
    }

    public final void storeJrDataInDb(@NonNull DpJrDataResponse.JrData jrData) {
        // Each of the three sections is rewritten only when present in the response: all old rows
        // are deleted first, then the new ones are inserted.
        if (jrData.depDst != null) {
            new DepartureStore(getApplicationContext()).deleteAll();
            new DestinationStore(getApplicationContext()).deleteAll();
            List<DpJrDeparture> departures = jrData.depDst.depList;
            if (departures != null) {
                // Every departure row is inserted, but destinations are stored only for departures
                // that have a name, a code and a destination list.
                new DepartureStore(getApplicationContext()).insertDepartures(departures);
                for (int i = 0; i < departures.size(); i++) {
                    if (!TextUtils.isEmpty(departures.get(i).departureName) && !TextUtils.isEmpty(departures.get(i).departureCode) && departures.get(i).dstList != null) {
                        for (int j = 0; j < departures.get(i).dstList.size(); j++) {
                            // Each destination gets its parent departure's name and code before
                            // insert, which links the rows in the destination table.
                            departures.get(i).dstList.get(j).departureName = departures.get(i).departureName;
                            departures.get(i).dstList.get(j).departureCode = departures.get(i).departureCode;
                        }
                        new DestinationStore(getApplicationContext()).insertDestinations(departures.get(i).dstList);
                    }
                }
            }
        }
        if (jrData.dstPref != null) {
            new JrPrefectureStore(getApplicationContext()).deleteAll();
            List<DpJrDataResponse.JrData.DstPref.Dst> destinations = jrData.dstPref.dstList;
            // The null check sits in the loop condition, so a missing list still clears the table
            // but inserts nothing.
            for (int i = 0; destinations != null && i < destinations.size(); i++) {
                if (!TextUtils.isEmpty(destinations.get(i).destinationName) && !TextUtils.isEmpty(destinations.get(i).destinationCode) && destinations.get(i).prefList != null) {
                    for (int j = 0; j < destinations.get(i).prefList.size(); j++) {
                        // Each prefecture entry gets its parent destination's name and code before
                        // insert.
                        destinations.get(i).prefList.get(j).destinationName = destinations.get(i).destinationName;
                        destinations.get(i).prefList.get(j).destinationCode = destinations.get(i).destinationCode;
                    }
                    new JrPrefectureStore(getApplicationContext()).insertAll(destinations.get(i).prefList);
                }
            }
        }
        if (jrData.prefArea != null) {
            new HotelAreaStore(getApplicationContext()).deleteAll();
            List<DpJrDataResponse.JrData.PrefArea.Pref> prefectures = jrData.prefArea.prefList;
            for (int i = 0; i < prefectures.size(); i++) {
                if (!TextUtils.isEmpty(prefectures.get(i).prefectureName) && !TextUtils.isEmpty(prefectures.get(i).prefectureCode) && prefectures.get(i).areaList != null) {
                    for (int j = 0; j < prefectures.get(i).areaList.size(); j++) {
                        // Each area gets its parent prefecture's name and code before insert.
                        prefectures.get(i).areaList.get(j).prefectureName = prefectures.get(i).prefectureName;
                        prefectures.get(i).areaList.get(j).prefectureCode = prefectures.get(i).prefectureCode;
                    }
                    new HotelAreaStore(getApplicationContext()).insertAll(prefectures.get(i).areaList);
                }
            }
        }
        // An empty setPeriodTo clears the stored carrier 3 period. The same lock as dismissLoading
        // is held, so the periods are not read while they change.
        synchronized (this) {
            if (!TextUtils.isEmpty(jrData.setPeriodTo)) {
                storeSetPeriod(jrData.setPeriodTo);
            } else {
                clearSalesPeriod();
            }
        }
    }

    public final void storeSetPeriod(@Nullable String periodTo) {
        // The setting is written first because putDefaultSalesPeriod reads periodTo back from it.
        // An empty value clears the map entry and writes null over the setting.
        AppSettings.setDpJrSetPeriodTo(getApplicationContext(), periodTo);
        if (!TextUtils.isEmpty(periodTo)) {
            putDefaultSalesPeriod();
        } else {
            clearSalesPeriod();
        }
    }

    public void showErrorDialog(int requestCode, SearchErrors.ErrorInfo errorInfo) {
        // Every error dialog from this screen uses the tag "dialog_error_alert" and the given
        // request code. The false flag is passed to show as is.
        new ErrorDialog.ErrorDialogBuilder(this).setMessageInfo(errorInfo).setTag("dialog_error_alert").setRequestCode(requestCode).show(false);
    }
}
