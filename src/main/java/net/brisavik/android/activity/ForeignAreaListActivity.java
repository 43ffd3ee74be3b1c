/*
 * Hosts the foreign area list and handles the area picked in it. When started for a result, it
 * returns the chosen prefecture and large area codes, a destination label and any search
 * conditions from its own intent, then finishes. Otherwise it saves the choice as the current
 * condition and opens ForeignHotelsActivity with the same extras.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.listener.ProgressListener;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionExtras;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.fragment.AreaSelectListener;
import net.brisavik.android.util.ConditionSaveBuilder;
import net.brisavik.android.util.ForeignConditionExtras;

/**
 * 都道府県のリストを表示するアクティビティです。
 */
public final class ForeignAreaListActivity extends AbstractFragmentActivity implements ProgressListener, AreaSelectListener {

    private static final Page page = Page.KAIGAI_AREA_SEARCH;

    /**
     * タイトルバーです。
     */
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.foreign_area_list_activity);

        Intent intent = getIntent();

        actionBar = (ActionBar) findViewById(R.id.common_actionbar_titlebar);
        actionBar.setTitle(intent.getStringExtra("title"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves focus to the action bar each time the screen returns, before the page view is
        // recorded.
        actionBar.requestFocus();

        AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
    }

    @Override
    public void showProgress(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden progress bar takes no space in the action bar.
        actionBar.setIndeterminateProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAreaSelected(String prefectureCode, String prefectureName, String largeAreaCode, String area) {
        // For example, prefecture 'Tokyo' with area 'Shinjuku' gives 'Tokyo > Shinjuku'; with a
        // null area the label is just 'Tokyo'.
        String destination = area != null ? prefectureName + " > " + area : prefectureName;

        Intent result = new Intent()
                .putExtra("foreign_prefecture_code", prefectureCode)
                .putExtra("foreign_large_area_code", largeAreaCode);

        // Conditions carried in on this activity's intent are passed on unchanged when present.
        ForeignSearchCondition search = ForeignConditionExtras.getSearchCondition(getIntent());
        if (null != search) {
            result.putExtra("foreign_search_condition", search);
        }

        ForeignHotelCondition hotel = ForeignConditionExtras.getHotelCondition(getIntent());
        if (null != hotel) {
            result.putExtra("foreign_hotel_condition", hotel);
        }

        if (area != null) {
            result.putExtra("title", area);
        }

        // getCallingActivity is non-null only when this activity was started for a result.
        if (getCallingActivity() != null) {
            result.putExtra("foreign_destination", destination);
            setResult(RESULT_OK, result);
            finish();
        } else {
            result.setClass(this, ForeignHotelsActivity.class);

            // Saved before the next screen starts; title receives null when no area was chosen.
            ConditionSaveBuilder.create(this, true)
                    .prefecture(prefectureCode)
                    .largeArea(largeAreaCode)
                    .destination(destination)
                    .title(area)
                    .save();

            // Writes the conditions from the incoming intent onto the result intent through
            // ConditionExtras.
            ConditionExtras.putConditions(result, ForeignConditionExtras.getSearchCondition(getIntent()), ForeignConditionExtras.getHotelCondition(getIntent()));

            startActivity(result);
        }
    }
}
