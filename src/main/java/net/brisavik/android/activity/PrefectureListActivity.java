/*
 * Hosts the prefecture list fragment and acts on a selection in one of two ways. When started for
 * a result, it returns the prefecture code to the caller and finishes. Otherwise it saves the
 * prefecture as the current search condition and opens AreaVacantRoomsActivity with the same
 * filter flags. Progress from the fragment appears in the action bar, and each resume logs a page
 * view for either a DP keyword search or a normal prefecture search.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.listener.ProgressListener;

import app.search.SearchConditionStore;
import app.search.IntentExtras;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.PrefectureListFragment;
import net.brisavik.android.R;

public final class PrefectureListActivity extends AbstractFragmentActivity implements ProgressListener, PrefectureListFragment.OnPrefectureSelectedListener {
    public JalanActionBar actionBar;

    /**
     * Read once in onCreate from the intent; it only decides which page view onResume logs.
     */
    public boolean isDpSearch;

    @Override
    public void showProgress(boolean showProgress) {
        actionBar.setProgressBarVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPrefectureSelected(String prefectureCode, String prefectureName) {
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult, so the code is handed back instead of opening a new screen.
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("prefecture_code", prefectureCode));
            finish();
        } else {
            // The prefecture name is stored as both destination and destination title before the
            // results screen opens.
            SearchConditionStore.create(this, true).setPrefectureCode(prefectureCode).setDestination(prefectureName).setDestinationTitle(prefectureName).save();
            Intent intent = new Intent();
            intent.setClass(this, AreaVacantRoomsActivity.class);
            intent.putExtra("prefecture_code", prefectureCode);
            intent.putExtra("destination", prefectureName);
            IntentExtras.copyFilterFlags(getIntent(), intent);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefecture_list);
        Intent intent = getIntent();
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(intent.getStringExtra("search_text"));
        isDpSearch = IntentExtras.isSearchByDpKeyword(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        // A DP keyword search is logged as a DP page view; every other search is logged as the
        // prefecture search result state.
        if (isDpSearch) {
            AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_KEYWORD_PREFECTURE_SEARCH, 4, false);
        } else {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(State.PREFECTURE_SEARCH_RESULT);
        }
    }
}
