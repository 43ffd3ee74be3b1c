/*
 * Shows onsen results for a keyword passed as the title, and handles a pick from the list
 * fragment. The pick becomes an intent with the prefecture and area codes, the "prefecture > area"
 * destination and the start intent's filter flags and conditions. When started for a result, that
 * intent is returned to the caller. Otherwise the pick is saved to the search store, history is
 * backed up, and either the hotelList Flutter screen or OnsenDetailActivity is started, chosen by
 * isVisible24_4.
 */
package net.brisavik.android.activity;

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
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.OnsenListFragment;

public final class OnsenListActivity extends AbstractFragmentActivity
implements OnsenListFragment.OnTrainStationSelectedListener, ProgressListener {

  public JalanActionBar actionBar;
  /**
   * Tab received from OnsenActivity, forwarded only when the detail activity is opened.
   */
  public String tabOnsen;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ja_activity_onsen_list);

    final Intent startIntent = getIntent();
    actionBar = (JalanActionBar)findViewById(R.id.jalan_action_bar);
    actionBar.setTitle(startIntent.getStringExtra("title"));
    tabOnsen = startIntent.getStringExtra("tab_onsen");
  }

  @Override
  public void showProgress(boolean visible) {
      actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onTrainStationSelected(String prefectureCode, String prefectureName, String areaCode, String areaName, String trainStationCode) {

      // A pick that arrives after the activity began finishing is dropped, so a second tap cannot
      // return or start twice.
      if (isFinishing()) {
          return;
      }

      // For example, "Pref" and "Area" give "Pref > Area", the same shape OnsenActivity builds for
      // its own picks.
      String destination = prefectureName + " > " + areaName;

      Intent intent = new Intent()
          .putExtra("onsen_prefecture_code", prefectureCode)
          .putExtra("prefecture_name", prefectureName)
          .putExtra("onsen_area_id", areaCode)
          .putExtra("onsen_area_name", areaName)
          .putExtra("is_onsen_destination", true);
      IntentExtras.copyFilterFlags(getIntent(), intent);

      SearchCondition conditions = IntentExtras.getSearchCondition(getIntent());
      if (conditions != null) {
          intent.putExtra("search_condition", conditions);
      }
      HotelCondition hotel_conditions = IntentExtras.getHotelCondition(getIntent());
      if (hotel_conditions != null) {
          intent.putExtra("hotel_condition", hotel_conditions);
      }

      if (areaName != null) {
          intent.putExtra("title", areaName);
      }

      // A caller receives the intent with the destination string, matching how OnsenActivity
      // returns its picks.
      if (getCallingActivity() != null) {
          intent.putExtra("destination", destination);
          setResult(RESULT_OK, intent);
          finish();
      }
      else {
          if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
            // putExtras copies every extra built above into the Flutter intent, which keeps its
            // own target.
            intent = JalanFlutterActivity.createIntent((JalanApplication)getApplicationContext(), FlutterScreen.hotelList)
                    .putExtra("runtimeType", "defaultCondition")
                    .putExtras(intent);
          } else {
            intent.setClass(OnsenListActivity.this, OnsenDetailActivity.class);
            intent.putExtra("tab_onsen", tabOnsen);
          }

          // Only the onsen fields and destination are saved to the search store.
          SearchConditionStore.create(this, true)
              .setOnsenPrefectureCode(prefectureCode)
              .setOnsenAreaId(areaCode)
              .setDestination(destination)
              .setDestinationTitle(areaName)
              .save();

          // The history backup uses the start intent's day-use flag, and a backup failure does not
          // stop navigation.
          SearchHistory2 searchHistory = new SearchHistory2 (OnsenListActivity.this, IntentExtras.isDayuse(getIntent()));
          try {
              searchHistory.backupHistory();
          }
          catch(IOException e) {
          }

          // Only when the search began on the Flutter side is the condition also saved through
          // SearchConditionSaver.
          if (getIntent().getBooleanExtra("search_from_flutter", false)) {
            SearchConditionSaver.saveCondition(OnsenListActivity.this, intent);
          }
          ConditionHelper.putConditionExtras(intent,
                  IntentExtras.getSearchCondition(getIntent()),
                  IntentExtras.getHotelCondition(getIntent()),
                  IntentExtras.getPlanCondition(getIntent()));
          startActivity(intent);
      }
  }


  @Override
  public void onResume() {
    super.onResume();
    actionBar.requestFocus();

    // Every resume records one result-page view, with no skip on first display.
    AnalyticsUtils au = AnalyticsUtils.getInstance(getApplication());
    au.trackPageView(State.ONSEN_SEARCH_RESULT);
  }
}
