/*
 * Hosts the vacant-seat list for one flight direction and returns the flight the user picks.
 * onCreate restores a version string or creates one, and replaces it with the condition's note
 * when that is non-null. It keeps a clone of the incoming air-change condition as a working copy
 * and builds the title from the direction and change flags. The list fragment calls
 * onAirportSelected to set airports on the working copy, and onSeatSelected to record the chosen
 * flight key and return that copy with the work data. onResume focuses the action bar and sends a
 * page view.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpAirChangeCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DpVacantSeatListFragment;

/**
 * 空席状況表示Activity.
 */
public class DpVacantSeatListActivity extends
                            AbstractFragmentActivity implements
                            DpVacantSeatListFragment.VacantSeatEventListener {

    /**
     * アクションバー.
     */
    public JalanActionBar actionBar;

    /**
     * バージョン.
     */
    public String version;

    /**
     * DpAirChangeCondition.
     */
    public DpAirChangeCondition airChangeCondition;

    /**
     * 選択済みフラグ ... true:選択済み false:未選択.
     */
    public boolean selectionDone = false;


    @Override
    public void onSeatSelected(final String selectKey, final DpWorkDataCondition workDataCondition) {
        // Only the first selection is handled; later ones return here, so setResult and finish run
        // once.
        if (selectionDone) {
            return;
        }
        // The flag is set before the result is built, so a selection arriving during finish is
        // ignored.
        selectionDone = true;
        airChangeCondition.selectedFlightKey = selectKey;
        Intent intent = new Intent();
        intent.putExtra("dp_air_change_condition", airChangeCondition);
        intent.putExtra("dp_work_data_condition", workDataCondition);
        setResult(RESULT_OK, intent);
        finish(); // 空席情報選択から戻った場合はこのActivityを終了する
    }

    /**
     * バージョンを作成.
     */
    public void createVersion() {
        // The version is the current time in milliseconds as hex; for example, 255 ms gives "ff".
        version = Long.toHexString(new Date().getTime()); //バージョン生成 - in ms.
    }

    /**
     * バージョンを取得.
     *
     * @return バージョン
     */
    public String getVersion() {
        return version;
    }

    /**
     * ページビューを送信.
     */
    public final void trackPageView() {

        // Reads the condition as passed in the intent, not the working copy, so airport changes
        // made on this screen do not affect the page chosen.
        Intent intent = getIntent();

        // キャリアID
        final int carrierId = intent.getIntExtra("dp_carrier_id", 0);
        // DpAirChangeCondition
        final DpAirChangeCondition airChangeCondition = intent.getParcelableExtra(
                "dp_air_change_condition");

        // 往路・復路に応じてページを選択する
        Page page = (airChangeCondition.outInFlag
                == 1)
                        ? Page.DP_AIR_LIST_OUTWARD : Page.DP_AIR_LIST_HOMEWARD;

        // A page view is sent only when a non-zero carrier ID came with the intent.
        if (carrierId != 0) {
            // Analytics送信
            AnalyticsUtils apxAnalyticsUtils =
                AnalyticsUtils.getInstance(this.getApplication());
            apxAnalyticsUtils.trackDpPageView(page, carrierId,
                    airChangeCondition.changed);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * onCreate.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A restored version survives recreation, so the screen keeps using the same version
            // string.
            version = savedInstanceState.getString("_version");
        }
        if (version == null) {
            createVersion();
        }

        // レイアウトロード
        setContentView(R.layout.activity_dp_vacant_seat_list);

        // アクションバー設定
        actionBar = (JalanActionBar) findViewById(R.id.jalan_action_bar);

        // インテントを取得
        Intent intent = getIntent();
        DpAirChangeCondition airChangeCondition  =
            intent.getParcelableExtra("dp_air_change_condition");
        // エラー時処理
        if (airChangeCondition == null) {
            throw new IllegalArgumentException("DpAirChangeCondition cannot be omitted.");
        }

        // 条件に値があればバージョンを上書きする
        final String packetNoNumber = airChangeCondition.note;
        // A non-null note replaces the version even when one was just restored or created.
        if (packetNoNumber != null) {
            version = packetNoNumber;
        }

        // ワークコピー
        this.airChangeCondition = airChangeCondition.clone();

        String optionTitle;
        // An outInFlag of 1 means outward; any other value is treated as homeward.
        if (airChangeCondition.outInFlag == 1) {
            optionTitle = getString(R.string.dp_vacant_seat_outward_title);
        } else {
            optionTitle = getString(R.string.dp_vacant_seat_homeward_title);
        }

        // When the flight is being changed, the title becomes the header text and the direction
        // text moves to the subtitle with the change suffix.
        if (airChangeCondition.changed) {

            actionBar.setTitle(getString(R.string.dp_vacant_seat_header_title));

            // 変更する場合
            optionTitle += getString(R.string.dp_fragment_info_change_title);
            actionBar.setSubtitle(optionTitle);

        } else {
            // 変更しない場合
            actionBar.setTitle(optionTitle);
        }

    }

    /**
     * onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();

        trackPageView();
    }

    /**
     * onSaveInstanceState.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {

        // _version
        outState.putString("_version", version);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAirportSelected(final String airportCode, final boolean departureSelection) {
        // The departure flag chooses which airport field of the working copy is set; the other
        // field is left unchanged.
        if (departureSelection) {
            this.airChangeCondition.depAptCode = airportCode;
        } else {
            this.airChangeCondition.arrAptCode = airportCode;
        }
    }
}
