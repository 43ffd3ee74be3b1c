/*
 * Runs the free-word suggest screen, driven by a SuggestViewModel through three LiveData streams
 * that are observed in onCreate. The list stream feeds the RecyclerView adapter, the selected-item
 * stream routes a tapped suggestion by its type string, and the state stream handles a typed
 * query. Each open* method builds an Intent from the saved search conditions plus item-specific
 * extras, starts the target screen and finishes this one. Taps and searches are reported to
 * AnalyticsUtils as hyphen-joined labels.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.history.ConditionHelper;

import com.google.android.maps.GeoPoint;

import jp.co.velravik.rs1.androidlib.map.ConvertedPoint;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;

import lib.app.core.adapter.SuggestAdapter;
import lib.app.core.model.SuggestItem;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.R;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.provider.suggest.HotelKeywordSearchRecentSuggestionsProvider;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.vm.SuggestViewModel;

public final class SuggestActivity extends AbstractFragmentActivity {

    /**
     * Created in onCreate and handed to both the toolbar search window and the adapter, so all
     * three share one state.
     */
    public SuggestViewModel viewModel;

    @BindView(R.id.recycler_view)
    @SuppressLint("NonConstantResourceId")
    public RecyclerView mRecyclerView;

    /**
     * Null until setUpAdapter runs. updateAdapterList drops any list that arrives before then.
     */
    public SuggestAdapter adapter;

    /**
     * Keyboard-search items are only tracked here and open no screen from this path. Other items
     * are routed first, which starts an activity and finishes this one, and are then tracked.
     */
    private void handleSuggestSelection(SuggestItem suggestItem) {
        // 不正な値
        if (suggestItem == null) return;
        // タップされたタイプによる分岐
        if (!suggestItem.isKeyboardSearch()) {
            routeSuggestItem(suggestItem);
        }
        trackSuggestTap(suggestItem);
    }

    private void updateAdapterList(List<SuggestItem> suggestItemList) {
        if (adapter == null) return;

        adapter.setItems(suggestItemList);
        // Rebinds the whole list on every update rather than diffing the changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds labels as parts joined with "-". A keyboard search gives
     * button-type-input-keyword-code, e.g. "button-yad-hak-hakone-x1". A suggested item adds its
     * 1-based position, so getPosition() 0 appends "-1". Items with no type are not tracked. Null
     * parts appear as the text "null".
     */
    public final void trackSuggestTap(SuggestItem suggestItem) {
        if (suggestItem == null || TextUtils.isEmpty(suggestItem.getType())) {
            return;
        }

        if (suggestItem.isKeyboardSearch()) {
            String suggestLabel = new StringBuilder().append("button")
                    .append("-")
                    .append(suggestItem.getType())
                    .append("-")
                    .append(suggestItem.getInputWord())
                    .append("-")
                    .append(suggestItem.getKeyword())
                    .append("-")
                    .append(suggestItem.getTrackingCode())
                    .toString();

            AnalyticsUtils.getInstance(getApplication())
                    .trackSuggestAction(
                            Action.FREEWORD_SUGGEST_TAP_KEYBOARD_SEARCH,
                            suggestLabel
                    );
        } else {
            String suggestLabel = new StringBuilder().append("link")
                    .append("-")
                    .append(suggestItem.getType())
                    .append("-")
                    .append(suggestItem.getInputWord())
                    .append("-")
                    .append(suggestItem.getKeyword())
                    .append("-")
                    .append(suggestItem.getTrackingCode())
                    .append("-")
                    .append(suggestItem.getPosition() + 1)
                    .toString();

            AnalyticsUtils.getInstance(getApplication())
                    .trackSuggestAction(
                            Action.FREEWORD_SUGGEST_TAP_SUGGESTED_ITEM,
                            suggestLabel
                    );
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void observeViewModel() {
        // Observes with this activity as lifecycle owner, so callbacks stop once it is destroyed.
        // onCreate calls this after the adapter exists, so the first list update is not dropped.
        viewModel.suggestions.observe(this, suggestItemList -> updateAdapterList(suggestItemList));
        viewModel.selectedItem.observe(this, suggestItem -> handleSuggestSelection(suggestItem));
        viewModel.state.observe(this, suggestState -> handleFreewordSearch(suggestState));
    }

    /**
     * Unknown or missing types open nothing. Large area, small area and sightseeing spot types all
     * share the area search.
     */
    public final void routeSuggestItem(SuggestItem suggestItem) {
        // 不正な値
        if (suggestItem == null || TextUtils.isEmpty(suggestItem.getType())) return;

        switch (suggestItem.getType()) {
            case "yad_lrg": // 宿大エリア
            case "yad_sml": // 宿小エリア
            case "kanko": // 観光地
                openHotelsByArea(suggestItem);
                break;
            case "yad_stn": // 宿駅
                openHotelsByStation(suggestItem);
                break;
            case "yad":
                // キーワード
                if (suggestItem.isKeyboardSearch() && suggestItem.getPosition() == 0) {
                    openFreewordHotels(suggestItem.getKeyword());
                }
                // サジェストリストの候補一番目以外もしくは非キーワード
                else {
                    openHotelDetail(suggestItem);
                }
                break;
            case "onsen":
                openOnsenDetail(suggestItem);
                break;
            case "kodawari": // こだわり
                // For kodawari items the condition word, not the keyword, becomes the free-word
                // query.
                openFreewordHotels(suggestItem.getConditionWord());
                break;
        }
    }

    /**
     * An empty query only shows a dismissable dialog and keeps the screen open. A non-empty query
     * is saved to recent suggestions before the search starts. It is tracked only when
     * state.isEmpty() is true, e.g. query "onsen" gives the label "button-fw-onsen".
     */
    public final void handleFreewordSearch(SuggestViewModel.SuggestState state) {
        if (state == null) return;

        String query = state.getQuery();
        if (TextUtils.isEmpty(query)) {
            AlertDialogFactory.createBuilder(this)
                    .setMessage(getString(2131823542))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // Saved with no second display line, so later suggestions show just the query text.
            HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(this).saveRecentQuery(query, null);
            openFreewordHotels(query);

            // トラッキング
            if (state.isEmpty()) {
                AnalyticsUtils.getInstance(getApplication())
                        .trackSuggestAction(
                                Action.FREEWORD_SUGGEST_TAP_KEYBOARD_SEARCH,
                                new StringBuilder().append("button")
                                        .append("-")
                                        .append("fw")
                                        .append("-")
                                        .append(query)
                                        .toString()
                        );
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetching through the activity's ViewModelStore returns the same instance across
        // configuration changes.
        viewModel = new ViewModelProvider(
                getViewModelStore(),
                getDefaultViewModelProviderFactory()
        ).get(SuggestViewModel.class);
        // Registered as a lifecycle observer so the view model receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(viewModel);
        setContentView(R.layout.activity_suggest);
        // Binding needs the content view set first. The adapter is then created before the
        // RecyclerView setup, which attaches it, and the observers come last.
        ButterKnife.bind(this);
        setUpActionBar();
        setUpAdapter();
        setUpRecyclerView();
        observeViewModel();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so returning to this screen counts as a new page view.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.FREEWORD_SUGGEST);
    }

    /**
     * Restores the stored full search condition into a fresh SearchCondition and pairs it with
     * default hotel and plan conditions. Every destination therefore starts from the user's saved
     * search.
     */
    public final void applyHotelConditions(Intent intent) {
        ConditionHelper.putConditionExtras(
                intent,
                ConditionHelper.restoreFullSearchCondition(getApplicationContext(), new SearchCondition()),
                new HotelCondition(),
                new PlanCondition()
        );
    }

    /**
     * The title is added only when non-empty. The hotel code and name are passed even when null.
     */
    public final void openHotelDetail(SuggestItem suggestItem) {
        Intent intent = new Intent(this, HotelDetailActivity.class);
        String analyticsTitleText = suggestItem.getTitle();
        if (!TextUtils.isEmpty(analyticsTitleText)) {
            intent.putExtra("title", analyticsTitleText);
        }
        applyHotelConditions(intent);
        intent.putExtra("hotel_code", suggestItem.getHotelCode());
        intent.putExtra("hotel_name", suggestItem.getHotelName());
        startActivity(intent);
        finish();
    }

    public final void openHotelsByArea(SuggestItem suggestItem) {
        Intent intent = new Intent(this, HotelsActivity.class);

        String analyticsTitleText = suggestItem.getTitle();
        if (!TextUtils.isEmpty(analyticsTitleText)) {
            intent.putExtra("title", analyticsTitleText);
        }
        applyHotelConditions(intent);
        intent.setClass(this, HotelsActivity.class);

        // The destination reads "prefecture > area", e.g. "Kanagawa > Hakone". A null part shows
        // as "null".
        String analyticsActionTarget = new StringBuilder().append(suggestItem.getPrefectureName())
                .append(" > ")
                .append(suggestItem.getAreaName()).toString();
        intent.putExtra("destination", analyticsActionTarget);
        // Both flags are false: multiple-area selection is off and the hotel condition panel is
        // not hidden.
        intent.putExtra("key_multiple_area_select_enable", false);
        intent.putExtra("is_hotel_condition_hidden", false);

        intent.putExtra("prefecture_code", suggestItem.getPrefectureCode());
        intent.putExtra("large_area_code", suggestItem.getLargeAreaCode());
        intent.putExtra("small_area_code", suggestItem.getSmallAreaCode());
        startActivity(intent);
        finish();
    }

    public final void openOnsenDetail(SuggestItem suggestItem) {
        Intent intent = new Intent(this, OnsenDetailActivity.class);
        String analyticsTitleText = suggestItem.getTitle();
        if (!TextUtils.isEmpty(analyticsTitleText)) {
            intent.putExtra("title", analyticsTitleText);
        }
        applyHotelConditions(intent);

        // Like the area search, but the destination uses the onsen area name and the codes go
        // under onsen-specific keys.
        String analyticsActionTarget = new StringBuilder().append(suggestItem.getPrefectureName())
                .append(" > ")
                .append(suggestItem.getOnsenAreaName()).toString();
        intent.putExtra("destination", analyticsActionTarget);
        intent.putExtra("key_multiple_area_select_enable", false);
        intent.putExtra("is_hotel_condition_hidden", false);

        intent.putExtra("onsen_prefecture_code", suggestItem.getPrefectureCode());
        intent.putExtra("onsen_area_id", suggestItem.getOnsenAreaId());
        intent.putExtra("onsen_ranking_flag", true);
        intent.putExtra("tab_onsen", "onsen");
        startActivity(intent);
        finish();
    }

    public final void openHotelsByStation(SuggestItem suggestItem) {
        // The station search is keyed by train prefecture and station code, and also carries the
        // station's location.
        Intent intent = new Intent(this, HotelsActivity.class);

        String analyticsTitleText = suggestItem.getTitle();
        if (!TextUtils.isEmpty(analyticsTitleText)) {
            intent.putExtra("title", analyticsTitleText);
        }
        applyHotelConditions(intent);
        intent.setClass(this, HotelsActivity.class);

        String analyticsActionTarget = new StringBuilder().append(suggestItem.getPrefectureName())
                .append(" > ")
                .append(suggestItem.getStationName()).toString();
        intent.putExtra("destination", analyticsActionTarget);

        intent.putExtra("key_multiple_area_select_enable", false);
        intent.putExtra("is_hotel_condition_hidden", false);
        intent.putExtra("train_prefecture_code", suggestItem.getPrefectureCode());
        intent.putExtra("train_station_code", suggestItem.getStationCode());

        // Coordinates go through CoordinateConverter before being put as extras.
        ConvertedPoint geoCoordinate = CoordinateConverter.convert(new GeoPoint(suggestItem.getLatitude(), suggestItem.getLongitude()));
        intent.putExtra("latitude", geoCoordinate.getLatitude());
        intent.putExtra("longitude", geoCoordinate.getLongitude());
        startActivity(intent);
        finish();
    }

    /**
     * The query travels under hotel_name with the free-word page marker, the same extra name that
     * carries a hotel's name in openHotelDetail.
     */
    public final void openFreewordHotels(String query) {
        Intent intent = new Intent(this, HotelsActivity.class);
        applyHotelConditions(intent);
        intent.putExtra("page", Page.FREEWORD_HOTEL);
        intent.putExtra("hotel_name", query);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the view model to the toolbar's search window before installing the toolbar as the
     * support action bar. The up arrow is enabled only if an action bar exists afterwards.
     */
    public final void setUpActionBar() {
        JalanActionBar actionBar = findViewById(R.id.toolbar);
        actionBar.setSearchWindow(viewModel);
        setSupportActionBar(actionBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) return;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    public final void setUpAdapter() {
        adapter = new SuggestAdapter(this);
        adapter.setViewModel(viewModel);
    }

    public final void setUpRecyclerView() {
        // The divider follows the orientation of a default LinearLayoutManager, which is vertical.
        // Its drawable is replaced only when suggest_divider resolves.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), new LinearLayoutManager(getApplicationContext()).getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(mRecyclerView.getContext(), R.drawable.suggest_divider);
        if (dividerDrawable != null) itemDecoration.setDrawable(dividerDrawable);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring itself. The adapter must already exist for setAdapter below.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }

}
