/*
 * Shows the legs of one transit itinerary as a stack of FlightShareFragment rows, plus up to two
 * info messages. onCreate takes the carrier ID and transit condition from saved state or the
 * intent, rejects missing ones, and starts loader 1 with the condition's label and the carrier ID.
 * When the loader finishes, the callback reads the first seat record and splits its comma-joined
 * fields into per-leg arrays. It checks that the arrays line up, formats the boarding date,
 * replaces any existing fragments with one per leg, shows the messages and hides the loading view.
 * The back key is swallowed, so the screen is left through the action bar's navigation icon.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import app.dialog.MessageDialog;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.search.DpUtils;
import app.search.AuthUriBuilder;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpTransitDetailCondition;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.FlightShareFragment;

import app.database.VacantSeatStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;

/**
 * 乗り継ぎ詳細画面Activity.
 */
public final class DpTransitDetailDialogActivity extends AbstractFragmentActivity {

    /**
     * アクションバー.
     */
    public JalanActionBar mActionBar;

    /**
     * ローディングView.
     */
    public LoadingView mLoadingView;

    /**
     * 乗り継ぎ詳細条件.
     */
    public DpTransitDetailCondition mCondition;

    /**
     * キャリアID.
     */
    public int mCarrierId;


    /**
     * ページ.
     */
    public Page mPage = Page.DP_TRANSIT_DETAIL;

    /**
     * Call Backs for Loader Manager.
     */
    public LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // Both values come from the Bundle built in onCreate: the condition's label under the
            // version key, and the carrier ID.
            String version = args.getString("bundle_key_version");
            final int carrierId = args.getInt("bundle_key_carrier_id");
            switch (id) {
                // Only loader ID 1 is known; any other ID gets no loader.
                case 1:
                    // Loads the selected seat rows for the condition's rank, scoped to this
                    // version and carrier.
                    return new VacantSeatStore(DpTransitDetailDialogActivity.this, version, carrierId).loadSelectedSeatsByDirection(
                            mCondition.rank);
                default:
                    return null;
            }
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            // レコードが無ければ何もしない
            if (!cursor.moveToFirst()) {
                return;
            }

            DpVacantSeat item = DpContract.DpVacantSeat.loadFromCursor(cursor);

            // Each field holds one entry per leg, joined by commas. For example, carrier codes
            // "A,B" give two legs. String.split drops trailing empty entries, so a trailing comma
            // adds no leg.
            final String[] codeShareArr   = item.codeShareValue.split(",");
            final String[] carrierCodeArr = item.carrierCode.split(",");
            final String[] flightNoArr    = item.flightNumbers.split(",");
            final String[] depTextArr     = item.departureAirportNames.split(",");
            final String[] depTmArr       = item.departureTimes.split(",");
            final String[] arrTextArr     = item.arrivalAirportNames.split(",");
            final String[] arrTmArr       = item.arrivalTimes.split(",");

            // Two formats are used: the boarding date is parsed with common_format_date and
            // displayed with dp_date_format.
            final Format boardDateFormat = new SimpleDateFormat(getString(R.string.dp_date_format));
            final DateFormat dateFormat = new SimpleDateFormat(getString(R.string.common_format_date));
            Date boardDate;
            try {
                boardDate = dateFormat.parse(item.boardDate);
            } catch (ParseException e) {
                // An unparseable boarding date shows the error dialog and adds no rows.
                MessageDialog.newInstanceFromResId(R.string.dp_vacant_seat_error)
                    .show(getSupportFragmentManager(), null);
                return;
            }
            final String boardDateText = boardDateFormat.format(boardDate.getTime());

            // Every per-leg array must have as many entries as the carrier codes. For example, 2
            // carrier codes with 3 flight numbers shows the error. Code-share values are checked
            // only when the carrier is not 2, and may be more numerous than the legs.
            if (carrierCodeArr.length != flightNoArr.length
                    || carrierCodeArr.length != depTextArr.length
                    || carrierCodeArr.length != depTmArr.length
                    || carrierCodeArr.length != arrTextArr.length
                    || carrierCodeArr.length != arrTmArr.length
                    || (getCarrierId() != 2 && codeShareArr.length < carrierCodeArr.length)) {
                MessageDialog.newInstanceFromResId(R.string.dp_vacant_seat_error)
                    .show(getSupportFragmentManager(), null);
                return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();

            // クリアする
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Removes every fragment the manager reports, so a second delivery of the load result
            // does not stack duplicate rows.
            for (Fragment f : fragmentManager.getFragments()) {
                transaction.remove(f);
            }
            // The removal is committed in its own transaction before the adds are queued.
            transaction.commit();

            // 追加する
            transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < carrierCodeArr.length; i++) {
                // For carrier 2 the code-share value is null, so codeShareArr is never indexed in
                // the case where its length was not checked.
                String codeShare  = getCarrierId() == 2 ? null : codeShareArr[i];
                String carrierCode = carrierCodeArr[i];
                String asterisk = "";
                // A special carrier gets one mark and takes precedence over a carrier match, which
                // gets two.
                if (DpUtils.isSpecialCarrier(carrierCode)) {
                    asterisk = "＊";
                } else if (DpUtils.isCarrierMatch(getCarrierId(), codeShare, carrierCode)) {
                    asterisk = "＊＊";
                }

                // Rows are added to the container in leg order, so the screen lists the legs in
                // the order the fields store them.
                transaction.add(R.id.container,
                        FlightShareFragment.newInstance(
                                codeShare,
                                carrierCodeArr[i],
                                flightNoArr[i],
                                asterisk,
                                boardDateText,
                                depTextArr[i],
                                depTmArr[i],
                                arrTextArr[i],
                                arrTmArr[i])
                );
            }
            transaction.commit();

            // Messages are shown after the rows are queued; a message that cannot be shown ends
            // the screen with result code 11.
            showTransitMessages();

            getLoadingView().setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
        }

    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the intent, so a recreated screen keeps the values it
        // had.
        if (savedInstanceState != null) {
            mCarrierId = savedInstanceState.getInt("dp_carrier_id", 0);
            mCondition = savedInstanceState.getParcelable("dp_transit_detail_condition");
        } else {
            Intent intent = getIntent();
            mCarrierId = intent.getIntExtra("dp_carrier_id", 0);
            mCondition = intent.getParcelableExtra("dp_transit_detail_condition");
        }

        // The carrier ID defaults to 0 when absent, so a missing extra also ends in this
        // exception.
        if (mCondition == null || mCarrierId == 0) {
            throw new IllegalArgumentException("Illegal intent parameters");
        }

        setContentView(R.layout.activity_dp_transit_detail_dialog);

        // 空席情報の取得開始
        Bundle args = new Bundle();
        // The condition's label is sent under the version key that onCreateLoader passes to
        // VacantSeatStore.
        args.putString("bundle_key_version", mCondition.label);
        args.putInt("bundle_key_carrier_id", mCarrierId);
        // initLoader reuses an existing loader with ID 1 after recreation and redelivers its last
        // result, instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(1,
                args, mLoaderCallbacks);

        // アクションバー
        initActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsUtils apxAnalyticsUtils = AnalyticsUtils.getInstance(this.getApplication());
        apxAnalyticsUtils.trackDpPageView(Page.DP_TRANSIT_DETAIL, mCarrierId, false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("dp_carrier_id", mCarrierId);
        outState.putParcelable("dp_transit_detail_condition", mCondition);
    }

    /**
     * アクションバーの初期化.
     */
    public final void initActionBar() {

        mActionBar = (JalanActionBar) findViewById(R.id.jalan_action_bar);
        mActionBar.setTitle(R.string.common_dialog_title_label);
        // The navigation icon's extra listener only sets the result; finish is not called here.
        mActionBar.setNavigationIconClickAdditionalListener(this::onNavigationBack);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    /**
     * キャリアIDの取得.
     *
     * @return int
     */
    private int getCarrierId() {
        return mCarrierId;
    }

    /**
     * ローディングViewの取得.
     *
     * @return LoadingView
     */
    private LoadingView getLoadingView() {
        return mLoadingView;
    }

    /**
     * 【戻る】ボタン押下時の処理.
     *
     * @param view view
     */
    private void onNavigationBack(final View view) {
        // Sets RESULT_OK with no data, so the caller learns only that the dialog was left
        // normally.
        setResult(RESULT_OK);
    }

    /**
     * 概要:乗り継ぎインフォメーションメッセージを表示します.
     */
    public final void showTransitMessages() {
        // With no message list, both message views keep their layout state.
        if (mCondition.messages == null) {
            return;
        }

        // At most two messages are shown, into views named transit_info_message_text_1 and
        // transit_info_message_text_2, looked up by name at runtime.
        for (int i = 0; i < mCondition.messages.size()
                && i < 2; i++) {
            DpMessage message = mCondition.messages.get(i);
            TextView messageText = (TextView) findViewById(getResources().getIdentifier(
                    "transit_info_message_text_" + (i + 1), "id", getPackageName()));

            // The view is hidden before showText is tried on it.
            messageText.setVisibility(View.GONE);
            // 表示できなかった場合はエラー結果を設定して終了する
            if (!AuthUriBuilder.showText(message.message, this, messageText)) {
                // Result code 11 tells the caller a message could not be shown.
                setResult(11);
                finish();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // 戻るキーの場合は何もしない
        final int enterKey = KeyEvent.KEYCODE_BACK;
        // Only the press of the back key is consumed; its release and every other key go to the
        // normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == enterKey) {
            return true;
        }

        // それ以外の場合（普通の処理）
        return super.dispatchKeyEvent(event);
    }

}
