/*
 * Shows a screen where the user sets search filters before a search runs: destination, check-in
 * date and stay count, room and guest counts, age, and other conditions. onAttach reads
 * destination codes and conditions from the host activity's intent, looks up names through the
 * DAOs to build the destination and title strings, and loads conditions from intent extras or
 * saved preferences. onCreateView links the views to listener classes, and onResume fills the
 * labels and calls refreshConditionViews. Popup activities are started through the overridden
 * startActivityForResult, and their results come back by request code in onActivityResult.
 * startSearchWithLocation packs the destination and conditions into an Intent, saves them, and
 * passes the Intent to the host's OnFilterListener.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velravik.rs1.androidlib.map.ConvertedPoint;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import net.brisavik.android.activity.PopupDestinationActivity;
import net.brisavik.android.activity.PopupOnsenActivity;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionParams;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.dao.LargeAreaDao;
import net.brisavik.android.dao.OnsenAreaDao;
import net.brisavik.android.dao.PrefectureDao;
import net.brisavik.android.dao.SearchHistoryDao;
import net.brisavik.android.dao.SmallAreaDao;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.OnDateSelectListener;
import net.brisavik.android.ui.SlidableDateSelector;
import net.brisavik.android.ui.actionsheet.ActionSheet;
import net.brisavik.android.ui.actionsheet.ActionSheetItem;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment.AreaItem;
import net.brisavik.android.util.CalendarUtils;
import net.brisavik.android.util.ForeignConditionExtras;
import net.brisavik.android.util.LocationHelper;
import net.brisavik.android.util.OnLocationListener;
import net.brisavik.android.util.RecentHistoryBuilder;

/**
 * 検索条件フィルタ設定メイン画面.
 */
public final class FilterFragment extends Fragment implements OnDateSelectListener,
        OnLocationListener {
    /**
     * Analytics page set in onAttach from the host intent's "page" extra. It is used for page
     * views and the location-search event, and it is attached to every popup intent.
     */
    private Page filterPage;

    /**
     * Each of these DAOs is built in onAttach from the application context, so all lookups in this
     * fragment need onAttach to have run first.
     */
    private PrefectureDao prefectureDao;
    private LargeAreaDao largeAreaDao;
    private SmallAreaDao smallAreaDao;
    private OnsenAreaDao onsenAreaDao;
    /**
     * Receives the conditions of each search that is run, through insert in applyIntentConditions.
     */
    private SearchHistoryDao stationDao;
    /**
     * Built in onAttach with this fragment as its listener, so fixes and errors come back to
     * onLocationUpdated, onLocationDetermined and onLocationError. It is stopped in onPause.
     */
    LocationHelper locationManager;

    /** 行先表示UI. */
    private LinearLayout destinationLayout;
    /**
     * Clicks go to FilterDestinationClickListener. onResume switches its background depending on
     * whether the small-area bar below it is shown.
     */
    private LinearLayout destinationButtonLayout;
    private TextView destinationText;
    /**
     * Small-area bar. onResume shows it only for a single large-area destination, not for
     * multi-area or other destinations.
     */
    private LinearLayout areaLayout;
    private TextView areaText;

    /** 日付選択UI. */
    private SlidableDateSelector dateSelector;
    /**
     * Shows the stay count. refreshConditionViews enables it only when a check-in date is set and
     * the date is not marked undecided.
     */
    Button dateButton;

    /**
     * Multi-area selection. When it is non-empty, onAttach builds the title and destination from
     * it, and it is forwarded to the popup and search intents.
     */
    private ArrayList<AreaItem> largeAreaList = null;
    private boolean multipleAreaSelectEnabled = false;

    /** 検索条件. */
    SearchCondition searchCondition;
    /**
     * Only one of these two is live, chosen by hotelConditionEnabled. hotelCondition is used when
     * it is true and hotelConditionAlt when it is false; setConditions and the search-history
     * insert pick between them the same way.
     */
    HotelCondition hotelCondition;
    HotelCondition hotelConditionAlt;
    PlanCondition planCondition;

    /** 行先情報. */
    String prefectureCode;
    String largeAreaCode;
    String smallAreaCode;
    /**
     * Set by the destination popup, or by onAttach when the destination extra equals 現在地.
     */
    boolean useMyLocation;
    /**
     * Coordinates from the intent or popup, with 0 meaning unset. The station branch of
     * startSearchWithLocation needs both of them non-zero.
     */
    int longitude;
    int latitude;
    String trainPrefectureCode;
    String trainLineCode;
    String trainStationCode;
    String onsenRegionCode;
    String onsenPrefectureCode;
    String onsenAreaId;
    String onsenId;
    String onsenTab;

    // キーワード検索か否か
    boolean isKeyword;

    /** 行先文字列. */
    String destination;

    /** タイトル文字列. */
    String title;

    /**
     * 行先決定時の通知用リスナ.
     */
    OnFilterListener listener;

    /**
     * Read from the "enable_hotel_condition" extra in onAttach. It decides which hotel condition
     * field is loaded and updated, and whether onResume may set the highclass flag.
     */
    private boolean hotelConditionEnabled;

    /** フッターバー. */
    private JalanFooterBar footerBar;

    /** ルートレイアウト. */
    View rootView;

    /** 泊数アクションシートリスト. */
    List<ActionSheetItem> numberItems;

    /** 条件表示UI. */
    TextView checkInText;
    TextView checkOutText;
    TextView roomCountText;
    TextView guestCountText;
    // 年齢表示
    TextView ageText;

    /** 各種条件表示. */
    TextView priceText;

    // 温泉ランキング経由で来たか否か
    boolean onsenRankingFlag;

    ActionSheet dialogHelper;

    /** 空室検索から遷移してきたか否か. */
    boolean fromVacantRooms;

    /**
     * Like fromVacantRooms, this makes onAttach take all three conditions from the intent through
     * ForeignConditionExtras instead of saved preferences.
     */
    boolean fromRecommendHotels;

    /**
     * 泊数リストを構築する.
     * @return リスト
     */
    private List<ActionSheetItem> buildNumberItems(int maxCount) {
        // Builds one item per stay count from 1 to maxCount. For example, maxCount 3 gives labels
        // 1泊, 2泊 and 3泊, and each listener gets this fragment and the count as a string. A
        // maxCount of 0 or less gives an empty list.
        List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
        for (int idx = 0; idx < maxCount; ++idx) {
            final String value = String.valueOf(idx + 1);
            ActionSheetItem item = new ActionSheetItem();
            item.setLabel(value + "泊");
            item.setOnItemSelectListener(new FilterStayCountItemListener(this, value));
            items.add(item);
        }
        return items;
    }

    /**
     * Runs just before the search intent is handed to the listener. It saves the conditions to the
     * activity's private preferences, records a recent-history entry when a destination is
     * present, and inserts the adjusted conditions into search history.
     */
    private void applyIntentConditions(Intent intent) {
        // 検索条件を保存
        ConditionParams.save(getActivity().getSharedPreferences(null, Context.MODE_PRIVATE),
                searchCondition, hotelCondition, planCondition, ForeignConditionExtras.isHighclass(getActivity().getIntent()));

        // 行先が指定されていれば直近履歴に格納
        if (!TextUtils.isEmpty(intent.getStringExtra("destination"))) {
            // Destination values are read back from the outgoing intent, so history matches what
            // is sent. useMyLocation and the multi-select flag come from fields instead.
            RecentHistoryBuilder.create(getActivity(), true)
                    .isMyLocation(useMyLocation)
                    .prefectureCode(intent.getStringExtra("prefecture_code"))
                    .largeAreaCode(intent.getStringExtra("large_area_code"))
                    .smallAreaCode(intent.getStringExtra("small_area_code"))
                    .trainPrefectureCode(intent.getStringExtra("train_prefecture_code"))
                    .trainLineCode(intent.getStringExtra("train_line_code"))
                    .trainStationCode(intent.getStringExtra("train_station_code"))
                    .onsenPrefectureCode(intent.getStringExtra("onsen_prefecture_code"))
                    .onsenAreaId(intent.getStringExtra("onsen_area_id"))
                    .longitude(intent.getIntExtra("longitude", 0))
                    .latitude(intent.getIntExtra("latitude", 0))
                    .destination(intent.getStringExtra("destination"))
                    .title(intent.getStringExtra("title"))
                    .largeAreaList((ArrayList<AreaExpandableListFragment.AreaItem>) intent
                            .getSerializableExtra("large_area_list"))
                    .isMultipleAreaSelectableEnabled(multipleAreaSelectEnabled)
                    .build();
        }

        final boolean enableForiegn = ForeignConditionExtras.isForeign(this.getActivity().getIntent());

        // The results of adjust depend on the highclass and foreign flags of the host intent. A
        // null condition stays null, so adjust is not called on it.
        HotelCondition inChargeDetailCond = hotelCondition == null ? null :
                hotelCondition.adjust(ForeignConditionExtras.isHighclass(getActivity().getIntent()), enableForiegn);
        PlanCondition inChargeCond = planCondition != null ? planCondition.adjust(enableForiegn) : null;
        // When hotel conditions are disabled, the saved hotelConditionAlt is stored as it is,
        // without adjust.
        stationDao.insert(searchCondition, !hotelConditionEnabled ? hotelConditionAlt :
                inChargeDetailCond, inChargeCond, ForeignConditionExtras.isForeign(this.getActivity().getIntent()));
    }

    /** 検索条件表示部反映. */
    final void refreshConditionViews() {
        // Rebuilds every condition label from the current fields. It is called after a date
        // selection and on each resume. If searchCondition is null, only the price and condition
        // summary is refreshed.
        final boolean enableForiegn = ForeignConditionExtras.isForeign(this.getActivity().getIntent());

        if (searchCondition != null) {
            // The foreign flag is set before any text getter runs, so the check-in, check-out and
            // room texts are formatted for the current mode.
            searchCondition.setForeign(enableForiegn);
            final Resources res = this.getResources();
            checkInText.setText(searchCondition.getCheckInText(res, true));
            // The date selector and stay-count button are shown only in the domestic layout, so
            // foreign mode leaves them untouched.
            if (!enableForiegn) {
                // No date and not undecided takes one of two colors chosen by highclass mode. An
                // undecided date and a chosen date share a third color.
                if (searchCondition.checkInDate == null) {
                    if (!searchCondition.dateUndecided) {
                        if (ForeignConditionExtras.isHighclass(getActivity().getIntent())) {
                            checkInText.setTextColor(getResources().getColor(2131361873));
                        } else {
                            checkInText.setTextColor(getResources().getColor(2131361872));
                        }
                    } else {
                        checkInText.setTextColor(getResources().getColor(2131361887));
                    }

                    // A null selection clears the highlighted day in the selector.
                    dateSelector.setSelectedDate((Calendar) null);
                } else {
                    checkInText.setTextColor(getResources().getColor(2131361887));
                    Calendar displayingCalendar = Calendar.getInstance();
                    displayingCalendar.setTime(searchCondition.checkInDate);
                    // The selector gets the check-in date with its time of day cleared.
                    CalendarUtils.truncateTime(displayingCalendar);
                    dateSelector.setSelectedDate(displayingCalendar);
                }
                // The label is the stay count plus 泊; for example, stayCount 2 shows 2泊.
                dateButton.setText(searchCondition.stayCount + "泊");
                // 日付が指定されている場合のみ泊数を変更できる
                if (!searchCondition.dateUndecided && searchCondition.checkInDate != null) {
                    dateButton.setEnabled(true);
                } else {
                    dateButton.setEnabled(false);
                }
            }
            checkOutText.setText(searchCondition.getCheckOutText(res));
            roomCountText.setText(searchCondition.getRoomCountText(res, true));
            guestCountText.setText(searchCondition.getGuestCountText(res));
            // 年齢条件を設定
            if (searchCondition.hasAgeCondition()) {
                ageText.setVisibility(View.VISIBLE);
            } else {
                ageText.setVisibility(View.GONE);
            }
        }

        // The summary uses the same adjusted conditions as the history insert, so the label
        // matches what is saved.
        HotelCondition inChargeDetailCond = hotelCondition == null ? null :
                hotelCondition.adjust(ForeignConditionExtras.isHighclass(getActivity().getIntent()), enableForiegn);
        PlanCondition inChargeCond = planCondition != null ? planCondition.adjust(enableForiegn) : null;
        priceText.setText(ConditionParams.getSummary(getActivity(), inChargeDetailCond, inChargeCond));
    }

    /**
     * location is the device fix from the location path, or null from startSearch. Destination
     * data goes into the intent only when a destination string is set. The branches are tried in a
     * fixed order: device location, then station coordinates, then onsen area, then prefecture and
     * large area. Only the first match contributes its extras.
     */
    private void startSearchWithLocation(Location l) {
        // Intentに全ての遷移情報を格納する
        final Intent intent = new Intent();

        // 行先が指定された場合はこのIntentにくっつける
        if (!TextUtils.isEmpty(destination)) {

            String intentTitle = title;

            if (l != null) {
                // Degrees are scaled to integer micro-degrees for GeoPoint; for example, latitude
                // 35.5 becomes 35500000. The converted point's coordinates are what the intent
                // carries.
                final ConvertedPoint tokyoStation = CoordinateConverter.convert(new GeoPoint((int) (l.getLatitude() * 1E6),
                        (int) (l.getLongitude() * 1E6)));
                intent.putExtra("latitude", tokyoStation.getLatitude())
                        .putExtra("longitude", tokyoStation.getLongitude());
            } else if (longitude != 0 && latitude != 0) {
                intent.putExtra("train_prefecture_code", trainPrefectureCode);
                intent.putExtra("train_line_code", trainLineCode);
                intent.putExtra("train_station_code", trainStationCode);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
            } else if (!TextUtils.isEmpty(onsenAreaId)) {
                intent.putExtra("onsen_region_code", onsenRegionCode);
                intent.putExtra("onsen_prefecture_code", onsenPrefectureCode);
                intent.putExtra("onsen_area_id", onsenAreaId);
                intent.putExtra("onsen_id", onsenId);
                intent.putExtra("tab_onsen", onsenTab);
                onsenAreaDao.getName(onsenAreaId);
            } else if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
                intent.putExtra("prefecture_code", prefectureCode)
                        .putExtra("large_area_code", largeAreaCode)
                        .putExtra("small_area_code", smallAreaCode);
                // The title becomes the small area's name when the lookup finds one. Otherwise it
                // keeps the title chosen earlier.
                if (!TextUtils.isEmpty(smallAreaCode)) {
                    final String smallAreaName = smallAreaDao.getName(smallAreaCode);
                    if (!TextUtils.isEmpty(smallAreaName)) {
                        intentTitle = smallAreaName;
                    }
                }
            }
            // 複数エリア検索情報をつける
            if (largeAreaList != null && !largeAreaList.isEmpty()) {
                intent.putExtra("large_area_list", largeAreaList);
            }
            intent.putExtra("key_multiple_area_select_enable", multipleAreaSelectEnabled);

            // タイトル文字列もつける
            if (!TextUtils.isEmpty(intentTitle)) {
                intent.putExtra("title", intentTitle);
            }
            // 選択行先文字列もつける
            if (!TextUtils.isEmpty(destination)) {
                intent.putExtra("destination", destination);
            }
        }
        // 各種条件をくっつけたら投げる
        ConditionParams.putExtras(intent, searchCondition, hotelCondition, planCondition);
        applyIntentConditions(intent);
        listener.onFilter(intent);
    }

    /**
     * Both popups use request code 0, so their results land in the case 0 branch of
     * onActivityResult. The onsen popup gets only onsen fields plus the ranking flag, while the
     * destination popup gets every destination field. The overridden startActivityForResult also
     * copies the host's foreign extras and the page into both.
     */
    void launchConditionPopup() {
        if (onsenRankingFlag) { // 温泉ランキング画面経由
            // 温泉専用のフォーム
            final Intent intent = new Intent(getActivity(), PopupOnsenActivity.class);
            intent.putExtra("title", title).putExtra("destination", destination)
                    .putExtra("onsen_region_code", onsenRegionCode)
                    .putExtra("onsen_prefecture_code", onsenPrefectureCode)
                    .putExtra("onsen_area_id", onsenAreaId)
                    .putExtra("onsen_id", onsenId)
                    .putExtra("onsen_ranking_flag", onsenRankingFlag)
                    .putExtra("tab_onsen", onsenTab);
            ConditionParams.putExtras(intent, searchCondition, hotelCondition, planCondition);
            startActivityForResult(intent, 0);
        } else { // 通常時
            final Intent intent = new Intent(getActivity(), PopupDestinationActivity.class);
            intent.putExtra("title", title).putExtra("destination", destination)
                    .putExtra("mylocation", useMyLocation)
                    .putExtra("prefecture_code", prefectureCode)
                    .putExtra("large_area_code", largeAreaCode)
                    .putExtra("train_prefecture_code", trainPrefectureCode)
                    .putExtra("train_line_code", trainLineCode)
                    .putExtra("train_station_code", trainStationCode)
                    .putExtra("onsen_prefecture_code", onsenPrefectureCode)
                    .putExtra("onsen_area_id", onsenAreaId)
                    .putExtra("onsen_id", onsenId);
            // 複数エリアリストを追加
            if (largeAreaList != null && !largeAreaList.isEmpty()) {
                intent.putExtra("large_area_list", largeAreaList);
            }
            intent.putExtra("key_multiple_area_select_enable", multipleAreaSelectEnabled);
            ForeignConditionExtras.copyExtras(getActivity().getIntent(), intent);
            intent.putExtra("from_area_vacant_rooms", fromVacantRooms);
            ConditionParams.putExtras(intent, searchCondition, hotelCondition, planCondition);
            startActivityForResult(intent, 0);
        }
    }

    //
    //  実装メソッド.
    //

    @Override
    public void onDateSelected(int time, Calendar date) {
        // A null date clears the check-in date and resets the stay count to 1. A real date sets
        // the check-in date and keeps the current stay count. Both paths clear the undecided flag
        // and then refresh the labels.
        if (date == null) {
            searchCondition.checkInDate = null;
            searchCondition.dateUndecided = false;
            searchCondition.stayCount = 1; // 泊数を1泊に戻す
        } else {
            searchCondition.checkInDate = date.getTime();
            searchCondition.dateUndecided = false;
        }
        refreshConditionViews();
    }

    @Override
    public void onLocationUpdated(Location location) {
        // Passes updates on so they go through the same event tracking and search as a determined
        // location.
        onLocationDetermined(location);
    }

    /**
     * hc goes to whichever hotel field is live for this screen. No labels are refreshed here; that
     * happens on the next refreshConditionViews.
     */
    public void setConditions(SearchCondition sc, HotelCondition hc, PlanCondition pc) {
        searchCondition = sc;
        if (hotelConditionEnabled) {
            hotelCondition = hc;
        } else {
            hotelConditionAlt = hc;
        }
        planCondition = pc;
    }

    /**
     * With a null location, the search uses only the stored destination fields.
     */
    void startSearch() {
        startSearchWithLocation(null);
    }

    @Override
    public void onLocationDetermined(Location location) {
        // Records the location-search event against filterPage before searching with the device
        // position.
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackEvent(filterPage,
                Event.SEARCH_FROM_LOCATION);
        startSearchWithLocation(location);
    }

    @Override
    public void onLocationError() {
        // Shows an alert built from a string resource. No search is started.
        SimpleAlertDialogFragment.newInstance(2131165369).show(getFragmentManager(), null);
    }

    //
    //  オーバライド群.
    //

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave all state unchanged. Labels are redrawn later by
        // onResume, which the lifecycle runs after this callback.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Every destination field is overwritten from the popup result. Extras the
                    // popup leaves out become null, 0 or false, so no part of the old destination
                    // survives.
                    useMyLocation = data.getBooleanExtra("mylocation", false);
                    prefectureCode = data.getStringExtra("prefecture_code");
                    largeAreaCode = data.getStringExtra("large_area_code");
                    smallAreaCode = data.getStringExtra("small_area_code");
                    largeAreaList = (ArrayList<AreaItem>) data
                            .getSerializableExtra("large_area_list");// 複数エリアリストを取得
                    multipleAreaSelectEnabled = data.getBooleanExtra("key_multiple_area_select_enable", false);
                    longitude = data.getIntExtra("longitude", 0);
                    latitude = data.getIntExtra("latitude", 0);
                    trainPrefectureCode = data.getStringExtra("train_prefecture_code");
                    trainLineCode = data.getStringExtra("train_line_code");
                    trainStationCode = data.getStringExtra("train_station_code");
                    onsenRegionCode = data.getStringExtra("onsen_region_code");
                    onsenPrefectureCode = data.getStringExtra("onsen_prefecture_code");
                    onsenAreaId = data.getStringExtra("onsen_area_id");
                    onsenId = data.getStringExtra("onsen_id");
                    onsenTab = data.getStringExtra("tab_onsen");
                    destination = data.getStringExtra("destination");
                    title = data.getStringExtra("title");

                    break;
                case 1:
                case 2:
                case 3:
                case 9:
                    // These request codes replace the search and plan conditions and normalize the
                    // search condition. The hotel condition is left as it was.
                    searchCondition = (SearchCondition) data.getParcelableExtra("search_condition");
                    planCondition = (PlanCondition) data.getParcelableExtra("plan_condition");
                    searchCondition.normalize();
                    break;
                case 6:
                    // Only the small area changes; the other destination fields are kept.
                    smallAreaCode = data.getStringExtra("small_area_code");
                    break;
                case 8:
                    // Replaces the hotel and plan conditions and leaves the search condition
                    // untouched.
                    hotelCondition = (HotelCondition) data.getParcelableExtra("hotel_condition");
                    planCondition = (PlanCondition) data.getParcelableExtra("plan_condition");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The host activity must implement OnFilterListener, or attaching fails with a
     * ClassCastException that names the activity. All destination and condition state is set up
     * here from the host intent, before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // リスナを登録する.
        try {
            listener = (OnFilterListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFilterListener");
        }

        // DAO生成
        prefectureDao = new PrefectureDao(activity.getApplicationContext());
        largeAreaDao = new LargeAreaDao(activity.getApplicationContext());
        smallAreaDao = new SmallAreaDao(activity.getApplicationContext());
        onsenAreaDao = new OnsenAreaDao(activity.getApplicationContext());
        stationDao = new SearchHistoryDao(activity.getApplicationContext());
        locationManager = new LocationHelper(activity);
        locationManager.setOnLocationListener(this);

        final Intent intent = getActivity().getIntent();
        // The previous page from the intent decides which filter page is tracked.
        final Page prevPage = intent.getParcelableExtra("page");
        // フィルタ系の計測に
        filterPage = Page.getFilterPage(prevPage);

        onsenRegionCode = intent.getStringExtra("onsen_region_code");
        prefectureCode = intent.getStringExtra("prefecture_code");
        largeAreaCode = intent.getStringExtra("large_area_code");
        smallAreaCode = intent.getStringExtra("small_area_code");
        longitude = intent.getIntExtra("longitude", 0);
        latitude = intent.getIntExtra("latitude", 0);
        trainPrefectureCode = intent.getStringExtra("train_prefecture_code");
        trainLineCode = intent.getStringExtra("train_line_code");
        trainStationCode = intent.getStringExtra("train_station_code");
        onsenPrefectureCode = intent.getStringExtra("onsen_prefecture_code");
        onsenAreaId = intent.getStringExtra("onsen_area_id");
        onsenId = intent.getStringExtra("onsen_id");
        onsenRankingFlag = intent.getBooleanExtra("onsen_ranking_flag", false);
        onsenTab = intent.getStringExtra("tab_onsen");
        largeAreaList = (ArrayList<AreaItem>) intent
                .getSerializableExtra("large_area_list"); // 複数エリアリストを取得
        multipleAreaSelectEnabled = intent.getBooleanExtra("key_multiple_area_select_enable", false);

        // 広域コードのみの場合は都道府県コードを補完する
        if (!TextUtils.isEmpty(largeAreaCode) && TextUtils.isEmpty(prefectureCode)) {
            prefectureCode = largeAreaDao.getPrefectureCode(largeAreaCode);
        }

        // 温泉エリアIDのみの場合は都道府県コードを補完する
        else if (!TextUtils.isEmpty(onsenAreaId) && TextUtils.isEmpty(onsenPrefectureCode)) {
            onsenPrefectureCode = onsenAreaDao.getPrefectureCode(onsenAreaId);
        }

        // 行先文字列を生成
        final String landingDestination = intent
                .getStringExtra("destination");

        // 複数エリアリストがnullじゃなくて中身ある場合は無条件で生成する
        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            StringBuilder sbTitle = new StringBuilder();
            StringBuilder sbDestination = new StringBuilder();
            for (AreaItem item : largeAreaList) {
                // 都道府県コードが2桁の場合は広域から都道府県名を引く
                if (item.prefectureCode.length() == 2) {
                    item.prefectureName = prefectureDao.getName(largeAreaDao.getPrefectureCode(item.largeAreaCode));
                }
                // タイトル文字列を付加
                if (sbTitle.length() > 0) {
                    // 全角スペースで繋げる
                    sbTitle.append("　");
                }
                sbTitle.append(item.largeAreaName);

                // 選択エリアを一覧で表示
                if (sbDestination.length() > 0) {
                    // 改行で繋げる
                    sbDestination.append("\n");
                }
                sbDestination.append(item.prefectureName + " > " + item.largeAreaName);
            }
            title = sbTitle.toString();
            destination = sbDestination.toString();
        }
        // 広域・狭域の場合
        else if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {

            final String tmpPrefectureCode, prefectureName, largeAreaName;

            // 都道府県コードが6桁未満の場合は広域から都道府県コードを引く
            if (prefectureCode.length() < 6) {
                tmpPrefectureCode = largeAreaDao.getPrefectureCode(largeAreaCode);
                prefectureName = prefectureDao.getName(tmpPrefectureCode);
            } else {
                prefectureName = prefectureDao.getName(prefectureCode);
            }

            largeAreaName = largeAreaDao.getName(largeAreaCode);

            // If either name lookup is empty, destination and title keep their earlier values.
            if (!TextUtils.isEmpty(prefectureName) && !TextUtils.isEmpty(largeAreaName)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(prefectureName).append(" > ");
                sb2.append(largeAreaName);
                destination = sb2.toString();
                title = largeAreaName;
            }
        } else if (!TextUtils.isEmpty(onsenPrefectureCode) && !TextUtils.isEmpty(onsenAreaId)) {

            final String prefectureName = prefectureDao.getName(onsenPrefectureCode);
            final String areaName = onsenAreaDao.getName(onsenAreaId);

            if (!TextUtils.isEmpty(prefectureName) && !TextUtils.isEmpty(areaName)) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(prefectureName).append(" > ");
                sb3.append(areaName);
                destination = sb3.toString();
                title = areaName;
            }
        } else if (!TextUtils.isEmpty(trainPrefectureCode) && !TextUtils.isEmpty(trainStationCode)) {
            destination = landingDestination;
            title = landingDestination;
        } else if (TextUtils.equals(landingDestination, "現在地")) {
            destination = landingDestination;
            useMyLocation = true;
        }

        // A "1" in spacial_flg marks a map entry. The saved conditions are then merged with the
        // intent's conditions, and the saved price bounds are zeroed before the merge.
        boolean fromMapFragment = "1".equals(intent.getStringExtra("spacial_flg"));
        SharedPreferences prefs = activity.getSharedPreferences(null, Context.MODE_PRIVATE);
        // 空室検索フォーム画面から遷移してきた
        fromVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);
        fromRecommendHotels = intent.getBooleanExtra("from_recommend_hotels", false);

        // Vacant-room and recommended-hotel entries take conditions from the intent. Any other
        // entry loads them from preferences.
        if (fromVacantRooms) { // 空室検索
            searchCondition = ForeignConditionExtras.getSearchCondition(intent);
        } else if (fromRecommendHotels) { // オススメ宿一覧から
            searchCondition = ForeignConditionExtras.getSearchCondition(intent);
        } else { // 普通のセットアップ
            searchCondition = ConditionParams.loadSearchCondition(prefs);
            if (fromMapFragment) {
                searchCondition.minPrice = 0;
                searchCondition.maxPrice = 0;
                searchCondition.merge((SearchCondition) intent.getParcelableExtra("search_condition"));
            }
        }
        // When hotel conditions are disabled, the saved hotel condition is still loaded into
        // hotelConditionAlt, so the search history always has one to store.
        hotelConditionEnabled = intent.getBooleanExtra("enable_hotel_condition", false);
        if (hotelConditionEnabled) {
            if (fromVacantRooms) { // 空室検索
                hotelCondition = ForeignConditionExtras.getHotelCondition(intent);
            } else if (fromRecommendHotels) { // オススメ宿一覧から
                hotelCondition = ForeignConditionExtras.getHotelCondition(intent);
            } else { // 普通のセットアップ
                hotelCondition = ConditionParams.loadHotelCondition(prefs);
                if (fromMapFragment) {
                    hotelCondition.merge((HotelCondition) intent.getParcelableExtra("hotel_condition"));
                }
            }
        } else {
            hotelConditionAlt = ConditionParams.loadHotelCondition(prefs);
        }
        if (fromVacantRooms) { // 空室検索
            planCondition = ForeignConditionExtras.getPlanCondition(intent);
        } else if (fromRecommendHotels) { // オススメ宿一覧から
            planCondition = ForeignConditionExtras.getPlanCondition(intent);
        } else { // 普通のセットアップ
            planCondition = ConditionParams.loadPlanCondition(prefs);
            if (fromMapFragment) {
                planCondition.merge((PlanCondition) intent.getParcelableExtra("plan_condition"));
            }
        }

        // Keyword searches allow at most one meal option. For example, breakfast and dinner both
        // set gives nRestrict 2, so all four meal fields are cleared, while a single option is
        // kept. The room count is capped at 6, and the plan type and hotel facility conditions are
        // cleared.
        isKeyword = intent.getBooleanExtra("is_keyword", false);
        if (isKeyword) {
            int nRestrict = 0; // 指定できるのは1条件まで
            if (planCondition.breakfast != null) {
                ++nRestrict;
            }
            if (planCondition.dinner != null) {
                ++nRestrict;
            }
            if (planCondition.breakfastAndDinner != null) {
                ++nRestrict;
            }
            if (planCondition.noMeal != null) {
                ++nRestrict;
            }
            if (1 < nRestrict) {
                planCondition.breakfast = null;
                planCondition.dinner = null;
                planCondition.breakfastAndDinner = null;
                planCondition.noMeal = null;
            }
            if (6 < searchCondition.roomCount) {
                searchCondition.roomCount = 6;
            }

            searchCondition.dateUndecided = false;
            planCondition.planType = null;
            hotelCondition.hotelType = null;
            hotelCondition.openAirBath = null;
            hotelCondition.privateBath = null;
            hotelCondition.pool = null;
            hotelCondition.parking = null;
            hotelCondition.pickup = null;
            hotelCondition.petAllowed = null;
            hotelCondition.nonSmoking = null;
            hotelCondition.internet = null;
            hotelCondition.onsen = null;
            hotelCondition.esthetic = null;
            hotelCondition.largeBath = null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across activity recreation instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check-in label view depends on foreign mode, and several rows are shown or hidden
        // per mode. Each click listener gets this fragment.
        final View view = inflater.inflate(2130903176, container, false);
        rootView = view.findViewById(2131427994);

        // 目的地フィルタ.
        destinationLayout = (LinearLayout) view.findViewById(2131427595);
        if (!ForeignConditionExtras.isForeign(getActivity().getIntent())) {
            checkInText = (TextView) view.findViewById(2131428630);
        } else {
            checkInText = (TextView) view.findViewById(2131428402);
        }
        checkInText.setVisibility(View.VISIBLE);

        destinationButtonLayout = (LinearLayout) view.findViewById(2131428396);
        destinationButtonLayout.setOnClickListener(new FilterDestinationClickListener(this));
        destinationText = (TextView) view.findViewById(2131428397);
        areaLayout = (LinearLayout) view.findViewById(2131428398);
        areaLayout.setOnClickListener(new FilterAreaClickListener(this));
        areaText = (TextView) view.findViewById(2131428399);
        // A section is hidden when no search condition was loaded.
        if (searchCondition == null) {
            view.findViewById(2131428400).setVisibility(View.GONE);
        }

        final boolean enableForiegn = ForeignConditionExtras.isForeign(this.getActivity().getIntent());
        // 日付フィルタ.
        view.findViewById(2131427476).setOnClickListener(new FilterForeignCheckInClickListener(this));
        view.findViewById(2131428627).setOnClickListener(new FilterCheckInClickListener(this));
        if (!ForeignConditionExtras.isForeign(this.getActivity().getIntent())) {
            view.findViewById(2131428627).setVisibility(View.VISIBLE);
            view.findViewById(2131428635).setVisibility(View.VISIBLE);
            view.findViewById(2131427477).setBackgroundResource(2130838733);
        } else {
            view.findViewById(2131427476).setVisibility(View.VISIBLE);
        }

        // The date selector and stay-count button start hidden and are shown only in the domestic
        // layout. In that layout the selector reports to onDateSelected.
        dateSelector = (SlidableDateSelector) view.findViewById(2131428632);
        dateSelector.setVisibility(View.GONE);
        dateSelector.setHighclass(ForeignConditionExtras.isHighclass(getActivity().getIntent()));

        dateButton = (Button) view.findViewById(2131428631);
        dateButton.setVisibility(View.GONE);
        if (!ForeignConditionExtras.isForeign(getActivity().getIntent())) {
            dateSelector.setVisibility(View.VISIBLE);
            dateSelector.setOnDateSelectListener(this);

            RelativeLayout inCal = (RelativeLayout) view.findViewById(2131428628);
            inCal.setBackgroundResource(2130838726);
            inCal.setDuplicateParentStateEnabled(false);
            inCal.setOnClickListener(new FilterHighclassClickListener(this));

            TextView empty = (TextView) view.findViewById(2131428629);
            empty.setDuplicateParentStateEnabled(false);
            empty.setTextColor(getResources().getColor(2131361814));

            // This is the same view as checkInText in domestic mode, so its starting color here is
            // replaced on each refreshConditionViews.
            TextView inCalText = (TextView) view.findViewById(2131428630);
            inCalText.setDuplicateParentStateEnabled(false);
            inCalText.setTextColor(getResources().getColor(2131361887));

            view.findViewById(2131428633).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(2131428633)).setImageResource(ForeignConditionExtras.isHighclass(getActivity().getIntent()) ?
                    2130838091 : 2130838092);

            TextView legend = (TextView) view.findViewById(2131428634);
            legend.setVisibility(View.VISIBLE);
            legend.setText(2131165681);

            dateButton.setVisibility(View.VISIBLE);
            dateButton.setOnClickListener(new FilterStayCountClickListener(this));
        }
        // This row is shown only in foreign mode.
        if (enableForiegn) {
            view.findViewById(2131428636).setVisibility(View.VISIBLE);
        }

        view.findViewById(2131427789).setOnClickListener(new FilterCheckOutClickListener(this));
        checkOutText = (TextView) view.findViewById(2131428637);

        // 部屋数フィルタ.
        view.findViewById(2131427477).setOnClickListener(new FilterRoomCountClickListener(this));
        roomCountText = (TextView) view.findViewById(2131428404);

        // 宿泊人数フィルタ.
        view.findViewById(2131427790).setOnClickListener(new FilterGuestCountClickListener(this));
        guestCountText = (TextView) view.findViewById(2131428638);

        // 年齢フィルタ
        ageText = (TextView) view.findViewById(2131428639);

        // 各種条件フィルタ.
        view.findViewById(2131427797).setOnClickListener(new FilterConditionClickListener(this));
        priceText = (TextView) view.findViewById(2131428407);

        // フッタ類.
        footerBar = (JalanFooterBar) view.findViewById(2131427468);
        footerBar.getPositiveButton().setOnClickListener(new FilterPositiveClickListener(this));
        footerBar.getNegativeButton().setOnClickListener(new FilterNegativeClickListener(this));

        return view;
    }

    @Override
    public void onPause() {
        // Stops location updates so no callback starts a search while the fragment is paused.
        locationManager.stop();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page view is recorded on every resume, including returns from popups.
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackPageView(filterPage);

        // 上部目的地ラベル設定
        if (!TextUtils.isEmpty(destination)) {
            // 複数エリアリストがnullじゃなくて中身ある場合
            if (largeAreaList != null && !largeAreaList.isEmpty()) {
                // 狭域エリアバーは非表示
                areaLayout.setVisibility(View.GONE);
                destinationButtonLayout.setBackgroundResource(2130838723);
            } else if (!TextUtils.isEmpty(largeAreaCode)) {
                // 狭域エリアバー.
                areaLayout.setVisibility(View.VISIBLE);
                destinationButtonLayout
                        .setBackgroundResource(2130838733);

                // noArea is the large area's name followed by 全域. It is passed to c.a.a.a.j.b
                // together with the small area's name, and the result becomes the area label.
                final String noArea = largeAreaDao.getName(largeAreaCode) + "全域";
                areaText.setText(c.a.a.a.j.b(smallAreaDao.getName(smallAreaCode), noArea));
            } else {
                // 狭域エリアバーは非表示
                areaLayout.setVisibility(View.GONE);
                destinationButtonLayout.setBackgroundResource(2130838723);
            }
            destinationText.setText(destination);
        } else {
            // 行先レイアウトは非表示
            destinationLayout.setVisibility(View.GONE);
        }

        // 高級宿検索の場合は高級宿条件を立てる
        if (ForeignConditionExtras.isHighclass(getActivity().getIntent()) && hotelConditionEnabled) {
            hotelCondition.highclass = "1";
        }

        refreshConditionViews();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every popup started from this fragment carries the host intent's foreign extras, the
        // filter page, and the request code as an extra.
        ForeignConditionExtras.copyExtras(getActivity().getIntent(), intent);
        super.startActivityForResult(intent.putExtra("page", filterPage)
                .putExtra("requestCode", requestCode), requestCode);
    }
}
