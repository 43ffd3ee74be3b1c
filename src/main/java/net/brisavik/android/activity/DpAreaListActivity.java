/*
 * Shows an area list for a search and returns the chosen prefecture and area to the caller.
 * onCreate reads the title, page, carrier and JR destination code from the intent. When an area is
 * picked, onAreaSelected builds a result intent with the codes, copies the filter flags and the
 * search conditions, and finishes.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.listener.ProgressListener;
import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.AreaListFragment;

public final class DpAreaListActivity extends AbstractFragmentActivity implements
        ProgressListener, AreaListFragment.OnAreaSelectedListener {
    /**
     * onResume always tracks this constant, not the page read from the intent.
     */
    public static final Page defaultPage = Page.AREA_SEARCH;
    public JalanActionBar actionBar;
    public Page page;
    public int carrierId;

    /** JR目的地コード */
    public String jrDestinationCode;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dp_areas);

        // parse intent
        final Intent intent = getIntent();

        this.actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        this.actionBar.setTitle(intent.getStringExtra("title"));

        this.page = (Page) intent.getParcelableExtra("page");
        // Defaults to 0 when absent, which takes the non-3 branch in onAreaSelected.
        this.carrierId = intent.getIntExtra("dp_carrier_id", 0);
        this.jrDestinationCode = intent.getStringExtra("dp_jr_destination_code");
    }

    @Override
    public void onResume() {
        super.onResume();

        this.actionBar.requestFocus();

        final AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        analyticsUtils.trackPageView(DpAreaListActivity.defaultPage);
    }

    @Override
    public void showProgress(final boolean isInProgress) {
        // The action bar's progress bar is shown while the fragment reports work in progress and
        // hidden otherwise.
        this.actionBar.setProgressBarVisibility(isInProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAreaSelected(final String prefectureCode, final String prefectureName, final String areaCode, final String areaName) {

        /*
         * Intent
         */
        final String destination = prefectureName + " > " + areaName;
        final Intent intent = new Intent().putExtra("prefecture_code", prefectureCode).
                putExtra("large_area_code", areaCode);

        // フィルタ条件（チェック状態）保持
        IntentExtras.copyFilterFlags(getIntent(), intent);

        // DpSearchCondition 系
        DpSearchCondition paramDpSearchCondition = IntentExtras.getDpSearchCondition(getIntent());
        if (paramDpSearchCondition != null) {
            intent.putExtra("dp_search_condition", paramDpSearchCondition);
        }

        // Carrier 3 returns no hotel condition and no updated title.
        if (this.carrierId != 3) {

            // DpHotelCondition 系
            final DpHotelCondition hotelCondition = IntentExtras.getDpHotelCondition(getIntent());
            if (hotelCondition != null) {
                intent.putExtra("dp_hotel_condition", hotelCondition);
            }

            // 更新するタイトル
            if (areaName != null) {
                intent.putExtra("title", areaName);
            }
        }

        // getCallingActivity is non-null only when started for a result; otherwise the screen
        // finishes without setting one.
        if (this.getCallingActivity() != null) {
            intent.putExtra("destination", destination);
            this.setResult(RESULT_OK, intent);
        }

        this.finish();
    }
}
