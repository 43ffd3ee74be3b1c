/*
 * Lets the user pick a hot-spring destination from three tabs (onsen areas, ranking and history),
 * which a RadioGroup switches inside a ViewFlipper. The chosen tab is stored under "tab_onsen" in
 * preferences named by page.title. The next launch restores it, and it is forwarded to every
 * screen opened from here. Fragment callbacks, history rows and the keyword field lead to
 * openOnsenDetail, openSmallOnsenList or openOnsenList. Each of these builds an intent carrying
 * search, hotel and plan conditions and the start intent's filter flags. When this activity was
 * started for a result, picks are returned to the caller. Otherwise the search is saved and the
 * next screen is started.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import app.database.DestinationHistoryStore;
import app.database.OnsenCodeStore;
import app.database.OnsenRankingDao;
import app.database.PrefectureLookup;
import app.history.ConditionHelper;
import app.listener.ProgressListener;
import app.location3.FlutterScreen;
import app.net.StringUtils;
import app.search.DialogFactory;
import app.search.IntentExtras;
import app.search.SearchConditionStore;

import abtest.AbTestRepository;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.provider.HotSpringsRankingUris;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DestinationHistoryListFragment;
import net.brisavik.android.ui.fragment.OnsenExpandableListFragment;
import net.brisavik.android.ui.fragment.OnsenRankingExpandableListFragment;

public class OnsenActivity
extends AbstractFragmentActivity
implements
    DestinationHistoryListFragment.DestinationHistoryOptionMenuListener,
    DestinationHistoryListFragment.TrainLineSelectedListener,
    RadioGroup.OnCheckedChangeListener, OnsenExpandableListFragment.OnsenAreaSelectedListener,
    OnsenRankingExpandableListFragment.OnOnsenSelectedListener,
    ProgressListener {

  /**
   * page.title names the preferences file that holds the selected tab under "tab_onsen".
   * setupViews, isHistoryTabSelected and each method that forwards the tab read that file, and
   * openOnsenList also passes page on as an extra.
   */
  public Page page = Page.ONSEN;
  /**
   * Starts true, so the first trackCurrentTab call only clears it and records nothing. Every later
   * call, from onResume or a tab change, records one page view.
   */
  public boolean skipNextTrack = true;
  /**
   * Destination history rows. onHistorySelected reads them, and the clear-history dialog empties
   * the onsen prefecture entries through getOnsenDb.
   */
  public DestinationHistoryStore onsenDb;
  /**
   * Queried by onsen code in onOnsenSelected to decide whether the chosen onsen has child entries.
   */
  public OnsenCodeStore areaDb;
  /**
   * Ranking rows that openOnsenDetail searches for the rank it passes to the Flutter screen.
   */
  public OnsenRankingDao rankingDb;

  public JalanActionBar actionBar;
  public RadioGroup tabGroup;
  public ViewFlipper tabFlipper;
  public EditText searchInput;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Intent startIntent = getIntent();

    this.onsenDb = new DestinationHistoryStore(getApplicationContext());
    this.areaDb = new OnsenCodeStore(getApplicationContext());
    this.rankingDb = new OnsenRankingDao(getApplicationContext());
    setupViews(startIntent, savedInstanceState);
  }

  public final void setupViews(final Intent startIntent, final Bundle savedInstanceState) {
    setContentView(R.layout.ja_activity_onsen);

    this.actionBar = (JalanActionBar)findViewById(R.id.jalan_action_bar);
    setSupportActionBar(actionBar);
    actionBar.setTitle(getTitle());

    this.tabFlipper = (ViewFlipper)findViewById(android.R.id.tabcontent);

    this.tabGroup = (RadioGroup)findViewById(android.R.id.tabs);
    tabGroup.setOnCheckedChangeListener(this);

    // In ranking mode the onsen tab is hidden and gets no tag, and the tab choice below does not
    // pick it. onCheckedChanged stores the checked tab's tag, so it is not asked for the missing
    // one.
    RadioButton onsenTab = (RadioButton) findViewById(R.id.tab_onsen_onsen);
    if (IntentExtras.isOnsenRanking(startIntent)) {
      onsenTab.setVisibility(View.GONE);
    }
    else {
      onsenTab.setTag("onsen");
    }
    findViewById(R.id.tab_onsen_ranking).setTag("ranking");
    findViewById(R.id.tab_onsen_history).setTag("history");

    this.tabFlipper = (ViewFlipper)findViewById(android.R.id.tabcontent);

    // Precedence: saved instance state, then the intent's tab_onsen, then the stored preference,
    // defaulting to ranking. A non-empty onsen_region_code extra skips the lookup and keeps
    // ranking. Example: no saved state, no region code, empty tab_onsen extra and "History" stored
    // gives the history tab, since matching ignores case.
    int selected = R.id.tab_onsen_ranking;
    if (savedInstanceState != null) {
        selected = savedInstanceState.getInt("tab_onsen");
    } else if (TextUtils.isEmpty(startIntent.getStringExtra("onsen_region_code"))) {
        String tab_onsen =  startIntent.getStringExtra("tab_onsen");
        if (TextUtils.isEmpty(tab_onsen)) {
          tab_onsen = getSharedPreferences(page.title, MODE_PRIVATE).getString("tab_onsen", null);
        }
        if ("onsen".equalsIgnoreCase(tab_onsen) && !IntentExtras.isOnsenRanking(startIntent)) {
            selected = R.id.tab_onsen_onsen;
        } else if ("history".equalsIgnoreCase(tab_onsen)) {
            selected = R.id.tab_onsen_history;
        }
    }
    // Checking the button goes through the RadioGroup, so the listener registered above can flip
    // the view and store the tab.
    RadioButton targetTab = (RadioButton) tabGroup.findViewById(selected);
    targetTab.setChecked(true);

    this.searchInput = (EditText)findViewById(R.id.text_suggest);
    // Every editor action, whatever its actionId, goes to submitSearch, which always reports it
    // handled.
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return submitSearch(v);
      }
    });
  }

  @Override
  public void onResume() {
      super.onResume();
      actionBar.requestFocus();
      // Right after creation this call only clears skipNextTrack. On later resumes it records the
      // current tab.
      trackCurrentTab();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      // The checked button's view id is saved. setupViews prefers it over the intent and the
      // stored preference when the activity is recreated.
      outState.putInt("tab_onsen", tabGroup.getCheckedRadioButtonId());
  }

  @Override
  public boolean isHistoryTabSelected() {
      // The stored tab wins. The start intent's tab_onsen is only the default when nothing has
      // been stored yet, and "history" matches in any case.
      SharedPreferences pref = getSharedPreferences(page.title, MODE_PRIVATE);
      String tabOnsen = pref.getString("tab_onsen", getIntent().getStringExtra("tab_onsen"));
      if("history".equalsIgnoreCase(tabOnsen)==true) {
          return true;
      }else {
          return false;
      }
  }

  @Override
  public void onDialogRequested(int id) {
      // Other ids are ignored, so onCreateDialog is only reached for the clear-history
      // confirmation.
      if (id == DIALOG_CONFIRM_CLEAR_HISTORY) {
          showDialog(DIALOG_CONFIRM_CLEAR_HISTORY);
      }
  }

  private static final int DIALOG_CONFIRM_CLEAR_HISTORY = 0x01;

  @Override
  public Dialog onCreateDialog(final int id) {
    final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
    switch (id) {
      case DIALOG_CONFIRM_CLEAR_HISTORY:
        builder.setMessage(R.string.common_destination_history_confirm_clear);
        builder.setPositiveButton(R.string.common_dialog_ok,
                  new DialogInterface.OnClickListener() {
          @Override
            public void onClick(DialogInterface dialog, int which) {
            getOnsenDb(OnsenActivity.this).deleteOnsenPrefectureEntries();
            removeDialog(id);
          }
        });
        builder.setNegativeButton(R.string.common_dialog_ng,
                  new DialogInterface.OnClickListener() {
          @Override
            public void onClick(DialogInterface dialog, int which) {
            removeDialog(id);
          }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
            public void onCancel(DialogInterface dialog) {
            removeDialog(id);
          }
        });
        break;
      default:
        throw new IllegalArgumentException();
    }
    return builder.create();
  }

  @Override
  public void setTitle(int titleId) {
      super.setTitle(titleId);
      actionBar.setTitle(titleId);
  }

  @Override
  public void setTitle(CharSequence title) {
      super.setTitle(title);
      actionBar.setTitle(title);
  }

  @Override
  public void showProgress(boolean visible) {
      actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onHistorySelected(int position) {
      // The list position is used directly as the row id, and the first row supplies codes,
      // display name and title. regionCode is passed as null, so openOnsenDetail finds no ranking
      // for it. The cursor is closed even if reading a column throws.
      Cursor c = onsenDb.queryById(position);
      try {
          c.moveToFirst();
          openOnsenDetail(null,
                          c.getString(c.getColumnIndexOrThrow("onsen_prefecture_code")),
                          c.getString(c.getColumnIndexOrThrow("onsen_area_code")),
                          c.getString(c.getColumnIndexOrThrow("onsen_code")),
                          c.getString(c.getColumnIndexOrThrow("destination_name")),
                          c.getString(c.getColumnIndexOrThrow("destination_title")));
      }
      finally {
          c.close();
      }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only RESULT_OK is acted on. The child's result intent becomes this activity's result and
      // this screen finishes, so a chain of screens started for a result unwinds in one step.
      if (resultCode == RESULT_OK) {
          setResult(RESULT_OK, data);
          finish();
      }
  }

  /**
   * Opens the keyword result list. The keyword is the title, conditions come from applyConditions,
   * and the stored tab and filter flags are forwarded.
   */
  public final void openOnsenList(Intent intent, String title) {
      applyConditions(intent);
      intent.setClass(this, OnsenListActivity.class);
      intent.putExtra("title", title);
      intent.putExtra("page", page);
      final SharedPreferences pref = getSharedPreferences(page.title, MODE_PRIVATE);
      final String tabOnsen = pref.getString("tab_onsen", null);
      intent.putExtra("tab_onsen", tabOnsen);
      IntentExtras.copyFilterFlags(getIntent(), intent);

      if (getCallingActivity() != null) {
          // The caller's "requestCode" extra, default 0, becomes the request code so the pick
          // comes back through onActivityResult.
          startActivityForResult(intent, getIntent().getIntExtra("requestCode", 0));
      }
      else {
          startActivity(intent);
      }
  }

  @Override
  public void onOnsenAreaSelected(String largeAreaCode, String regionCode, String prefectureCode, String prefectureName, String areaCode, String areaName) {
      // An area pick has no region or onsen code. destinationName is built as "prefecture > area"
      // so that openOnsenDetail can split the area name back out.
      openOnsenDetail(null, prefectureCode, areaCode, null, prefectureName + " > " + areaName, areaName);
  }

  @Override
  public void onOnsenSelected(String onsenCode,
          String regionCode,
          String largeAreaCode,
          String prefectureCode,
          String prefectureName,
          String areaCode,
          String areaName) {

      // Any row keyed by this code means the onsen has children. For example, a count of 2 opens
      // the small list and 0 opens the detail. The detail call passes the area code and drops the
      // onsen code.
      Cursor keyCursor = areaDb.queryByKeyCode(onsenCode);
      boolean hasChildren;
      try {
          hasChildren = keyCursor.getCount() > 0;
      }
      finally {
          keyCursor.close();
      }
      if (hasChildren) {
          openSmallOnsenList(onsenCode, regionCode, prefectureCode);
      }
      else {
          openOnsenDetail(regionCode, prefectureCode, areaCode, null, prefectureName + " > " + areaName, areaName);
      }
  }

  public void openOnsenDetail(String regionCode, String prefectureCode, String areaCode, String onsenCode, String destinationName, String destinationTitle) {
      // isVisible24_4 chooses the target: true builds an intent for the hotelList Flutter screen
      // with a looked-up ranking, false targets OnsenDetailActivity. Everything from
      // applyConditions on applies to both.
      final boolean useFlutter = AbTestRepository.ensureInstance(this).isVisible24_4();
      Intent intent;
      if (useFlutter) {
          PrefectureLookup prefectureLookup = new PrefectureLookup(this);
          intent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(), FlutterScreen.hotelList)
                  .putExtra("runtimeType", "onsenRanking")
                  .putExtra("onsen_area_name", destinationTitle)
                  .putExtra("prefecture_name", prefectureLookup.getNameByCode(prefectureCode));
          Cursor areaCursor = null;
          Cursor rankingCursor = null;
          String ranking = null;
          try {
              areaCursor = rankingDb.queryByLargeOnsenCode(areaCode);
              // エリアに複数件ある場合は温泉名で絞り込んだ結果から順位を探す
              if (areaCursor != null && areaCursor.getCount() > 1 && !TextUtils.isEmpty(destinationTitle)) {
                  rankingCursor = rankingDb.queryByLargeOnsenCodeAndName(areaCode, destinationTitle);
                  // If several rows carry the wanted region code, the last one read sets ranking.
                  // A null regionCode matches no row, leaving ranking null.
                  while (rankingCursor.moveToNext()) {
                      if (rankingCursor.getString(rankingCursor.getColumnIndexOrThrow(HotSpringsRankingUris.HotSpringsRankingColumn.REGION_CODE.getColumnName()))
                              .equals(regionCode)) {
                          ranking = rankingCursor.getString(rankingCursor.getColumnIndexOrThrow(HotSpringsRankingUris.HotSpringsRankingColumn.RANKING.getColumnName()));
                      }
                  }
              }
              else if (areaCursor != null) {
                  while (areaCursor.moveToNext()) {
                      if (areaCursor.getString(areaCursor.getColumnIndexOrThrow(HotSpringsRankingUris.HotSpringsRankingColumn.REGION_CODE.getColumnName()))
                              .equals(regionCode)) {
                          ranking = areaCursor.getString(areaCursor.getColumnIndexOrThrow(HotSpringsRankingUris.HotSpringsRankingColumn.RANKING.getColumnName()));
                      }
                  }
              }
          }
          finally {
              // Both cursors are closed whichever branch ran. The ranking extra is put even when
              // nothing matched, as null.
              if (areaCursor != null) {
                  areaCursor.close();
              }
              if (rankingCursor != null) {
                  rankingCursor.close();
              }
              intent.putExtra("ranking", ranking);
          }
      }
      else {
          intent = new Intent(this, OnsenDetailActivity.class);
      }
      // applyHotelCondition runs second and puts hotel_condition again, so its forced hot-spring
      // flag is what the next screen receives.
      applyConditions(intent);
      applyHotelCondition(intent);
      intent.putExtra("large_area_code", getIntent().getStringExtra("large_area_code"));
      intent.putExtra("onsen_region_code", regionCode);
      intent.putExtra("onsen_prefecture_code", prefectureCode);
      intent.putExtra("onsen_area_id", areaCode);
      intent.putExtra("tab_onsen", getSharedPreferences(page.title, MODE_PRIVATE).getString("tab_onsen", null));

      // Only the part after the first " > " is kept: "Pref > Area" gives "Area". A name without
      // the separator, or a null or empty one, gives null.
      String onsenAreaName = null;
      if (!TextUtils.isEmpty(destinationName)) {
          String[] parts = destinationName.split(" > ");
          if (parts.length >= 2) {
              onsenAreaName = parts[1];
          }
      }
      intent.putExtra("onsen_area_name", onsenAreaName);
      intent.putExtra("list_onsen_area_name", onsenAreaName);
      intent.putExtra("onsen_id", onsenCode);
      IntentExtras.copyFilterFlags(getIntent(), intent);

      // When started for a result, the intent is returned rather than started: destination and
      // title are added and this screen finishes. Nothing is saved to the search store on this
      // path.
      if (getCallingActivity() != null) {
          if (destinationName != null) {
              intent.putExtra("destination", destinationName);
          }
          if (!TextUtils.isEmpty(destinationTitle)) {
              intent.putExtra("title", destinationTitle);
          }
          setResult(RESULT_OK, intent);
          finish();

      }
      else {
          // The area name from the split, not destinationTitle, is saved as the destination title.
          startSearch(intent, destinationName, onsenAreaName);
          startActivity(intent);
      }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
      // The options menu is rebuilt so it can reflect the newly selected tab.
      supportInvalidateOptionsMenu();
      // Flipper child order is onsen, ranking, history. An id outside the three tabs throws.
      switch (checkedId) {
      case R.id.tab_onsen_onsen:
          tabFlipper.setDisplayedChild(0);
          break;
      case R.id.tab_onsen_ranking:
          tabFlipper.setDisplayedChild(1);
          break;
      case R.id.tab_onsen_history:
          tabFlipper.setDisplayedChild(2);
          break;
      default:
          throw new IllegalStateException();
      }
      SharedPreferences pref = getSharedPreferences(page.title, MODE_PRIVATE);
      // The tag set in setupViews ("onsen", "ranking" or "history") is what later screens and the
      // next launch read back.
      pref.edit().putString("tab_onsen", findViewById(checkedId).getTag().toString()).apply();

      // タブ変更時にIMEを非表示にする
      if(getCurrentFocus() != null) {
          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
      }

      trackCurrentTab();
  }

  public final void trackCurrentTab() {
      if(skipNextTrack) {
          skipNextTrack = false;
          return;
      }

      State s;
      // Each tab maps to its own analytics state. An unchecked group (id -1) throws.
      switch (tabGroup.getCheckedRadioButtonId()) {
      case R.id.tab_onsen_onsen:
          s = State.DESTINATION_ONSEN;
          break;
      case R.id.tab_onsen_ranking:
          s = State.DESTINATION_ONSEN_RANKING;
          break;
      case R.id.tab_onsen_history:
          s = State.DESTINATION_ONSEN_HISTORY;
          break;
      default:
          throw new IllegalStateException();
      }

      AnalyticsUtils au = AnalyticsUtils.getInstance(getApplication());
      au.trackPageView(s);
  }

  public static DestinationHistoryStore getOnsenDb(OnsenActivity activity) {
    return activity.onsenDb;
  }

  public boolean submitSearch(View v) {
    final String keyword = searchInput.getText().toString();
    // A blank or whitespace-only keyword does nothing, though the action is still consumed.
    // Otherwise the trimmed keyword opens the list.
    if (!StringUtils.isEmpty(keyword.trim())) {
      InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

      openOnsenList(new Intent(), keyword.trim());
    }

    return true;
  }

  public void openSmallOnsenList(String parentCode, String regionCode, String prefectureCode){
      // The small list receives the parent onsen code plus region, prefecture, stored tab and
      // filter flags. No conditions are applied here.
      Intent intent = new Intent(this, SmallOnsenListActivity.class);
      intent.putExtra("key_onsen_code", parentCode);
      intent.putExtra("onsen_region_code", regionCode);
      intent.putExtra("onsen_prefecture_code", prefectureCode);

      SharedPreferences pref = getSharedPreferences(page.title, MODE_PRIVATE);
      final String tabOnsen = pref.getString("tab_onsen", null);
      intent.putExtra("tab_onsen", tabOnsen);
      IntentExtras.copyFilterFlags(getIntent(), intent);

      // Uses request code 0, and an OK result unwinds through onActivityResult.
      if(getCallingActivity() != null){
          startActivityForResult(intent, 0);
      }else{
          startActivity(intent);
      }
  }

  public final void startSearch(Intent intent, String destinationName, String destinationTitle) {
      // Every field is read from the intent's extras. Absent string extras are saved as null and
      // absent coordinates as 0, and the current-location flag is turned off.
      SearchConditionStore.create(this, true)
              .setMyLocation(false)
              .setPrefectureCode(intent.getStringExtra("prefecture_code"))
              .setLargeAreaCode(intent.getStringExtra("large_area_code"))
              .setTrainPrefectureCode(intent.getStringExtra("train_prefecture_code"))
              .setTrainLineCode(intent.getStringExtra("train_line_code"))
              .setTrainStationCode(intent.getStringExtra("train_station_code"))
              .setOnsenPrefectureCode(intent.getStringExtra("onsen_prefecture_code"))
              .setOnsenAreaId(intent.getStringExtra("onsen_area_id"))
              .setLongitude(intent.getIntExtra("longitude", 0))
              .setLatitude(intent.getIntExtra("latitude", 0))
              .setDestination(destinationName)
              .setDestinationTitle(destinationTitle)
              .save();
  }

  /**
   * Forces hotSpring to "1" both on the stored hotel condition and on the one sent with the
   * intent. Only the hotel condition is written back.
   */
  public final void applyHotelCondition(Intent intent){
      // Uses the preferences file opened with a null name, the same one applyConditions reads.
      // When neither intent carries a hotel condition, a new empty one receives the flag.
      SharedPreferences pref = getSharedPreferences((String) null, MODE_PRIVATE);

      HotelCondition prefHotelCondition = ConditionHelper.loadHotelCondition(pref);
      HotelCondition condition = getHotelCondition(intent);
      if (condition == null) {
          condition = new HotelCondition();
      }

      prefHotelCondition.hotSpring = "1";
      condition.hotSpring = "1";

      ConditionHelper.saveAllConditions(pref,
                                              null,
                                              prefHotelCondition,
                                              null);
      intent.putExtra("hotel_condition", condition);
  }

  public final SearchCondition getSearchCondition(Intent intent) {
      // The target intent's condition wins, and the activity's own start intent is the fallback.
      // The result can be null when neither has one; the hotel and plan getters below follow the
      // same rule.
      SearchCondition condition = IntentExtras.getSearchCondition(intent);
      if (condition == null) {
          condition = IntentExtras.getSearchCondition(getIntent());
      }

      return condition;
  }

  public final HotelCondition getHotelCondition(Intent intent) {
      HotelCondition condition = IntentExtras.getHotelCondition(intent);
      if (condition == null) {
          condition = IntentExtras.getHotelCondition(getIntent());
      }

      return condition;
  }

  public final PlanCondition getPlanCondition(Intent intent) {
      PlanCondition condition = IntentExtras.getPlanCondition(intent);
      if (condition == null) {
          condition = IntentExtras.getPlanCondition(getIntent());
      }

      return condition;
  }

  /**
   * Stored conditions are the base, and any condition from the intents overwrites them through
   * merge. The day-use flag comes from the target intent. All three extras are always put.
   */
  public final void applyConditions(Intent intent) {
      SharedPreferences pref = getSharedPreferences((String) null, MODE_PRIVATE);

      // For each kind, the stored condition is loaded and the intent's (or start intent's)
      // condition is merged in. That means a request carrying no conditions still gets the stored
      // ones.
      SearchCondition prevState = getSearchCondition(intent);
      SearchCondition condition = ConditionHelper.loadSearchCondition(pref);
      if (prevState != null) {
          condition.merge(prevState);
      }
      // Set after the merge, so the day-use flag always follows the target intent rather than any
      // merged condition.
      boolean dayUse = IntentExtras.isDayuse(intent);
      condition.setDayUse( dayUse );
      intent.putExtra("search_condition", condition);

      HotelCondition prevHotelState = getHotelCondition(intent);
      HotelCondition hotelCondition = ConditionHelper.loadHotelCondition(pref);
      if (prevHotelState != null) {
          hotelCondition.mergeFrom(prevHotelState);
      }
      intent.putExtra("hotel_condition", hotelCondition);

      PlanCondition prevPlanState = getPlanCondition(intent);
      PlanCondition planCondition = ConditionHelper.loadPlanCondition(pref);
      if (prevPlanState != null) {
          planCondition.merge(prevPlanState);
      }
      intent.putExtra("plan_condition", planCondition);
  }
}
