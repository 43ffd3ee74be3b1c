/*
 * Lists the small onsen areas under the code in the "key_onsen_code" extra. A tap builds an intent
 * for that area that carries merged search, hotel and plan conditions, and an A/B flag picks its
 * target: a Flutter hotel list with ranking details, or OnsenDetailActivity. If this screen was
 * started for a result, the intent is returned to the caller; otherwise the search filters are
 * saved and the target is started. The stored hotel condition is also saved back with the
 * hot-spring flag set.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import app.database.OnsenCodeStore;
import app.database.OnsenRankingDao;
import app.database.PrefectureLookup;
import app.history.ConditionHelper;
import app.location3.FlutterScreen;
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

/**
 * 温泉小エリアの選択画面。
 */
public final class SmallOnsenListActivity extends AbstractFragmentActivity implements AdapterView.OnItemClickListener {

    public JalanActionBar actionBar;
    public String onsenCode;
    public String onsenRegionCode;
    public String onsenPrefectureCode;
    public String tabOnsen;
    public SimpleCursorAdapter adapter;
    public OnsenCodeStore areaQuery;
    public PrefectureLookup prefectureHelper;
    public OnsenRankingDao onsenQuery;
    public Page page = Page.getOnsenSmallPage(Page.ONSEN);

    /**
     * Sets hotSpring to "1" on the stored hotel condition, which it saves back, and on the
     * intent's copy. That copy is taken from the new intent, else from the launching one, else it
     * is a fresh HotelCondition.
     */
    public final void putHotelCondition(Intent intent) {
        SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);

        // 条件関係
        HotelCondition hotelCondition = ConditionHelper.loadHotelCondition(prefs);

        HotelCondition hotelConditionInstance = getHotelCondition(intent);
        if (hotelConditionInstance == null) {
            hotelConditionInstance = new HotelCondition();
        }

        hotelCondition.hotSpring = "1";
        hotelConditionInstance.hotSpring = "1";

        ConditionHelper.saveAllConditions(prefs, null, hotelCondition, null);

        intent.putExtra("hotel_condition", hotelConditionInstance);
    }

    /**
     * Lookup order for this getter and the two below: the given intent, then the launching intent,
     * and null when neither has a condition.
     */
    public final HotelCondition getHotelCondition(Intent intent) {
        HotelCondition hotelCondition = IntentExtras.getHotelCondition(intent);
        if (hotelCondition == null) {
            hotelCondition = IntentExtras.getHotelCondition(getIntent());
        }

        return hotelCondition;
    }

    public final PlanCondition getPlanCondition(Intent intent) {
        PlanCondition planCondition = IntentExtras.getPlanCondition(intent);
        if (planCondition == null) {
            planCondition = IntentExtras.getPlanCondition(getIntent());
        }

        return planCondition;
    }

    public final SearchCondition getSearchCondition(Intent intent) {
        SearchCondition searchCondition = IntentExtras.getSearchCondition(intent);
        if (searchCondition == null) {
            searchCondition = IntentExtras.getSearchCondition(getIntent());
        }

        return searchCondition;
    }

    /**
     * Stored conditions are the base, and any condition from the intents is merged over them. The
     * tonight flag comes from the launching intent.
     */
    public final void putConditions(Intent intent) {
        SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);

        SearchCondition searchConditionInstance = getSearchCondition(intent);
        SearchCondition searchCondition = ConditionHelper.loadSearchCondition(prefs);

        // When neither intent has a search condition, the stored one is sent unchanged apart from
        // the tonight flag.
        if (searchConditionInstance != null) {
            searchCondition.merge(searchConditionInstance);
        }

        searchCondition.setTonight(IntentExtras.isDayuse(getIntent()));
        intent.putExtra("search_condition", searchCondition);


        HotelCondition hotelConditionInstance = getHotelCondition(intent);
        HotelCondition hotelCondition = ConditionHelper.loadHotelCondition(prefs);

        if (hotelConditionInstance != null) {
            hotelCondition.mergeFrom(hotelConditionInstance);
        }

        intent.putExtra("hotel_condition", hotelCondition);

        PlanCondition planConditionInstance = getPlanCondition(intent);
        PlanCondition planCondition = ConditionHelper.loadPlanCondition(prefs);

        if (planConditionInstance != null) {
            planCondition.merge(planConditionInstance);
        }

        intent.putExtra("plan_condition", planCondition);
    }

    /**
     * Reads every value from the given intent, not the launching one; a missing string extra
     * yields null and a missing int yields 0, so unset keys are passed on as null or 0.
     */
    public final void applySearchFilters(Intent intent, String destination, String title) {
        SearchConditionStore.create(this, true)
                .setMyLocation(false)
                .setPrefectureCode(intent.getStringExtra("prefecture_code"))
                .setLargeAreaCode(intent.getStringExtra("large_area_code"))
                .setTrainPrefectureCode(intent.getStringExtra("train_prefecture_code"))
                .setTrainLineCode(intent.getStringExtra("train_line_code"))
                .setTrainStationCode(intent.getStringExtra("train_station_code"))
                .setOnsenPrefectureCode(intent.getStringExtra("onsen_prefecture_code"))
                .setOnsenAreaId(intent.getStringExtra("onsen_area_id"))
                .setOnsenId(intent.getStringExtra("onsen_id"))
                .setLongitude(intent.getIntExtra("longitude", 0))
                .setLatitude(intent.getIntExtra("latitude", 0))
                .setDestination(destination)
                .setDestinationTitle(title)
                .save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // Any of these extras may be absent, which leaves the field null; onsenCode is passed to
        // the list query as it is.
        onsenCode = intent.getStringExtra("key_onsen_code");
        onsenRegionCode = intent.getStringExtra("onsen_region_code");
        onsenPrefectureCode = intent.getStringExtra("onsen_prefecture_code");
        tabOnsen = intent.getStringExtra("tab_onsen");
        onsenQuery = new OnsenRankingDao(getApplicationContext());
        areaQuery = new OnsenCodeStore(getApplicationContext());
        prefectureHelper = new PrefectureLookup(getApplicationContext());

        // An OnsenCodeStore separate from areaQuery serves the list cursor, which the adapter owns
        // and onDestroy closes through changeCursor(null).
        OnsenCodeStore query = new OnsenCodeStore(getApplicationContext());
        adapter = new SimpleCursorAdapter(this, R.layout.simple_cursor_list_item_1,
                query.queryByKeyCode(onsenCode),
                new String[] {"small_onsen_name"},
                new int[] {android.R.id.text1});

        setContentView(R.layout.activity_small_area);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());

        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);

        // large_onsen_code is the area id that is passed on as onsen_area_id and used to look up
        // the ranking.
        String onsenAreaId = cursor.getString(cursor.getColumnIndexOrThrow("large_onsen_code"));
        String smallOnsenName = cursor.getString(cursor.getColumnIndexOrThrow("small_onsen_name"));

        Intent intent = null;

        // When the flag is on, the Flutter hotel list gets runtimeType onsenRanking, the small
        // onsen name and the prefecture name looked up from onsenPrefectureCode.
        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
            PrefectureLookup prefectureLookup = new PrefectureLookup(this);
            intent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(), FlutterScreen.hotelList)
                    .putExtra("runtimeType", "onsenRanking")
                    .putExtra("onsen_area_name", smallOnsenName)
                    .putExtra("prefecture_name", prefectureLookup.getNameByCode(onsenPrefectureCode));
        } else {
            intent = new Intent(this, OnsenDetailActivity.class);
        }
        // putConditions must run before putHotelCondition, because both write "hotel_condition"
        // and the intent keeps the second write, which has hotSpring set to "1".
        putConditions(intent);
        putHotelCondition(intent);
        intent.putExtra("onsen_region_code", onsenRegionCode);
        intent.putExtra("onsen_prefecture_code", onsenPrefectureCode);
        intent.putExtra("onsen_area_id", onsenAreaId);
        // onsen_ranking and tab_onsen are copied through from the launching intent.
        intent.putExtra("onsen_ranking", IntentExtras.isOnsenRanking(getIntent()));
        intent.putExtra("tab_onsen", tabOnsen);
        // The ranking is added only on the flag path, the same path that built the Flutter intent.
        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
            Cursor rankCursor = null;
            String ranking = null;
            try {
                // The large code is mapped to a key code; if none is found, no ranking query runs
                // and ranking stays null.
                String areaCode = areaQuery.findKeyByLargeCode(onsenAreaId);
                if (areaCode != null) {
                    rankCursor = onsenQuery.queryByOnsenCode(areaCode);
                }
                if (rankCursor != null) {
                    // Scans all rows and keeps the last one whose region code equals
                    // onsenRegionCode: rows (R1, "3") and (R2, "5") with onsenRegionCode R2 give
                    // "5".
                    while (rankCursor.moveToNext()) {
                        if (rankCursor.getString(rankCursor.getColumnIndexOrThrow(HotSpringsRankingUris.HotSpringsRankingColumn.REGION_CODE.getColumnName())).equals(onsenRegionCode)) {
                            ranking = rankCursor.getString(rankCursor.getColumnIndexOrThrow(HotSpringsRankingUris.HotSpringsRankingColumn.RANKING.getColumnName()));
                        }
                    }
                }
            } finally {
                if (rankCursor != null) {
                    rankCursor.close();
                }
                // The ranking extra is set here, as null when no row matched.
                intent.putExtra("ranking", ranking);
            }
        }

        // prefectureName feeds the destination label in both branches: prefecture "A" and area "B"
        // give "A > B".
        String prefectureName = prefectureHelper.getNameByCode(onsenPrefectureCode);

        // getCallingActivity is non-null only when this screen was started for a result; the built
        // intent is then returned as result data and its target is not started.
        if (getCallingActivity() != null) {
            // 呼び出し元に結果を返す
            intent.putExtra("destination", prefectureName + " > " + smallOnsenName);
            intent.putExtra("title", smallOnsenName);

            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Saves the area as the current search destination before opening the target screen.
            applySearchFilters(intent, prefectureName + " > " + smallOnsenName, smallOnsenName);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();

        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.SMALL_ONSEN_AREA_LIST);
    }
}
