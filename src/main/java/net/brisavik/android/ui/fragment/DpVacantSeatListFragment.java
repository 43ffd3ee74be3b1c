/*
 * Shows the vacant-seat list of a flight-change screen, with a price and airport summary in the
 * list headers. onCreate reads carrierId, the work data condition and the air change condition
 * from saved state or the activity intent, and onCreateView builds the progress and list layout.
 * When the condition is marked changed, refreshCart builds the request parameters and
 * VacantSeatAsyncTask calls the change API on a background thread. A good response is saved into a
 * versioned VacantSeatStore, and the seat loader is restarted for that version, so rows reach the
 * adapter through onLoadFinished. Airport picks return through onActivityResult and are
 * re-requested in onResume, and a tapped row is passed to the host activity's
 * VacantSeatEventListener.
 */
package net.brisavik.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.Loader;

import abtest.AbTestRepository;

import app.adapter.VacantSeatCursorAdapter;

import androidx.loader.app.LoaderManager;

import app.database.AirportDataSource;
import app.database.VacantSeatStore;

import app.dialog.ErrorDialog;
import app.dialog.FinishableDialog;
import net.brisavik.android.ui.dialog.DpAirWarningDialogFragment;

import app.location3.FlutterScreen;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.net.NetworkUtils;

import app.search.CommonUtils;
import app.search.SearchErrors;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.DpMultiAirportListActivity;
import net.brisavik.android.activity.DpTopActivity;
import net.brisavik.android.activity.DpVacantSeatListActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.JalanFlutterActivity;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpAirChangeCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.rest.DpCartAirChangeResponse;
import net.brisavik.android.rest.client.DpCartAirChangeClient;
import net.brisavik.android.util.ActivityHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
 * 便変更画面の空席一覧表示部分。
 */
public class DpVacantSeatListFragment extends ListFragment implements ErrorDialog.ErrorDialogListener, DpAirWarningDialogFragment.DpAirWarningListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The only loader id this fragment uses; restartLoaderForVersion destroys and re-inits it, so
     * at most one seat cursor loader is active.
     */
    private static final int LOADER_ID = 1;

    // リスト表示用の各ビューID
    @SuppressLint("ResourceType")
    @IdRes
    public static final Integer emptyViewId = 16711681;
    @SuppressLint("ResourceType")
    @IdRes
    public static final Integer progressLayoutId = 16711682;
    @SuppressLint("ResourceType")
    @IdRes
    public static final Integer contentViewId = 16711683;

    /**
     * These keys are read from the intent in onCreate and written to saved state in
     * onSaveInstanceState, so callers must put the extras under the same names.
     */
    private static final String KEY_CARRIER_ID = "dp_carrier_id";
    private static final String KEY_WORK_DATA_CONDITION = "dp_work_data_condition";
    private static final String KEY_AIR_CHANGE_CONDITION = "dp_air_change_condition";

    /**
     * Bundle key under which restartLoaderForVersion hands the version string to onCreateLoader.
     */
    private static final String NOTE_KEY_LAST_VERSION = "version";

    // 便選択の各種イベントを提供する
    public interface VacantSeatEventListener {
        /**
         * The work data argument is responseWorkDataCondition, which stays null until a successful
         * response has been stored.
         */
        void onSeatSelected(String flightKeys, DpWorkDataCondition workDataCondition); // 便名が選択された場合
        void onAirportSelected(String airportCode, boolean isDeparture); // 空港が選択された場合
    }

    /**
     * Set on every loader restart; onLoadFinished clears it only when an empty cursor arrives,
     * skipping the rest of the UI work for that delivery.
     */
    public boolean awaitingInitialLoad;
    /**
     * Version of the store the loader was last started for; a repeat request for the same version
     * does not restart the loader.
     */
    public String lastVersion;

    /**
     * From the intent (default 0) or saved state; passed to the adapter, the store, the API client
     * and the airport lookup, and a value of 1 enables the help link in the header.
     */
    public int carrierId;
    // 変更画面の便変更用APIのリクエスト組み立て用
    public DpAirChangeCondition airChangeCondition;
    /**
     * Application context captured in onAttach.
     */
    public Context appContext;
    /**
     * From the intent or saved state and appended to every request by buildRequestParams, so it
     * must be set before a refresh; without a workId, onCreateView hides the work info block.
     */
    public DpWorkDataCondition workDataCondition;
    // 直前のレスポンスの結果を保持する
    public DpWorkDataCondition responseWorkDataCondition;

    // リクエスト組み立て用パラメータ集
    public LinkedHashMap<String, String> requestParams;

    // 便変更用APIリクエストクライアント
    public DpCartAirChangeClient cartClient;
    /**
     * Reset to null before each request and set only when a response body carries a response
     * object; bindCartResponseToViews and showMessages read it.
     */
    public DpCartAirChangeResponse cartResponse;
    // 便名のデータを格納するアダプタ
    public VacantSeatCursorAdapter adapter;
    // 便名のデータを保存しておくストア
    public VacantSeatStore seatLoader;
    // 便名一覧のリストビュー
    public ListView listView;
    /**
     * First list header holding prices, dates and airport labels; secondHeaderView is added below
     * it, and scrollTopView is shown whenever this header is scrolled out of first place.
     */
    public View headerView;
    public View secondHeaderView;
    public View scrollTopView;
    // イベント受け取り用リスナ
    public VacantSeatEventListener listener;
    // リクエスト実行中フラグ
    public boolean loading;

    // 出発空港一覧
    public List<DpCartAirChangeResponse.DpFlightInfo> departureFlights;
    // 到着空港一覧
    public List<DpCartAirChangeResponse.DpFlightInfo> arrivalFlights;
    // 出発空港コード
    public String departureAirport;
    // 到着空港コード
    public String arrivalAirport;

    /**
     * Airports that were in effect before the last pick, saved in onActivityResult so that
     * applyAirportChange can restore them.
     */
    public String previousDepartureAirport;
    public String previousArrivalAirport;

    // 出発空港か到着空港か
    public boolean departureChanged;
    /**
     * Set after an airport pick; onResume consumes it to reset the list and refresh, and
     * buildRequestParams reads it to send airportChangeFlg 1 with the airport codes.
     */
    public boolean airportChanged;
    /**
     * Stops a second tap from opening the departure picker twice; onResume clears it when the
     * picker returns.
     */
    public boolean departureSelectOpen = false;

    public final ReentrantLock lock = new ReentrantLock();
    // ロード完了後に先頭へスクロールするかどうか
    public boolean pendingScrollToTop;
    /**
     * Bound to the main looper so the background task and the network callback can hand UI work to
     * the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the departure airport picker with the departure candidates from the last response;
     * outInFlag is read from the condition in the activity intent.
     */
    private void openDepartureAirportList(View v) {
        if (departureSelectOpen) {
            // ２重遷移防止
            return;
        }
        departureSelectOpen = true;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent i = activity.getIntent();
            DpAirChangeCondition condition = i.getParcelableExtra("dp_air_change_condition");
            // Request code 1 and place type 1 select the departure branch in onActivityResult.
            startActivityForResult(new Intent(activity.getApplicationContext(), DpMultiAirportListActivity.class)
                    .putExtra("flight_info", (Serializable) departureFlights)
                    .putExtra("current_airport", departureAirport)
                    .putExtra("dp_board_type", condition.outInFlag)
                    .putExtra("dp_place_type", 1), 1);
        }
    }

    private void openArrivalAirportList(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent i = activity.getIntent();
            DpAirChangeCondition condition = i.getParcelableExtra("dp_air_change_condition");
            // Request code 2 and place type 2 select the arrival branch in onActivityResult.
            startActivityForResult(new Intent(activity.getApplicationContext(), DpMultiAirportListActivity.class)
                    .putExtra("flight_info", (Serializable) arrivalFlights)
                    .putExtra("current_airport", arrivalAirport)
                    .putExtra("dp_board_type", condition.outInFlag)
                    .putExtra("dp_place_type", 2), 2);
        }
    }

    /**
     * Messages on the change condition take precedence; the changed flag and this fragment, as the
     * warning listener, go to the warning dialog.
     */
    private void showMessages(View v) {
        ArrayList<DpMessage> messages = airChangeCondition.messages;
        // Falls back to the response's messages, with an empty list passed as null. With no
        // response yet, null is passed.
        if (messages == null && cartResponse != null) {
            messages = (cartResponse.response.airInfoMessageList == null || cartResponse.response.airInfoMessageList.isEmpty()) ? null : cartResponse.response.airInfoMessageList;
        }
        DpAirWarningDialogFragment.newInstance(carrierId, messages, airChangeCondition.changed, this)
                .show(getFragmentManager(), null);
    }

    private void onHelpClick(View v) {
        openAnalyticsUrl();
    }

    /**
     * Registered as the second header's click listener in onCreateView.
     */
    public static void onFooterClick(View v) {

    }

    /**
     * No-op posted by onRequestFailed.
     */
    public static void doNothing() {
        // do nothing
    }

    /**
     * Clears the activity's indeterminate progress; finishLoading posts it to the main thread.
     */
    private void hideProgress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setProgressBarIndeterminate(false);
        }
    }

    /**
     * Position 0 is the first header row, so this shows the top of the list.
     */
    public static void scrollToTop(ListView listView) {
        listView.setSelection(0);
    }

    /**
     * Runs on the main thread because it is reached only through postLoadVersion.
     */
    private void loadVersion(String newVersion) {
        restartLoaderForVersion(newVersion);
    }

    /**
     * Action 3 closes the screen, action 2 reverts the last airport pick, and actions 4 and 5
     * return to the calling screen; other actions are ignored.
     */
    @Override
    public void onDialogAction(int requestCode, int which, int action) {
        FragmentActivity activity = getActivity();
        switch (action) {
            case 3:
                if (activity != null) {
                    activity.finish();
                }
                break;

            case 2:
                applyAirportChange();
                break;

            case 4: // fall-through
            case 5: {
                // 呼び出し元の画面へ遷移
                if (activity != null) {
                    Intent intent;
                    // A missing or empty dp_called_from becomes dp_top, and any unrecognised value
                    // also falls to the default branch, which opens DpTopActivity.
                    String calledFrom = getActivity().getIntent().getStringExtra("dp_called_from");
                    if (TextUtils.isEmpty(calledFrom)) {
                        calledFrom = "dp_top";
                    }
                    switch (calledFrom) {
                        case "hotels":
                            // For the hotels caller, an A/B test flag chooses between the Flutter
                            // activity, which reopens the screen stored in the intent extra, and
                            // HotelsActivity.
                            if (AbTestRepository.ensureInstance(activity).isVisible24_4()) {
                                final FlutterScreen returnScreen = (FlutterScreen)activity.getIntent().getSerializableExtra("error_return_to_flutter_screen");
                                intent = JalanFlutterActivity.createIntent((JalanApplication)activity.getApplicationContext(), returnScreen);
                            } else {
                                intent = new Intent(activity, HotelsActivity.class);
                            }
                            break;
                        case "hotel_detail":
                            intent = new Intent(activity, HotelDetailActivity.class);
                            break;
                        case "dp_top":
                        default:
                            intent = new Intent(activity, DpTopActivity.class);
                    }
                    // CLEAR_TOP with SINGLE_TOP returns to an existing instance of the target in
                    // the back stack, removing the activities above it instead of stacking a new
                    // copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Runs one fetch cycle off the main thread: it optionally starts a new data version, then
     * sends the change request whose callback stores and binds the result.
     */
    private class VacantSeatAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * When true, the task checks the network, drops the old store, creates a new version and
         * restarts the loader before sending the request; fetchCart always passes true.
         */
        private final boolean refreshVersion;

        VacantSeatAsyncTask(boolean refreshVersion) {
            this.refreshVersion = refreshVersion;
        }

        /**
         * Must run on the UI thread, so the caller wraps it in runOnUiThread.
         */
        private void showFetchError() {
            setEmptyText(getActivity().getString(R.string.dp_network_unavailable));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Checking and setting the loading flag under the fragment's monitor stops two pool
            // threads from both starting; the early return comes before the try, so it leaves the
            // running task's flag alone.
            synchronized (DpVacantSeatListFragment.this) {
                if (isLoading(DpVacantSeatListFragment.this)) {
                    return null;
                }
                setLoading(DpVacantSeatListFragment.this, true);
            }
            try {
                if (refreshVersion) {
                    // With no network, a dialog is shown, a no-op failure is posted and the empty
                    // text is set; the return still passes through the finally block, which clears
                    // loading.
                    if (!ensureNetworkAvailable(DpVacantSeatListFragment.this, true)) {
                        onRequestFailed(null);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> showFetchError());
                        }
                        return null;
                    }
                    // Deletes the seats held by the previous store before a new version replaces
                    // it.
                    cancelSeatLoader(DpVacantSeatListFragment.this, getSeatLoader(DpVacantSeatListFragment.this));
                    if (getActivity() != null) {
                        // バージョンを生成
                        ((DpVacantSeatListActivity)getActivity()).createVersion();
                        // The same version string goes to the new store and, through
                        // postLoadVersion, to the loader, so saved and queried seats use one
                        // version.
                        final String version = ((DpVacantSeatListActivity)getActivity()).getVersion();
                        setSeatLoader(DpVacantSeatListFragment.this, new VacantSeatStore(getActivity().getApplicationContext(), version, getCarrierId(DpVacantSeatListFragment.this)));
                        // Posted because the loader restart has to run on the main thread, not in
                        // this worker.
                        postLoadVersion(version);
                    }
                }

                if (getActivity() != null) {
                    // A new client is made for each run, so cancelCartClientRequest only affects
                    // the latest request; clearing cartResponse keeps an older result from being
                    // bound.
                    setCartClient(DpVacantSeatListFragment.this, DpCartAirChangeClient.newInstance(getActivity().getApplicationContext(), getCarrierId(DpVacantSeatListFragment.this)));
                    setCartResponse(DpVacantSeatListFragment.this, null);
                    getCartClient(DpVacantSeatListFragment.this).callbackApi(getRequestParams(DpVacantSeatListFragment.this), new Callback<DpCartAirChangeResponse>() {
                        private void bindCartResponseOnUi() {
                            bindCartResponse(DpVacantSeatListFragment.this);
                        }

                        @Override
                        public void success(DpCartAirChangeResponse dpCartAirChangeResponse, Response response) {
                            // A result that arrives after cancellation, or while the activity is
                            // gone or finishing, is dropped.
                            if (getCartClient(DpVacantSeatListFragment.this).isCanceled() || getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            // A body with a response object is stored and bound; a body without
                            // one is turned into an error dialog when combineErrors yields an
                            // ErrorInfo; a null body does nothing.
                            if (dpCartAirChangeResponse != null && dpCartAirChangeResponse.response != null) {
                                setCartResponse(DpVacantSeatListFragment.this, dpCartAirChangeResponse);

                                // レスポンスからデータベースへの保存
                                applyVacantSeats(DpVacantSeatListFragment.this, dpCartAirChangeResponse);

                                // 作業データ条件の保持
                                storeWorkData(DpVacantSeatListFragment.this, dpCartAirChangeResponse);

                                // メインスレッドで画面データの更新
                                getMainHandler(DpVacantSeatListFragment.this).post(() -> bindCartResponseOnUi());
                            } else if (dpCartAirChangeResponse != null) {
                                // DPエラー時の表示
                                final SearchErrors.ErrorInfo errorInfo = SearchErrors.combineErrors(dpCartAirChangeResponse.errorList, 6);
                                if (errorInfo != null) {
                                    showErrorDialog(1, errorInfo);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Unless the request was cancelled or the activity is gone, a
                            // transport failure shows an error dialog with request code 1.
                            if (getCartClient(DpVacantSeatListFragment.this).isCanceled() || getActivity() == null) {
                                return;
                            }
                            showRequestErrorDialog(1, error);
                        }
                    });
                }
            } catch (RetrofitError ex) {
                // Handles a RetrofitError thrown synchronously while the request is being sent.
                onRequestFailed(ex);
            } finally {
                // Posts the progress hide and clears the loading flag under the same monitor used
                // by the start check.
                synchronized (DpVacantSeatListFragment.this) {
                    finishLoading();
                    setLoading(DpVacantSeatListFragment.this, false);
                }
            }
            return null;
        }
    }

    /**
     * Moves the loader restart onto the main thread; the version is captured for the posted
     * lambda.
     */
    public void postLoadVersion(final String newVersion) {
        mainHandler.post(() -> loadVersion(newVersion));
    }

    /**
     * 便名・価格等の各種情報を画面に反映します。
     */
    public final void bindCartResponseToViews() {
        // Nothing is bound until a response has been stored.
        if (cartResponse == null) {
            return;
        }

        // 料金の内訳を表示する。
        bindPriceRows(cartResponse);

        // 合計金額を表示する。
        bindTotalPrice(cartResponse.response.totalPrice);

        // 航空券還元ポイントを表示する。
        bindAcquisitionPoint(cartResponse.response.acquisitionPoint);

        // 燃油サーチャージの表示
        bindFuelSurcharge(cartResponse);

        // ヘッダー情報の表示
        View headerWorkView = headerView.findViewById(R.id.dp_header_work_info);
        headerWorkView.setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.dp_header_trip_info).setVisibility(View.VISIBLE);
        // The response's use day is reformatted with two format strings from resources and shown
        // as the reserve date.
        final String formattedDate = CommonUtils.reformatDate(cartResponse.response.useDayYmd, getString(R.string.dp_flag_use_day), getString(R.string.dp_reservable_day));
        final TextView reserveDate = (TextView)headerView.findViewById(R.id.dp_reserve_date);
        reserveDate.setText(formattedDate);

        // The flight lists must be set before bindFirstSelectedAirports, which returns early when
        // either list is null.
        departureFlights = cartResponse.response.departureFlightInfos;
        arrivalFlights = cartResponse.response.arrivalFlightInfos;

        bindFirstSelectedAirports(cartResponse.response.multiDepartureFlightFlag, cartResponse.response.multiArrivalFlightFlag);
    }

    /**
     * 便名データのLoaderを生成する。
     *
     * @param id ローダのID
     * @param args version情報をバンドルに入れて渡す
     * @return 便名データのローダ
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A loader is built only when the bundle carries a version and the fragment is attached;
        // otherwise null is returned. pendingScrollToTop makes the next delivery scroll to the
        // top.
        if (args != null) {
            String version = args.getString(NOTE_KEY_LAST_VERSION);
            Context context = getActivity();
            if (context != null && version != null) {
                pendingScrollToTop = true;
                // Replaces seatLoader with a store for the requested version, so the cursor reads
                // what was saved under that version.
                seatLoader = new VacantSeatStore(context.getApplicationContext(), version, carrierId);
                return seatLoader.loadSeats(airChangeCondition.outInFlag);
            }
        }
        return null;
    }

    /**
     * Example: lastVersion "v1" and newVersion "v2" destroys the loader and starts a new one; a
     * second call with "v2" does nothing. newVersion must be non-null.
     */
    public final void restartLoaderForVersion(final String newVersion) {
        if (!newVersion.equals(lastVersion)) {
            awaitingInitialLoad = true;
            // The old loader is destroyed first because initLoader reuses an existing loader with
            // the same id and ignores new arguments.
            getLoaderManager().destroyLoader(LOADER_ID);
            Bundle args = new Bundle();
            args.putString(NOTE_KEY_LAST_VERSION, newVersion);
            lastVersion = newVersion;
            getLoaderManager().initLoader(LOADER_ID, args, this);
        }
    }

    /**
     * 便変更パラメータに応じて料金・便名情報の更新を行う。
     *
     * @param refreshVersion バージョンを更新するか
     */
    public void fetchCartInfo(final boolean refreshVersion) {
        // The thread pool executor allows overlapping tasks, and the loading flag inside the task
        // turns the extra ones away.
        new VacantSeatAsyncTask(refreshVersion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * エラー情報をもとにエラーダイアログを表示する。
     *
     * @param requestCode リクエストコード
     * @param errorInfo エラー情報
     */
    public void showErrorDialog(int requestCode, SearchErrors.ErrorInfo errorInfo) {
        // The request code comes back with the dialog's callbacks; the tag identifies the dialog
        // in the fragment manager.
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(errorInfo)
                .setTag("dialog_error")
                .setRequestCode(requestCode)
                .show(false);
    }

    /**
     * Same dialog as showErrorDialog, with its message built from the RetrofitError.
     */
    public void showRequestErrorDialog(int requestCode, RetrofitError error) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setError(error, 1)
                .setTag("dialog_error")
                .setRequestCode(requestCode)
                .show(false);
    }

    /**
     * Parameters are built synchronously from the current airport fields and airportChanged before
     * the task starts, so the task sends a snapshot taken at this call.
     */
    public final void refreshCart() {
        buildRequestParams();
        fetchCart();
    }

    /**
     * The error is not inspected; only a no-op is posted to the main thread.
     */
    public void onRequestFailed(Exception error) {
        mainHandler.post(DpVacantSeatListFragment::doNothing);
    }

    /**
     * Hides the activity progress on the main thread; called from the task's finally block and
     * from onActivityCreated.
     */
    public void finishLoading() {
        mainHandler.post(this::hideProgress);
    }

    /**
     * 空港の選択を直前のものに戻して再検索する。
     */
    public final void applyAirportChange() {
        // Reached from dialog action 2. It puts back the airport on the side changed last, tells
        // the listener, resets the list with an empty adapter, and refreshes with airportChanged
        // set so the request sends flag 1.
        setListShown(false);

        if (departureChanged) {
            departureAirport = previousDepartureAirport;
            listener.onAirportSelected(departureAirport, true);
        } else {
            arrivalAirport = previousArrivalAirport;
            listener.onAirportSelected(arrivalAirport, false);
        }

        // A fresh adapter with a null cursor empties the list until the new load finishes.
        adapter = new VacantSeatCursorAdapter(getActivity(), null, carrierId);
        setListAdapter(adapter);
        airportChanged = true;
        refreshCart();
        airportChanged = false;
    }

    /**
     * 燃油サーチャージ明記の判定
     * @param response 便変更APIのレスポンス
     */
    public final void bindFuelSurcharge(DpCartAirChangeResponse response) {
        if (headerView == null) {
            return;
        }

        TextView tv = (TextView) headerView.findViewById(R.id.dp_fuel_surcharge);
        // The flag is an Integer; only exactly 1 shows the surcharge note, and null or any other
        // value hides it.
        if (response.response.fuelSurchargeApplyFlg != null && 1 == response.response.fuelSurchargeApplyFlg) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 初期選択された出発・到着空港を表示する。
     *
     * @param multiDepartFlag 出発空港選択フラグ
     * @param multiArrivalFlag 到着空港選択フラグ
     */
    public final void bindFirstSelectedAirports(String multiDepartFlag, String multiArrivalFlag) {
        // ラベル作成処理
        if (departureFlights == null || arrivalFlights == null) {
            return;
        }

        // The first departure entry flagged "1" decides the label; with the multi flag "1" a
        // button shows its name and departureAirport takes its code, otherwise plain text shows it
        // and departureAirport is unchanged. If no entry is flagged, the views stay as they were.
        for (int i = 0; i < departureFlights.size(); i++) {
            DpCartAirChangeResponse.DpFlightInfo flightInfo = departureFlights.get(i);

            if (!"1".equals(flightInfo.firstSelectedAirportFlag)) {
                continue;
            }

            final TextView airportText = (TextView) headerView.findViewById(R.id.dp_depart_airport_name);
            final Button airportBtn = (Button) headerView.findViewById(R.id.dp_depart_airport_btn);

            airportText.setVisibility(View.GONE);
            airportBtn.setVisibility(View.GONE);

            if ("1".equals(multiDepartFlag)) {
                airportBtn.setText(flightInfo.listAirportName);
                airportBtn.setVisibility(View.VISIBLE);
                departureAirport = flightInfo.listAirportCode;
            } else {
                airportText.setText(flightInfo.listAirportName);
                airportText.setVisibility(View.VISIBLE);
            }
            break;
        }

        // Same rule for the arrival side, updating arrivalAirport only when the multi-arrival flag
        // is "1".
        for (int i = 0; i < arrivalFlights.size(); i++) {
            DpCartAirChangeResponse.DpFlightInfo flightInfo = arrivalFlights.get(i);

            if (!"1".equals(flightInfo.firstSelectedAirportFlag)) {
                continue;
            }

            final TextView airportText = (TextView) headerView.findViewById(R.id.dp_arrive_airport_name);
            final Button airportBtn = (Button) headerView.findViewById(R.id.dp_arrive_airport_btn);

            airportText.setVisibility(View.GONE);
            airportBtn.setVisibility(View.GONE);

            if ("1".equals(multiArrivalFlag)) {
                airportBtn.setText(flightInfo.listAirportName);
                airportBtn.setVisibility(View.VISIBLE);
                arrivalAirport = flightInfo.listAirportCode;
            } else {
                airportText.setText(flightInfo.listAirportName);
                airportText.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * 航空券還元ポイント表示部分の設定
     * @param acquisitionPoint ポイント数
     */
    public final void bindAcquisitionPoint(String acquisitionPoint) {
        if (getActivity() == null) {
            return;
        }

        if (headerView == null) {
            return;
        }

        // A non-numeric or null value throws NumberFormatException; values below 1 leave the point
        // view unchanged.
        int acquisition = Integer.parseInt(acquisitionPoint);
        if (acquisition < 1) {
            return;
        }

        TextView pointTxt = (TextView) headerView.findViewById(R.id.dp_acquisition_point);
        final SpannableStringBuilder span = new SpannableStringBuilder();
        // Example: "1500" is formatted with disp_number_format, then the unit text is appended and
        // only that unit part gets the dp_price size.
        DecimalFormat numberFormat = new DecimalFormat(getString(R.string.disp_number_format));
        span.append(numberFormat.format(acquisition));
        int startPos = span.length();
        span.append(getString(R.string.dp_unit_point));
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_price)), startPos, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointTxt.setText(span);
        pointTxt.setVisibility(View.VISIBLE);
    }

    /**
     * 金額計算の表示を行う
     * @param response 便変更APIのレスポンス
     */
    public final void bindPriceRows(DpCartAirChangeResponse response) {
        // One label and price row for each of the seven passenger categories; each row hides
        // itself when its count is "0".
        bindPriceRow(R.id.dp_summary_adult_label, R.id.dp_summary_adult_price, response.response.adultPrice, response.response.adultCount);
        bindPriceRow(R.id.dp_summary_sc_label, R.id.dp_summary_sc_price, response.response.scPrice, response.response.scCount);
        bindPriceRow(R.id.dp_summary_lcbedmeal_label, R.id.dp_summary_lcbedmeal_price, response.response.lcBedMealPrice, response.response.lcBedMealCount);
        bindPriceRow(R.id.dp_summary_lcmealOnly_label, R.id.dp_summary_lcmealOnly_price, response.response.lcMealOnlyPrice, response.response.lcMealOnlyCount);
        bindPriceRow(R.id.dp_summary_lcbedOnly_label, R.id.dp_summary_lcbedOnly_price, response.response.lcBedOnlyPrice, response.response.lcBedOnlyCount);
        bindPriceRow(R.id.dp_summary_lcnobedmeal_label, R.id.dp_summary_lcnobedmeal_price, response.response.lcNoBedMealPrice, response.response.lcNoBedMealCount);
        bindPriceRow(R.id.dp_summary_lcaccompanied_label, R.id.dp_summary_lcaccompanied_price, response.response.lcAccompaniedPrice, response.response.lcAccompaniedCount);
    }

    /**
     * 合計金額の表示を設定する。
     *
     * @param totalPrice 合計金額の文字列
     */
    public final void bindTotalPrice(String totalPrice) {
        if (getActivity() == null) {
            return;
        }

        if (headerView == null) {
            return;
        }

        TextView totalPriceText = (TextView) headerView.findViewById(R.id.dp_summary_total_price);

        final SpannableStringBuilder span = new SpannableStringBuilder();

        final Resources res = getResources();
        span.append(getString(R.string.dp_summary_total_price_label));
        span.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.dp_text_dark_gray, null)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.dp_disp_weight_label)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Example: a 3-character label and totalPrice "12,000" plus the unit at index 6 give a
        // number span of 3 to 9 (large, bold, orange) and a unit span from 9 to the end (smaller,
        // bold, orange). totalPrice must contain the unit text, or the end index falls before the
        // start.
        int totalPriceStringPrefix = span.length();
        int totalPriceStringCurrencyUnit = totalPriceStringPrefix + totalPrice.indexOf(res.getString(R.string.dp_unit_price));
        int totalPriceColor = ResourcesCompat.getColor(res, R.color.dp_text_orange, null);
        span.append(totalPrice);
        span.setSpan(new ForegroundColorSpan(totalPriceColor), totalPriceStringPrefix, totalPriceStringCurrencyUnit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.dp_disp_big_textsize)), totalPriceStringPrefix, totalPriceStringCurrencyUnit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), totalPriceStringPrefix, totalPriceStringCurrencyUnit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(totalPriceColor), totalPriceStringCurrencyUnit, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.dp_disp_price)), totalPriceStringCurrencyUnit, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), totalPriceStringCurrencyUnit, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceText.setText(span);
    }

    /**
     * Loader Implementation
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, final Cursor cursor) {
        // The new cursor is swapped in before any early return, so even a skipped empty delivery
        // replaces the list contents.
        adapter.changeCursor(cursor);
        // initial load: don't do anything
        if (awaitingInitialLoad && cursor.getCount() == 0) {
            awaitingInitialLoad = false;
            return;
        }
        // if this function is called, data has been fetched already
        Activity activity = getActivity();
        if (activity != null) {
            activity.setProgressBarIndeterminate(false);
        }

        // ヘッダーが先頭に表示されていないときは最上部へスクロールするボタンを表示するListener
        final ListView list = getListView();
        // Set again on each delivery, replacing the previous listener.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the first visible child is not the header, the header has scrolled away and
                // the scroll-to-top view is shown.
                if (list.getChildAt(0) != getHeaderView(DpVacantSeatListFragment.this)) {
                    getScrollTopView(DpVacantSeatListFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getScrollTopView(DpVacantSeatListFragment.this).setVisibility(View.GONE);
                }
            }
        });

        // Only deliveries that follow onCreateLoader show the list and scroll; the scroll is
        // posted so it runs after this callback returns.
        if (pendingScrollToTop) {
            setListShown(true);
            mainHandler.post(() -> scrollToTop(list));
            pendingScrollToTop = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Detaches the cursor so the adapter keeps no reference to loader data that is being
        // reset.
        adapter.changeCursor(null);
    }

    /**
     * 空席一覧が表示できない場合のエラーダイアログを表示する
    */
    @Override
    public void onWarningError() {
        final SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
        errorInfo.level = 4;
        errorInfo.message = getString(R.string.dp_vacant_seat_list_error_msg);
        showErrorDialog(0, errorInfo);
    }

    /**
     * Always requests a new data version.
     */
    public final void fetchCart() {
        fetchCartInfo(true);
    }

    // Network request helpers
    public final void cancelPendingRequests() {
        cancelCartClientRequest();
    }

    // Cart
    public final void cancelCartClientRequest() {
        // A client that is already cancelled, or was never created, is left alone.
        if (cartClient != null && !cartClient.isCanceled()) {
            cartClient.cancel();
        }
    }

    // work
    public static void storeWorkData(DpVacantSeatListFragment fragment, DpCartAirChangeResponse response) {
        fragment.storeWorkDataCondition(response);
    }

    /**
     * A new condition object is built from each response's work id and encrypted fields;
     * onListItemClick passes it to the listener.
     */
    public final void storeWorkDataCondition(DpCartAirChangeResponse responseJson) {
        responseWorkDataCondition = new DpWorkDataCondition();
        responseWorkDataCondition.workId = responseJson.response.workId;
        responseWorkDataCondition.encryptedWorkSearchCondition = responseJson.response.workSearchConditionEncrypt;
        responseWorkDataCondition.encryptedAirSearchTime = responseJson.response.airSearchTimeEncrypt;
        responseWorkDataCondition.encryptedRsvData = responseJson.response.reserveDataEncrypt;
        responseWorkDataCondition.encryptedAirPrice = responseJson.response.airPriceEncrypt;
    }

    /**
     * Deletes the store's saved seats; a null store is ignored.
     */
    public final void cancelLoader(VacantSeatStore loader) {
        if (loader != null) {
            loader.deleteSeats();
        }
    }
    /**
     * load airport names from data source and display them in UI
     */
    public final void showAirportNames() {
        // Needs the activity, the header and both airport codes; it returns early otherwise. Names
        // are looked up by carrierId.
        FragmentActivity activity = getActivity();
        if (activity == null || headerView == null || airChangeCondition == null
                || TextUtils.isEmpty(airChangeCondition.depAptCode)
                || TextUtils.isEmpty(airChangeCondition.arrAptCode)) {
            return;
        }

        AirportDataSource dataSource = new AirportDataSource(activity);
        final TextView departAirportName = (TextView) headerView.findViewById(R.id.dp_depart_airport_name);
        final TextView arriveAirportName = (TextView) headerView.findViewById(R.id.dp_arrive_airport_name);
        departAirportName.setText(dataSource.getAirportName(carrierId, airChangeCondition.depAptCode));
        arriveAirportName.setText(dataSource.getAirportName(carrierId, airChangeCondition.arrAptCode));
    }

    public final void bindVacantSeats(DpCartAirChangeResponse response) {
        // Saves the response's seats into the current store with the trip direction and use day,
        // so the loader for the same version can read them.
        seatLoader.saveSeats(response.response.vacantSeats, airChangeCondition.outInFlag, response.response.useDayYmd);
    }

    /**
     * Hidden when detached or when count is "0"; otherwise price and count fill
     * dp_selected_rooms_price in that order.
     */
    public final void bindPriceRow(int labelId, int priceId, String price, String count) {
        if (headerView == null) {
            return;
        }

        View titleView = headerView.findViewById(labelId);
        TextView priceView = (TextView) headerView.findViewById(priceId);

        Context context = getActivity();
        if (context == null || "0".equals(count)) {
            titleView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            return;
        }
        priceView.setText(String.format(context.getString(R.string.dp_selected_rooms_price), price, count));
        titleView.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.VISIBLE);
    }

    public final void openAnalyticsUrl() {
        Activity activity = getActivity();
        if (activity != null) {
            // The free-cancel link resource is passed through the analytics URL builder and opened
            // with an ACTION_VIEW intent through ActivityHelper.
            String url = AnalyticsUtils.getInstance(activity.getApplication()).buildURL(getString(R.string.dp_link_free_cancel));
            Uri link = Uri.parse(url);
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, link));
        }
    }

    /**
     * リクエストパラメータを画面から組み立てる。
     */
    public final void buildRequestParams() {
        // LinkedHashMap keeps insertion order: condition params, change flag, airport codes, work
        // data, token. A later put with a key already present replaces the value but keeps its
        // position.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // 検索条件を取り出して組み立てる
        airChangeCondition.addParams(params);

        if (airportChanged) {
            // 空港変更時は1を渡す
            params.put("airportChangeFlg", "1");

            if (!TextUtils.isEmpty(departureAirport)) {
                params.put("depAptCd", departureAirport);
            }
            if (!TextUtils.isEmpty(arrivalAirport)) {
                params.put("arrAptCd", arrivalAirport);
            }
        } else {
            // それ以外は0を渡す
            params.put("airportChangeFlg", "0");
        }

        // 作業データ条件を付加する
        workDataCondition.addToMap(params);

        FragmentActivity ac = getActivity();
        // requestParams is assigned only while the activity is alive and not finishing; otherwise
        // the previous map stays in place for the task.
        if (ac != null && !ac.isFinishing()) {
            // 会員トークンを付加する
            final Context applicationContext = ac.getApplicationContext();
            String accessToken = JalanAuth.getAccessToken(applicationContext);
            if (!TextUtils.isEmpty(accessToken)) {
                params.put("token", accessToken);
            }
            requestParams = params;
        }
    }

    /**
     * ネットワークが利用可能かをチェックし利用できない場合はダイアログを表示する
     *
     * @return ネットワークが利用可能な場合はtrue
     */
    public final boolean checkNetworkAvailable(boolean force) {
        // Returns true when detached or when the network is up; otherwise it shows a
        // FinishableDialog built with the force flag and returns false.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                FinishableDialog.newInstanceWithFinish(force).show(getFragmentManager(), null);
                return false;
            }
        }
        return true;
    }

    // Fragment Implementation
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // List positions include the two header rows, so the header count is subtracted. Example:
        // position 2 with 2 headers gives adapter item 0.
        final Cursor c = (Cursor) adapter.getItem(position - getListView().getHeaderViewsCount());
        if (c != null) {
            final DpVacantSeat seat = DpContract.DpVacantSeat.loadFromCursor(c);
            if (seat != null) {
                // 選択した便と作業データ条件をコールバック
                listener.onSeatSelected(seat.flightKeys, responseWorkDataCondition);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list starts hidden with an empty adapter until data arrives, and the two airport
        // buttons in the header open their pickers.
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            adapter = new VacantSeatCursorAdapter(activity, null, carrierId);
            setListAdapter(adapter);
            setListShown(false);

            headerView.findViewById(R.id.dp_depart_airport_btn).setOnClickListener(this::openDepartureAirportList);
            headerView.findViewById(R.id.dp_arrive_airport_btn).setOnClickListener(this::openArrivalAirportList);
        }

        // A changed condition fetches fresh data from the API; otherwise the loader reads seats
        // already stored under the condition's note version and the progress is hidden.
        if (airChangeCondition.changed) {
            refreshCart();
        } else {
            restartLoaderForVersion(airChangeCondition.note);
            finishLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK sets airportChanged and hides the list; onResume, which follows this
        // callback, then refreshes. Request code 1 updates the departure side and 2 the arrival
        // side, keeping the old code for applyAirportChange.
        if (Activity.RESULT_OK == resultCode) {
            String selectedAirport = data.getStringExtra("selected_airport");
            if (1 == requestCode) {
                departureChanged = true;
                previousDepartureAirport = departureAirport;
                departureAirport = selectedAirport;
                listener.onAirportSelected(selectedAirport, true);
            } else if (2 == requestCode) {
                departureChanged = false;
                previousArrivalAirport = arrivalAirport;
                arrivalAirport = selectedAirport;
                listener.onAirportSelected(selectedAirport, false);
            }
            airportChanged = true;
            setListShown(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.appContext = activity.getApplicationContext();
        // The host must implement VacantSeatEventListener, or attaching throws ClassCastException.
        if (!(activity instanceof VacantSeatEventListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnVacantSeatEventListener");
        }
        listener = (VacantSeatEventListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is used in preference to the intent, so a recreated fragment keeps its own
        // values; carrierId falls back to 0 when the extra is missing.
        if (savedInstanceState != null) {
            carrierId = savedInstanceState.getInt(KEY_CARRIER_ID);
            workDataCondition = savedInstanceState.getParcelable(KEY_WORK_DATA_CONDITION);
            airChangeCondition = savedInstanceState.getParcelable(KEY_AIR_CHANGE_CONDITION);
        } else {
            Intent i = getActivity().getIntent();
            carrierId = i.getIntExtra(KEY_CARRIER_ID, 0);
            workDataCondition = i.getParcelableExtra(KEY_WORK_DATA_CONDITION);
            airChangeCondition = i.getParcelableExtra(KEY_AIR_CHANGE_CONDITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a FrameLayout that holds a hidden centred progress layout and the inflated
        // content layout, giving each the id constants declared above.
        final DpVacantSeatListActivity activity = (DpVacantSeatListActivity) getActivity();
        final FrameLayout frameLayout = new FrameLayout(activity);

        final LinearLayout progressLayout = new LinearLayout(activity);
        progressLayout.setId(progressLayoutId);
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        progressLayout.setVisibility(View.GONE);
        progressLayout.setGravity(Gravity.CENTER);

        final ProgressBar largeProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
        progressLayout.addView(largeProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(progressLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.dp_vacant_seat_list_fragment, container, false);
        secondHeaderView = inflater.inflate(R.layout.dp_vacant_seat_list_second_header, container, false);

        relativeLayout.setId(contentViewId);
        listView = (ListView) relativeLayout.findViewById(android.R.id.list);
        listView.setDrawSelectorOnTop(false);
        listView.setFastScrollEnabled(false);
        listView.setDivider(null);

        headerView = inflater.inflate(R.layout.dp_vacant_seat_list_header, null, false);
        // A clickable header handles its own taps, so they are not delivered to onListItemClick.
        headerView.setClickable(true);

        headerView.findViewById(R.id.dp_header_message).setOnClickListener(this::showMessages);
        final TextView helpText = (TextView) headerView.findViewById(R.id.dp_header_help_text);
        helpText.setEnabled(false);
        helpText.setVisibility(View.INVISIBLE);
        // The help link is shown and enabled only for carrier 1.
        if (1 == carrierId) {
            helpText.setOnClickListener(this::onHelpClick);
            helpText.setEnabled(true);
            helpText.setVisibility(View.VISIBLE);
        }
        // リストヘッダー
        listView.addHeaderView(headerView);

        // Without work data, the work info block is hidden and the header shows the condition's
        // flight type and airport names; otherwise bindCartResponseToViews fills it after a
        // response.
        if (workDataCondition == null || TextUtils.isEmpty(workDataCondition.workId)) {
            View headerWorkView = headerView.findViewById(R.id.dp_header_work_info);
            headerWorkView.setVisibility(View.GONE);

            if (airChangeCondition != null) {
                final TextView flightType = (TextView) headerView.findViewById(R.id.dp_reserve_date);
                flightType.setText(airChangeCondition.flightType);
            }
            showAirportNames();
        }

        // The listener makes the second header handle its own taps, so they are not delivered to
        // onListItemClick.
        secondHeaderView.setOnClickListener(DpVacantSeatListFragment::onFooterClick);
        listView.addHeaderView(secondHeaderView);

        scrollTopView = relativeLayout.findViewById(R.id.dp_scroll_to_top);

        frameLayout.addView(relativeLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 空表示用のテキストビュー
        final TextView emptyText = (TextView) relativeLayout.findViewById(android.R.id.empty);
        // The empty text view from the layout is given emptyViewId.
        emptyText.setId(emptyViewId);

        return frameLayout;
    }

    @Override
    public void onDestroy() {
        // Stored seats are deleted only for changed conditions, whose data was fetched here;
        // pending requests are cancelled so late callbacks see isCanceled and return.
        if (airChangeCondition != null && airChangeCondition.changed) {
            if (seatLoader != null) {
                seatLoader.deleteSeats();
            }
        }
        cancelPendingRequests();

        // headerの削除
        if (listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
            listView.removeHeaderView(secondHeaderView);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the double-open guard when the picker returns; a pending airport change resets
        // the list and refreshes.
        departureSelectOpen = false;
        if (airportChanged) {
            adapter = new VacantSeatCursorAdapter(getActivity(), null, carrierId);

            /* 便名リストをリセットする */
            setListAdapter(adapter);

            refreshCart();
            airportChanged = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the three values that onCreate restores.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CARRIER_ID, carrierId);
        outState.putParcelable(KEY_WORK_DATA_CONDITION, workDataCondition);
        outState.putParcelable(KEY_AIR_CHANGE_CONDITION, airChangeCondition);
    }

    @Override
    public void onDialogShown(int requestCode, String message) {
        // Puts the dialog's message in the empty view and shows the list so it is visible behind
        // the dialog.
        setEmptyText(message);
        setListShown(true);
    }

    /**
     * Static accessors over the fragment's fields, called from the inner task and its callback.
     */
    public static Handler getMainHandler(DpVacantSeatListFragment fragment) {
        return fragment.mainHandler;
    }

    public static void bindCartResponse(DpVacantSeatListFragment fragment) {
        fragment.bindCartResponseToViews();
    }

    public static boolean isLoading(DpVacantSeatListFragment fragment) {
        return fragment.loading;
    }

    /**
     * Returns the flag it stored.
     */
    public static boolean setLoading(DpVacantSeatListFragment fragment, boolean loadFlag) {
        fragment.loading = loadFlag;
        return loadFlag;
    }

    public static boolean ensureNetworkAvailable(DpVacantSeatListFragment fragment, boolean verbose) {
        return fragment.checkNetworkAvailable(verbose);
    }

    public static VacantSeatStore getSeatLoader(DpVacantSeatListFragment fragment) {
        return fragment.seatLoader;
    }

    public static VacantSeatStore setSeatLoader(DpVacantSeatListFragment fragment, VacantSeatStore storeLoader) {
        fragment.seatLoader = storeLoader;
        return storeLoader;
    }

    public static void cancelSeatLoader(DpVacantSeatListFragment fragment, VacantSeatStore loader) {
        fragment.cancelLoader(loader);
    }

    public static int getCarrierId(DpVacantSeatListFragment fragment) {
        return fragment.carrierId;
    }

    public static DpCartAirChangeClient getCartClient(DpVacantSeatListFragment fragment) {
        return fragment.cartClient;
    }

    public static DpCartAirChangeClient setCartClient(DpVacantSeatListFragment fragment, DpCartAirChangeClient cartClient) {
        fragment.cartClient = cartClient;
        return cartClient;
    }

    public static DpCartAirChangeResponse setCartResponse(DpVacantSeatListFragment fragment, DpCartAirChangeResponse cartResponse) {
        fragment.cartResponse = cartResponse;
        return cartResponse;
    }

    public static LinkedHashMap getRequestParams(DpVacantSeatListFragment fragment) {
        return fragment.requestParams;
    }

    public static View getHeaderView(DpVacantSeatListFragment fragment) {
        return fragment.headerView;
    }

    public static View getScrollTopView(DpVacantSeatListFragment fragment) {
        return fragment.scrollTopView;
    }

    public static void applyVacantSeats(DpVacantSeatListFragment fragment, DpCartAirChangeResponse response) {
        fragment.bindVacantSeats(response);
    }

}
