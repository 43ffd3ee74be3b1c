/*
 * Hosts the search-condition form (a ConditionFragment) and hands the chosen conditions back to
 * the caller as this activity's result. On a non-dayuse entry, the first launch also opens the
 * date-selector tutorial and stores the tutorial as shown. While that stored flag is false, the
 * back key and the fragment's search action stay blocked. A history button, shown only for
 * non-keyword searches, opens the filter history list, and the conditions it returns are applied
 * to the fragment.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.ConditionFragment;

import app.search.IntentExtras;
import app.search.AppSettings;

public final class FilterActivity extends AbstractFragmentActivity implements ConditionFragment.OnFilterListener {
    private static final int REQUEST_FILTER_HISTORY = 5;

    public JalanActionBar actionBar;
    public Page pageType;
    public boolean keywordSearch;
    public String largeAreaCode;
    public boolean showAdvancedResult;
    public ConditionFragment conditionFragment;
    /**
     * While true, dispatchKeyEvent swallows the back key's ACTION_DOWN events. onResume recomputes
     * it from the stored tutorial flag on non-dayuse screens.
     */
    public boolean backKeyBlocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is stored right after the tutorial starts, so it is shown only once even if the
        // user leaves it early.
        if (!IntentExtras.isDayuse(getIntent()) && !AppSettings.isDateSelectorTutorialShown(getApplicationContext())) {
            backKeyBlocked = true;
            startActivity(new Intent(this, DateSelectorTutorialActivity.class));
            AppSettings.setDateSelectorTutorialShown(getApplicationContext(), true);
        }

        Intent intent = getIntent();

        // The page passed in is mapped through Page.getFilterPage, and that result is what gets
        // sent back to the history screen and with advanced results.
        pageType = Page.getFilterPage((Page) intent.getParcelableExtra("page"));

        keywordSearch = intent.getBooleanExtra("is_keyword", false);

        largeAreaCode = intent.getStringExtra("large_area_code");

        showAdvancedResult = IntentExtras.isShowAdvanceSearchResult(intent);

        setContentView(R.layout.activity_filter);

        actionBar = (JalanActionBar) findViewById(R.id.action_bar);

        if (IntentExtras.isDayuse(intent)) {
            findViewById(R.id.notice_message_wrapper).setVisibility(View.VISIBLE);
        }

        String titleText = intent.getStringExtra("title");
        if (TextUtils.isEmpty(titleText)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(titleText);
        }

        if (!keywordSearch) {
            actionBar.addImageButton(R.drawable.ic_history, v -> onFilterHistoryClicked(v));
        }

        conditionFragment =
                (ConditionFragment) getSupportFragmentManager().findFragmentById(R.id.condition_fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        if (!IntentExtras.isDayuse(getIntent())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            backKeyBlocked = !AppSettings.isDateSelectorTutorialShown(getApplicationContext());
        }
        // Search stays clickable except on a non-dayuse screen whose tutorial flag is still false.
        conditionFragment.setSearchClickable(!IntentExtras.isDayuse(getIntent()) &&
            !AppSettings.isDateSelectorTutorialShown(getApplicationContext()) ? false : true);
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.CHANGE_CONDITION);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is consumed; all other events go on to the default dispatch.
        if (backKeyBlocked && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onFilterHistoryClicked(View view) {
        Intent intent = new Intent(this, FilterHistoryListActivity.class);
        IntentExtras.copyFilterFlags(getIntent(), intent);

        startActivityForResult(
                intent.putExtra("page", pageType)
                        .putExtra("requestCode", REQUEST_FILTER_HISTORY),
                REQUEST_FILTER_HISTORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Applied only for an OK result from the history request; a cancel leaves the fragment's
        // current conditions as they are.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FILTER_HISTORY) {
            SearchCondition searchCondition = data.getParcelableExtra("search_condition");
            HotelCondition hotelCondition = data.getParcelableExtra("hotel_condition");
            PlanCondition planCondition = data.getParcelableExtra("plan_condition");
            conditionFragment.applyConditions(searchCondition, hotelCondition, planCondition);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's API cache is cleared on back, so leaving without applying does not keep
        // it.
        if (conditionFragment != null) {
            conditionFragment.clearApiCache();
        }
        super.onBackPressed();
    }

    @Override
    public void onFilterChanged(Intent data) {
        // The page extra is added to the result only when the caller asked for advanced search
        // results.
        if (showAdvancedResult) {
            data.putExtra("page", pageType);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
