/*
 * Hosts an area list and reacts when an area is chosen. It builds an intent with the prefecture
 * and large-area codes and names, and copies filter flags and search, hotel and plan conditions
 * from its own starting intent. It then either returns that intent as its result or starts the
 * next screen. The next screen is the sightseeing screen when the page extra is Page.SIGHTSEEING.
 * Otherwise it is a hotel list chosen by an A/B test flag, and in that case the choice is also
 * saved as the stored search condition and the search history is backed up.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

import app.search.IntentExtras;
import app.search.AppSettings;
import app.search.SearchConditionStore;

import app.history.ConditionHelper;
import app.history.SearchHistory2;
import app.listener.ProgressListener;
import app.location3.FlutterScreen;
import app.location3.SearchConditionSaver;
import abtest.AbTestRepository;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.AreaListFragment;

public final class AreaListActivity extends AbstractFragmentActivity
        implements ProgressListener,
            AreaListFragment.OnAreaSelectedListener {

    public JalanActionBar actionBar;

    @Override
    public void showProgress(boolean visible) {
        // Hidden progress uses GONE, so the bar takes no layout space while off.
        actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);

        Intent intent = getIntent();
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(intent.getStringExtra("title"));
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.AREA_SEARCH_RESULT);
    }

    @Override
    public void onAreaSelected(String prefectureCode,
                               String prefectureName,
                               String largeAreaCode,
                               String largeAreaName) {
        // Ignores selections that arrive once the activity is finishing, so a tap after a result
        // has been set neither returns nor starts anything again.
        if (isFinishing()) return;

        // Prefecture name A and large area name B give "A > B"; a null name appears as the text
        // null.
        String destination = prefectureName + " > " + largeAreaName;
        Intent i = new Intent().putExtra("prefecture_code", prefectureCode)
                .putExtra("prefecture_name", prefectureName)
                .putExtra("large_area_code", largeAreaCode)
                .putExtra("large_area_name", largeAreaName);

        IntentExtras.copyFilterFlags(getIntent(), i);

        SearchCondition condition = IntentExtras.getSearchCondition(getIntent());
        if (condition != null) {
            i.putExtra("search_condition", condition);
        }
        HotelCondition hotelCondition = IntentExtras.getHotelCondition(getIntent());
        if (hotelCondition != null) {
            i.putExtra("hotel_condition", hotelCondition);
        }

        // The title extra is added only when the area name is present.
        if (largeAreaName != null) i.putExtra("title", largeAreaName);

        // A non-null calling activity means this screen was started for a result, so the selection
        // goes back to the caller rather than on to a new screen.
        if (getCallingActivity() != null) {
            // Started for a result: hand the selection back to the caller.
            i.putExtra(
                    "destination",
                    destination);

            setResult(RESULT_OK, i);

            finish();
        } else {
            // The page extra is read as a Parcelable; when it is missing, equals returns false and
            // the hotel branch runs.
            if (Page.SIGHTSEEING.equals(getIntent().getParcelableExtra("page"))) {
                i.setClass(this, SightseeingActivity.class);
                i.putExtra(
                        "destination",
                        destination);
            } else {
                final boolean uses24_4 = AbTestRepository.ensureInstance(this).isVisible24_4();
                if (uses24_4) {
                    final JalanApplication application = (JalanApplication) getApplicationContext();
                    // putExtras(i) copies the extras gathered so far onto the new Flutter intent,
                    // which then replaces i. runtimeType is put first, so an equal key in i would
                    // overwrite it.
                    i = JalanFlutterActivity.createIntent(application, FlutterScreen.hotelList)
                            .putExtra("runtimeType", "defaultCondition")
                            .putExtras(i);
                } else {
                    i.setClass(this, HotelsActivity.class);
                }
                AppSettings.setAreaSelectSegment(this.getApplicationContext(), "list");
                // Saves the chosen area as the current search condition, with the large-area name
                // as the destination title.
                SearchConditionStore.create(this, true)
                    .setPrefectureCode(prefectureCode)
                    .setLargeAreaCode(largeAreaCode)
                    .setDestination(destination)
                    .setDestinationTitle(largeAreaName)
                    .save();

                // Backup failures are ignored, so navigation goes ahead even if the history cannot
                // be written.
                SearchHistory2 searchHistory24_4 = new SearchHistory2(this, IntentExtras.isDayuse(getIntent()));
                try {
                    searchHistory24_4.backupHistory();
                } catch (IOException ignore) {}

                // Searches started from Flutter also save the condition taken from the outgoing
                // intent.
                if (getIntent().getBooleanExtra("search_from_flutter", false)) {
                    SearchConditionSaver.saveCondition(this, i);
                }
            }
            // Runs for both the sightseeing and hotel targets, after i has been fixed as the
            // class-based or Flutter intent, so the conditions land on the intent that is actually
            // started.
            ConditionHelper.putConditionExtras(
                    i,
                    IntentExtras.getSearchCondition(getIntent()),
                    IntentExtras.getHotelCondition(getIntent()),
                    IntentExtras.getPlanCondition(getIntent()));
            startActivity(i);
        }
    }

}
