/*
 * Hosts a screen where the user refines a hotel or plan search by stacking filter fragments chosen
 * by the launch request code (20, 21 or any other value). Search, hotel and plan conditions come
 * from saved instance state, the launching intent or shared preferences, and the chosen fragments
 * write their selections back into them. When the intent asks for an advanced-search result,
 * fragment callbacks refresh a SearchHotelCondition and push it into two Rx subjects, one
 * immediate and one debounced, which run a plan search through PlanApiManager and show the hit
 * count on the progress button. Subscriptions are made in onResume and dropped in onPause. The
 * search button checks the budget range, returns the conditions through setResult, persists them
 * for request codes 20 and 21, and finishes.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.ConditionDao;

import app.dialog.MessageDialog;

import app.search.IntentExtras;

import app.history.ConditionHelper;
import app.history.ConditionProvider;
import app.history.HistoryCallback;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.rest.PlanApiManager;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.ProgressButton;
import net.brisavik.android.ui.fragment.FacilityConditionFragment;
import net.brisavik.android.ui.fragment.HotelConditionToggleFragment;
import net.brisavik.android.ui.fragment.MealFilterFragment;
import net.brisavik.android.ui.fragment.OtherConditionFragment;
import net.brisavik.android.ui.fragment.RoomTypeFragment;

import util.DisplayUtils;

public final class ButtonOtherConditionActivity extends AbstractFragmentActivity implements ConditionProvider, PlanApiManager.OnSearchPlanListener, HistoryCallback {

    /**
     * Read from the intent on every creation; onResume uses it for the analytics page view and
     * setupFragments compares it with the plan-list filter page.
     */
    public Page page;
    public ProgressButton progressButton;
    public ScrollView scrollView;
    public JalanActionBar actionBar;

    /**
     * On a fresh start searchCondition and planCondition are never null, while hotelCondition can
     * stay null when enable_hotel_condition is false and the screen was opened from area vacant
     * rooms; every later use of hotelCondition either null-checks it or passes it on as it is.
     */
    public SearchCondition searchCondition;
    public HotelCondition hotelCondition;
    public PlanCondition planCondition;

    public OtherConditionFragment budgetFragment;
    public HotelConditionToggleFragment accommodationTypeFragment;
    public FacilityConditionFragment featureHotelFragment;
    public MealFilterFragment mealTypeFragment;
    public RoomTypeFragment roomTypeFragment;
    public FacilityConditionFragment featurePlanFragment;

    /**
     * 20 and 21 pick their own fragment sets and turn on persistence in submitSearch; any other
     * value, including the default -1, gets the generic set.
     */
    public int requestCode;
    /**
     * Only read from the intent on a fresh start and not written to the saved state, so after a
     * restore it is 0 and the button shows the default search label.
     */
    public int searchNumTotal;

    public boolean isKeywordSearch;
    /**
     * Taken from the intent on every creation, including restores; planApiManager and
     * searchHotelCondition are only created when it is true, and each API callback returns early
     * when it is false.
     */
    public boolean isApiSearch;

    /**
     * Built once from the intent's area codes and the three conditions; the callbacks set its
     * search or plan condition again before each request.
     */
    public SearchHotelCondition searchHotelCondition;

    public PlanApiManager planApiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both flags below only steer the fresh-start branch; they are read again on a restore but
        // have no effect there.
        page = intent.getParcelableExtra("page");

        boolean isFromAreaVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);
        boolean isSpecialFlag = intent.getBooleanExtra("special_flag", false);

        isKeywordSearch = intent.getBooleanExtra("is_keyword", false);
        isApiSearch = IntentExtras.isShowAdvanceSearchResult(intent);

        // The same unnamed private preferences file that submitSearch writes through the
        // application context, so conditions saved there are the ones loaded here next time.
        SharedPreferences pref = getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // On a restore the conditions and fragments come back under the keys written in
        // onSaveInstanceState; the restored fragment references are non-null, which stops
        // setupFragments from adding a second copy of each.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("requestCode");
            searchCondition = savedInstanceState.getParcelable("search_condition");
            hotelCondition = savedInstanceState.getParcelable("hotel_condition");
            planCondition = savedInstanceState.getParcelable("plan_condition");

            FragmentManager manager = getSupportFragmentManager();
            budgetFragment = (OtherConditionFragment) manager.getFragment(savedInstanceState, "budget_condition");
            accommodationTypeFragment = (HotelConditionToggleFragment) manager.getFragment(savedInstanceState, "accommodation_type");
            featureHotelFragment = (FacilityConditionFragment) manager.getFragment(savedInstanceState, "feature_hotel");
            mealTypeFragment = (MealFilterFragment) manager.getFragment(savedInstanceState, "meal_type");
            roomTypeFragment = (RoomTypeFragment) manager.getFragment(savedInstanceState, "room_type");
            featurePlanFragment = (FacilityConditionFragment) manager.getFragment(savedInstanceState, "feature_plan");
        } else {
            // A fresh start fills every condition from the intent, creating empty ones when the
            // intent carries none, before the preferences may overwrite them.
            requestCode = intent.getIntExtra("requestCode", -1);
            searchCondition = IntentExtras.getSearchCondition(intent);
            if (searchCondition == null) {
                searchCondition = new SearchCondition();
            }

            // enable_hotel_condition フラグがtrue の場合のみ処理をします
            if (intent.getBooleanExtra("enable_hotel_condition", false)) {
                hotelCondition = IntentExtras.getHotelCondition(intent);
                if (hotelCondition == null) {
                    hotelCondition = new HotelCondition();
                }
            }

            planCondition = IntentExtras.getPlanCondition(intent);
            if (planCondition == null) {
                planCondition = new PlanCondition();
            }

            // 空室一覧以外からの遷移時
            if (!isFromAreaVacantRooms) {
                // Any condition read from the intent above is discarded here; the intent's plan
                // condition only comes back through the merge in resetPlanCondition when
                // special_flag is set.
                searchCondition = ConditionHelper.loadSearchCondition(pref);
                // The stored search condition is marked for tonight whenever the intent asks for
                // day use.
                searchCondition.setTonight(IntentExtras.isDayuse(intent));

                hotelCondition = ConditionHelper.loadHotelCondition(pref);
                planCondition = ConditionHelper.loadPlanCondition(pref);

                if (isSpecialFlag) {
                    // Must follow loadPlanCondition, because it clears fields of the object just
                    // loaded and then merges the intent's plan condition into it.
                    resetPlanCondition();
                }
            }

            searchNumTotal = intent.getIntExtra("search_num_total", 0);
        }

        // Runs on both the restore and fresh paths; the argument is true only for a keyword search
        // launched with request code 20.
        if (isKeywordSearch()) {
            planCondition.clearInvalidMeals(isKeywordPlanRequest());
        }

        boolean isDayUse = IntentExtras.isDayuse(intent);
        setContentView(R.layout.activity_other_condition);

        // 一度スクロールされたらスクロールリスナーとタッチリスナーを外す
        scrollView = findViewById(R.id.scroll_view);
        // The first touch registers scrollListener, which sets hasScrolled on any scroll; a later
        // touch after that removes both the scroll and touch listeners. Move events count as
        // touches, so a single drag can register the listener, scroll, and remove it on a
        // following move event. Returning false lets the ScrollView still handle every touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            // Captured on the first touch so that the same observer is used for removal; the
            // isAlive check matters because calling remove on a dead ViewTreeObserver throws.
            private ViewTreeObserver observer;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (observer == null) {
                    observer = getScrollView(ButtonOtherConditionActivity.this).getViewTreeObserver();
                    observer.addOnScrollChangedListener(scrollListener);
                } else {
                    if (hasScrolled(ButtonOtherConditionActivity.this) && observer.isAlive()) {
                        observer.removeOnScrollChangedListener(scrollListener);
                        getScrollView(ButtonOtherConditionActivity.this).setOnTouchListener(null);
                    }
                }
                return false;
            }
        });

        actionBar = findViewById(R.id.actionbar);
        // A non-empty intent title wins over the activity title, but setupFragments replaces
        // either one for request codes 20 and 21.
        String titleText = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(titleText)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(titleText);
        }

        // Has to run after actionBar is assigned, since it sets the title, and after the restore
        // branch, since it relies on the restored fragment references.
        setupFragments(requestCode, intent, isDayUse);

        progressButton = findViewById(R.id.progress_button);
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(v);
            }
        });

        // API mode prepares the plan search: the searching text pattern, the manager with this
        // activity as its listener, and the request object the subjects will send.
        if (isApiSearch) {
            progressButton.setProgressTextPattern(getString(R.string.searching_plan_list));

            String hotelCode = IntentExtras.getHotelCode(intent);
            String sscKey = intent.getStringExtra("key_ssc");

            planApiManager = new PlanApiManager(this, hotelCode, sscKey);
            planApiManager.setOnSearchPlanListener(this);

            // A positive total from the previous screen is shown as a count on the button;
            // otherwise the plain search label is used.
            if (searchNumTotal > 0) {
                progressButton.setSearchResultToProgressButton(String.valueOf(searchNumTotal));
            } else {
                progressButton.setText(getString(R.string.index_search_hotels));
            }

            searchHotelCondition = new SearchHotelCondition(
                    IntentExtras.getLargeAreaCode(intent), IntentExtras.getPrefectureCode(intent),
                    IntentExtras.getSmallAreaCode(intent), null, null,
                    searchCondition, planCondition, hotelCondition, null);

        } else {
            progressButton.setText(getString(R.string.index_search_hotels));
        }

        findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetClick(v);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the subscriptions and replacing the subjects drops any debounced search still
        // waiting; a request already in flight is cancelled and the button goes back to the plain
        // label so it does not stay in the searching state.
        if (isApiSearch) {
            disposeSubscriptions();
            if (planApiManager.isLoading()) {
                planApiManager.cancelCallApi();
                planApiManager.setIsLoading(false);
                progressButton.setText(getString(R.string.index_search_hotels));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();

        // Paired with disposeSubscriptions in onPause, so each resume subscribes to the current
        // subjects once; this also happens outside API mode, where nothing emits into them.
        subscribeSearchSubjects();

        if (Page.HOTEL_DETAIL.equals(page)) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(State.PLAN_LIST_PREFERENCE_SEARCH_CONDITION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Conditions and fragments are only written when non-null, matching the nullable reads in
        // onCreate's restore branch.
        outState.putInt("requestCode", requestCode);
        if (searchCondition != null) {
            outState.putParcelable("search_condition", searchCondition);
        }
        if (hotelCondition != null) {
            outState.putParcelable("hotel_condition", hotelCondition);
        }
        if (planCondition != null) {
            outState.putParcelable("plan_condition", planCondition);
        }

        FragmentManager manager = getSupportFragmentManager();
        if (budgetFragment != null) {
            manager.putFragment(outState, "budget_condition", budgetFragment);
        }
        if (accommodationTypeFragment != null) {
            manager.putFragment(outState, "accommodation_type", accommodationTypeFragment);
        }
        if (featureHotelFragment != null) {
            manager.putFragment(outState, "feature_hotel", featureHotelFragment);
        }
        if (mealTypeFragment != null) {
            manager.putFragment(outState, "meal_type", mealTypeFragment);
        }
        if (roomTypeFragment != null) {
            manager.putFragment(outState, "room_type", roomTypeFragment);
        }
        if (featurePlanFragment != null) {
            manager.putFragment(outState, "feature_plan", featurePlanFragment);
        }
    }

    private void onSearchClick(View view) {
        // An invalid budget range shows a message and keeps the screen open; only a valid or
        // absent budget fragment reaches submitSearch.
        if (budgetFragment != null && !budgetFragment.isRangeValid()) {
            final MessageDialog dialog = MessageDialog.newInstanceFromText(getString(R.string.search_plan_message_invalid_budget));
            dialog.show(getSupportFragmentManager(), null);

            return;
        }

        submitSearch();
    }

    private void onResetClick(View view) {
        resetFragments();
    }

    /**
     * Static accessors let the anonymous touch listener in onCreate read the activity's scroll
     * view and flag.
     */
    public static ScrollView getScrollView(ButtonOtherConditionActivity activity) {
        return activity.scrollView;
    }

    private void onScrolled() {
        hasScrolled = true;
    }

    public static boolean hasScrolled(ButtonOtherConditionActivity activity) {
        return activity.hasScrolled;
    }

    /**
     * Set by scrollListener and never cleared, so once the user has scrolled the next touch
     * removes the listeners for good.
     */
    public boolean hasScrolled = false;
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        onScrolled();
    };

    /**
     * Both subject handlers ignore the emitted value and search with the searchHotelCondition
     * field, which holds the same object the callbacks emit.
     */
    private void onDelayedSearchResult(SearchHotelCondition o) {
        startPlanSearch();
    }

    private void onSearchRequested(SearchHotelCondition o) {
        startPlanSearch();
    }

    /**
     * The button switches to its searching state before the call, so the UI shows progress even if
     * the manager reports back at once.
     */
    public final void startPlanSearch() {
        showSearchingState();

        planApiManager.callPlanSearchApi(searchHotelCondition, DisplayUtils.from(this));
    }

    /**
     * The fields are replaced in disposeSubscriptions, and the callbacks read them at emit time,
     * so emissions always go to the subjects that onResume subscribed.
     */
    public Subject<SearchHotelCondition> searchSubject = PublishSubject.create();
    public Subject<SearchHotelCondition> delayedSearchSubject = PublishSubject.create();

    public final void subscribeSearchSubjects() {
        // Debounced by two seconds: emissions at 0s, 0.5s and 1.0s produce a single search at
        // about 3.0s, so fast changes to filters do not each send a request; results are delivered
        // on the main executor because startPlanSearch touches views.
        Disposable subscription1 = searchSubject.debounce(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
                .subscribe(this::onDelayedSearchResult);
        subscriptions.add(subscription1);

        // No debounce here, so each value emitted by onSearchStart runs a search right away, again
        // on the main executor.
        Disposable subscription2 = delayedSearchSubject.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
                .subscribe(this::onSearchRequested);
        subscriptions.add(subscription2);
    }

    @Override
    public void onSearchStart() {
        if (!isApiSearch) {
            return;
        }

        if (budgetFragment != null) {
            budgetFragment.applyToCondition(searchCondition);
        }

        searchHotelCondition.setSearchCondition(searchCondition);

        if (budgetFragment != null && !budgetFragment.isRangeValid()) {
            final MessageDialog dialog = MessageDialog.newInstanceFromText(getString(R.string.search_plan_message_invalid_budget));
            dialog.show(getSupportFragmentManager(), null);

            progressButton.setSearchResultToProgressButton("0");
            progressButton.setEnabled(false);

            return;
        }

        delayedSearchSubject.onNext(searchHotelCondition);
    }

    @Override
    public void onSearchError() {
        if (!isApiSearch) {
            return;
        }

        // Copies the meal selection into planCondition, then marks the manager as loading and not
        // yet succeeded before the debounced search, unless the budget range is invalid.
        mealTypeFragment.applyToCondition(planCondition);

        searchHotelCondition.setPlanCondition(planCondition);

        if (budgetFragment != null && !budgetFragment.isRangeValid()) {
            progressButton.setSearchResultToProgressButton("0");
            progressButton.setEnabled(false);

            return;
        }

        planApiManager.startLoading();
        planApiManager.setIsSearchSucceed(false);

        searchSubject.onNext(searchHotelCondition);
    }

    @Override
    public void onSearchResult() {
        if (!isApiSearch) {
            return;
        }

        // Same flow as onSearchError, except that the room-type selection is the one copied into
        // planCondition.
        roomTypeFragment.applyToCondition(planCondition);

        searchHotelCondition.setPlanCondition(planCondition);

        if (budgetFragment != null && !budgetFragment.isRangeValid()) {
            progressButton.setSearchResultToProgressButton("0");
            progressButton.setEnabled(false);
            return;
        }

        planApiManager.startLoading();
        planApiManager.setIsSearchSucceed(false);

        searchSubject.onNext(searchHotelCondition);
    }

    @Override
    public void onSearchCancel() {
        if (!isApiSearch) {
            return;
        }

        if (featurePlanFragment != null) {
            // The plan-facility fragment may change both hotel and plan conditions; the search
            // condition is also set again so the request carries any earlier budget change.
            featurePlanFragment.updateConditions(hotelCondition, planCondition);
        }

        searchHotelCondition.setSearchCondition(searchCondition);
        searchHotelCondition.setPlanCondition(planCondition);

        if (budgetFragment != null && !budgetFragment.isRangeValid()) {
            progressButton.setSearchResultToProgressButton("0");
            progressButton.setEnabled(false);
            return;
        }

        planApiManager.startLoading();
        planApiManager.setIsSearchSucceed(false);

        searchSubject.onNext(searchHotelCondition);
    }

    // disposable を溜め込んでおき、onPause で破棄し、onResume で購読し直す
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    public final void disposeSubscriptions() {
        if (!subscriptions.isDisposed()) {
            subscriptions.clear();

            // New subjects are made only while the composite is still usable, so a value sent to
            // an old subject after a pause never reaches a new subscription.
            delayedSearchSubject = PublishSubject.create();
            searchSubject = PublishSubject.create();
        }
    }

    public final boolean isKeywordSearch() {
        return isKeywordSearch;
    }

    public final boolean isKeywordPlanRequest() {
        // True only for a keyword search launched with request code 20; onCreate uses it to decide
        // which meals clearInvalidMeals keeps.
        return requestCode == 20 && isKeywordSearch;
    }

    /**
     * Only the fragments' on-screen selections are reset; the condition objects do not change
     * until they are applied on search.
     */
    public final void resetFragments() {
        if (budgetFragment != null) {
            budgetFragment.resetSelections();
        }
        if (mealTypeFragment != null) {
            mealTypeFragment.clearSelections();
        }
        if (accommodationTypeFragment != null) {
            accommodationTypeFragment.uncheckAll();
        }
        if (roomTypeFragment != null) {
            roomTypeFragment.clearSelections();
        }
        if (featureHotelFragment != null) {
            featureHotelFragment.resetToggles();
        }
        if (featurePlanFragment != null) {
            featurePlanFragment.resetToggles();
        }
    }

    /**
     * The fragments are added to one container in the order of the add calls, which sets their
     * order on screen. Request code 21 adds meal, room type, plan facilities (not for day use) and
     * budget; 20 adds all six whatever isDayUse is; any other code adds meal, accommodation type,
     * room type, plan facilities and hotel facilities under the conditions below. Each add is
     * skipped when a restored fragment already exists, and the single commit applies them
     * together.
     */
    public final void setupFragments(int requestCode, @NonNull Intent intent, boolean isDayUse) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (requestCode == 21) {
            actionBar.setTitle(getString(R.string.search_condition_detail));
            findViewById(R.id.reset_button).setVisibility(View.GONE);

            if (mealTypeFragment == null) {
                mealTypeFragment = new MealFilterFragment();
                transaction.add(R.id.fragment_container, mealTypeFragment);
            }

            if (roomTypeFragment == null) {
                roomTypeFragment = new RoomTypeFragment();
                transaction.add(R.id.fragment_container, roomTypeFragment);
            }

            if (!isDayUse && featurePlanFragment == null) {
                featurePlanFragment = FacilityConditionFragment.newInstance("部屋・プラン条件");
                transaction.add(R.id.fragment_container, featurePlanFragment);
            }

            if (budgetFragment == null) {
                budgetFragment = OtherConditionFragment.newInstance();
                transaction.add(R.id.fragment_container, budgetFragment);
            }

        } else if (requestCode == 20) {
            actionBar.setTitle(getString(R.string.search_condition_detail));
            findViewById(R.id.reset_button).setVisibility(View.GONE);

            if (budgetFragment == null) {
                budgetFragment = OtherConditionFragment.newInstance();
                transaction.add(R.id.fragment_container, budgetFragment);
            }

            if (accommodationTypeFragment == null) {
                accommodationTypeFragment = new HotelConditionToggleFragment();
                transaction.add(R.id.fragment_container, accommodationTypeFragment);
            }

            if (featureHotelFragment == null) {
                featureHotelFragment = FacilityConditionFragment.newInstance("施設条件");
                transaction.add(R.id.fragment_container, featureHotelFragment);
            }

            if (mealTypeFragment == null) {
                mealTypeFragment = new MealFilterFragment();
                transaction.add(R.id.fragment_container, mealTypeFragment);
            }

            if (roomTypeFragment == null) {
                roomTypeFragment = new RoomTypeFragment();
                transaction.add(R.id.fragment_container, roomTypeFragment);
            }

            if (featurePlanFragment == null) {
                featurePlanFragment = FacilityConditionFragment.newInstance("部屋・プラン条件");
                transaction.add(R.id.fragment_container, featurePlanFragment);
            }
        } else {
            if (mealTypeFragment == null) {
                mealTypeFragment = new MealFilterFragment();
                transaction.add(R.id.fragment_container, mealTypeFragment);
            }

            // Both a non-null hotelCondition and the intent flag are needed, so a restored screen
            // whose launching intent lacks the flag never shows the accommodation-type fragment.
            final boolean isHotelConditionFlag = hotelCondition != null && getIntent().getBooleanExtra("enable_hotel_condition", false);
            if (isHotelConditionFlag && accommodationTypeFragment == null) {
                accommodationTypeFragment = new HotelConditionToggleFragment();
                transaction.add(R.id.fragment_container, accommodationTypeFragment);
            }

            if (roomTypeFragment == null) {
                roomTypeFragment = new RoomTypeFragment();
                transaction.add(R.id.fragment_container, roomTypeFragment);
            }

            if (!isDayUse) {
                if (featurePlanFragment == null) {
                    featurePlanFragment = FacilityConditionFragment.newInstance("部屋・プラン条件");
                    transaction.add(R.id.fragment_container, featurePlanFragment);
                }

                // Hotel facilities appear only outside day use, only when the intent enables hotel
                // conditions, and not on the plan-list filter page.
                if (!Page.getFilterPage(Page.PLAN_LIST).equals(page) && (intent.getBooleanExtra("enable_hotel_condition", false))
                        && featureHotelFragment == null) {
                    featureHotelFragment = FacilityConditionFragment.newInstance("施設条件");
                    transaction.add(R.id.fragment_container, featureHotelFragment);
                }
            }
        }

        transaction.commit();
    }

    public final void showSearchingState() {
        progressButton.setText(getString(R.string.searching_plan_list));
        progressButton.showProgressBar();
        progressButton.hideCenterText();
        // The button stays enabled while the search runs.
        progressButton.setEnabled(true);
    }

    public final void setResultIntent() {
        // The launching intent itself is filled and returned as the result, so any extras it
        // already had go back to the caller too.
        Intent intent = getIntent();

        intent.putExtra("search_condition", searchCondition)
                .putExtra("hotel_condition", hotelCondition)
                .putExtra("plan_condition", planCondition);

        if (isApiSearch) {
            // Result counts and related data are only added when the last API search succeeded;
            // day-use glimpse data needs its own success flag on top of that.
            if (planApiManager.isSucceed()) {
                intent.putExtra("search_num_total", planApiManager.getTotal())
                        .putExtra("search_num_persistent", planApiManager.getPersistentKey())
                        .putExtra("key_score_info_page_url", planApiManager.getScoreInfoPageUrl())
                        .putExtra("key_stgp_rate", planApiManager.getStgpRate())
                        .putExtra("key_policy_kind_1", planApiManager.getGttPolicyKind1())
                        .putExtra("key_policy_kind_2", planApiManager.getGttPolicyKind2())
                        .putExtra("key_search_num_search_hotel_condition", searchHotelCondition);

                if (planApiManager.isDpGlimpseSucceed()) {
                    intent.putExtra("search_num_is_dp_glimpse", true)
                            .putExtra("key_dp_glimpse_hotel_plan", planApiManager.getDpHotelPlan())
                            .putExtra("key_jal_glimpse_response", planApiManager.getJalGlimpseResponse())
                            .putExtra("key_ana_glimpse_response", planApiManager.getAnaGlimpseResponse());
                }
            }
        }

        setResult(Activity.RESULT_OK, intent);
    }

    public final void submitSearch() {
        // Outside API mode the fragments write their selections into the conditions here; in API
        // mode they are not applied again, and the conditions hold whatever the callbacks last
        // wrote into them.
        if (!isApiSearch) {
            if (budgetFragment != null) {
                budgetFragment.applyToCondition(searchCondition);
            }
            if (mealTypeFragment != null) {
                mealTypeFragment.applyToCondition(planCondition);
            }
            if (accommodationTypeFragment != null) {
                accommodationTypeFragment.matchesCondition(hotelCondition);
            }
            if (roomTypeFragment != null) {
                roomTypeFragment.applyToCondition(planCondition);
            }
            if (featurePlanFragment != null) {
                featurePlanFragment.updateConditions(hotelCondition, planCondition);
            }
            if (featureHotelFragment != null) {
                featureHotelFragment.updateConditions(hotelCondition, planCondition);
            }
        }

        setResultIntent();

        // Only request codes 20 and 21 persist: the full conditions go to preferences, and copies
        // trimmed for high-class and day-use searches go to the database.
        if (requestCode == 20 || requestCode == 21) {
            SharedPreferences pref = getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);
            ConditionHelper.saveAllConditions(pref, searchCondition, hotelCondition, planCondition);

            Intent intent = getIntent();
            boolean isDayUse = IntentExtras.isDayuse(intent);
            boolean isHighClass = IntentExtras.isHighclass(intent);
            // These locals shadow the fields, so the database receives the trimmed copies while
            // the preferences keep the full objects.
            HotelCondition hotelCondition = this.hotelCondition == null ? null : this.hotelCondition.copyPartial(isHighClass, isDayUse);
            PlanCondition planCondition = this.planCondition == null ? null : this.planCondition.copyFiltered(isDayUse);

            new ConditionDao(getApplicationContext()).saveCondition(this.searchCondition, hotelCondition, planCondition, isDayUse);
        }

        finish();
    }

    @Override
    public HotelCondition getHotelCondition() {
        return this.hotelCondition;
    }

    @Override
    public PlanCondition getPlanCondition() {
        return this.planCondition;
    }

    @Override
    public void onStartLoading() {
        showSearchingState();
    }

    @Override
    public void onSuccess(int total) {
        // A total of 0 leaves the button disabled, so the user cannot open an empty plan list; any
        // other total enables it and shows the count.
        progressButton.setEnabled(total == 0 ? false : true);

        progressButton.setText(getString(R.string.index_see_plans));
        progressButton.hideProgressBar();
        progressButton.showCenterText();
        progressButton.setCenterText(String.valueOf(total));

        progressButton.setSearchResultToProgressButton(String.valueOf(total));
    }

    @Override
    public void onFailure() {
        // A failed search puts back the plain label and keeps the button enabled so the user can
        // still submit.
        progressButton.setText(getString(R.string.index_search_hotels));
        progressButton.setEnabled(true);
    }

    public final void resetPlanCondition() {
        // The special-condition fields are always cleared, the keyword fields only for a keyword
        // search, and then the intent's plan condition is merged over what is left.
        planCondition.specialCondition = null;
        planCondition.specialConditionCode = null;
        planCondition.specialConditionType = null;
        if (isKeywordSearch()) {
            planCondition.keywordCondition = null;
            planCondition.keywordConditionCode = null;
        }
        planCondition.merge(getIntent().getParcelableExtra("plan_condition"));
    }
}
