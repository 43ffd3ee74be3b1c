/*
 * Edits a search made of three condition objects and a destination Bundle. They are restored from
 * saved state, or taken from the launch Intent on first creation. Sub-screens are opened for a
 * result, and onActivityResult merges what they return. Every change ends in updateViews, which
 * refreshes the texts and, when counts are shown, re-requests the hotel count. searchAndNavigate
 * saves the conditions to preferences and ConditionDao. It then gives an Intent to an
 * OnFilterListener host, or opens HotelsActivity otherwise.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.database.ConditionDao;
import app.history.ConditionHelper;
import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.activity.ButtonOtherConditionActivity;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.SearchConditionActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.rest.HotelApiManager;
import net.brisavik.android.ui.ProgressButton;

import geo.GeoPoint;

/**
 * 宿泊検索条件の入力画面(行先・日程・人数・その他の条件).
 * SearchActivity では条件で宿一覧を開き、FilterActivity(OnFilterListener)では条件を結果として返す。
 */
public final class ConditionFragment extends Fragment {

    /** 検索の対象: 宿一覧か、ひとつの宿のプラン一覧か. */
    public enum SearchType {
        HOTELS,
        PLANS
    }

    /** 条件決定時に条件入りのIntentを受け取るホスト. */
    public interface OnFilterListener {
        void onFilterChanged(Intent data);
    }

    /**
     * Distinct codes let onActivityResult tell which sub-screen answered.
     */
    private static final int REQUEST_DESTINATION = 1;
    private static final int REQUEST_STAY = 2;
    private static final int REQUEST_OTHER_CONDITION = 3;

    /** 行先を表すextra. 起動時のIntentと行先画面の結果から引き継ぎ、検索時にそのまま渡す。 */
    private static final String[] DESTINATION_KEYS = {
            "destination", "prefecture_code", "large_area_code", "small_area_code", "large_area_list",
            "key_select_map_info", "key_multiple_area_select_enable", "train_prefecture_code",
            "train_line_code", "train_station_code", "onsen_prefecture_code", "onsen_area_id",
            "longitude", "latitude", "mylocation"
    };

    /**
     * Used straight after ButterKnife.bind in onCreateView. updateViews treats a null mRoomSumText
     * as "view not built yet".
     */
    TextView mOtherWithCheckBoxText;
    LinearLayout mNoSmokingLayout;
    LinearLayout mOnsenLayout;
    CheckBox mNoSmokingCheckBox;
    CheckBox mOnsenCheckBox;
    TextView mRoomSumText;

    /**
     * Released and cleared in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Set only when the host activity implements OnFilterListener and cleared in onDetach. When it
     * is null, a search opens HotelsActivity.
     */
    private OnFilterListener listener;
    /**
     * Passed to every sub-screen and to HotelsActivity.
     */
    private Page page;
    /**
     * Created in onCreate. onDestroy cancels its call.
     */
    private HotelApiManager apiManager;

    private TextView destinationText;
    private TextView stayText;
    private ProgressButton searchButton;
    /**
     * Kept apart from the button so that it also blocks searchAndNavigate when the host calls it
     * directly, and so that it can be set before the view exists.
     */
    private boolean searchClickable = true;
    /** 該当する宿の件数を条件が変わるたびに取り直して検索ボタンに出すか(key_show_advance_search_result). */
    private boolean showHotelCount;

    /**
     * None of the three is null after onCreate. They are replaced whole by applyConditions and
     * resetAndSearch, while the checkboxes change hotSpring and noSmoking in place.
     */
    SearchCondition searchCondition;
    HotelCondition hotelCondition;
    PlanCondition planCondition;

    /** 行先画面から返った行先情報(都道府県・エリア・駅・温泉地・緯度経度・表示名). */
    private Bundle destinationExtras;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an OnFilterListener leaves listener null.
        if (context instanceof OnFilterListener) {
            listener = (OnFilterListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Uses the application context, so the manager does not hold the activity.
        apiManager = new HotelApiManager(getActivity().getApplicationContext());
        showHotelCount = IntentExtras.isShowAdvanceSearchResult(intent);
        // The count callbacks are registered here, before onCreateView can trigger the first
        // request.
        if (showHotelCount) {
            apiManager.setOnSearchHotelListener(new HotelApiManager.OnSearchHotelListener() {
                @Override
                public void onStartLoading() {
                    // do nothing
                }

                @Override
                public void onSuccess(int total) {
                    // searchButton is null until onCreateView, so a result that arrives earlier is
                    // dropped.
                    if (searchButton != null) {
                        searchButton.setSearchResultToProgressButton(String.valueOf(total));
                    }
                }

                @Override
                public void onFailure() {
                    if (searchButton != null) {
                        searchButton.setText(getString(R.string.search_condition_set_searched_area_condiotion));
                    }
                }
            });
        }
        // A page given by setPage before onCreate wins over the Intent's.
        if (page == null) {
            page = intent.getParcelableExtra("page");
        }
        // Saved state comes before the Intent, so edits made on this screen survive re-creation.
        if (savedInstanceState != null) {
            searchCondition = savedInstanceState.getParcelable("search_condition");
            hotelCondition = savedInstanceState.getParcelable("hotel_condition");
            planCondition = savedInstanceState.getParcelable("plan_condition");
            destinationExtras = savedInstanceState.getBundle("destination");
        } else {
            searchCondition = IntentExtras.getSearchCondition(intent);
            hotelCondition = IntentExtras.getHotelCondition(intent);
            planCondition = IntentExtras.getPlanCondition(intent);
            destinationExtras = copyDestination(intent.getExtras());
        }
        // A condition that neither source had gets a default. Search conditions come from
        // ConditionHelper, the other two are new empty objects.
        if (searchCondition == null) {
            searchCondition = ConditionHelper.restoreBasicSearchCondition(getActivity(), null);
        }
        if (hotelCondition == null) {
            hotelCondition = new HotelCondition();
        }
        if (planCondition == null) {
            planCondition = new PlanCondition();
        }
        // Day use always follows the current Intent, even over a restored condition.
        searchCondition.setDayuse(IntentExtras.isDayuse(intent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_condition, container, false);
        unbinder = ButterKnife.bind(this, view);
        Intent intent = getActivity().getIntent();

        destinationText = view.findViewById(R.id.condition_destination_text);
        stayText = view.findViewById(R.id.condition_stay_text);
        searchButton = view.findViewById(R.id.condition_search_button);

        View destinationLayout = view.findViewById(R.id.condition_destination_layout);
        // key_hide_destination hides the destination row. Its text is still filled by updateViews.
        destinationLayout.setVisibility(intent.getBooleanExtra("key_hide_destination", false) ? View.GONE : View.VISIBLE);
        destinationLayout.setOnClickListener(v -> openDestination());
        view.findViewById(R.id.condition_stay_layout).setOnClickListener(v -> openStayCondition());
        view.findViewById(R.id.condition_other_layout).setOnClickListener(v -> openOtherCondition());

        // is_hotel_condition_hidden hides the hot spring row.
        mOnsenLayout.setVisibility(intent.getBooleanExtra("is_hotel_condition_hidden", false) ? View.GONE : View.VISIBLE);
        mOnsenLayout.setOnClickListener(v -> mOnsenCheckBox.toggle());
        // Checked stores "1" and unchecked stores null. setChecked in updateViews calls this again
        // only when the state actually changes, and it then writes back the same value, so the
        // nesting stops after one level.
        mOnsenCheckBox.setOnCheckedChangeListener((button, checked) -> {
            hotelCondition.hotSpring = checked ? "1" : null;
            updateViews();
        });
        mNoSmokingLayout.setOnClickListener(v -> mNoSmokingCheckBox.toggle());
        mNoSmokingCheckBox.setOnCheckedChangeListener((button, checked) -> {
            planCondition.noSmoking = checked ? "1" : null;
            updateViews();
        });

        // 検索ボタンは結果を返す画面と件数を出す画面でだけ出す。SearchActivity はフッターバーからも検索する。
        searchButton.setVisibility(listener != null || showHotelCount ? View.VISIBLE : View.GONE);
        searchButton.setOnClickListener(v -> searchAndNavigate());
        // With counts shown, the button shows a count pattern. Otherwise it shows a plain search
        // label.
        if (showHotelCount) {
            searchButton.setProgressTextPattern(getString(R.string.search_condition_search_hotel_count));
        } else {
            searchButton.setText(getString(R.string.condition_label_search));
        }
        // Applies a setSearchClickable call that came before the view existed.
        searchButton.setEnabled(searchClickable);

        // The first updateViews runs only after every listener is in place, so its setChecked
        // calls keep the conditions consistent.
        updateViews();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The destination Bundle is saved as well, because onCreate only rebuilds it from the
        // Intent on first creation.
        outState.putParcelable("search_condition", searchCondition);
        outState.putParcelable("hotel_condition", hotelCondition);
        outState.putParcelable("plan_condition", planCondition);
        outState.putBundle("destination", destinationExtras);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded so that a destroy without a completed bind does not fail.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an unfinished count request from reporting after the fragment is gone.
        apiManager.cancelCallApi();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen, or one with no data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_DESTINATION:
                // The whole destination is replaced, keeping only DESTINATION_KEYS.
                destinationExtras = copyDestination(data.getExtras());
                // 行先画面が返すエリア名は宿一覧の見出しになる。
                if (data.hasExtra("title")) {
                    // Added after the filter, because "title" is not one of the kept keys.
                    destinationExtras.putString("title", data.getStringExtra("title"));
                }
                break;
            case REQUEST_STAY:
            // applyConditions already calls updateViews, so these cases return instead of
            // refreshing twice.
            case REQUEST_OTHER_CONDITION:
                applyConditions(data.getParcelableExtra("search_condition"),
                        data.getParcelableExtra("hotel_condition"),
                        data.getParcelableExtra("plan_condition"));
                return;
            default:
                return;
        }
        // Only a destination result reaches this point.
        updateViews();
    }

    /**
     * Called before onCreate, it replaces the Intent's page. Called later, it only affects the
     * navigations that follow.
     */
    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * The value is always stored. The button is only touched when it exists.
     */
    public void setSearchClickable(boolean clickable) {
        searchClickable = clickable;
        if (searchButton != null) {
            searchButton.setEnabled(clickable);
        }
    }

    /**
     * 条件を差し替えて表示を更新する。nullの条件は今の条件のまま残す。
     */
    public void applyConditions(SearchCondition sc, HotelCondition hc, PlanCondition pc) {
        if (sc != null) {
            searchCondition = sc;
        }
        if (hc != null) {
            hotelCondition = hc;
        }
        if (pc != null) {
            planCondition = pc;
        }
        updateViews();
    }

    /** 件数取得APIの保存結果を捨てる. */
    public void clearApiCache() {
        // apiManager is null before onCreate, so this is a no-op then.
        if (apiManager != null) {
            apiManager.cancelCallApi();
            apiManager.clearCachedData();
        }
    }

    /** 日程・人数・その他の条件を初期値に戻し(行先は残す)、表示を更新する. */
    public void resetAndSearch() {
        // The destination Bundle is kept. The conditions start fresh, with day use taken again
        // from the launch Intent.
        hotelCondition = new HotelCondition();
        planCondition = new PlanCondition();
        SearchCondition reset = new SearchCondition();
        reset.setDayuse(IntentExtras.isDayuse(getActivity().getIntent()));
        searchCondition = reset;
        // The cache is cleared before updateViews, so the new count request starts without cached
        // data.
        clearApiCache();
        updateViews();
    }

    /**
     * 条件を保存し(絞込条件履歴にも残す)、検索する。ホストがOnFilterListenerなら条件を返し、そうでなければ宿一覧を開く。
     */
    public void searchAndNavigate() {
        // A disabled search ignores every caller, including the host.
        if (!searchClickable) {
            return;
        }
        Activity activity = getActivity();
        // Writes the same preferences file that openOtherCondition saves to.
        ConditionHelper.saveAllConditions(activity.getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE),
                searchCondition, hotelCondition, planCondition);
        // 絞込条件履歴(FilterHistoryListActivity)にも残す
        boolean dayuse = IntentExtras.isDayuse(activity.getIntent());
        // The history entry stores a partial copy of the hotel condition, shaped by the high-class
        // and day-use flags, and a plan condition filtered for day use.
        new ConditionDao(activity.getApplicationContext()).saveCondition(searchCondition,
                hotelCondition.copyPartial(IntentExtras.isHighclass(activity.getIntent()), dayuse),
                planCondition.copyFiltered(dayuse), dayuse);

        // Destination extras go in first, then the filter flags, then the conditions. A later put
        // on the same key replaces an earlier one.
        Intent intent = new Intent();
        if (destinationExtras != null) {
            intent.putExtras(destinationExtras);
        }
        IntentExtras.copyFilterFlags(activity.getIntent(), intent);
        ConditionHelper.putConditionExtras(intent, searchCondition, hotelCondition, planCondition);
        if (listener != null) {
            listener.onFilterChanged(intent);
        } else {
            // Without a listener, the fragment itself opens the hotel list with the current page.
            intent.setClass(activity, HotelsActivity.class);
            intent.putExtra("page", page);
            startActivity(intent);
        }
    }

    private static Bundle copyDestination(Bundle source) {
        // Copies the source, so the source Bundle is never changed. A null source gives an empty
        // Bundle.
        Bundle destination = source != null ? new Bundle(source) : new Bundle();
        List<String> keep = Arrays.asList(DESTINATION_KEYS);
        // Iterates a copy of the key set, so the removals do not disturb the loop. For
        // {destination, foo}, only destination is left.
        for (String key : new ArrayList<>(destination.keySet())) {
            if (!keep.contains(key)) {
                destination.remove(key);
            }
        }
        return destination;
    }

    /**
     * Sends only the page and the filter flags. The result comes back as REQUEST_DESTINATION.
     */
    private void openDestination() {
        Intent intent = new Intent(getActivity(), DestinationActivity.class)
                .putExtra("page", page);
        IntentExtras.copyFilterFlags(getActivity().getIntent(), intent);
        startActivityForResult(intent, REQUEST_DESTINATION);
    }

    private void openStayCondition() {
        Intent intent = new Intent(getActivity(), SearchConditionActivity.class)
                .putExtra("page", page);
        IntentExtras.copyFilterFlags(getActivity().getIntent(), intent);
        // The hotel condition is passed as null. A result without one keeps the current hotel
        // condition through applyConditions.
        ConditionHelper.putConditionExtras(intent, searchCondition, null, planCondition);
        startActivityForResult(intent, REQUEST_STAY);
    }

    private void openOtherCondition() {
        // 詳細条件画面は保存された条件から始まるので、今の条件を先に保存する(searchAndNavigateと同じ)
        ConditionHelper.saveAllConditions(getActivity().getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE),
                searchCondition, hotelCondition, planCondition);
        Intent intent = new Intent(getActivity(), ButtonOtherConditionActivity.class)
                .putExtra("page", page)
                .putExtra("is_keyword", getActivity().getIntent().getBooleanExtra("is_keyword", false));
        IntentExtras.copyFilterFlags(getActivity().getIntent(), intent);
        ConditionHelper.putConditionExtras(intent, searchCondition, hotelCondition, planCondition);
        startActivityForResult(intent, REQUEST_OTHER_CONDITION);
    }

    private void updateViews() {
        // Returns early until onCreateView has bound the views, for example during
        // onActivityResult before the view exists.
        if (mRoomSumText == null) {
            return;
        }
        // Shows the "destination" extra, then the "title" extra, and otherwise the unspecified
        // text. A Bundle that has only a title shows that title.
        String destination = destinationExtras != null ? destinationExtras.getString("destination") : null;
        if (destination == null && destinationExtras != null) {
            destination = destinationExtras.getString("title");
        }
        destinationText.setText(destination != null ? destination : getString(R.string.msg_unspecified));
        stayText.setText(searchCondition.formatStayText(getResources(), false));
        mRoomSumText.setText(searchCondition.formatGuestText(getResources(), false));
        mOtherWithCheckBoxText.setText(ConditionHelper.describeConditions(getActivity(), hotelCondition, planCondition));
        // Comparing against the literal "1" treats both null and any other value as unchecked.
        mOnsenCheckBox.setChecked("1".equals(hotelCondition.hotSpring));
        mNoSmokingCheckBox.setChecked("1".equals(planCondition.noSmoking));
        // Called last, so each change also refreshes the count.
        requestHotelCount();
    }

    /**
     * 件数を出す画面では、今の行先と条件で該当する宿の件数を取り直す(前の取得は取り消す)。
     * 行先がなければ HotelApiManager が失敗を返し、行先の指定を促す。
     */
    @SuppressWarnings("unchecked")
    private void requestHotelCount() {
        if (!showHotelCount) {
            return;
        }
        // Any earlier count request is cancelled first, so only the latest conditions report.
        apiManager.cancelCallApi();
        searchButton.setText(getString(R.string.search_condition_search_hotel_count));
        searchButton.showProgressBar();
        searchButton.hideCenterText();
        // A missing destination becomes an empty Bundle. The request is still sent, and its
        // lookups of the area and onsen codes return null.
        Bundle destination = destinationExtras != null ? destinationExtras : new Bundle();
        // Cleared on every call, so the point of a previous destination does not carry over.
        apiManager.clearJapaneseGeoPoint();
        // getInt gives 0 for a missing key. Both values must be non-zero to set a point, so a
        // latitude of exactly 0 counts as no point.
        int latitude = destination.getInt("latitude");
        int longitude = destination.getInt("longitude");
        if (latitude != 0 && longitude != 0) {
            apiManager.setJapaneseGeoPoint(new GeoPoint(latitude, longitude));
        }
        // The large area list comes out of the Bundle as Serializable. Its unchecked cast is what
        // @SuppressWarnings covers.
        apiManager.callHotelSearchApiGetTotalCountOnly(new SearchHotelCondition(
                destination.getString("large_area_code"), destination.getString("prefecture_code"),
                destination.getString("small_area_code"), null, destination.getString("onsen_area_id"),
                searchCondition, planCondition, hotelCondition,
                (ArrayList<AreaExpandableListFragment.AreaItem>) destination.getSerializable("large_area_list")));
    }
}
