/*
 * Shows a train station list and turns the chosen station, delivered through onStationSelected,
 * into search extras. Those extras hold the station codes, names and coordinates plus a
 * "prefecture > station" destination, and they copy filter flags and conditions from the launching
 * intent. When the screen was started for a result, it returns that intent and finishes. Otherwise
 * it picks a sightseeing, Flutter hotel-list or HotelsActivity target, saves the station as the
 * current search location, backs up search history and starts the target. showProgress toggles the
 * action bar's progress bar.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

import app.history.ConditionHelper;
import app.history.SearchHistory2;
import app.listener.ProgressListener;
import app.location3.FlutterScreen;
import app.location3.SearchConditionSaver;
import app.search.IntentExtras;
import app.search.SearchConditionStore;
import abtest.AbTestRepository;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.TrainStationListFragment;

public final class TrainStationListActivity extends AbstractFragmentActivity
        implements ProgressListener, TrainStationListFragment.OnTrainStationSelectedListener {

    /**
     * Assigned in onCreate; showProgress and onResume both rely on it.
     */
    public JalanActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_station_list);

        Intent intent = getIntent();
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(intent.getStringExtra("title"));
    }

    @Override
    public void showProgress(boolean isVisible) {
        actionBar.setProgressBarVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.TRAIN_SEARCH_RESULT);
    }

    @Override
    public void onStationSelected(String trainPrefectureCode, String trainPrefectureName,
                                       String trainLineCode, String trainLineName,
                                       String trainStationCode, String trainStationName,
                                       int longitude, int latitude) {
        // Ignores a selection that arrives after finish has already been called, for example a
        // second tap after a first selection returned a result.
        if (isFinishing()) return;

        // For example, prefecture "A" and station "B" give the destination "A > B".
        String destination = trainPrefectureName + " > " + trainStationName;
        Intent intent = new Intent()
                .putExtra("latitude", latitude)
                .putExtra("longitude", longitude)
                .putExtra("train_prefecture_code", trainPrefectureCode)
                .putExtra("train_prefecture_name", trainPrefectureName)
                .putExtra("train_line_code", trainLineCode)
                .putExtra("train_station_code", trainStationCode)
                .putExtra("train_station_name", trainStationName)
                .putExtra("page", Page.TRAIN_STATION)
                .putExtra("destination", destination)
                .putExtra("title", trainStationName);

        IntentExtras.copyFilterFlags(getIntent(), intent);

        SearchCondition sc = IntentExtras.getSearchCondition(getIntent());
        // The conditions are only passed on when the launching intent carried them.
        if (sc != null) {
            intent.putExtra("search_condition", sc);
        }
        HotelCondition hc = IntentExtras.getHotelCondition(getIntent());
        if (hc != null) {
            intent.putExtra("hotel_condition", hc);
        }
        // A calling activity exists only when this screen was started for a result; the caller
        // then gets the intent, and nothing is saved or backed up.
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // A missing page extra is null, so equals returns false and the hotel branch is taken.
            final Page startTarget = getIntent().getParcelableExtra("page");
            if (Page.SIGHTSEEING.equals(startTarget)) {
                intent.setClass(this, SightseeingActivity.class);
            }
            else {
                // putExtras copies every extra built so far onto the new Flutter intent, so all
                // later steps act on that intent instead of the local one.
                if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
                    intent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(), FlutterScreen.hotelList).
                            putExtra("runtimeType", "defaultCondition").putExtras(intent);
                } else {
                    intent.setClass(this, HotelsActivity.class);
                }
            }
            // Stores the chosen station as the current search location before the next screen
            // opens.
            SearchConditionStore.create(this, true)
                    .setTrainPrefectureCode(trainPrefectureCode)
                    .setTrainLineCode(trainLineCode)
                    .setTrainStationCode(trainStationCode)
                    .setLongitude(longitude)
                    .setLatitude(latitude)
                    .setDestination(destination)
                    .setDestinationTitle(trainStationName)
                    .save();
            SearchHistory2 searchHistory = new SearchHistory2(this, IntentExtras.isDayuse(getIntent()));
            try {
                searchHistory.backupHistory();
            } catch (IOException ignore) {}
            boolean searchFromFlutter = getIntent().getBooleanExtra("search_from_flutter", false);
            // Only launches that came from the Flutter side save the outgoing condition here.
            if (searchFromFlutter) {
                SearchConditionSaver.saveCondition(this, intent);
            }
            // Unlike the earlier steps, this also passes the launching intent's plan condition
            // along.
            ConditionHelper.putConditionExtras(intent,
                    IntentExtras.getSearchCondition(getIntent()),
                    IntentExtras.getHotelCondition(getIntent()),
                    IntentExtras.getPlanCondition(getIntent()));

            startActivity(intent);
        }
    }
}
