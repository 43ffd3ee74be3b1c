/*
 * Lets the user edit plan and hotel conditions across four tabs (meal, accommodation type, room
 * type, features), each a list fragment on a ViewFlipper page picked by the RadioGroup, and hands
 * both conditions back to the caller as the activity result. In advance-search mode each fragment
 * gets this activity as its callback, and onApply rebuilds a SearchHotelCondition and emits it
 * into a throttled subject. The subscriber asks HotelApiManager for the total hit count, which the
 * manager's listener writes onto the progress button. Outside that mode a confirm button calls
 * into the tab fragments before returning. State comes from the saved bundle when there is one,
 * otherwise from intent extras.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.history.ConditionProvider;

import disposables.SubscriptionHandle;

import geo.GeoPoint;

import mainthread.MainThreadScheduler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import schedulers.IoScheduler;

import subjects.SearchSubject;
import subjects.Subjects;

import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.rest.HotelApiManager;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.ProgressButton;
import net.brisavik.android.ui.fragment.AccommodationTypeListFragment;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;
import net.brisavik.android.ui.fragment.FilterCallback;
import net.brisavik.android.ui.fragment.HotelFeatureListFragment;
import net.brisavik.android.ui.fragment.MealTypeListFragment;
import net.brisavik.android.ui.fragment.RoomTypeListFragment;

/**
 * Activity for choosing other search conditions:
 * meal, accommodation type, room type and hotel features.
 */
public final class OtherConditionActivity extends AbstractFragmentActivity
        implements RadioGroup.OnCheckedChangeListener,
        ConditionProvider,
        FilterCallback {

    /**
     * Passed to the subject's throttle as the interval, in seconds, between count requests.
     */
    private static final int SEARCH_HOTEL_API_RATE = 1;
    public JalanActionBar actionBar;
    /**
     * Chooses between the progress button (live hit count) and the confirm button, and gates
     * listener wiring, API calls, cancelling, disposal and saving of the area fields.
     */
    public boolean advanceSearchMode;
    /**
     * Starts true so that one call to trackTabView is skipped. Checking the initial tab in
     * onCreate runs through trackTabView before onResume tracks the same tab.
     */
    public boolean skipNextTracking = true;
    public ProgressButton progressButton;
    public String prefectureCode;
    public String largeAreaCode;
    public String smallAreaCode;
    public String onsenRegionCode;
    public String onsenAreaId;
    public String trainStationCode;
    public Location location;
    /**
     * Latitude and longitude of zero count as unset in setUpApiManager, unless a train station
     * code is also present.
     */
    public int latitude;
    public int longitude;
    public HotelApiManager hotelApiManager;
    /**
     * Null and empty both count as no area in hasSearchConditions.
     */
    public ArrayList<AreaExpandableListFragment.AreaItem> largeAreaList = null;
    /**
     * -1 means no count is known yet, and onResume starts a search only in that case. It is set
     * from the intent extra "search_num_total" or from a successful count response.
     */
    public int totalSearchCount = -1;
    /**
     * Conditions emitted here reach requestHotelCount only through the throttled subscription made
     * in onCreate.
     */
    public final SearchSubject<SearchHotelCondition> searchSubject = Subjects.create();
    public SubscriptionHandle searchSubscription;
    public SearchCondition searchCondition;
    public String range;
    /**
     * Built once, then reused. Later searches replace only its plan and hotel conditions.
     */
    public SearchHotelCondition searchHotelCondition;
    public Page page;
    public RadioGroup radioGroup;
    public ViewFlipper viewFlipper;
    public PlanCondition planCondition;
    /**
     * Stays null unless the intent sets "enable_hotel_condition" or the bundle holds one. While
     * null, the accommodation tab is hidden and its fragment is left out of returnConditions.
     */
    public HotelCondition hotelCondition;

    /**
     * Returns the conditions as they stand, without the fragment calls that returnConditions makes
     * first.
     */
    private final View.OnClickListener onPressProgressButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent()
                    .putExtra("hotel_condition", hotelCondition)
                    .putExtra("plan_condition", planCondition);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private final View.OnClickListener onPressConfirmButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnConditions();
        }
    };

    /**
     * Runs on the main thread because of observeOn. It asks only for the total count of the
     * searchHotelCondition field, and the answer comes back through the listener set in
     * setUpApiManager.
     */
    private void requestHotelCount(SearchHotelCondition searchHotelCondition) {
        hotelApiManager.callHotelSearchApiGetTotalCountOnly(this.searchHotelCondition);
    }

    @Override
    public boolean isReady() {
        // Readiness for ConditionProvider is the advance-search flag.
        return advanceSearchMode;
    }

    public void startHotelSearch() {
        // Does nothing until setUpApiManager has run, so a call before onCreate finishes cannot
        // reach a null manager.
        if (hotelApiManager != null && advanceSearchMode) {
            // Cancels any call still in flight so an older count cannot land after this request
            // has started.
            hotelApiManager.cancelCallApi();
            progressButton.setText(getString(R.string.search_condition_search_hotel_count));
            progressButton.showProgressBar();
            progressButton.hideCenterText();

            // With no area, station or geo point set, nothing is emitted and the button shows a
            // prompt text instead of a count.
            if (hasSearchConditions()) {
                if (searchHotelCondition == null) {
                    searchHotelCondition = new SearchHotelCondition(largeAreaCode,
                            prefectureCode, smallAreaCode, onsenRegionCode, onsenAreaId, searchCondition, planCondition, hotelCondition, largeAreaList);
                } else {
                    // The existing object keeps the area fields it was built with; only these two
                    // conditions are replaced.
                    searchHotelCondition.setPlanCondition(planCondition);
                    searchHotelCondition.setHotelCondition(hotelCondition);
                }

                searchSubject.emit(searchHotelCondition);
            } else {
                progressButton.setText(getString(
                        R.string.search_condition_set_searched_area_condiotion));
            }
        }
    }

    public final void trackTabView() {
        if (skipNextTracking) {
            skipNextTracking = false;

            return;
        }

        State state;
        // Maps the checked tab to its analytics state. If no button is checked, the id is -1 and
        // the default case throws.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.hotel_favorite:
                state = State.PREFERENCE_SEARCH_CONDITION_MEAL;
                break;
            case R.id.hotel_yado:
                state = State.PREFERENCE_SEARCH_CONDITION_YADO;
                break;
            case R.id.hotel_feature:
                state = State.PREFERENCE_SEARCH_CONDITION_PREFERENCE;
                break;
            case R.id.hotel_spare:
                state = State.PREFERENCE_SEARCH_CONDITION_ROOM;
                break;
            default:
                throw new IllegalStateException();
        }
        AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(state);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Listeners are attached only in advance mode, so only there do fragment edits lead back
        // to onApply and a new count.
        if (advanceSearchMode) {
            if (fragment instanceof MealTypeListFragment) {
                ((MealTypeListFragment) fragment).setListener(this);
            } else if (fragment instanceof AccommodationTypeListFragment) {
                ((AccommodationTypeListFragment) fragment).setListener(this);
            } else if (fragment instanceof RoomTypeListFragment) {
                ((RoomTypeListFragment) fragment).setCallbacks(this);
            } else if (fragment instanceof HotelFeatureListFragment) {
                ((HotelFeatureListFragment) fragment).setSelectionListener(this);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Tab ids map to flipper children 0 to 3 in the order meal, accommodation, room, feature.
        // The tracking switch lists them in a different order but uses the same ids.
        switch (checkedId) {
            case R.id.hotel_favorite:
                viewFlipper.setDisplayedChild(0);
                break;
            case R.id.hotel_yado:
                viewFlipper.setDisplayedChild(1);
                break;
            case R.id.hotel_spare:
                viewFlipper.setDisplayedChild(2);
                break;
            case R.id.hotel_feature:
                viewFlipper.setDisplayedChild(3);
                break;
            default:
                throw new IllegalStateException();
        }

        trackTabView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because fragments restored there attach during that call, and
        // onAttachFragment reads this flag.
        advanceSearchMode = savedInstanceState != null
                ? savedInstanceState.getBoolean("key_is_show_search_advance_result", false)
                : IntentExtras.isShowAdvanceSearchResult(getIntent());
        super.onCreate(savedInstanceState);

        int initialTab;
        Intent intent = getIntent();
        page = intent.getParcelableExtra("page");
        // Taken from the intent again here, then replaced by the bundle value when restoring.
        advanceSearchMode = IntentExtras.isShowAdvanceSearchResult(intent);

        if (savedInstanceState != null) {
            this.hotelCondition = savedInstanceState.getParcelable("hotel_condition");
            planCondition = savedInstanceState.getParcelable("plan_condition");
            // Defaults to false, because onSaveInstanceState writes the flag only in advance mode.
            advanceSearchMode = savedInstanceState.getBoolean("key_is_show_search_advance_result", false);
            if (advanceSearchMode) {
                prefectureCode = savedInstanceState.getString("prefecture_code");
                largeAreaCode = savedInstanceState.getString("large_area_code");
                smallAreaCode = savedInstanceState.getString("small_area_code");
                largeAreaList = (ArrayList<AreaExpandableListFragment.AreaItem>) savedInstanceState.getSerializable("large_area_list");
                onsenRegionCode = savedInstanceState.getString("onsen_region_code");
                onsenAreaId = savedInstanceState.getString("onsen_area_id");
                trainStationCode = savedInstanceState.getString("train_station_code");
                latitude = savedInstanceState.getInt("latitude");
                longitude = savedInstanceState.getInt("longitude");
                location = savedInstanceState.getParcelable("key_location");
                searchCondition = savedInstanceState.getParcelable("search_condition");
                searchHotelCondition = savedInstanceState.getParcelable("key_search_hotel_condition");
                range = savedInstanceState.getString("range");

            }
            // Holds the RadioButton id that was checked when state was saved.
            initialTab = savedInstanceState.getInt("tab");
        } else {
            Intent data = getIntent();
            // A hotel condition exists only when the caller enables it. A missing extra then
            // becomes an empty HotelCondition rather than null.
            if (data.getBooleanExtra("enable_hotel_condition", false)) {
                this.hotelCondition = IntentExtras.getHotelCondition(data);
                if (hotelCondition == null) {
                    this.hotelCondition = new HotelCondition();
                }
            }
            // The plan condition is never null on a fresh start.
            planCondition = IntentExtras.getPlanCondition(data);
            if (planCondition == null) {
                planCondition = new PlanCondition();
            }
            if (advanceSearchMode) {
                prefectureCode = data.getStringExtra("prefecture_code");
                largeAreaCode = data.getStringExtra("large_area_code");
                smallAreaCode = data.getStringExtra("small_area_code");
                largeAreaList = (ArrayList<AreaExpandableListFragment.AreaItem>) data.getSerializableExtra("large_area_list");
                onsenRegionCode = data.getStringExtra("onsen_region_code");
                onsenAreaId = data.getStringExtra("onsen_area_id");
                trainStationCode = data.getStringExtra("train_station_code");
                // A default of 0 leaves the point unset; see the test in setUpApiManager.
                latitude = data.getIntExtra("latitude", 0);
                longitude = data.getIntExtra("longitude", 0);
                location = data.getParcelableExtra("key_location");
                searchCondition = data.getParcelableExtra("search_condition");
                // A default of -1 makes onResume request a count.
                totalSearchCount = data.getIntExtra("search_num_total", -1);
                range = data.getStringExtra("range");
            }
            initialTab = R.id.hotel_favorite;
        }

        // Day-use mode hides the feature tab, and returnConditions then skips the feature
        // fragment.
        boolean dayuse = IntentExtras.isDayuse(intent);

        setContentView(R.layout.other_condition_activity);

        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(title);
        }

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.hotel_favorite).setTag("meal_type");
        findViewById(R.id.hotel_yado).setTag("accommodation_type");
        findViewById(R.id.hotel_spare).setTag("room_type");
        if (dayuse) {
            findViewById(R.id.hotel_feature).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hotel_feature).setTag("hotel_feature");
        }
        // Without a hotel condition the accommodation tab has nothing to edit, so it is hidden.
        if (hotelCondition == null) {
            findViewById(R.id.hotel_yado).setVisibility(View.GONE);
        }

        viewFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);

        if (advanceSearchMode) {
            findViewById(R.id.confirm_button).setVisibility(View.GONE);
            progressButton = (ProgressButton) findViewById(R.id.search_button);
            progressButton.setVisibility(View.VISIBLE);
            progressButton.setProgressTextPattern(getString(R.string.search_condition_search_hotel_count));
            progressButton.setOnClickListener(onPressProgressButton);
            // Shows a count passed in by the caller right away. With -1 the button keeps its text
            // until onResume's search returns.
            if (totalSearchCount >= 0) {
                progressButton.setSearchResultToProgressButton(String.valueOf(totalSearchCount));
            }
        } else {
            Button confirmButton = (Button) findViewById(R.id.confirm_button);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(onPressConfirmButton);
        }

        ((RadioButton) radioGroup.findViewById(initialTab)).setChecked(true);

        // Subscribed on the IO scheduler and observed on the main thread, so requestHotelCount and
        // the button updates run on the UI thread. The handle is disposed in onDestroy.
        if (advanceSearchMode) {
            // Limit count requests while conditions keep changing
            searchSubscription = searchSubject
                    .throttle(SEARCH_HOTEL_API_RATE, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(this::requestHotelCount);

            // Must run before hasSearchConditions, which checks the geo point on hotelApiManager.
            // Before this, the manager is null and a geo point cannot count as a condition.
            setUpApiManager();
            if (hasSearchConditions()) {
                // Builds the condition only if the bundle did not restore one.
                if (searchHotelCondition == null) {
                    searchHotelCondition = new SearchHotelCondition(largeAreaCode,
                            prefectureCode, smallAreaCode, onsenRegionCode, onsenAreaId, searchCondition, planCondition, hotelCondition, largeAreaList);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (advanceSearchMode) {
            // Checked because the subscription exists only when onCreate ran in advance mode.
            if (searchSubscription != null && !searchSubscription.isDisposed()) {
                searchSubscription.dispose();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advanceSearchMode) {
            // A cancelled count is not requested again on resume unless totalSearchCount is still
            // -1.
            if (hotelApiManager != null) {
                hotelApiManager.cancelCallApi();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        trackTabView();
        if (advanceSearchMode) {
            // For example, a count of 42 received before pausing is stored in totalSearchCount, so
            // resuming shows it without a new request.
            if (totalSearchCount == -1) {
                startHotelSearch();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate as initialTab.
        outState.putInt("tab", radioGroup.getCheckedRadioButtonId());
        outState.putParcelable("hotel_condition", hotelCondition);
        outState.putParcelable("plan_condition", planCondition);

        if (advanceSearchMode) {
            outState.putString("prefecture_code", prefectureCode);
            outState.putString("large_area_code", largeAreaCode);
            outState.putString("small_area_code", smallAreaCode);
            outState.putSerializable("large_area_list", largeAreaList);
            outState.putString("onsen_region_code", onsenRegionCode);
            outState.putString("onsen_area_id", onsenAreaId);
            outState.putString("train_station_code", trainStationCode);
            outState.putInt("latitude", latitude);
            outState.putInt("longitude", longitude);
            outState.putParcelable("key_location", location);
            outState.putParcelable("search_condition", searchCondition);
            outState.putParcelable("key_search_hotel_condition", searchHotelCondition);
            // Saved only here, so a restore outside advance mode reads the default false.
            outState.putBoolean("key_is_show_search_advance_result", advanceSearchMode);
            outState.putString("range", range);
        }
    }

    /**
     * Calls into each shown tab's fragment before building the result. The accommodation fragment
     * is used only when hotelCondition exists and the feature fragment only outside day-use mode,
     * matching which tabs were hidden in onCreate.
     */
    public final void returnConditions() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MealTypeListFragment mealTypeListFragment = (MealTypeListFragment) fragmentManager.findFragmentById(R.id.condition_meal);
        mealTypeListFragment.saveConditions();

        if (hotelCondition != null) {
            AccommodationTypeListFragment accommodationTypeListFragment = (AccommodationTypeListFragment) fragmentManager.findFragmentById(R.id.condition_yado);
            accommodationTypeListFragment.restoreSelection();
        }

        RoomTypeListFragment roomTypeListFragment = (RoomTypeListFragment) fragmentManager.findFragmentById(R.id.condition_room);
        roomTypeListFragment.syncConditionFromList();

        if (!IntentExtras.isDayuse(getIntent())) {
            HotelFeatureListFragment hotelFeatureListFragment = (HotelFeatureListFragment) fragmentManager.findFragmentById(R.id.condition_feature);
            hotelFeatureListFragment.saveCheckedConditions();
        }

        Intent intent = new Intent()
                .putExtra("hotel_condition", hotelCondition)
                .putExtra("plan_condition", planCondition);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void setUpApiManager() {
        hotelApiManager = new HotelApiManager(this);
        // Success caches the count in totalSearchCount so onResume will not repeat the request.
        // Failure shows the same prompt text used when no area is set.
        hotelApiManager.setOnSearchHotelListener(new HotelApiManager.OnSearchHotelListener() {
            @Override
            public void onStartLoading() {
                // do nothing
            }

            @Override
            public void onSuccess(int numberOfResult) {
                progressButton.setSearchResultToProgressButton(String.valueOf(numberOfResult));
                totalSearchCount = numberOfResult;
            }

            @Override
            public void onFailure() {
                progressButton.setText(getString(R.string.search_condition_set_searched_area_condiotion));
            }
        });

        // && binds tighter than ||, so a point is set when a station code is present or when both
        // coordinates are nonzero. For example, latitude 0 and longitude 5000 with no station sets
        // nothing.
        if (!TextUtils.isEmpty(trainStationCode) || latitude != 0 && longitude != 0) {
            GeoPoint geoPoint = new GeoPoint(latitude, longitude);
            hotelApiManager.setJapaneseGeoPoint(geoPoint);
        }
        // Applied after the coordinate point, so a location is the last geo setting the manager
        // receives.
        if (location != null) {
            hotelApiManager.setJapaneseGeoPointFromLocation(location);
        }
        if (range != null) {
            hotelApiManager.setRange(range);
        }
    }


    /**
     * True if any area code, the area list, the onsen fields, the station code or the manager's
     * geo point is set.
     */
    public final boolean hasSearchConditions() {
        return !(TextUtils.isEmpty(prefectureCode) &&
                TextUtils.isEmpty(largeAreaCode) &&
                TextUtils.isEmpty(smallAreaCode) &&
                (largeAreaList == null || largeAreaList.isEmpty()) &&
                TextUtils.isEmpty(onsenRegionCode) &&
                TextUtils.isEmpty(onsenAreaId) &&
                TextUtils.isEmpty(trainStationCode) &&
                (hotelApiManager == null || hotelApiManager.getJapaneseGeoPoint() == null));
    }

    @Override
    @Nullable
    public HotelCondition getHotelCondition() {
        return hotelCondition;
    }

    @Override
    @Nullable
    public PlanCondition getPlanCondition() {
        return planCondition;
    }

    @Override
    public void onApply() {
        startHotelSearch();
    }
}
