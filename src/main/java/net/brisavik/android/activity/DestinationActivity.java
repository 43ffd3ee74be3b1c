package net.brisavik.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import abtest.AbTestRepository;
import app.database.DestinationHistoryStore;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import geo.GeoPoint;
import geo.GeoUtils;
import app.history.ConditionHelper;
import app.history.SearchHistory2;
import app.listener.ProgressListener;
import app.location3.FlutterScreen;
import app.location3.SearchConditionSaver;
import app.net.StringUtils;
import app.search.AppSettings;
import app.search.DialogFactory;
import app.search.IntentExtras;
import app.search.SearchConditionStore;
import app.search.SearchIntentFactory;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.provider.suggest.SightseeingKeywordSearchRecentSuggestionsProvider;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment.AreaItem;
import net.brisavik.android.ui.fragment.DestinationHistoryListFragment;
import net.brisavik.android.ui.fragment.OnsenExpandableListFragment;
import net.brisavik.android.ui.fragment.PrefectureListFragment;
import net.brisavik.android.ui.fragment.TrainLineExpandableListFragment;

/**
 * Allows the user to select a destination.  Presents focused search options.
 */
public class DestinationActivity extends AbstractFragmentActivity implements
    ProgressListener,
    RadioGroup.OnCheckedChangeListener,
    AreaExpandableListFragment.OnAreaSelectedListener,
    PrefectureListFragment.OnPrefectureSelectedListener,
    TrainLineExpandableListFragment.OnTrainLineSelectedListener,
    OnsenExpandableListFragment.OnsenAreaSelectedListener,
    DestinationHistoryListFragment.TrainLineSelectedListener,
    DestinationHistoryListFragment.DestinationHistoryOptionMenuListener,
        AreaExpandableListFragment.OnAreaLoadCompleteListener {

    /**
     * The tab id boolean flag to prevent a false tracking on the first launch of this Activity.
     */
    public boolean firstTabCheck = true;

    /**
     * 複数選択ができる状態
     */
    public boolean multipleAreaSelect = false;

    /**
     * 複数選択したエリア
     */
    public boolean multipleAreaSelected = false;

    public DestinationHistoryStore destinationStore;
    public LargeAreaDataSource areaNames;
    public PrefectureLookup prefectureNames;
    public Page currentPage;
    public boolean tabsHidden;
    public boolean selectionInProgress;
    public RadioGroup tabGroup;
    public ViewFlipper contentFlipper;
    public EditText stationEdit;
    public EditText areaEdit;
    public EditText prefectureEdit;
    public EditText onsenEdit;
    public JalanActionBar actionBar;
    /** The GPS was used to choose the search. */
    public boolean useMyLocation;

    /** Whether the area list has finished loading. */
    public boolean areaLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard overlays the screen instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Intent intent = getIntent();
        // The page extra is required, and launching without it fails at once.
        currentPage = intent.getParcelableExtra("page");
        if (currentPage == null) {
            throw new IllegalStateException();
        }

        boolean fromOffers = intent.getBooleanExtra("from_offers", false);
        boolean fromAreaVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);
        boolean isSightseeing = Page.SIGHTSEEING.equals(currentPage);
        boolean fromSightseeingChageArea =
                intent.getBooleanExtra("fromSightseeingChangeArea", false);

        // Obtain access to the destination history.
        boolean isNonWarmingPerson = !isSightseeing && !fromAreaVacantRooms && !fromOffers;

        multipleAreaSelect = intent.getBooleanExtra("key_multiple_area_select_enable", false);

        destinationStore = new DestinationHistoryStore(getApplicationContext(),
            isNonWarmingPerson, fromOffers, isSightseeing || fromSightseeingChageArea);
        prefectureNames = new PrefectureLookup(getApplicationContext());
        areaNames = new LargeAreaDataSource(getApplicationContext());

        // The sightseeing layout has no onsen tab.
        if (isSightseeing) {
            setContentView(R.layout.sightseeing_search);
            findViewById(R.id.tab_onsen).setVisibility(View.GONE);
        } else {
            setContentView(R.layout.destination_search);
        }

        actionBar = (JalanActionBar)findViewById(R.id.actionbar);
        setSupportActionBar(actionBar);

        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(title);
        }
        if (Page.TONIGHT.equals(currentPage)) {
            final SearchCondition condition = IntentExtras.getSearchCondition(intent);
            if (null != condition) {
                actionBar.setSubtitle(
                        condition.formatGuestText(getResources(), true));
            }
        }

        // The first matching launch mode decides which tabs stay, and offers takes precedence over
        // the others.
        if (fromOffers) {
            findViewById(R.id.tab_onsen).setVisibility(View.GONE);
        } else if (IntentExtras.isSearchByArea(intent)) {
            findViewById(R.id.tab_train).setVisibility(View.GONE);
            findViewById(R.id.tab_onsen).setVisibility(View.GONE);
        } else if (IntentExtras.isSearchByTrain(intent)) {
            findViewById(R.id.tab_area).setVisibility(View.GONE);
            findViewById(R.id.tab_onsen).setVisibility(View.GONE);
        } else if (IntentExtras.isSearchByVacant(intent)) {
            if (fromAreaVacantRooms) {
                findViewById(R.id.tab_train).setVisibility(View.GONE);
                findViewById(R.id.tab_onsen).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tab_area).setVisibility(View.GONE);
                findViewById(R.id.tab_prefecture).setVisibility(View.VISIBLE);
                findViewById(R.id.tab_train).setVisibility(View.GONE);
                findViewById(R.id.tab_onsen).setVisibility(View.GONE);
            }
        } else if (IntentExtras.isSearchByDpKeyword(intent)) {
            // Hiding the whole tab bar also turns off per-tab tracking and turns on the DP page
            // view in onResume.
            findViewById(android.R.id.tabs).setVisibility(View.GONE);
            tabsHidden = true;
        }

        tabGroup = (RadioGroup) findViewById(android.R.id.tabs);
        // The listener is attached before the initial tab is checked, so the setChecked call below
        // already runs onCheckedChanged during onCreate. It also consumes firstTabCheck in
        // trackCurrentScreen.
        tabGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.tab_area).setTag("area");
        // The prefecture tab exists only in some layouts.
        if (findViewById(R.id.tab_prefecture) != null) {
            findViewById(R.id.tab_prefecture).setTag("prefecture");
        }
        findViewById(R.id.tab_train).setTag("train");
        findViewById(R.id.tab_onsen).setTag("onsen");
        findViewById(R.id.tab_history).setTag("history");
        
        contentFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);

        // Determine the initial tab
        int initialTabId;

        // Tab precedence, highest first: the saved instance state; a passed large area list;
        // explicit train line or station codes; an onsen area id; the "指定地付近" destination; the
        // stored last tab for this page; then the page default. A prefecture code without the
        // others, or the mylocation flag, goes to the else branch.
        if (null != savedInstanceState) {
            // Restore tab selection
            initialTabId = savedInstanceState.getInt("tab");
        } else {
            @SuppressWarnings({"unchecked"})
            ArrayList<AreaItem> largeAreaList =
					(ArrayList<AreaItem>) getIntent().getSerializableExtra("large_area_list");
            if (!(largeAreaList == null || largeAreaList.isEmpty())) {
                // 複数エリアが指定されている場合
                initialTabId = R.id.tab_area;
            } else if ((TextUtils.isEmpty(intent.getStringExtra("prefecture_code")) ||
                    !TextUtils.isEmpty(intent.getStringExtra("train_line_code")) ||
                    !TextUtils.isEmpty(intent.getStringExtra("train_station_code")) ||
                    !TextUtils.isEmpty(intent.getStringExtra("onsen_area_id"))) &&
                    !intent.getBooleanExtra("mylocation", false)) {
                if (TextUtils.isEmpty(intent.getStringExtra("train_line_code")) &&
                        TextUtils.isEmpty(intent.getStringExtra("train_station_code"))) {
                    if (TextUtils.isEmpty(intent.getStringExtra("onsen_area_id"))) {
                        if (TextUtils.equals(intent.getStringExtra("destination"), "指定地付近")) {
                            // 指定地付近を選択した場合はエリアを選択
                            initialTabId = R.id.tab_area;
                        } else {
                            // Otherwise, restore the last selected search mode.
                            String lastSearchMode = getSharedPreferences(currentPage.title, Context.MODE_PRIVATE)
                                    .getString("tab", getIntent().getStringExtra("tab"));
                            // The order of these checks matters. A stored "train" wins over the
                            // page default, but a stored "prefecture" is honoured only when the
                            // page is not TRAIN_LINE. A TRAIN_LINE page therefore never reopens on
                            // the prefecture tab.
                            if ("onsen".equalsIgnoreCase(lastSearchMode)) {
                                initialTabId = R.id.tab_onsen;
                            } else if ("history".equalsIgnoreCase(lastSearchMode)) {
                                initialTabId = R.id.tab_history;
                            } else if ("train".equalsIgnoreCase(lastSearchMode)) {
                                initialTabId = R.id.tab_train;
                            } else if (Page.TRAIN_LINE.equals(currentPage)) {
                                initialTabId = R.id.tab_train;
                            } else if ("prefecture".equalsIgnoreCase(lastSearchMode)) {
                                initialTabId = R.id.tab_prefecture;
                            } else if (Page.PREFECTURE.equals(currentPage)) {
                                initialTabId = R.id.tab_prefecture;
                            } else {
                                initialTabId = R.id.tab_area;
                            }
                        }
                    } else {
                        // 温泉が指定されている場合
                        initialTabId = R.id.tab_onsen;
                    }
                } else {
                    // 路線・駅が指定されている場合
                    initialTabId = R.id.tab_train;
                }
            } else {
                if (Page.PREFECTURE.equals(currentPage)) {
                    initialTabId = R.id.tab_prefecture;
                } else {
                    initialTabId = R.id.tab_area;
                }
            }
        }

        // Only tabs present in the layout have been tagged above. A tab id without a tag falls
        // back to the area tab, so the preference write below always has a tag to store.
        if (null == findViewById(initialTabId).getTag()) {
            // If the initial tab cannot be used, default to the area tab.
            initialTabId = R.id.tab_area;
        }
        ((RadioButton) tabGroup.findViewById(initialTabId)).setChecked(true);

        // The last tab is kept in preferences named by the page title under "tab".
        // isHistoryTabSelected, startOnsenListActivity and the onsen branch of startResultActivity
        // all read this key back.
        getSharedPreferences(currentPage.title, Context.MODE_PRIVATE).edit().putString("tab", findViewById(initialTabId).getTag().toString()).apply();

        // Setup listeners for text searching on free input text tabs.
        areaEdit = (EditText) findViewById(R.id.edittext_area);
        areaEdit.setOnEditorActionListener(this::onAreaEditorAction);
        areaEdit.setOnFocusChangeListener(DestinationActivity::onAreaFocusChange);

        prefectureEdit = (EditText) findViewById(R.id.edittext_prefecture);
        // The prefecture editor exists only in some layouts.
        if (null != prefectureEdit) {
            prefectureEdit.setOnEditorActionListener(this::onPrefectureEditorAction);
            prefectureEdit.setOnFocusChangeListener(DestinationActivity::onPrefectureFocusChange);
        }

        stationEdit = (EditText) findViewById(R.id.edittext_train_station);
        stationEdit.setOnEditorActionListener(this::onStationEditorAction);
        stationEdit.setOnFocusChangeListener(DestinationActivity::onStationFocusChange);

        onsenEdit = (EditText) findViewById(R.id.edittext_onsen);
        onsenEdit.setOnEditorActionListener(this::onOnsenEditorAction);
        onsenEdit.setOnFocusChangeListener(DestinationActivity::onOnsenFocusChange);
    }

    /**
     * Called when an action is performed using an on-screen keyboard (IME) (for the free text
     * entry fields).
     *
     * @param view the text view initiating the intent callback.
     * @param actionId the id of the IME action that invoked this method, or EditorInfo#IME_NULL
     *                 if it is from the hard "enter" key.
     * @param event the key event that invoked this method.
     *
     * @return true to consume the event, false to allow further processing.
     */
    private boolean onAreaEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search action submits and consumes the event here. The other editors submit on
        // any action, including the hardware enter key, and always consume it.
        boolean consumed = false;
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            submitSearch(view);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Called when the editor focus changes.
     *
     * When the user stops editing free input text, dismiss the keyboard.
     */
    public static void onAreaFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            KeyboardHelper.hideKeyboardForView(view);
        }
    }

    /**
     * Called when an action is performed using an on-screen keyboard (IME) (for the free text
     * entry fields).
     *
     * @param view the text view initiating the intent callback.
     * @param actionId the id of the IME action that invoked this method, or EditorInfo#IME_NULL
     *                 if it is from the hard "enter" key.
     * @param event the key event that invoked this method.
     *
     * @return true to consume the event, false to allow further processing.
     */
    private boolean onPrefectureEditorAction(TextView view, int actionId, KeyEvent event) {
        return submitSearch(view);
    }

    /**
     * Called when the editor focus changes.
     *
     * When the user stops editing free input text, dismiss the keyboard.
     */
    public static void onPrefectureFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            KeyboardHelper.hideKeyboardForView(view);
        }
    }

    /**
     * Called when an action is performed using an on-screen keyboard (IME) (for the free text
     * entry fields).
     *
     * @param view the text view initiating the intent callback.
     * @param actionId the id of the IME action that invoked this method, or EditorInfo#IME_NULL
     *                 if it is from the hard "enter" key.
     * @param event the key event that invoked this method.
     *
     * @return true to consume the event, false to allow further processing.
     */
    private boolean onStationEditorAction(TextView view, int actionId, KeyEvent event) {
        return submitSearch(view);
    }

    /**
     * Called when the editor focus changes.
     *
     * When the user stops editing free input text, dismiss the keyboard.
     */
    public static void onStationFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            KeyboardHelper.hideKeyboardForView(view);
        }
    }

    /**
     * Called when an action is performed using an on-screen keyboard (IME) (for the free text
     * entry fields).
     *
     * @param view the text view initiating the intent callback.
     * @param actionId the id of the IME action that invoked this method, or EditorInfo#IME_NULL
     *                 if it is from the hard "enter" key.
     * @param event the key event that invoked this method.
     *
     * @return true to consume the event, false to allow further processing.
     */
    private boolean onOnsenEditorAction(TextView view, int actionId, KeyEvent event) {
        return submitSearch(view);
    }

    /**
     * Called when the editor focus changes.
     *
     * When the user stops editing free input text, dismiss the keyboard.
     */
    public static void onOnsenFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            KeyboardHelper.hideKeyboardForView(view);
        }
    }

    private static final int DIALOG_CONFIRM_CLEAR_DESTINATION_HISTORY = 1;

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_CONFIRM_CLEAR_DESTINATION_HISTORY:
                return DialogFactory.createDialogBuilder(this)
                    .setMessage(R.string.dialog_message_clear)
                    .setPositiveButton(R.string.dialog_button_yes,
                        (dialog, which) -> onDestinationDialogConfirm(id, dialog, which))
                    .setNegativeButton(R.string.dialog_button_no,
                        (dialog, which) -> onDestinationDialogCancel(id, dialog, which))
                    .setOnCancelListener(dialog -> dismissDialog(id, dialog))
                    .create();
        }

        // Only the clear-history dialog exists, and any other id fails.
        throw new IllegalArgumentException();
    }

    /*
     * Called when the destination history list requests a dialog.
     */
    @Override
    public void onDialogRequested(int id) {
        switch (id) {
            case DIALOG_CONFIRM_CLEAR_DESTINATION_HISTORY:
                showDialog(DIALOG_CONFIRM_CLEAR_DESTINATION_HISTORY);
                break;
        }
    }

    /**
     * Called when a dialog is canceled.
     *
     * @param dialogId the id of the dialog being canceled.
     * @param dialog the Dialog that was canceled.
     */
    private void dismissDialog(int dialogId, DialogInterface dialog) {
        // Removing the managed dialog makes the next showDialog build it again.
        removeDialog(dialogId);
    }

    /**
     * Called when the positive button on the confirm dialog is clicked; clears the history.
     *
     * @param dialogId the id of the dialog.
     * @param dialog the dialog being dismissed.
     * @param which which button was pressed to dismiss the dialog.
     */
    private void onDestinationDialogConfirm(int dialogId, DialogInterface dialog, int which) {
        Intent intent = getIntent();
        boolean fromAreaVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);
        // The history entries removed depend on how the screen was launched. This mirrors the tab
        // visibility chosen in onCreate, except that the advance-result check runs first.
        if (IntentExtras.isShowAdvanceSearchResult(intent)) {
            destinationStore.deleteNonAreaEntries();
        } else if (IntentExtras.isSearchByArea(intent)) {
            destinationStore.deleteLargeAreaEntries();
        } else if (IntentExtras.isSearchByVacant(intent)) {
            if (fromAreaVacantRooms) {
                destinationStore.deleteLargeAreaEntries();
            } else {
                destinationStore.deletePrefectureEntries();
            }
        } else if (IntentExtras.isSearchByTrain(intent)) {
            destinationStore.deleteStationEntries();
        } else {
            destinationStore.deleteNonLargeAreaEntries();
        }
        removeDialog(dialogId);
    }

    /**
     * Called when the negative button on the confirm dialog is clicked.
     *
     * @param dialogId the id of the dialog.
     * @param dialog the dialog being dismissed.
     * @param which which button was pressed to dismiss the dialog.
     */
    private void onDestinationDialogCancel(int dialogId, DialogInterface dialog, int which) {
        removeDialog(dialogId);
    }

    /**
     * Finishes the selection: returns the result to the calling activity, or opens the
     * screen showing the results for the selected destination.
     *
     * @param intent an intent for starting activity once a selection has been performed.
     */
    public final void startResultActivity(Intent intent, String areaTitle, String destinationTitle) {
        // A second selection arriving after the activity started finishing is dropped, so no
        // second result or screen is started.
        if (isFinishing()) {
            return;
        }

        // Add any missing search parameters.
        IntentExtras.copyFilterFlags(getIntent(), intent);
        applyStoredConditions(intent);
        storeHotelCondition(intent);
        storePlanCondition(intent);

        if (areaTitle != null)
            intent.putExtra("title", areaTitle);
        if (destinationTitle != null)
            intent.putExtra("destination", destinationTitle);

        intent.putExtra("key_multiple_area_select_enable", multipleAreaSelect);

        // When started for a result, the selection goes back to the caller. No area search is
        // saved and no history backup runs on this path.
        if (getCallingActivity() != null) {
            intent.putExtra("requestCode", 0);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            AbTestRepository abTestRepository = AbTestRepository.ensureInstance(this);
            boolean isFlutterEnable = abTestRepository.isVisible24_4();
            if (Page.SIGHTSEEING.equals(currentPage)) {
                intent.putExtra("mylocation", useMyLocation);
                intent.setClass(this, SightseeingActivity.class);
                // ページ遷移計測
                if (areaTitle != null && areaTitle.contains("全域")) {
                    AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_SELECTED_WHOLE_AREA);
                }
                if (useMyLocation) {
                    AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_SELECTED_MY_LOCATION);
                }
            } else {
                if (intent.getStringExtra("onsen_area_id") != null) {
                    if (isFlutterEnable) {
                        // The Flutter intent is a new intent that receives the extras of the
                        // prepared one. Everything added afterwards, including the saved area
                        // search below, uses the new intent.
                        intent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(),
                                    FlutterScreen.hotelList).
                        putExtra("runtimeType", "defaultCondition").
                        putExtras(intent);
                    } else {
                        intent.setClass(this, OnsenDetailActivity.class);
                    }
                    // The onsen screens receive the tab last stored for this page, falling back to
                    // the intent's "tab" extra.
                    intent.putExtra("tab_onsen", getSharedPreferences(currentPage.title, Context.MODE_PRIVATE)
                            .getString("tab", intent.getStringExtra("tab")));
                    intent.putExtra("page", currentPage);
                    // Flutterからの検索の場合は検索条件を保存する
                    if (getIntent().getBooleanExtra("search_from_flutter", false)) {
                        SearchConditionSaver.saveCondition(this, intent);
                    }
                } else if (Page.PREFECTURE.equals(currentPage)) {
                    intent.setClass(this, AreaVacantRoomsActivity.class);
                } else {
                    if (isFlutterEnable) {
                        intent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(),
                                FlutterScreen.hotelList).
                        putExtra("runtimeType", "defaultCondition").
                        putExtras(intent);
                    } else {
                        intent.setClass(this, HotelsActivity.class);
                        intent.putExtra("page", currentPage);
                    }
                    // 自分の位置情報からの検索は除いて検索条件を保存する。
                    if (getIntent().getBooleanExtra("search_from_flutter", false) && !useMyLocation) {
                        SearchConditionSaver.saveCondition(this, intent);
                    }
                }
            }

            // Keyword searches (the sightseeing ACTION_SEARCH path) skip both saving the area
            // condition and the history backup.
            if (null == intent.getStringExtra("keyword")) {
                // エリア検索の条件を保存
                applyAreaSearch(intent, areaTitle, destinationTitle);

                // 検索履歴のバックアップ
                if (!Page.SIGHTSEEING.equals(currentPage) && !Page.PREFECTURE.equals(currentPage) && !useMyLocation) {
                    SearchHistory2 historyStore = new SearchHistory2(this, IntentExtras.isDayuse(getIntent()));
                    // A failed backup does not stop the result screen from starting.
                    try {
                        historyStore.backupHistory();
                    } catch (IOException ioe) {
                    }
                }
            }
            startActivity(intent);
        }
    }

    /**
     * When the user selects a prefecture in the list, show the results for that prefecture.
     *
     * @param code the prefecture code.
     * @param name the prefecture name.
     */
    @Override
    public synchronized void onPrefectureSelected(String code, String name) {
        // Repeated taps are ignored until onResume clears the flag. Only prefecture selection uses
        // this guard.
        if (selectionInProgress) {
            return;
        }
        selectionInProgress = true;
        Intent intent = new Intent()
            .putExtra("prefecture_code", code);
        startResultActivity(intent, null, name);
    }

    /*
     * Start AreaList Activity for the free text search
     */
    public final void startAreaListActivity(Intent intent, String text) {
        applyStoredConditions(intent);
        intent.setClass(this, AreaListActivity.class);
        intent.putExtra("title", text);
        intent.putExtra("page", currentPage);
        intent.putExtra("search_from_flutter", getIntent().getBooleanExtra("search_from_flutter", false));

        IntentExtras.copyFilterFlags(getIntent(), intent);
        storeHotelCondition(intent);
        storePlanCondition(intent);
        intent.putExtra("key_multiple_area_select_enable", multipleAreaSelect);
        if (Page.SIGHTSEEING.equals(currentPage)) {
            intent.putExtra("search_by_sightseeing", true);
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.FREEWORD_SIGHTSEEING_AREA);
        } else {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_LARGE_AREA_LIST_SEARCH);
        }

        // Request code 99 is handled in onActivityResult. It is used when several areas may be
        // selected, so the pick can be fed back into the area list, or when this activity was
        // itself started for a result.
        if (multipleAreaSelect || getCallingActivity() != null) {
            startActivityForResult(intent, 99);
        } else {
            startActivity(intent);
        }
    }

    /*
     * Start OnsenList Activity for the free text search
     */
    public final void startOnsenListActivity(Intent intent, String text) {
        applyStoredConditions(intent);
        intent.setClass(this, OnsenListActivity.class);
        intent.putExtra("title", text);
        intent.putExtra("tab_onsen", getSharedPreferences(currentPage.title, Context.MODE_PRIVATE)
                .getString("tab", intent.getStringExtra("tab")));
        intent.putExtra("search_from_flutter", getIntent().getBooleanExtra("search_from_flutter", false));

        IntentExtras.copyFilterFlags(getIntent(), intent);
        storeHotelCondition(intent);
        storePlanCondition(intent);
        if (getCallingActivity() != null) {
            // The caller's own request code is reused, defaulting to 0.
            startActivityForResult(intent, getIntent().getIntExtra("requestCode", 0));
        } else {
            startActivity(intent);
        }
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_ONSEN_SEARCH);
    }

    /*
     * Start PrefectureList Activity for the free text search
     */
    public final void startPrefectureListActivity(@NonNull Intent intent, @Nullable String text) {
        applyStoredConditions(intent);
        intent.setClass(this, PrefectureListActivity.class);
        intent.putExtra("search_text", text);

        IntentExtras.copyFilterFlags(getIntent(), intent);
        if (getCallingActivity() != null) {
            startActivityForResult(intent, getIntent().getIntExtra("requestCode", 0));
        } else {
            startActivity(intent);
        }
    }

    /**
     * When the user selects a train line in the list, go to the stations for that line.
     *
     * @param prefectureCode the prefecture code, cannot be null.
     * @param prefectureName the prefecture name, cannot be null.
     * @param lineCode the train line code, cannot be null.
     * @param lineName the train line name, cannot be null.
     */
    @Override
    public void onTrainLineSelected(String prefectureCode, String prefectureName, String lineCode,
        String lineName) {
        if (isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_SELECT_STATION);
        }
        useMyLocation = false;

        Intent intent = new Intent()
            .putExtra("train_prefecture_code", prefectureCode)
            .putExtra("train_line_code", lineCode);
        startTrainStationListActivity(intent, lineName);
    }

    /*
     * 駅名で検索する
     */
    public final void searchStation(String text) {
        // 「駅」が含まれる場合はそれを無くす
        String freeword = trimStationName(text);
        Intent intent = new Intent()
            .putExtra("train_station_name", freeword);

        startTrainStationListActivity(intent, text);
        if (Page.SIGHTSEEING.equals(currentPage)) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.FREEWORD_SIGHTSEEING_STATION);
        } else {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_STATION_SEARCH);
        }
    }

    /**
     * When the user selects an onsen in the list, show the results for that onsen area.
     *
     * @param regionCode the region code, cannot be null.
     * @param regionName the region name, cannot be null.
     * @param prefectureCode the prefecture code, cannot be null.
     * @param prefectureName the prefecture name, cannot be null.
     * @param areaId the onsen id, cannot be null.
     * @param areaName the onsen name, cannot be null.
     */
    @Override
    public void onOnsenAreaSelected(String regionCode, String regionName, String prefectureCode,
        String prefectureName, String areaId, String areaName) {
        if (isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_SELECT_ONSEN);
        }
        useMyLocation = false;

        Intent intent = new Intent()
            .putExtra("onsen_prefecture_code", prefectureCode)
            .putExtra("prefecture_name", prefectureName) //温泉の場合名称を渡す
            .putExtra("onsen_area_id", areaId)
            .putExtra("onsen_area_name", areaName);

        startResultActivity(intent, areaName, prefectureName + " > " + areaName);
    }

    /*
     * Start TrainStationList Activity
     */
    public final void startTrainStationListActivity(Intent intent, String text) {
        applyStoredConditions(intent);
        intent.setClass(this, TrainStationListActivity.class);
        intent.putExtra("title", text);
        intent.putExtra("page", currentPage);
        intent.putExtra("search_from_flutter", getIntent().getBooleanExtra("search_from_flutter", false));

        IntentExtras.copyFilterFlags(getIntent(), intent);
        storeHotelCondition(intent);
        storePlanCondition(intent);

        if (getCallingActivity() != null) {
            startActivityForResult(intent, getIntent().getIntExtra("requestCode", 0));
        } else {
            startActivity(intent);
        }
    }

    /**
     * The title check covers the narrowing page, but not for dayuse searches. isSearchRootPage
     * decides which tracking calls run.
     */
    public final boolean isSearchRootPage() {
        return Page.PREFECTURE.equals(currentPage) ||
                Page.FLUTTER_TOP.equals(currentPage) ||
                Page.TONIGHT.equals(currentPage) ||
                Page.OFFERS.equals(currentPage) ||
                ("絞り込み".equals(currentPage.title) && !IntentExtras.isDayuse(getIntent()));
    }

    /**
     * When the user selects a destination from history, review the selection.
     *
     * @param historyId the row id of the selected history.
     */
    @Override
    public void onHistorySelected(int historyId) {
        if (isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_SELECT_HISTORY);
        }
        // The multiple-select and map/list settings are restored from the history entry before it
        // is reopened, so the result screen sees them.
        final Cursor cursor = destinationStore.queryById(historyId);
        try {
            cursor.moveToFirst();
            Intent intent = SearchIntentFactory.cursorToIntent(cursor, getApplicationContext());

            multipleAreaSelect = intent.getBooleanExtra("key_multiple_area_select_enable", false);
            AppSettings.setMultipleSelectSegment(getApplicationContext(), multipleAreaSelect);
            boolean isSelectMapInfo = intent.getBooleanExtra("key_is_map_select_enable", false);
            AppSettings.setAreaSelectSegment(getApplicationContext(), isSelectMapInfo ? "map" : "list");
            startResultActivity(
                intent,
                intent.getStringExtra("title"),
                intent.getStringExtra("destination"));
        } finally {
            // The cursor is closed even when building or starting the intent fails.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows or hides the progress indicator of the action bar.
     */
    @Override
    public void showProgress(boolean open) {
        actionBar.setProgressBarVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Provided so that the fragment can know whether it is showing the history tab or not.
     *
     * @return true if the fragment is showing the history tab, false otherwise.
     */
    @Override
    public boolean isHistoryTabSelected() {
        SharedPreferences sp = getSharedPreferences(currentPage.title, MODE_PRIVATE);
        String titleTab = sp.getString("tab", getIntent().getStringExtra("tab"));
        return "history".equalsIgnoreCase(titleTab);
    }

    /**
     * Load stored search conditions, into the given intent, because we are now leaving the
     * current activity.
     *
     * @param intent the intent being prepared to move to another activity.
     */
    public final void applyStoredConditions(Intent intent) {
        // On these pages the stored defaults are merged with the condition from the given intent,
        // or from the launching intent when the given one has none. The result is always put back,
        // even when neither intent carries a condition.
        if (Page.FLUTTER_TOP.equals(currentPage) ||
                Page.DAYUSE_SEARCH.equals(currentPage) ||
                Page.AREA.equals(currentPage) ||
                Page.TRAIN_LINE.equals(currentPage) ||
                Page.ONSEN.equals(currentPage) ||
                Page.SIGHTSEEING.equals(currentPage) ||
                Page.PREFECTURE.equals(currentPage)) {
            SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);
            SearchCondition intentCondition = findSearchCondition(intent);
            SearchCondition condition = ConditionHelper.loadSearchCondition(prefs);
            if (intentCondition != null) {
                condition.merge(intentCondition);
            }
            // The tonight flag always follows the dayuse flag of the outgoing intent, whatever the
            // merged condition held.
            condition.setTonight(IntentExtras.isDayuse(intent));
            intent.putExtra("search_condition", condition);
            HotelCondition intentHotel = findHotelCondition(intent);
            HotelCondition hotelCondition = ConditionHelper.loadHotelCondition(prefs);
            if (intentHotel != null) {
                hotelCondition.mergeFrom(intentHotel);
            }
            intent.putExtra("hotel_condition", hotelCondition);
            PlanCondition intentPlan = findPlanCondition(intent);
            PlanCondition planCondition = ConditionHelper.loadPlanCondition(prefs);
            if (intentPlan != null) {
                planCondition.merge(intentPlan);
            }
            intent.putExtra("plan_condition", planCondition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ensure that the first item does not request focus.
        actionBar.requestFocus();
        // Returning to this screen allows a new prefecture selection.
        selectionInProgress = false;
        if (tabsHidden) {
            AnalyticsUtils.getInstance(getApplication())
                .trackDpPageView(Page.DP_KEYWORD_PREFECTURE_SELECT, 4, false);
        }
        // Track page view
        trackCurrentScreen();
    }

    /**
     * Tracks the current mode of search.
     */
    public final void trackCurrentScreen() {
        // Non-root pages always track the page itself, including the first call.
        if (!isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(currentPage);
            return;
        }

        // The first call is skipped so that checking the initial tab in onCreate and the onResume
        // that follows do not both count the launch. Clearing firstTabCheck again would
        // double-count it.
        if (firstTabCheck) { // ignore the first track if a tab is checked just after the activity is launched
            firstTabCheck = false;
            return;
        }
        State state;
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.tab_area:
                // The area tab case requires the area list fragment to be attached under
                // LIST_FRAGMENT_TAG.
                state = ((AreaExpandableListFragment)getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG))
                        .isMapMode() ? State.DESTINATION_LARGE_AREA_MAP : State.DESTINATION_LARGE_AREA_LIST;
                break;
            case R.id.tab_prefecture:
                state = State.DESTINATION_PREFECTURE;
                break;
            case R.id.tab_history:
                state = State.DESTINATION_HISTORY;
                break;
            case R.id.tab_train:
                state = State.DESTINATION_STATION;
                break;
            case R.id.tab_onsen:
                state = State.DESTINATION_ONSEN;
                break;
            default:
                // Any other checked id, including no checked tab, fails here.
                throw new IllegalStateException();
        }
        if (!tabsHidden) {
            AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(state);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the selected tab
        outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
    }

    private static final String LIST_FRAGMENT_TAG = "area_expandable_list_fragment";

    /*
     *  タブが切り替わった時の処理
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        supportInvalidateOptionsMenu();
        Page nextTabPage = null;
        switch (checkedId) {
            case R.id.tab_area:
                // Flipper child positions follow the layout. The sightseeing layout puts train at
                // 1 and history at 3, while the destination layout uses 2 and 4.
                contentFlipper.setDisplayedChild(0);
                nextTabPage = getAreaTabPage();
                // The multiple-area guide opens when switching to the area tab only after the list
                // has loaded. Before that, onAreaLoadComplete takes care of it.
                if (areaLoaded && !AppSettings.isAreaActionFollowDisplayed(getApplicationContext())) {
                    startMultipleAreaFollow();
                }
                break;
            case R.id.tab_prefecture:
                contentFlipper.setDisplayedChild(1);
                nextTabPage = getPrefectureTabPage();
                break;
            case R.id.tab_train:
                if (Page.SIGHTSEEING.equals(currentPage)) {
                    contentFlipper.setDisplayedChild(1);
                } else {
                    contentFlipper.setDisplayedChild(2);
                }
                nextTabPage = getTrainLineTabPage();
                break;
            case R.id.tab_onsen:
                contentFlipper.setDisplayedChild(3);
                nextTabPage = getOnsenTabPage();
                break;
            case R.id.tab_history:
                if (Page.SIGHTSEEING.equals(currentPage)) {
                    contentFlipper.setDisplayedChild(3);
                } else {
                    contentFlipper.setDisplayedChild(4);
                }
                nextTabPage = Page.getDestinationHistoryPage(currentPage);
                break;
            default:
                checkedId = R.id.tab_area;
                contentFlipper.setDisplayedChild(0);
                nextTabPage = getAreaTabPage();
                if (areaLoaded && !AppSettings.isAreaActionFollowDisplayed(getApplicationContext())) {
                    startMultipleAreaFollow();
                }
                break;
        }

        // checkedId was forced to the area tab in the default case, so a tag always exists here
        // and an unknown id is stored as "area".
        getSharedPreferences(currentPage.title, Context.MODE_PRIVATE).edit().putString("tab", findViewById(checkedId).getTag().toString()).apply();

        trackCurrentScreen();

        // Root pages are already tracked by trackCurrentScreen, so the per-tab page is sent only
        // for non-root pages, and only while the tab bar is visible.
        if (!tabsHidden && null != nextTabPage && !isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(nextTabPage);
        }
        // Hide the keyboard when the tab changes.
        KeyboardHelper.hideKeyboard(this);
    }

    /**
     * Apply the "free text" search option.
     *
     * @param v the view associated with the event (not used).
     */
    public boolean submitSearch(View v) {
        // The area text is the default, so a history tab selection still yields a value. The
        // second switch has no history case, so nothing is started from that tab.
        String text = areaEdit.getText().toString();
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.tab_area:
                text = areaEdit.getText().toString();
                break;
            case R.id.tab_prefecture:
                text = prefectureEdit.getText().toString();
                break;
            case R.id.tab_train:
                text = stationEdit.getText().toString();
                break;
            case R.id.tab_onsen:
                text = onsenEdit.getText().toString();
                break;
        }

        // only submit when the input is not empty (don't allow spaces)
        if (!StringUtils.isBlank(text.trim())) {
            KeyboardHelper.hideKeyboard(this);
            Intent intent = new Intent();
            switch (tabGroup.getCheckedRadioButtonId()) {
                case R.id.tab_area:
                    startAreaListActivity(intent, text.trim());
                    break;
                case R.id.tab_prefecture:
                    startPrefectureListActivity(intent, text.trim());
                    break;
                case R.id.tab_train:
                    searchStation(text.trim());
                    break;
                case R.id.tab_onsen:
                    startOnsenListActivity(intent, text.trim());
                    break;
            }
        }
        return true;
    }

    /*
     * Store the selected destination as the search condition.
     */
    public final void applyAreaSearch(Intent intent, String areaTitle, String destinationTitle) {
        // Only the area tab records the multiple-select flag. The other tabs save the same fields
        // without it.
        SearchConditionStore editor;

        // エリアタブの場合のみ複数選択フラグを渡す
        if (tabGroup.getCheckedRadioButtonId() == R.id.tab_area) {
            editor = SearchConditionStore.create(this, true)
                    .setMyLocation(useMyLocation)
                    .setMajorCityCode(intent.getStringExtra("major_city_code"))
                    .setPrefectureCode(intent.getStringExtra("prefecture_code"))
                    .setLargeAreaCode(intent.getStringExtra("large_area_code"))
                    .setSmallAreaCode(intent.getStringExtra("small_area_code"))
                    .setTrainPrefectureCode(intent.getStringExtra("train_prefecture_code"))
                    .setTrainLineCode(intent.getStringExtra("train_line_code"))
                    .setTrainStationCode(intent.getStringExtra("train_station_code"))
                    .setOnsenPrefectureCode(intent.getStringExtra("onsen_prefecture_code"))
                    .setOnsenAreaId(intent.getStringExtra("onsen_area_id"))
                    .setLongitude(intent.getIntExtra("longitude", 0))
                    .setLatitude(intent.getIntExtra("latitude", 0))
                    .setDestination(destinationTitle)
                    .setDestinationTitle(areaTitle)
                    .setSelectMapInfo(intent.getStringExtra("key_select_map_info"))
                    .setLargeAreaList((ArrayList<AreaItem>) (intent.getSerializableExtra("large_area_list")))
                    .setMultipleAreaSelectEnable(multipleAreaSelect);
        } else {
            editor = SearchConditionStore.create(this, true)
                .setMyLocation(useMyLocation)
                .setMajorCityCode(intent.getStringExtra("major_city_code"))
                .setPrefectureCode(intent.getStringExtra("prefecture_code"))
                .setLargeAreaCode(intent.getStringExtra("large_area_code"))
                .setSmallAreaCode(intent.getStringExtra("small_area_code"))
                .setTrainPrefectureCode(intent.getStringExtra("train_prefecture_code"))
                .setTrainLineCode(intent.getStringExtra("train_line_code"))
                .setTrainStationCode(intent.getStringExtra("train_station_code"))
                .setOnsenPrefectureCode(intent.getStringExtra("onsen_prefecture_code"))
                .setOnsenAreaId(intent.getStringExtra("onsen_area_id"))
                .setLongitude(intent.getIntExtra("longitude", 0))
                .setLatitude(intent.getIntExtra("latitude", 0))
                .setDestination(destinationTitle)
                .setDestinationTitle(areaTitle)
                .setSelectMapInfo(intent.getStringExtra("key_select_map_info"))
                .setLargeAreaList((ArrayList<AreaItem>) (intent.getSerializableExtra("large_area_list")));
        }

        // The condition is saved only for these pages. Sightseeing and prefecture run search()
        // instead, and other pages record nothing.
        if (Page.FLUTTER_TOP.equals(currentPage) ||
                Page.DAYUSE_SEARCH.equals(currentPage) ||
                Page.AREA.equals(currentPage) ||
                Page.TRAIN_LINE.equals(currentPage) ||
                Page.ONSEN.equals(currentPage) ||
                Page.TONIGHT.equals(currentPage)) {
            editor.save();
        } else if (Page.SIGHTSEEING.equals(currentPage)) {
            editor.search();
        } else if (Page.PREFECTURE.equals(currentPage)) {
            editor.search();
        }
    }

    /*
     *  「駅」の字が末尾にあったら削る処理.
     *  ただし、スペース区切りの場合は先頭3語までとする
     */
    public final String trimStationName(String stationName) {

        // 空白で区切る
        String[] splitedStationName = stationName.split("[\\s]+");
        // Example: "品川駅  大井町駅 x y" becomes "品川 大井町 x". Only the first three tokens are kept, and
        // each loses a trailing "駅". A lone "駅" is kept because at least two characters are
        // required. Leading whitespace produces an empty first token that counts toward the three.
        StringBuilder trimedStationName = new StringBuilder();
        // 今の所スペースは2個以下想定
        for (int i = 0; i < splitedStationName.length && i <= 2 ; i++) {
            String subStationName = splitedStationName[i];
            // 末尾が「駅」のみ
            if ((subStationName.length() >= 2) &&
                    "駅".equals(subStationName.substring((subStationName.length()-1)))) {
                subStationName = subStationName.substring(0, (subStationName.length()-1));
            }
            trimedStationName.append(subStationName);
            trimedStationName.append(" ");
        }
        // The trim drops the space appended after the last token.
        return trimedStationName.toString().trim();
    }

    /**
     * When the user selects a train station in the list, find its data and present the
     * details.
     *
     * @param prefectureCode the prefecture code, cannot be null.
     * @param prefectureName the prefecture name, cannot be null.
     * @param stationCode the train station code, cannot be null.
     * @param stationName the train station name, cannot be null.
     * @param longitude the crs longitude.
     * @param latitude the crs latitude.
     */
    @Override
    public void onTrainStationSelected(String prefectureCode, String prefectureName,
        String stationCode, String stationName, int longitude, int latitude) {
        if (isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_SELECT_STATION);
        }
        useMyLocation = false;

        Intent intent = new Intent()
            .putExtra("train_prefecture_code", prefectureCode)
            .putExtra("train_prefecture_name", prefectureName)
            .putExtra("train_station_code", stationCode)
            .putExtra("train_station_name", stationName)
            .putExtra("latitude", latitude)
            .putExtra("longitude", longitude);

        startResultActivity(intent, stationName, prefectureName + " > "
                + stationName);
    }

    /**
     * When the user selects a large area, find its data and present the hotel list.
     *
     * @param prefectureCode the prefecture code, or a major city code of length 2.
     * @param largeAreaCode the large area code, cannot be null.
     */
    @Override
    public void onLargeAreaSelected(String prefectureCode, String prefectureName,
        String largeAreaCode, String largeAreaName) {
        if (isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_SELECT_LARGE_AREA);
        }
        multipleAreaSelected = false;
        useMyLocation = false;

        Intent intent = new Intent();
        intent.putExtra("prefecture_code", prefectureCode);
        intent.putExtra("prefecture_name", prefectureName);
        intent.putExtra("large_area_code", largeAreaCode);
        intent.putExtra("large_area_name", largeAreaName);
        // A two-character code marks a major city. The breadcrumb uses the real prefecture looked
        // up from the large area code, while the intent keeps the two-character code.
        if (prefectureCode.length() == 2) {
            // 主要都市
            String pCode = areaNames.getPrefectureCode(largeAreaCode);
            String pName = prefectureNames.getNameByCode(pCode);
            startResultActivity(intent, largeAreaName, pName + " > " + largeAreaName);

            // 主要都市選択の計測
            AnalyticsUtils.getInstance(getApplication()).trackAction(Action.DESTINATION_TAP_MAJOR_CITY);
        } else {
            startResultActivity(intent, largeAreaName, prefectureName
                    + " > " + largeAreaName);
        }
    }

    /**
     * 任意数のエリアを選択した場合にコールされる
     *
     * @param largeAreas the selected large areas
     * @param selectMapInfo the map selection info, may be empty
     */
    @Override
    public void onMultipleLargeAreaSelected(ArrayList<AreaItem> largeAreas, String selectMapInfo) {
        if (isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.DESTINATION_SELECT_LARGE_AREA);
        }
        useMyLocation = false;
        // This local builder shadows the areaNames field; inside this method the data source must
        // be reached as this.areaNames, and a bare areaNames means the builder.
        StringBuilder areaNames = new StringBuilder();
        StringBuilder destName = new StringBuilder();

        Intent intent = new Intent();
        intent.putExtra("large_area_list", largeAreas);
        // Multiple-area selection is recorded only when map selection info is present; a list-only
        // pick with several areas leaves it false.
        multipleAreaSelected = !TextUtils.isEmpty(selectMapInfo);
        if (multipleAreaSelected) {
            intent.putExtra("key_select_map_info", selectMapInfo);
        }

        if (largeAreas.size() == 1) {
            AreaItem largeArea = largeAreas.get(0);
            String pCode = null;
            String pName = null;
            // The same major-city rule applies here. The item's prefecture code and name are
            // replaced with the looked-up values.
            if (largeArea.prefectureCode.length() == 2) {
                pCode = this.areaNames.getPrefectureCode(largeArea.largeAreaCode);
            } else {
                pCode = largeArea.prefectureCode;
            }
            pName = prefectureNames.getNameByCode(pCode);
            largeArea.prefectureCode = pCode;
            largeArea.prefectureName = pName;

            intent.putExtra("prefecture_code", pCode);
            intent.putExtra("prefecture_name", pName);
            intent.putExtra("large_area_code", largeArea.largeAreaCode);
            intent.putExtra("large_area_name", largeArea.largeAreaName);
            // The title uses the name from the large area data source rather than the name carried
            // by the item.
            String largeAreaName = this.areaNames.getLargeAreaName(largeArea.largeAreaCode);
            startResultActivity(intent, largeAreaName, largeArea.prefectureName
                    + " > " + largeAreaName);
        } else {
            for (AreaItem item : largeAreas) {
                String pCode = null;
                String pName = null;
                if (item.prefectureCode.length() == 2) {
                    pCode = this.areaNames.getPrefectureCode(item.largeAreaCode);
                } else {
                    pCode = item.prefectureCode;
                }
                pName = prefectureNames.getNameByCode(pCode);
                item.prefectureName = pName;

                if (areaNames.length() > 0) {
                    areaNames.append("　");
                }
                areaNames.append(item.largeAreaName);

                if (destName.length() > 0) {
                    destName.append("\n");
                }
                destName.append(item.prefectureName + " > " + item.largeAreaName);
            }
            // エリア名は全角スペース、行き先は改行で区切る
            startResultActivity(intent, areaNames.toString(), destName.toString());
        }
    }

    /**
     * When the user selects the current location (or a location on the map), present the
     * results around it.
     *
     * @param location the selected location, or null to use the current location.
     * @param title the title of the selection.
     */
    @Override
    public void onMyLocationSelected(Location location, String title) {
        if (isSearchRootPage()) {
            AnalyticsUtils.getInstance(getApplication())
                .trackEvent(Action.DESTINATION_TAP_CURRENT_PLACE, Event.SELECT_LOCATION);
        }
        Intent intent = new Intent();
        // A null location asks the result screen to use the current position. A given location is
        // converted by GeoUtils into the integer latitude and longitude extras.
        if (location == null) {
            intent.putExtra("mylocation", true);
        } else {
            GeoPoint point = GeoUtils.toGeoPoint(location.getLatitude(), location.getLongitude());
            intent.putExtra("latitude", point.getLatitude()).putExtra("longitude", point.getLongitude());
        }
        // Set in both cases. It excludes this search from the saved Flutter condition and from the
        // history backup, and applyAreaSearch records it.
        useMyLocation = true;
        startResultActivity(intent, title, title);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only sightseeing searches are handled. The query is kept as a recent suggestion and
        // searched as a keyword.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) &&
                Page.SIGHTSEEING.equals(currentPage)) {
            //Suggestionに保存するクエリの取得
            String query = intent.getStringExtra(SearchManager.QUERY);

            //Suggestionを保存
            SightseeingKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(this).saveRecentQuery(query, null);

            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.FREEWORD_SIGHTSEEING);
            Intent ri = new Intent().putExtra("keyword", query);
            startResultActivity(ri, query, query);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (99 == requestCode) {
                multipleAreaSelected = false;
                AreaExpandableListFragment areaExpandableListFragment = null;
                // The fragment may be missing or of another type, and both cases are tolerated.
                Fragment f = getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);

                if (f instanceof AreaExpandableListFragment) {
                    areaExpandableListFragment = (AreaExpandableListFragment)f;
                }

                // In multiple-select mode the returned area is ticked in the list and this screen
                // stays open. Otherwise the segment returns to list, if the fragment offers a map
                // mode, and the result is passed on below.
                if (multipleAreaSelect) {
                    if (null != areaExpandableListFragment) {
                        areaExpandableListFragment.selectLargeArea(
                            data.getStringExtra("prefecture_code"),
                            data.getStringExtra("large_area_code"));
                    }
                    return;
                } else {
                    if (null != areaExpandableListFragment) {
                        if (areaExpandableListFragment.isMapModeAvailable()) {
                            AppSettings.setAreaSelectSegment(getApplicationContext(), "list");
                        }
                    }
                }
            } else if (100 == requestCode) {
                ArrayList<AreaItem> largeAreas =
                    (ArrayList<AreaItem>) (data.getSerializableExtra("large_area_list"));
                multipleAreaSelected = true;
                multipleAreaSelect = true;
                // Areas returned under request code 100 are sorted with the major-city comparator
                // before the titles are built.
                Collections.sort(largeAreas, new AreaExpandableListFragment.AreaItemMajorCityBasedComparator());
                onMultipleLargeAreaSelected(largeAreas, data.getStringExtra("key_select_map_info"));
                return;
            }
            // Any other request code with RESULT_OK is passed straight through as the selection.
            if (data != null) {
                startResultActivity(data, null, null);
            }
        }
    }

    public void startMultipleAreaFollow() {
        Intent intent = new Intent(this, MultipleAreaActionFollowActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAreaLoadComplete() {
        // The areaLoaded check shows the guide at most once per activity instance from this
        // callback, and only while the area tab is checked.
        if (R.id.tab_area == tabGroup.getCheckedRadioButtonId() &&
                !AppSettings.isAreaActionFollowDisplayed(getApplicationContext()) &&
                !areaLoaded) {
            startMultipleAreaFollow();
        }
        areaLoaded = true;
    }

    @Override
    public void onAreaSelectChanged(boolean isSelect) {
        multipleAreaSelect = isSelect;
    }

    /*
     *  Intentの検索条件を取得する（無ければ起動時のIntentから取得する）
     */
    public final SearchCondition findSearchCondition(Intent intent) {
        SearchCondition intentCondition = IntentExtras.getSearchCondition(intent);
        // The launching intent's condition is used when the given intent carries none. The result
        // is null only when neither has one.
        if (intentCondition == null) {
            intentCondition = IntentExtras.getSearchCondition(getIntent());
        }
        return intentCondition;
    }

    /*
     *  Intentのホテル条件を取得する（無ければ起動時のIntentから取得する）
     */
    public final HotelCondition findHotelCondition(Intent intent) {
        HotelCondition intentCondition = IntentExtras.getHotelCondition(intent);
        if (intentCondition == null) {
            intentCondition = IntentExtras.getHotelCondition(getIntent());
        }
        return intentCondition;
    }

    /*
     *  Intentのプラン条件を取得する（無ければ起動時のIntentから取得する）
     */
    public final PlanCondition findPlanCondition(Intent intent) {
        PlanCondition intentCondition = IntentExtras.getPlanCondition(intent);
        if (intentCondition == null) {
            intentCondition = IntentExtras.getPlanCondition(getIntent());
        }
        return intentCondition;
    }

    /**
     * Stores the hotel condition and passes it on with the given intent.
     */
    public final void storeHotelCondition(Intent intent) {
        // hotSpring is set to "1" on the onsen page and cleared on every other listed page, both
        // in storage and in the outgoing condition. Only the hotel part is saved; the nulls leave
        // the other parts out.
        if (Page.ONSEN.equals(currentPage) ||
                Page.AREA.equals(currentPage) ||
                Page.TRAIN_LINE.equals(currentPage) ||
                Page.SIGHTSEEING.equals(currentPage) ||
                Page.TONIGHT.equals(currentPage)) {
            SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);

            HotelCondition stored = ConditionHelper.loadHotelCondition(prefs);
            HotelCondition intentCondition = findHotelCondition(intent);
            if (intentCondition == null) {
                intentCondition = new HotelCondition();
            }
            if (Page.ONSEN.equals(currentPage)) {
                // Apply hot spring setting
                stored.hotSpring = "1";
                intentCondition.hotSpring = "1";
            } else {
                stored.hotSpring = null;
                intentCondition.hotSpring = null;
            }
            ConditionHelper.saveConditions(prefs, null, stored, null, IntentExtras.isHighclass(getIntent()));
            // On the pages shared with applyStoredConditions, this replaces the merged hotel
            // condition with the intent's own one.
            intent.putExtra("hotel_condition", intentCondition);
        }
    }

    /**
     * For the tonight search, stores the search condition (and the plan condition when searching
     * per person) and passes it on with the given intent.
     */
    public final void storePlanCondition(Intent intent) {
        if (Page.TONIGHT.equals(currentPage)) {
            SearchCondition intentCondition = findSearchCondition(intent);
            if (intentCondition == null) {
                intentCondition = new SearchCondition();
            }
            // A tonight search never keeps a date, always has one night, and copies the guest
            // counts from the intent into the stored condition.
            intentCondition.stayDate = null;
            intentCondition.setTonight(true);
            SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            SearchCondition stored = ConditionHelper.loadSearchCondition(prefs);
            stored.stayDate = null;
            stored.setTonight(true);
            stored.stayCount = 1;
            stored.roomCount = intentCondition.roomCount;
            stored.adultCount = intentCondition.adultCount;
            stored.elementarySchoolCount = intentCondition.elementarySchoolCount;
            stored.infantNoOptionsCount = intentCondition.infantNoOptionsCount;
            stored.infantMealOnlyCount = intentCondition.infantMealOnlyCount;
            stored.infantMealAndBedCount = intentCondition.infantMealAndBedCount;
            stored.infantBedOnlyCount = intentCondition.infantBedOnlyCount;
            stored.savePreferences(editor);
            intent.putExtra("search_condition", intentCondition);

            // The no-smoking choice is stored only for per-person searches.
            if (getIntent().getBooleanExtra("perperson", false)) {
                PlanCondition planCondition = findPlanCondition(intent);
                if (planCondition == null) {
                    planCondition = new PlanCondition();
                }

                PlanCondition storedPlan = ConditionHelper.loadPlanCondition(prefs);
                storedPlan.noSmoking = planCondition.noSmoking;
                storedPlan.savePreferences(editor);
                intent.putExtra("plan_condition", planCondition);
            }
            // A single apply commits both the search and the plan changes made through this
            // editor.
            editor.apply();
        }
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public Page getAreaTabPage() {
        return Page.getAreaPage(currentPage);
    }

    public Page getPrefectureTabPage() {
        return Page.getPrefecturePage(currentPage);
    }

    public Page getTrainLineTabPage() {
        return Page.getTrainLinePage(currentPage);
    }

    public Page getOnsenTabPage() {
        return Page.getOnsenPage(currentPage);
    }
}
