/*
 * Holds the hotel search form, which covers place, check-in date, nights, guests and extra
 * conditions, and launches a hotel or onsen result screen. On the first resume, state is read from
 * a private SharedPreferences file into fields. Picker activities started from click listeners
 * return their choices through onActivityResult, and those choices are applied to the fields.
 * refreshViews then redraws the form from the fields. Searching writes the fields back to the same
 * preferences before opening the result screen, and the launching intent's JTA and highclass
 * extras change which rows are shown, how they are coloured and how conditions are filtered for
 * display.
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
import net.brisavik.android.R;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.OnsenDetailActivity;
import net.brisavik.android.activity.PopupDestinationActivity;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.cache.CacheStore;
import net.brisavik.android.cache.LargeAreaCache;
import net.brisavik.android.cache.SmallAreaCache;
import net.brisavik.android.condition.ConditionParams;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.OnDateSelectedListener;
import net.brisavik.android.ui.SlidableDateSelector;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment.AreaItem;
import net.brisavik.android.ui.selector.ItemSelector;
import net.brisavik.android.ui.selector.SelectorItem;
import net.brisavik.android.util.CalendarUtils;
import net.brisavik.android.util.ForeignConditionExtras;
import net.brisavik.android.util.LocationHelper;
import net.brisavik.android.util.LocationResultListener;
import net.brisavik.android.util.SearchPreferences;

/**
 * Listens for picks from the sliding date selector and for location results from LocationHelper,
 * which a my-location search uses to open the result list.
 */
public final class SearchFragment extends Fragment implements OnDateSelectedListener, LocationResultListener {

    /**
     * Sent as the "page" extra to every activity this fragment starts, and used as the analytics
     * page and as the preference file name for the onsen tab.
     */
    public Page page = Page.SEARCH;
    /**
     * 次のonResume()でSharedPreferencesから条件を読み込むかどうか
     */
    private boolean needsReload = true;
    /**
     * A non-empty list means several areas were chosen; this hides the small-area row and is
     * passed on to the destination and result screens.
     */
    private ArrayList<AreaItem> largeAreaList = null;
    /**
     * 結果画面に渡す複数エリア選択可否フラグ
     */
    private boolean multipleAreaSelectEnabled = false;
    List<SelectorItem> nightItems;
    private LargeAreaCache areaDb;
    private SmallAreaCache smallAreaDb;
    CacheStore cacheStore;
    Button nightsButton;
    View contentView;
    private JalanFooterBar footerBar;
    private TextView dateText;
    private TextView areaText;
    private TextView destinationText;
    private TextView dateDetailText;
    private TextView guestText;
    private TextView guestDetailText;
    private TextView summaryText;
    private TextView planBadge;
    private LinearLayout areaLayout;
    private LinearLayout areaContainer;
    LocationHelper locationHelper;
    boolean useMyLocation;
    String prefectureCode;
    String largeAreaCode;
    String smallAreaCode;
    /**
     * Longitude and latitude are stored as ints, and 0 counts as unset; coordinate search is used
     * only when both are nonzero.
     */
    int longitude;
    int latitude;
    String trainPrefectureCode;
    String trainLineCode;
    String trainStationCode;
    String onsenPrefectureCode;
    String onsenAreaId;
    String destination;
    String destinationTitle;
    SearchCondition searchCondition;
    HotelCondition hotelCondition;
    PlanCondition planCondition;
    private SlidableDateSelector dateSelector;
    ItemSelector selectorHelper;

    /**
     * Builds the caches from the application context, not the activity, and registers this
     * fragment to receive location callbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = activity.getApplicationContext();
        areaDb = new LargeAreaCache(context);
        smallAreaDb = new SmallAreaCache(context);
        cacheStore = new CacheStore(context);
        locationHelper = new LocationHelper(activity);
        locationHelper.setLocationResultListener(this);
        // Replaces the default page with the launching intent's "page" extra. If the intent has no
        // such extra, the default page is kept.
        Page pageExtra = (Page) activity.getIntent().getParcelableExtra("page");
        if (pageExtra != null) {
            page = pageExtra;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the condition fields across configuration changes, while
        // onCreateView still rebuilds and rebinds every view.
        setRetainInstance(true);
    }

    /**
     * Inflates the form, picks views and visibility by JTA mode, and attaches one click listener
     * per row; each listener gets this fragment to call back into.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_search, container, false);

        contentView = fragmentView.findViewById(R.id.content);

        // In JTA mode the date text comes from a different view, and the date selector, the nights
        // button and the date-row styling below stay hidden.
        if (!ForeignConditionExtras.isJtaSearch(getActivity().getIntent())) {
            dateText = ((TextView) fragmentView.findViewById(R.id.date_text_site_search));
        } else {
            dateText = ((TextView) fragmentView.findViewById(R.id.date_text_jta_search));
        }
        dateText.setVisibility(View.VISIBLE);

        // エリア欄
        areaContainer = ((LinearLayout) fragmentView.findViewById(R.id.location_container));
        areaContainer.setOnClickListener(new DestinationClickListener(this));
        destinationText = ((TextView) fragmentView.findViewById(R.id.destination_text));
        areaLayout = ((LinearLayout) fragmentView.findViewById(R.id.area_layout));
        areaLayout.setOnClickListener(new SmallAreaClickListener(this));
        areaText = ((TextView) fragmentView.findViewById(R.id.area_text_area_layout));

        fragmentView.findViewById(R.id.date_mylocation_icon_site_layout).setOnClickListener(new MyLocationClickListener(this));

        // 地域
        fragmentView.findViewById(R.id.area_item_main).setOnClickListener(new AreaItemClickListener(this));

        // Non-JTA mode shows the area row and its arrow and switches the location row to the
        // middle background; JTA mode shows the my-location icon instead.
        if (!ForeignConditionExtras.isJtaSearch(getActivity().getIntent())) {
            fragmentView.findViewById(R.id.area_item_main).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.area_arrow_icon_site_layout).setVisibility(View.VISIBLE);

            fragmentView.findViewById(R.id.location_item_main).setBackgroundResource(R.drawable.bg_middle_extend_query);
        } else {
            fragmentView.findViewById(R.id.date_mylocation_icon_site_layout).setVisibility(View.VISIBLE);
        }

        dateSelector = (SlidableDateSelector) fragmentView.findViewById(R.id.slide_selector);
        // The selector and the nights button start hidden and are shown only in the non-JTA
        // branch.
        dateSelector.setVisibility(View.GONE);
        dateSelector.setHighclass(ForeignConditionExtras.isHighclass(getActivity().getIntent()));
        nightsButton = ((Button) fragmentView.findViewById(R.id.button_nights));
        nightsButton.setVisibility(View.GONE);

        if (!ForeignConditionExtras.isJtaSearch(getActivity().getIntent())) {
            dateSelector.setVisibility(View.VISIBLE);
            dateSelector.setOnDateSelectedListener(this);

            // 日付選択欄
            RelativeLayout dateLayout = (RelativeLayout) fragmentView.findViewById(R.id.date_layout);
            dateLayout.setBackgroundResource(R.drawable.bg_normal_extend_query);
            dateLayout.setDuplicateParentStateEnabled(false);
            dateLayout.setOnClickListener(new DateLayoutClickListener(this));
            TextView dateTitleText = (TextView) fragmentView.findViewById(R.id.date_title_text);
            dateTitleText.setDuplicateParentStateEnabled(false);
            dateTitleText.setTextColor(getResources().getColor(R.color.text_heading));
            TextView dateValueText = (TextView) fragmentView.findViewById(R.id.date_text_site_search);
            dateValueText.setDuplicateParentStateEnabled(false);
            dateValueText.setTextColor(getResources().getColor(R.color.text_85));

            fragmentView.findViewById(R.id.date_arrow_icon).setVisibility(View.VISIBLE);
            ((ImageView) fragmentView.findViewById(R.id.date_arrow_icon)).setImageResource(ForeignConditionExtras.isHighclass(getActivity().getIntent()) ? R.drawable.arrow_highclass : R.drawable.arrow);

            // Declared as a local, so it refers to a different view from the dateDetailText field
            // that is assigned further down.
            TextView dateDetailText = (TextView) fragmentView.findViewById(R.id.date_detail_text);
            dateDetailText.setVisibility(View.VISIBLE);
            dateDetailText.setText(R.string.arrival_date);
            nightsButton.setVisibility(View.VISIBLE);
            nightsButton.setOnClickListener(new NightsClickListener(this));
        }

        // 日付詳細選択欄
        fragmentView.findViewById(R.id.date_item_main).setOnClickListener(new DateItemClickListener(this));
        this.dateDetailText = ((TextView) fragmentView.findViewById(R.id.date_detail_text_site_item));

        // 人数選択欄
        fragmentView.findViewById(R.id.location_item_main).setOnClickListener(new GuestClickListener(this));
        guestText = ((TextView) fragmentView.findViewById(R.id.adult_text_site_item));
        fragmentView.findViewById(R.id.guest_item_main).setOnClickListener(new GuestDetailClickListener(this));
        guestDetailText = ((TextView) fragmentView.findViewById(R.id.guest_detail_text));

        planBadge = (TextView) fragmentView.findViewById(R.id.plan_badge_text_space_item);

        fragmentView.findViewById(R.id.room_text_site_layout).setOnClickListener(new ConditionClickListener(this));

        // 条件説明テキスト
        summaryText = ((TextView) fragmentView.findViewById(R.id.room_condition_condition));

        // フッター
        footerBar = (JalanFooterBar) fragmentView.findViewById(R.id.bottom_bar_submit_layout);
        footerBar.getPositiveButton().setOnClickListener(new SearchClickListener(this));
        footerBar.getNegativeButton().setOnClickListener(new ClearClickListener(this));

        return fragmentView;
    }

    /**
     * Runs after onActivityResult, so the needsReload check keeps freshly returned picks from
     * being overwritten by saved preferences.
     */
    @Override
    public void onResume() {
        super.onResume();

        destinationText.setText(destination);

        // Reloads when any condition is still null, even after needsReload was cleared, so
        // refreshViews and the listeners always get non-null conditions.
        if (needsReload || searchCondition == null || hotelCondition == null || planCondition == null) {
            loadConditions();
            searchCondition.validate();
        }

        // Whenever the launching intent asks for highclass, the flag is forced to "1" on every
        // resume, including after a picker has returned its own hotel condition.
        if (ForeignConditionExtras.isHighclass(getActivity().getIntent())) {
            hotelCondition.highclassFlag = "1";
        }

        refreshViews();
    }

    @Override
    public void onPause() {
        // Stops location updates when the form is no longer in front.
        locationHelper.stop();
        needsReload = false;
        super.onPause();
    }

    /**
     * Returns the saved prefecture only when a large-area code is also saved. For example,
     * prefecture "P" with no "large_area_code" key gives defaultValue.
     */
    private static String getPrefectureCode(SharedPreferences preferences, String defaultValue) {
        String prefectureCode = preferences.getString("prefecture_code", null);
        if (!TextUtils.isEmpty(prefectureCode) && preferences.getString("large_area_code", null) != null) {
            return prefectureCode;
        }
        return defaultValue;
    }

    /**
     * Uses the saved train prefecture when a station is saved. If the train prefecture is empty
     * but a station exists, it falls back to the general "prefecture_code", and otherwise it
     * returns defaultValue.
     */
    private static String getTrainPrefectureCode(SharedPreferences preferences, String defaultValue) {
        String trainPrefectureCode = preferences.getString("train_prefecture_code", null);
        if (!TextUtils.isEmpty(trainPrefectureCode) && preferences.getString("train_station_code", null) != null) {
            return trainPrefectureCode;
        }
        if (TextUtils.isEmpty(trainPrefectureCode) && preferences.getString("train_station_code", null) != null) {
            String prefectureCode = preferences.getString("prefecture_code", null);
            if (!TextUtils.isEmpty(prefectureCode)) {
                return prefectureCode;
            }
        }
        return defaultValue;
    }

    /**
     * Same fallback rules as the train lookup, keyed on "onsen_area_id" instead of the station
     * code.
     */
    private static String getOnsenPrefectureCode(SharedPreferences preferences, String defaultValue) {
        String onsenPrefectureCode = preferences.getString("onsen_prefecture_code", null);
        if (!TextUtils.isEmpty(onsenPrefectureCode) && preferences.getString("onsen_area_id", null) != null) {
            return onsenPrefectureCode;
        }
        if (TextUtils.isEmpty(onsenPrefectureCode) && preferences.getString("onsen_area_id", null) != null) {
            String prefectureCode = preferences.getString("prefecture_code", null);
            if (!TextUtils.isEmpty(prefectureCode)) {
                return prefectureCode;
            }
        }
        return defaultValue;
    }

    /**
     * Reads every location field and all three conditions from the unnamed private preference
     * file, the same file that saveSearchConditions writes.
     */
    private void loadConditions() {
        SharedPreferences p = getActivity().getSharedPreferences(null, Activity.MODE_PRIVATE);

        // 場所
        useMyLocation = p.getBoolean("mylocation", false);
        prefectureCode = getPrefectureCode(p, null);
        largeAreaCode = p.getString("large_area_code", null);
        smallAreaCode = p.getString("small_area_code", null);
        longitude = p.getInt("longitude", 0);
        latitude = p.getInt("latitude", 0);
        trainPrefectureCode = getTrainPrefectureCode(p, null);
        trainLineCode = p.getString("train_line_code", null);
        trainStationCode = p.getString("train_station_code", null);
        onsenPrefectureCode = getOnsenPrefectureCode(p, null);
        onsenAreaId = p.getString("onsen_area_id", null);
        destination = p.getString("destination", null);
        // With no saved title, the destination text is used as the title.
        destinationTitle = p.getString("destination_title", destination);

        // 検索条件
        searchCondition = ConditionParams.loadSearchCondition(p);
        hotelCondition = ConditionParams.loadHotelCondition(p);
        planCondition = ConditionParams.loadPlanCondition(p);
        // A missing "large_area_list" entry goes to the parser as null.
        largeAreaList = SearchPreferences.parseLargeAreaList(p.getString("large_area_list", null));
        multipleAreaSelectEnabled = p.getBoolean("key_multiple_area_select_enable", false);
    }

    /**
     * Resets the fields to an empty search, with coordinates back to 0 and new default conditions.
     * It writes nothing to preferences and does not redraw, and multipleAreaSelectEnabled is left
     * as it is.
     */
    void clearConditions() {
        // 場所
        useMyLocation = false;
        prefectureCode = null;
        largeAreaCode = null;
        smallAreaCode = null;
        longitude = 0;
        latitude = 0;
        trainPrefectureCode = null;
        trainLineCode = null;
        trainStationCode = null;
        onsenPrefectureCode = null;
        onsenAreaId = null;
        destination = null;
        destinationTitle = null;

        // 検索条件
        searchCondition = new SearchCondition();
        hotelCondition = new HotelCondition();
        planCondition = new PlanCondition();
        largeAreaList = null;
    }

    /**
     * Request code -1 opens the full-screen DestinationActivity; any other code opens the popup
     * variant. The result comes back under that code to onActivityResult.
     */
    void openDestinationActivity(int requestCode) {
        Intent intent;
        if (requestCode == -1) {
            intent = new Intent(getActivity(), DestinationActivity.class);
        } else {
            intent = new Intent(getActivity(), PopupDestinationActivity.class);
        }
        intent.putExtra("title", getString(R.string.area_list_favorites));
        intent.putExtra("mylocation", useMyLocation);
        intent.putExtra("prefecture_code", prefectureCode);
        intent.putExtra("large_area_code", largeAreaCode);
        intent.putExtra("train_prefecture_code", trainPrefectureCode);
        intent.putExtra("train_line_code", trainLineCode);
        intent.putExtra("train_station_code", trainStationCode);
        intent.putExtra("onsen_prefecture_code", onsenPrefectureCode);
        intent.putExtra("onsen_area_id", onsenAreaId);
        // The area list is sent only when it has entries.
        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            intent.putExtra("large_area_list", largeAreaList);
        }
        intent.putExtra("key_multiple_area_select_enable", multipleAreaSelectEnabled);
        ForeignConditionExtras.copyExtras(getActivity().getIntent(), intent);
        // The conditions are added after the foreign extras are copied, so the destination screen
        // sees the current search, hotel and plan choices.
        ConditionParams.putExtras(intent, searchCondition, hotelCondition, planCondition);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Lets a caller set conditions from outside; a null argument still makes the next onResume
     * reload all three from preferences.
     */
    public void setConditions(SearchCondition searchCondition, HotelCondition hotelCondition, PlanCondition planCondition) {
        this.searchCondition = searchCondition;
        this.hotelCondition = hotelCondition;

        this.planCondition = planCondition;

        // 条件項目は読み込み済みなので次のonResume()時には再読み込みは行わない
        needsReload = false;
    }

    /**
     * Redraws the area, destination, date, guest, badge and summary views from the fields; it must
     * run after any field change for the form to show it.
     */
    void refreshViews() {
        if (largeAreaList != null && !largeAreaList.isEmpty()) { // 複数エリア選択
            areaLayout.setVisibility(View.GONE);
            areaContainer.setBackgroundResource(R.drawable.bg_middle_search);
        } else if (!TextUtils.isEmpty(largeAreaCode)) { // 中エリア
            areaLayout.setVisibility(View.VISIBLE);
            areaContainer.setBackgroundResource(R.drawable.bg_middle_extend_query);
            areaText.setText(c.a.a.a.j.b(smallAreaDb.getSmallAreaName(smallAreaCode), areaDb.getLargeAreaName(largeAreaCode) + "全域"));
        } else {
            areaLayout.setVisibility(View.GONE);
            areaContainer.setBackgroundResource(R.drawable.bg_middle_search);
        }

        // 目的地
        if (TextUtils.isEmpty(destination)) {
            destinationText.setText(R.string.search_by_destination_search_by_facility_default);
        } else {
            destinationText.setText(destination);
        }

        // The JTA flag picks the search mode and the display filtering, and in that mode the date
        // selector and nights handling are skipped.
        boolean care = ForeignConditionExtras.isJtaSearch(getActivity().getIntent());

        if (searchCondition != null) {
            searchCondition.applySearchMode(care);
            Resources resources = getResources();
            dateText.setText(searchCondition.getDateText(resources, true));

            if (!care) {
                if (searchCondition.checkInDate == null) {
                    // With no check-in date, the text is drawn in a light colour while the date is
                    // simply unset, and in the normal colour once it is marked undecided.
                    if (!searchCondition.dateUndecided) {
                        if (ForeignConditionExtras.isHighclass(getActivity().getIntent())) {
                            dateText.setTextColor(getResources().getColor(R.color.text_highclass_light));
                        } else {
                            dateText.setTextColor(getResources().getColor(R.color.text_85_light));
                        }
                    } else {
                        dateText.setTextColor(getResources().getColor(R.color.text_85));
                    }
                    // Clears the selector's highlight so it matches the empty date.
                    dateSelector.setSelectedDate((Calendar) null);
                } else {
                    dateText.setTextColor(getResources().getColor(R.color.text_85));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(searchCondition.checkInDate);
                    // Time of day is cleared so the selector compares on the date only.
                    CalendarUtils.clearTime(calendar);
                    dateSelector.setSelectedDate(calendar);
                }
                nightsButton.setText(searchCondition.nights + "泊");
                // Nights can only be changed when a concrete check-in date is set.
                if (searchCondition.dateUndecided || searchCondition.checkInDate == null) {
                    nightsButton.setEnabled(false);
                } else {
                    nightsButton.setEnabled(true);
                }
            }
            dateDetailText.setText(searchCondition.getDateDetailText(resources));

            guestText.setText(searchCondition.getGuestText(resources, true));
            guestDetailText.setText(searchCondition.getGuestDetailText(resources));

            if (searchCondition.hasExtraConditions()) {
                planBadge.setVisibility(View.VISIBLE);
            } else {
                planBadge.setVisibility(View.GONE);
            }
        }

        boolean highclass = ForeignConditionExtras.isHighclass(getActivity().getIntent());
        // Either condition may be null, and the summary builder then gets null for that side.
        HotelCondition hotelDisplayCondition = hotelCondition == null ? null : hotelCondition.forDisplay(highclass, care);
        PlanCondition planDisplayCondition = planCondition == null ? null : planCondition.forPlanDisplay(care);
        String summary = ConditionParams.buildSummary(getActivity(), hotelDisplayCondition, planDisplayCondition);
        summaryText.setText(summary);
    }

    /**
     * Every activity started from this fragment gets the launching intent's foreign extras, the
     * current page and the request code as extras, including calls that already copied the extras
     * themselves.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ForeignConditionExtras.copyExtras(getActivity().getIntent(), intent);
        super.startActivityForResult(intent.putExtra("page", page).putExtra("requestCode", requestCode), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        needsReload = false;
        // After the process is recreated the conditions can be null, so they are reloaded first to
        // keep the other fields filled before one part is replaced.
        if (searchCondition == null || hotelCondition == null || planCondition == null) {
            loadConditions();
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 1, 2, 3 and 9 return search and plan conditions, and the new search
                // condition is validated at once.
                case 1:
                case 2:
                case 3:
                case 9:
                    searchCondition = data.getParcelableExtra("search_condition");
                    planCondition = data.getParcelableExtra("plan_condition");
                    searchCondition.validate();
                    break;
                case 6:
                    smallAreaCode = data.getStringExtra("small_area_code");
                    break;
                // A missing hotel condition is replaced with a default one, so later code can read
                // its fields.
                case 8:
                    hotelCondition = data.getParcelableExtra("hotel_condition");
                    if (hotelCondition == null) {
                        hotelCondition = new HotelCondition();
                    }
                    planCondition = data.getParcelableExtra("plan_condition");
                    break;
                // The destination picker returns the whole location set at once, so fields the
                // picker leaves out become null, false or 0.
                case 0:
                    useMyLocation = data.getBooleanExtra("mylocation", false);
                    prefectureCode = data.getStringExtra("prefecture_code");
                    largeAreaCode = data.getStringExtra("large_area_code");
                    smallAreaCode = data.getStringExtra("small_area_code");
                    largeAreaList = (ArrayList<AreaItem>) data.getSerializableExtra("large_area_list");
                    multipleAreaSelectEnabled = data.getBooleanExtra("key_multiple_area_select_enable", false);
                    longitude = data.getIntExtra("longitude", 0);
                    latitude = data.getIntExtra("latitude", 0);
                    trainPrefectureCode = data.getStringExtra("train_prefecture_code");
                    trainLineCode = data.getStringExtra("train_line_code");
                    trainStationCode = data.getStringExtra("train_station_code");
                    onsenPrefectureCode = data.getStringExtra("onsen_prefecture_code");
                    onsenAreaId = data.getStringExtra("onsen_area_id");
                    destination = data.getStringExtra("destination");
                    destinationTitle = data.getStringExtra("title");
                    break;
                default:
                    break;
            }
        }
    }

    void searchHotels() {
        openHotelList(null);
    }

    /**
     * True only when there is no multi-area list, no my-location, at least one coordinate is 0,
     * and both the onsen area and the prefecture are empty. For example, latitude 35 with
     * longitude 0 and no prefecture gives true.
     */
    boolean isSearchEmpty() {
        return (largeAreaList == null || largeAreaList.isEmpty()) && !useMyLocation && ((longitude == 0 || latitude == 0) && (TextUtils.isEmpty(onsenAreaId) && TextUtils.isEmpty(prefectureCode)));
    }

    /**
     * Chooses the target by priority: a live location, then the saved coordinates with their train
     * codes, then an onsen area, then a plain list when the prefecture or large area is missing,
     * and finally the area codes.
     */
    private void openHotelList(Location location) {
        String title = destinationTitle;

        String dest = destination;
        Intent intent;
        if (location != null) {
            intent = new Intent(getActivity(), HotelsActivity.class).putExtra("page", page);
            // Degrees are scaled to integer microdegrees for GeoPoint. For example, 35.5 becomes
            // 35500000, and the converter's output is what gets sent.
            ConvertedPoint coordinate = CoordinateConverter.convert(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
            intent.putExtra("latitude", coordinate.getLatitude()).putExtra("longitude", coordinate.getLongitude());
        } else if (longitude != 0 && latitude != 0) {
            intent = new Intent(getActivity(), HotelsActivity.class).putExtra("page", page);
            intent.putExtra("train_prefecture_code", trainPrefectureCode);
            intent.putExtra("train_line_code", trainLineCode);
            intent.putExtra("train_station_code", trainStationCode);
            intent.putExtra("latitude", latitude).putExtra("longitude", longitude);
        } else if (!TextUtils.isEmpty(onsenAreaId)) {
            intent = new Intent(getActivity(), OnsenDetailActivity.class).putExtra("page", page);
            intent.putExtra("onsen_ranking_flag", true);
            intent.putExtra("onsen_prefecture_code", onsenPrefectureCode);
            intent.putExtra("onsen_area_id", onsenAreaId);
            // The onsen screen gets the tab saved in the preference file named after the current
            // page.
            SharedPreferences preferences = getActivity().getSharedPreferences(page.title, Activity.MODE_PRIVATE);
            intent.putExtra("tab_onsen", preferences.getString("tab", null));
        } else if (TextUtils.isEmpty(prefectureCode) || TextUtils.isEmpty(largeAreaCode)) {
            intent = new Intent(getActivity(), HotelsActivity.class).putExtra("page", page);
        } else {
            intent = new Intent(getActivity(), HotelsActivity.class).putExtra("page", page);
            intent.putExtra("prefecture_code", prefectureCode).putExtra("large_area_code", largeAreaCode).putExtra("small_area_code", smallAreaCode);
            // With a small area chosen, its name replaces the saved destination title.
            if (!TextUtils.isEmpty(smallAreaCode)) {
                title = smallAreaDb.getSmallAreaName(smallAreaCode);
            }
        }

        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            intent.putExtra("large_area_list", largeAreaList);
        }
        intent.putExtra("key_multiple_area_select_enable", multipleAreaSelectEnabled);

        // Empty titles and destinations are not sent.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!TextUtils.isEmpty(dest)) {
            intent.putExtra("destination", dest);
        }
        ForeignConditionExtras.copyExtras(getActivity().getIntent(), intent);
        ConditionParams.putExtras(intent, searchCondition, hotelCondition, planCondition);

        // Saves the current state before leaving, so the next load of the form returns to this
        // search.
        saveSearchConditions(true, false);

        startActivity(intent);
    }

    /**
     * With ignoreHighclass false, conditions are saved through the highclass-aware method using
     * the intent's flag. The location fields are then written through the SearchPreferences chain,
     * with forSearch passed to edit.
     */
    private void saveSearchConditions(boolean forSearch, boolean ignoreHighclass) {
        SharedPreferences p = getActivity().getSharedPreferences(null, Activity.MODE_PRIVATE);
        if (ignoreHighclass) {
            ConditionParams.save(p, searchCondition, hotelCondition, planCondition);
        } else {
            ConditionParams.saveForHighclass(p, searchCondition, hotelCondition, planCondition, ForeignConditionExtras.isHighclass(getActivity().getIntent()));
        }
        SearchPreferences.edit(getActivity(), forSearch).setMyLocation(useMyLocation).setPrefectureCode(prefectureCode).setLargeAreaCode(largeAreaCode).setSmallAreaCode(smallAreaCode).setTrainPrefectureCode(trainPrefectureCode).setTrainLineCode(trainLineCode).setTrainStationCode(trainStationCode).setOnsenPrefectureCode(onsenPrefectureCode).setOnsenAreaId(onsenAreaId).setLongitude(longitude).setLatitude(latitude).setDestination(destination).setDestinationTitle(destinationTitle).setLargeAreaList(largeAreaList).setMultipleAreaSelectEnable(multipleAreaSelectEnabled).save();
    }

    /**
     * Builds count entries titled "1泊" up to count泊, each with a listener carrying its own night
     * count as a string. For example, 3 gives 1泊, 2泊 and 3泊, and 0 gives an empty list.
     */
    private List<SelectorItem> createNightOptions(int count) {
        List<SelectorItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String nights = String.valueOf(i + 1);
            SelectorItem item = new SelectorItem();
            item.setTitle(nights + "泊");
            item.setOnItemClickListener(new NightsItemClickListener(this, nights));
            list.add(item);
        }
        return list;
    }

    @Override
    public void onLocationDisabled() {
        // Asks the user to enable location settings instead of searching.
        SimpleAlertDialogFragment.newInstance(R.string.enable_location_settings).show(getFragmentManager(), null);
    }

    @Override
    public void onLocationUpdated(Location location) {
        // A location update is handled like a found location and opens a result list each time it
        // is called.
        onLocationFound(location);
    }

    @Override
    public void onLocationFound(Location location) {
        // Logs the location search event under the current page before opening the list.
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackEvent(page, Event.SEARCH_FROM_LOCATION);
        openHotelList(location);
    }

    @Override
    public void onDateSelected(int hour, Calendar calendar) {
        // Clearing the date also resets nights to 1. A real date keeps the current night count,
        // and both cases clear the undecided flag.
        if (calendar == null) {
            searchCondition.checkInDate = null;
            searchCondition.dateUndecided = false;
            searchCondition.nights = 1;
        } else {
            searchCondition.checkInDate = calendar.getTime();
            searchCondition.dateUndecided = false;
        }
        refreshViews();
    }
}
