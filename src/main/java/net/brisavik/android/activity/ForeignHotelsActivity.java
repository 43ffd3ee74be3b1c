/*
 * Shows a paged list of foreign hotel search results and lets the user change area, stay and hotel
 * conditions, sort order and filter, then search again. onCreate reads conditions from the
 * launching Intent, turns them into the searchParams map, builds the views and starts the first
 * search. searchInternal runs a JwsTask whose result comes back to onResult, which requeries the
 * adapter's cursor over the SearchResultCache and keeps the cacheKey/cacheLocation pair used to
 * ask for the next page. onScroll requests further pages while that pair is non-empty, and
 * onActivityResult folds condition changes from other screens back into searchParams. A
 * ReentrantLock serializes searchInternal, onResult and onDestroy, which all touch the task, cache
 * and paging fields.
 */
package net.brisavik.android.activity;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import app.listener.ProgressListener;
import app.listener.ResultListener;
import app.listener.JwsTask;
import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.abtest.AbTestManager;
import net.brisavik.android.abtest.AbTestTarget;
import net.brisavik.android.adapter.HotelListAdapter;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.db.AreaLookup;
import net.brisavik.android.db.PrefectureNameLookup;
import net.brisavik.android.cache.SearchResultCache;
import net.brisavik.android.condition.ConditionExtras;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.ActionBarListener;
import net.brisavik.android.ui.ForeignTermsFooter;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.filter.FilterPanelHelper;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.util.ConditionSaveBuilder;
import net.brisavik.android.util.ForeignConditionExtras;
import net.brisavik.android.util.TitleListener;
import net.brisavik.android.ws.ForeignHotelSearch;

import app.net.NetworkUtils;
import app.net.StringUtils;
import app.net.ToastUtils;

/**
 * 海外ホテル検索結果一覧画面
 */
public class ForeignHotelsActivity extends AbstractFragmentActivity implements View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ProgressListener,
		ResultListener<ForeignHotelSearch>, ActionBarListener, TitleListener {

	/**
	 * Evaluated once when the class loads; onResult uses it to deactivate the cursor before a
	 * first-page requery on these older releases only.
	 */
	private static final boolean isOlderThanHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private ListView listView;
	private ScrollView emptyView;
	JalanFooterBar footerBar;
	private ListFooterView listFooter;
	/**
	 * Set in onCreate only when the test's case is A, B or C; otherwise it stays null and
	 * setupViews picks the transparent footer style.
	 */
	@AbTestTarget(id = "3330_0")
	private String abTestGroup;

	/**
	 * Request parameters for every search. buildSearchParams creates the map, then searchInternal,
	 * changeSortOrder and onActivityResult edit it in place, so keys such as l_area and order
	 * carry over from one search to the next until removed.
	 */
	LinkedHashMap<String, String> searchParams;
	ForeignSearchCondition searchCondition;
	ForeignHotelCondition hotelCondition;

	String destination;
	String title;
	/**
	 * prefectureCode may be filled in later from largeAreaCode through areaLookup when the caller
	 * did not supply it.
	 */
	String prefectureCode;
	String largeAreaCode;
	Page page = Page.KAIGAI_HOTELS;
	/**
	 * When true, searchInternal shows the string from buildSubtitle instead of handing over the
	 * condition object; onActivityResult resets it to false on every return.
	 */
	boolean compactSubtitle;

	private TextView areaText;
	private TextView checkInText;
	private TextView dateText;
	private TextView hotelConditionText;
	private TextView roomConditionText;

	/**
	 * Taken by searchInternal, onResult and onDestroy, so a result is not applied while a new
	 * search or teardown is replacing the task, cache or cursor.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * -1 means no total is known yet; searchInternal resets it to -1 for a first-page search and
	 * onResult stores result.total.
	 */
	int totalCount = -1;
	/**
	 * Paging tokens from the last result. Both start as empty strings, which setLoading treats as
	 * no next page. onResult sets both to null once the server stops returning a new pair, and
	 * while both are non-empty searchInternal sends them and onScroll may load more.
	 */
	String cacheKey = "";
	String cacheLocation = "";
	private HotelListAdapter hotelAdapter;
	private JwsTask<ForeignHotelSearch> searchTask;
	/**
	 * Hex timestamp naming the current SearchResultCache; onSaveInstanceState stores it so a
	 * recreated activity reopens the same cache instead of searching again.
	 */
	private String cacheVersion;

	private FilterPanelHelper filterHelper;
	private ActionBar actionBar;
	private PrefectureNameLookup areaNameResolver;
	private AreaLookup areaLookup;
	private LinearLayout areaLayout;
	private LoadingView loadingView;
	private LinearLayout destinationLayout;
	/**
	 * searchInternal recomputes this from the screen height before each request; the 10 set in
	 * buildSearchParams only lasts until then.
	 */
	private int pageSize;
	private ToggleButton toggleButton;
	private View noResultView;
	/**
	 * Sort order read from preferences; buildSearchParams keeps "2" and sends "4" for anything
	 * else, including null.
	 */
	private String foreignOrder;
	boolean sortOverridden;
	/**
	 * Sent to ForeignFilterActivity as key_is_execute_nallow_down and reset to false whenever
	 * another screen returns RESULT_OK.
	 */
	private boolean narrowDownExecuted = false;

	private SearchResultCache resultCache;

	/**
	 * アクションバーのサブタイトルを構築する
	 */
	private CharSequence buildSubtitle(ForeignSearchCondition condition) {
		CharSequence subtitle;
		final Resources res = getResources();
		ForeignConditionExtras.isDayUse(getIntent());

		if (condition != null) {
			final StringBuilder b = new StringBuilder();
			// A null stay date falls back to the default check-in text. The nights part always
			// follows, e.g. stayCount 2 is passed into abbrev_stay_format, and the guest part is a
			// fixed placeholder.
			if (condition.stayDate == null) {
				b.append(res.getString(R.string.et_checkdate_default));
			} else {
				// The pattern is the month-day format followed by the weekday format, rendered in
				// the device's default locale.
				b.append(new SimpleDateFormat(res
						.getString(R.string.et_date_format_md)
						+ res.getString(R.string.et_date_format_week), Locale
						.getDefault()).format(condition.stayDate));
			}
			b.append(' ').append(
					String.format(res.getString(R.string.abbrev_stay_format),
							condition.stayCount)); // 泊数
			b.append(' ').append("人数未設定");

			subtitle = b.toString();
		} else {
			// With no condition at all, fixed placeholders stand in for both nights and guests.
			subtitle = res.getString(R.string.et_checkdate_default)
					+ " 泊数未定 人数未定";
		}
		return subtitle;
	}

	/**
	 * 送信用検索条件を構築する。
	 */
	private void buildSearchParams(Intent intent) {
		// A fresh map fully replaces any earlier searchParams. Insertion order is kept, so l_area
		// comes first, then the search and hotel condition keys.
		final LinkedHashMap<String, String> internalParams = new LinkedHashMap<String, String>();
		final String largeAreaCode = ForeignConditionExtras.getLargeAreaCode(intent);

		// 大エリア
		if (largeAreaCode != null) {
			internalParams.put("l_area", largeAreaCode);
		}
		// 検索条件
		if (searchCondition != null) {
			searchCondition.addToParams(internalParams);
		}
		// 施設条件
		if (hotelCondition != null) {
			hotelCondition.addToParams(internalParams);
		}

		// その他条件をセットする。

		searchParams = internalParams;
		// These keys are put last, so they overwrite any count, order or plan_count the condition
		// objects may have added.
		pageSize = 10;
		searchParams.put("count", String.valueOf(pageSize));
		// Only the stored value "2" keeps the cheap sort; null or any other value, e.g. "1", sends
		// "4", the tag of the popular radio button.
		if ("2".equals(foreignOrder)) {
			searchParams.put("order", "2");
		} else {
			searchParams.put("order", "4");
		}
		searchParams.put("plan_count", "3");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch event delivered to the footer bar itself.
		return true;
	}

	/**
	 * Viewをセットアップする。 フィルター・タイトルバー・条件表示部・ソート
	 */
	private void setupViews(Intent intent, boolean isHotelNameSearch) {

		// setupViews needs buildSearchParams to have run, because setupSortRadio reads the order
		// key. It also needs the area lookups to exist, because applyPageState ends in
		// updateConditionViews.
		setContentView(R.layout.foreign_hotels_activity);

		// フッター設定
		footerBar = (JalanFooterBar) findViewById(R.id.footerbar);
		// Case C gets a white footer background; A, B or no case get the transparent one.
		if ("C".equals(abTestGroup)) {
			footerBar.applyBackgroundStyle(JalanFooterBar.BackgroundStyle.WHITE);
		} else {
			footerBar.applyBackgroundStyle(JalanFooterBar.BackgroundStyle.TRANSPARENT);
		}

		// 並べ替えのタグを決める。
		footerBar.rebuildSortRadioGroup();
		// The radio tags hold the order values sent to the server, so setupSortRadio and
		// onActivityResult can match an order string to a button by its tag.
		footerBar.getSortPopularRadioButton().setTag("4");
		footerBar.getSortCheapRadioButton().setTag("2");
		footerBar.applyLayoutType(JalanFooterBar.LayoutType.TYPE4);
		// タッチイベントを潰す
		footerBar.setOnTouchListener(this);
		// タイトルバー設定
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setDisplayShowHomeEnabled(true); // ホームボタンを有効に
		actionBar.setActionListener(this); // ボタンリスナーをセット

		// サブタイトルに施設名検索用の表示 or 検索条件表示
		if (isHotelNameSearch) {
			// A hotel-name search shows the compact string; otherwise the condition object itself
			// is handed to the action bar.
			actionBar.setSubtitle(buildSubtitle(searchCondition));
		} else {
			actionBar.setSubtitle(searchCondition);
		}

		// タイトル
		final String intentTitle = intent.getStringExtra("title");

		if (!TextUtils.isEmpty(intentTitle)) {
			// 前画面から受け取った文字列をそのまま目的地表示に使う
			final String intentDestination = intent.getStringExtra("destination");

			// 都道府県と大エリアがセットされていて、現在地の場合のみ目的地を保持
			if (!TextUtils.isEmpty(prefectureCode)
					&& !TextUtils.isEmpty(largeAreaCode)) {
				if (TextUtils.equals(intentTitle, "現在地")) {
					destination = intentDestination;
				}
			}
			title = intentTitle;

			setTitle(intentTitle);
		} else {
			// 取れなかった場合は再設定
			setTitle(getTitle());
		}

		// リストビュー設定
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		// 検索結果が0件のときのビュー
		emptyView = (ScrollView) findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);

		// 読み込み中表示
		listFooter = new ListFooterView(this);
		listFooter.setLoadMoreText(getString(R.string.bt_readmore));
		// No result exists yet. With cacheKey and cacheLocation still empty, this leaves the
		// load-more footer blank and disabled.
		setLoading(false);

		// 利用規約用フッターをセット
		final View termsFooter = getLayoutInflater().inflate(
				R.layout.terms_foreign_footer, listView, false);
		((ForeignTermsFooter) termsFooter.findViewById(R.id.foreign_terms))
				.setActivity(this);

		// Both footers are added here, before setAdapter runs in onResult or onCreate.
		listView.addFooterView(listFooter);
		listView.addFooterView(termsFooter);

		listFooter.setOnClickListener(new ForeignHotelsFooterClickListener(this));
		footerBar.getFilterButton().setOnClickListener(// フィルターオープン
				new ForeignHotelsFilterClickListener(this));

		setupSortRadio();
		final RadioButton sortRadio = footerBar.getCheckedSortRadioButton();
		// The description names the button setupSortRadio just checked to match searchParams'
		// order.
		listFooter.setDescriptionText(String
				.format("検索結果は宿泊施設を%sで表示しています。",
						sortRadio.getText().toString()));

		intent.getBooleanExtra("auto-search", false);
		// 上部条件表示部

		noResultView = findViewById(R.id.not_search_result);
		noResultView.setVisibility(View.GONE);
		destinationLayout = (LinearLayout) findViewById(R.id.destination_layout);
		areaLayout = (LinearLayout) findViewById(R.id.area_layout);
		areaText = (TextView) findViewById(R.id.area_text);
		checkInText = (TextView) findViewById(R.id.date_check_in_text);
		dateText = (TextView) findViewById(R.id.date_text);
		hotelConditionText = (TextView) findViewById(R.id.hotel_condition_text);
		roomConditionText = (TextView) findViewById(R.id.room_condition_text);
		areaLayout.setOnClickListener(new ForeignHotelsAreaClickListener(this)); // エリア選択

		findViewById(R.id.search_condition_text_box).setOnClickListener(
				new ForeignHotelsConditionTextClickListener(this));
		findViewById(R.id.search_condition_head_text).setOnClickListener(
				new ForeignHotelsConditionHeadClickListener(this));
		findViewById(R.id.search_condition_image).setOnClickListener(
				new ForeignHotelsConditionImageClickListener(this));
		findViewById(R.id.foreign_extra_condition_button).setOnClickListener(
				new ForeignHotelsExtraButtonClickListener(this));

		// フィルターの閉じるボタン
		final ForeignHotelsFilterCloseListener closeForeignHotelsFilterClickListener = new ForeignHotelsFilterCloseListener(
				this);

		footerBar.getPositiveButton().setOnClickListener(
				closeForeignHotelsFilterClickListener);
		findViewById(R.id.frame_btn_close).setOnClickListener(
				closeForeignHotelsFilterClickListener);

		// filterHelper must exist before applyPageState below, which opens or closes it.
		filterHelper = new FilterPanelHelper(this,
				R.id.contentview, R.id.filter_layout);

		// ページ初期状態を設定
		applyPageState(false, false);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
	}

	/**
	 * ロード状態を設定する。<br>
	 * ロードインジケータを切り替えると共に、次への移動ができないときは無効にして表示もクリアする。
	 * 
	 * @param isLoading 読込状態
	 */
	private void setLoading(Boolean isLoading) {
		// The footer stays enabled when either token is non-empty. It is blanked and disabled only
		// when both are empty or null, as after onResult ends paging.
		listFooter.setLoading(isLoading);
		if (TextUtils.isEmpty(cacheKey) && TextUtils.isEmpty(cacheLocation)) {
			listFooter.setLoadMoreText("");
			listFooter.setEnabled(false);
		} else {
			listFooter.setLoadMoreText(getString(R.string.bt_readmore));
			listFooter.setEnabled(true);
		}
	}

	private static String newCacheVersion() {
		// Current time in milliseconds as hex, e.g. 255 ms would give "ff". Each first-page search
		// gets a new value and so a new cache.
		return Long.toHexString(new Date().getTime());
	}

	/**
	 * ページ状態を設定する。
	 */
	private void applyPageState(boolean compact, boolean force) {
		Page basePage = Page.KAIGAI_HOTELS;
		// compact opens the filter panel and switches the footer to TYPE0. Otherwise the condition
		// rows are refreshed, the panel is closed and TYPE4 is restored. A page view is tracked on
		// every call.
		if (compact) {
			filterHelper.open(force);
			footerBar.applyLayoutType(JalanFooterBar.LayoutType.TYPE0);
		} else {
			updateConditionViews();
			filterHelper.close(force);
			footerBar.applyLayoutType(JalanFooterBar.LayoutType.TYPE4);
		}
		page = Page.getHotelsPage(basePage, !compact);
		// フィルタ状態が変わったらページが変わる
		AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
	}

	@Override
	public void onResume() {
		super.onResume();
		actionBar.requestFocus();
	}

	/**
	 * 検索を中断する。
	 */
	private void cancelSearch() {
		// Only a task that is not already cancelled gets cancel(true), which may interrupt a
		// running request; before the first search the task is null and this does nothing.
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
	}

	/**
	 * ソート種類で初期状態になるラジオボタンを設定する。
	 */
	private void setupSortRadio() {
		// May be null after changeSortOrder(null) or onActivityResult removed the key; the button
		// without a tag is then chosen.
		final String order = searchParams.get("order");

		final int childCount = footerBar.getSorterRadioGroup().getChildCount();

		// 現在のソート順に一致するラジオボタンを選択する
		for (int i = 0; i < childCount; i++) {
			final View view = footerBar.getSorterRadioGroup().getChildAt(i);

			if (!(view instanceof RadioButton)) {
				continue;
			}

			// && binds tighter than ||, so this matches when both order and tag are null, or when
			// order equals the tag. For example, order "2" selects the cheap button tagged "2".
			// The first match wins.
			if (order == null && view.getTag() == null || order != null
					&& order.equals(view.getTag())) {

				footerBar.getSorterRadioGroup().check(view.getId());
				final RadioButton checkedRadio = (RadioButton) view;
				// Day-use searches get the 利用施設 wording, all others 宿泊施設.
				if (ForeignConditionExtras.isDayUse(getIntent())) {
					listFooter
							.setDescriptionText(String.format(
									"検索結果は利用施設を%sで表示しています。", checkedRadio
											.getText().toString()));
				} else {
					listFooter
							.setDescriptionText(String.format(
									"検索結果は宿泊施設を%sで表示しています。", checkedRadio
											.getText().toString()));
				}
				// トラッキングを追加する
				AnalyticsUtils.getInstance(getApplication()).trackEvent(page, Event.getSortEvent(this,checkedRadio.getText().toString()));

				break;
			}

		}

		// Attached after the loop, so the check made above during the first call does not reach
		// it. On later calls from onResult, the listener from an earlier call is already in place.
		footerBar.getSorterRadioGroup().setOnCheckedChangeListener(
				new ForeignHotelsSortChangeListener(this));
	}

	/**
	 * 各条件表示部を更新する。 エリア選択：選択された都道府県と大エリアの名称
	 * 検索条件：チェックイン日と泊数 施設条件：施設条件サマリ 部屋条件：部屋条件サマリ
	 */
	private void updateConditionViews() {

		// With a large area code, the names come from the local lookups and replace destination
		// and title. For example, prefecture name "A" and area name "B" give destination "A > B"
		// and title "B". If either name is empty, destination is cleared and the row is hidden
		// below. Without a code, the row is shown and any destination set earlier is used.
		if (!TextUtils.isEmpty(largeAreaCode)) {
			if (TextUtils.isEmpty(prefectureCode)) {
				prefectureCode = areaLookup.getPrefectureCode(largeAreaCode);
			}
			final String code;
			final String prefAreaName;
			if (TextUtils.isEmpty(prefectureCode)) {
				code = areaLookup.getPrefectureCode(largeAreaCode);
				prefAreaName = areaNameResolver.getName(code);
			} else {
				prefAreaName = areaNameResolver.getName(prefectureCode);
			}
			final String name = areaLookup.getName(largeAreaCode);
			if (!TextUtils.isEmpty(prefAreaName) && !TextUtils.isEmpty(name)) {
				destination = prefAreaName + " > " + name;
				title = name;
				destinationLayout.setVisibility(View.VISIBLE);
				areaLayout.setBackgroundResource(R.drawable.common_select_selector_full);
			} else {
				destination = null;
			}
		} else {
			destinationLayout.setVisibility(View.VISIBLE);
			areaLayout.setBackgroundResource(R.drawable.common_select_selector_full);
		}

		// 目的地エリア表示
		if (TextUtils.isEmpty(destination)) {
			destinationLayout.setVisibility(View.GONE);
		} else {
			areaText.setText(destination);

		}

		final Resources res = getResources();
		// チェックイン日付と日数
		if (searchCondition != null) {
			checkInText.setText(searchCondition.getStayDateText(res, true));
			dateText.setText(searchCondition.getGuestText(res, true));
		}
		// 施設条件
		if (hotelCondition != null) {
			hotelConditionText.setText(hotelCondition.getStarRangeText(res));

			final ForeignHotelCondition hotelCond = hotelCondition.copy();
			roomConditionText.setText(ConditionExtras.getRoomConditionText(this, hotelCond));
		}
	}

	/**
	 * フィルター起動。
	 */
	final void startFilter() {
		// Request code 4 is sent both as an extra and to startActivityForResult; case 4 in
		// onActivityResult handles the reply and starts a new search.
		Intent i = new Intent(this, ForeignFilterActivity.class)
				.putExtra("page", Page.KAIGAI_HOTELS)
				.putExtra("enable_hotel_condition", true)
				.putExtra("foreign_destination", destination)
				.putExtra("foreign_large_area_code", largeAreaCode)
				.putExtra("requestCode", 4);
		ConditionExtras.putConditions(i, searchCondition, hotelCondition);
		i.putExtra("key_is_execute_nallow_down", narrowDownExecuted);
		startActivityForResult(i, 4);
	}

	/**
	 * 現在の設定内容を保存する。
	 */
	void saveConditions() {
		// Conditions are saved only while the empty view is visible; the area fields are saved as
		// well only when the destination row is shown.
		if (emptyView.getVisibility() == View.VISIBLE) {
			ConditionExtras.save(getSharedPreferences((String) null, MODE_PRIVATE),
					searchCondition, hotelCondition);

			if (destinationLayout.getVisibility() == View.VISIBLE) {
				ConditionSaveBuilder.with(this, true).setPrefectureCode(prefectureCode)
						.setLargeAreaCode(largeAreaCode).setDestination(destination).setTitle(title)
						.save();
			}

		}
	}

	@Override
	public void onTitleChanged(String subTitle) {
		setTitle(subTitle);
	}


	/**
	 * 海外ホテルの詳細画面を起動する。
	 * 
	 * @param hotelCode
	 *            施設コード
	 * @param hotelName
	 *            施設名
	 * @param hotelPicUrl
	 *            写真URL
	 */
	void openHotelDetail(final String hotelCode, final String hotelName,
			String hotelPicUrl) {
		Intent i = new Intent(this, ForeignHotelDetailActivity.class)
				.putExtra("foreign_hotel_code", hotelCode)
				.putExtra("hotel_name", hotelName)
				.putExtra("hotel_picture_url", hotelPicUrl);

		// ソートオプションを渡す。
		if (searchParams.containsKey("keyword")) {
			if ("1".equals(searchParams.get("order"))) {
				i.putExtra("foreign_order", "2");
			}
		} else {
			i.putExtra("foreign_order", StringUtils.defaultIfEmpty(searchParams.get("order"),
					getSharedPreferences((String) null, MODE_PRIVATE).getString("foreign_order", null)));
		}
		ConditionExtras.putConditions(i, searchCondition, hotelCondition);
		startActivity(i);
	}

	@Override
	public void onResult(final ForeignHotelSearch result) {
		// Locked so this result is not applied while searchInternal swaps the cache or onDestroy
		// drops the cursor.
		lock.lock();
		try {
			loadingView.setVisibility(View.GONE);
			listView.setEmptyView(emptyView);
			footerBar.setEnabled(true);
			// A non-200 status or a total of -1 counts as an error. A 503 gets the err_sleep toast
			// and anything else gets err_common. The paging tokens are left as they were, the
			// empty view shows the server error message, and keyword searches also disable the
			// footer bar.
			if (result.statusCode != 200 || result.total == -1) {
				// 正常ではない
				if (result.statusCode == 503) {
					ToastUtils.show(getApplicationContext(), R.string.err_sleep);
				} else {
					ToastUtils.show(getApplicationContext(), R.string.err_common);
				}
				setLoading(false);
				((TextView) findViewById(R.id.not_result_message_text))
						.setText(getResources().getString(
								R.string.not_result_server_error));
				if (!TextUtils.isEmpty(ForeignConditionExtras
						.getKeyword(getIntent()))) {
					footerBar.setEnabled(false);
				}
			} else {
				// A result that repeats the pair already held means there is no further page. For
				// example, receiving cacheKey "k1" and the same location twice sets both fields to
				// null, which disables the load-more footer and stops onScroll from paging. A
				// missing key or location also ends paging.
				if (!TextUtils.isEmpty(result.cacheKey)
						&& !TextUtils.isEmpty(result.cacheLocation)) {
					if (result.cacheKey.equals(cacheKey)
							&& result.cacheLocation.equals(cacheLocation)) {
						cacheKey = null;
						cacheLocation = null;
					} else {
						cacheKey = result.cacheKey;
						cacheLocation = result.cacheLocation;
					}
				} else {
					cacheKey = null;
					cacheLocation = null;
				}
				// The cursor reads from the SearchResultCache the task fills. requery picks up new
				// rows, and notifyDataSetChanged runs only when requery succeeds.
				final Cursor cursor = hotelAdapter.getCursor();
				if (isOlderThanHoneycomb && result.first) {
					// 古いOSでは再読込の前にカーソルを無効化する
					cursor.deactivate();
				}
				if (cursor.requery()) {
					hotelAdapter.notifyDataSetChanged();
				}
				// The adapter is attached on the first successful result; a restored activity has
				// it set in onCreate instead.
				if (listView.getAdapter() == null) {
					listView.setAdapter(hotelAdapter);
				}

				// A first-page search resets totalCount to -1, so this toast can only follow a
				// non-first search made while the previous total was 0.
				if (totalCount == 0) {
					// 0件から件数があるに変わる時のみトースト表示
					ToastUtils.show(getApplicationContext(), getResources().getString(R.string.return_search_result));
				}
				totalCount = result.total;
				// No rows while a search condition exists shows the no-result view. The condition
				// rows are refreshed only when that view first appears, and the empty view is
				// scrolled back to the top each time.
				if (hotelAdapter.getCount() == 0 // データなし
						&& searchCondition != null) {
					if (noResultView.getVisibility() == View.GONE) {
						updateConditionViews();
						noResultView.setVisibility(View.VISIBLE);
					}
					emptyView.scrollTo(0, 0);
				} else {
					if (noResultView.getVisibility() == View.VISIBLE) {
						noResultView.setVisibility(View.GONE);
					}
				}
				// The footer bar is hidden while the no-result view shows, unless the toggle
				// exists and is checked.
				if (toggleButton != null) {
					if (noResultView.getVisibility() == View.VISIBLE
							&& !toggleButton.isChecked()) {

						footerBar.setVisibility(View.GONE);
					} else {
						footerBar.setVisibility(View.VISIBLE);
					}
				} else {
					if (noResultView.getVisibility() == View.VISIBLE) {
						footerBar.setVisibility(View.GONE);
					} else {
						footerBar.setVisibility(View.VISIBLE);
					}
				}

				setLoading(false);
				// The sort radio is re-synced only when rows exist, and each re-sync also tracks a
				// sort event.
				if (hotelAdapter.getCount() > 0) {
					// データがある場合はソートの選択状態を設定する。
					setupSortRadio();
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void showProgress(boolean loading) {
		actionBar
				.setIndeterminateProgressBarVisibility(loading ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * 海外ホテルの検索を行う。<br>
	 * 検索中の場合は一旦キャンセルする。
	 * 
	 * @param first
	 *            先頭から検索する場合はtrue
	 */
	void search(boolean first, boolean nostart) {
		searchInternal(first, nostart, null);
	}

	/**
	 * 海外ホテルの検索を行う。<br>
	 * 検索中の場合は一旦キャンセルする。
	 * 
	 * @param first
	 *            先頭から検索する場合はtrue
	 * @param nostart
	 *            trueの場合は接続エラーダイアログを表示しない
	 * @param event
	 *            アナリティクス用イベント計測オブジェクト
	 */
	void searchInternal(boolean first, boolean nostart, Event event) {
		// cancelSearch stops the previous task while the lock is held, so its result cannot be
		// applied halfway through the reset below.
		lock.lock();
		try {
			cancelSearch();
			// first starts over. The total becomes unknown, the subtitle and sort description are
			// refreshed, and the old cache is cleared and replaced with one under a new version.
			// The adapter is pointed at the new cache, and the empty view is detached until
			// onResult or an early return below attaches it again.
			if (first) {
				totalCount = -1;
				if (compactSubtitle) {
					actionBar.setSubtitle(buildSubtitle(searchCondition));
				} else {
					actionBar.setSubtitle(searchCondition);
				}
				final RadioButton sortRadio = footerBar.getCheckedSortRadioButton();
				listFooter.setDescriptionText(String
						.format("検索結果は宿泊施設を%sで表示しています。",
								sortRadio.getText().toString()));
				cacheVersion = newCacheVersion();
				resultCache.clear();
				resultCache = new SearchResultCache(getApplicationContext(), cacheVersion);
				hotelAdapter.setCache(resultCache);
				listView.setEmptyView(null);
				((TextView) findViewById(R.id.not_result_message_text))
						.setText(getResources().getString(
								R.string.return_search_result));
			}

			// 画面の高さから取得件数を計算する（最大20件）
			Resources res = getResources();
			// Rows = (display height − 2 footer heights) / row height × 1.5, rounded up and capped
			// at 20. For example, 1920 px, footer 100 px and row 200 px give (1920 − 200) / 200 ×
			// 1.5 = 12.9, so 13.
			pageSize = Math.min(20,
					(int) Math.ceil((double) (getWindowManager().getDefaultDisplay().getHeight()
							- res.getDimensionPixelSize(R.dimen.footerbar_height) * 2)
							/ getResources().getDimensionPixelSize(R.dimen.hotel_listitems_height) * 1.5));

			searchParams.put("count", String.valueOf(pageSize));

			// Without l_area no request is sent; the empty view is restored and the footer reset.
			if (!searchParams.containsKey("l_area")) {
				listView.setEmptyView(emptyView);
				setLoading(false);
				return;
			}

			// When offline, the empty view shows the connection message, and dialog 1 opens unless
			// nostart is true. onScroll passes true, so paging while offline opens no dialog.
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				listView.setEmptyView(emptyView);
				setLoading(false);
				((TextView) findViewById(R.id.not_result_message_text))
						.setText(getResources().getString(
								R.string.err_connect_message));
				if (!nostart) {
					showDialog(1);
				}
				return;
			}

			if (toggleButton != null) {
				toggleButton.setEnabled(false);
			}

			setLoading(true);
			// The old tokens are removed first. A search made after the fields were cleared
			// therefore asks for the first page, and the tokens are added back only when both are
			// non-empty.
			searchParams.remove("cacheKey");
			searchParams.remove("cacheLocation");
			if (!TextUtils.isEmpty(cacheKey)
					&& !TextUtils.isEmpty(cacheLocation)) {
				searchParams.put("cacheKey", cacheKey);
				searchParams.put("cacheLocation", cacheLocation);
			}
			// The new ForeignHotelSearch gets the cache it writes into and the first flag, which
			// onResult reads back as result.first.
			searchTask = new JwsTask<ForeignHotelSearch>(this,
					new ForeignHotelSearch(resultCache, first, event),
					getString(R.string.cmn_search_title), (String) null);
			// The task reports its result to its context, this activity (a ResultListener).
			searchTask.execute(searchParams);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * ソート順を変更して再検索する。
	 * 
	 * @param order
	 *            ソート順。<br>
	 *            指定しない場合はnull
	 */
	void changeSortOrder(String order) {
		// ソート順をプレファレンスに設定
		final SharedPreferences.Editor editor = getSharedPreferences((String) null, MODE_PRIVATE).edit();
		// Stored even while the filter is shown; onActivityResult and openHotelDetail read the
		// preference later.
		editor.putString("foreign_order", order);
		editor.commit();

		// フィルター表示中は再検索しない
		if (filterHelper.getVisibility() != View.VISIBLE) {
			cacheKey = null;
			cacheLocation = null;
			if (order == null) {
				searchParams.remove("order");
				search(true, false);
			} else if (!order.equals(searchParams.get("order"))) {
				searchParams.put("order", order);
				search(true, false);
			}
		}
	}

	/**
	 * 検索を中断して終了する。
	 */
	@Override
	public void finish() {
		// Cancels any running request before the activity finishes.
		cancelSearch();
		super.finish();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onActionButtonClick(View view) {
		if (view.getId() == R.id.action_home) {
			ActivityHelper.of(this).goToTop();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// compactSubtitle is reset whatever the result code. Nothing else changes unless
		// RESULT_OK, and super is called last in every case.
		compactSubtitle = false;
		if (resultCode == RESULT_OK) {
			narrowDownExecuted = false;
			if (toggleButton != null) {
				toggleButton.setVisibility(View.VISIBLE);
			}
			switch (requestCode) {
			case 0: {
				// Case 0 replaces the area fields. l_area is updated only when the new code is
				// non-empty, so an empty code keeps the previous one. A stored order with no
				// matching tag leaves the order key unchanged, while no stored order removes it.
				// No search starts here.
				destination = data.getStringExtra("foreign_destination");
				title = data.getStringExtra("title");
				prefectureCode = data.getStringExtra("foreign_prefecture_code");
				largeAreaCode = data.getStringExtra("foreign_large_area_code");
				if (!TextUtils.isEmpty(largeAreaCode)) {
					searchParams.put("l_area", largeAreaCode);
				}
				final String order = getSharedPreferences((String) null,
						MODE_PRIVATE).getString("foreign_order", null);
				if (order != null) {
					final int childCount = footerBar.getSorterRadioGroup()
							.getChildCount();
					for (int i = 0; i < childCount; i++) {
						final View view = footerBar.getSorterRadioGroup()
								.getChildAt(i);
						if (order.equals(view.getTag())) {
							searchParams.put("order",
									String.valueOf(view.getTag()));
							sortOverridden = false;
							break;
						}
					}
				} else {
					searchParams.remove("order");
				}
				updateConditionViews();
				break;
			}
			case 1:
			case 2:
			case 10:
				// Cases 1, 2 and 10 replace both conditions and add their keys over the existing
				// ones, then refresh the display without searching. A past stay date is reset
				// before the keys are added.
				searchCondition = (ForeignSearchCondition) data
						.getParcelableExtra("foreign_search_condition");
				if (searchCondition != null) {
					searchCondition.resetStayDateIfPast();
					searchCondition.addToParams(searchParams);
				}
				hotelCondition = (ForeignHotelCondition) data
						.getParcelableExtra("foreign_hotel_condition");
				hotelCondition.addToParams(searchParams);
				updateConditionViews();
				break;
			case 4: {
				final String title = data.getStringExtra("title");
				final String destination = data
						.getStringExtra("foreign_destination");
				// The area fields are replaced only when a title came back. The stale area, stay
				// and room keys are then removed so the new conditions added below do not mix with
				// old values.
				if (!TextUtils.isEmpty(title)) {
					this.title = title;
					this.destination = destination;
					largeAreaCode = data
							.getStringExtra("foreign_large_area_code");
					prefectureCode = data
							.getStringExtra("foreign_prefecture_code");
					setTitle(this.title);
					// 目的地が変更された場合は条件をクリア
					searchParams.remove("l_area");
					searchParams.remove("stay_date");
					searchParams.remove("stay_count");
					searchParams.remove("room_group");
					if (!TextUtils.isEmpty(largeAreaCode)) {
						searchParams.put("l_area", largeAreaCode);
						if (TextUtils.isEmpty(prefectureCode)) {
							prefectureCode = areaLookup
									.getPrefectureCode(largeAreaCode);
						}
					}
				}
				searchCondition = (ForeignSearchCondition) data
						.getParcelableExtra("foreign_search_condition");
				if (searchCondition != null) {
					searchCondition.resetStayDateIfPast();
					searchCondition.addToParams(searchParams);
				}

				hotelCondition = (ForeignHotelCondition) data
						.getParcelableExtra("foreign_hotel_condition");
				hotelCondition.addToParams(searchParams);
				foreignOrder = getSharedPreferences((String) null,
						MODE_PRIVATE).getString("foreign_order",
						null);
				if (foreignOrder != null) {
					final int childCount = footerBar.getSorterRadioGroup()
							.getChildCount();
					for (int i = 0; i < childCount; i++) {
						final View view = footerBar.getSorterRadioGroup()
								.getChildAt(i);
						if (foreignOrder.equals(view.getTag())) {
							searchParams.put("order",
									String.valueOf(view.getTag()));
							sortOverridden = false;
							break;
						}
					}
				}
				// Both tokens are cleared so the search started by case 4 begins from the first
				// page.
				cacheKey = null;
				cacheLocation = null;
				search(true, false);
				break;
			}
			case 8:
				// Case 8 replaces only the hotel condition and refreshes the display without
				// searching.
				hotelCondition = (ForeignHotelCondition) data
						.getParcelableExtra("foreign_hotel_condition");
				hotelCondition.addToParams(searchParams);
				updateConditionViews();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbTestManager ab = AbTestManager.getInstance(this);
		AbTest abtest = ab.getTest("3330_0");
		// Any other case name, or no test at all, leaves abTestGroup null.
		if (abtest != null
				&& ("A".equals(abtest.caseName) || "B".equals(abtest.caseName) || "C"
						.equals(abtest.caseName))) {
			abTestGroup = abtest.caseName;
		}

		final Intent intent = getIntent();
		searchCondition = ForeignConditionExtras.getSearchCondition(intent);
		// A missing search condition is replaced with an empty one, so later code can call it
		// directly.
		if (searchCondition == null) {
			searchCondition = new ForeignSearchCondition();
		}
		searchCondition.resetStayDateIfPast();
		hotelCondition = ForeignConditionExtras.getHotelCondition(intent);
		prefectureCode = ForeignConditionExtras.getPrefectureCode(intent);
		largeAreaCode = ForeignConditionExtras.getLargeAreaCode(intent);

		// Restoring the tokens and total lets a recreated activity keep paging where it stopped.
		if (savedInstanceState != null) {
			cacheVersion = savedInstanceState.getString("_version");
			totalCount = savedInstanceState.getInt("total");
			cacheKey = savedInstanceState.getString("cache_key");
			cacheLocation = savedInstanceState.getString("cache_location");
		}
		// A new version is made only when none was restored.
		if (cacheVersion == null) {
			cacheVersion = newCacheVersion();
		}
		// The lookups are created before setupViews, because applyPageState there calls
		// updateConditionViews, which uses them.
		areaNameResolver = new PrefectureNameLookup(getApplicationContext());
		areaLookup = new AreaLookup(getApplicationContext());

		// ソートオプションをプリファレンスから取得する。
		SharedPreferences sp = getSharedPreferences((String) null, MODE_PRIVATE);
		foreignOrder = sp.getString("foreign_order", null);
		buildSearchParams(intent);

		final String hotelName = intent.getStringExtra("hotel_name");
		final boolean isHotelNameSearch = !TextUtils.isEmpty(hotelName);
		setupViews(intent, isHotelNameSearch);

		// Created after setupViews but before search, because a first-page search clears
		// resultCache and hands its replacement to hotelAdapter.
		resultCache = new SearchResultCache(getApplicationContext(), cacheVersion);
		hotelAdapter = new HotelListAdapter(this, resultCache, hotelCondition);

		// On restore no search runs; the adapter opens the cache kept under the saved version,
		// which onDestroy clears only when finishing.
		if (savedInstanceState != null) {
			// 状態復元時は再検索しない。
			setLoading(false);
			loadingView.setVisibility(View.GONE);
			listView.setAdapter(hotelAdapter);
		} else {
			search(true, false);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		AlertDialog.Builder builder = AlertDialogFactory.newBuilder(this);
		AlertDialog dialog;
		// id 1 comes from searchInternal when offline; any id other than 1, 2 or 3 throws.
		switch (id) {
		case 1:
			// インターネット接続失敗ダイアログ
			builder.setMessage(R.string.err_connect_message);
			builder.setPositiveButton(android.R.string.ok,
					new ForeignHotelsConnectionErrorListener(this, id));
			dialog = builder.create();
			break;
		case 2: // 座標変換エラー
			builder.setMessage("地名から位置情報を取得できませんでした。");
			builder.setPositiveButton(android.R.string.ok,
					new ForeignHotelsGeocodeErrorListener(this, id));
			dialog = builder.create();
			break;
		case 3:
			builder.setMessage(R.string.err_not_result_message);
			builder.setPositiveButton(android.R.string.ok,
					new ForeignHotelsNoResultListener(this, id));
			dialog = builder.create();
			break;
		default:
			throw new IllegalArgumentException();
		}
		return dialog;
	}

	/**
	 * 検索を中断し、終了時はキャッシュを破棄する。
	 */
	@Override
	public void onDestroy() {
		lock.lock();
		try {
			cancelSearch();
			// The adapter's cursor is detached on every destroy. The cache is cleared only when
			// finishing, so a recreated activity can reopen it under the saved version.
			hotelAdapter.changeCursor(null);
			if (isFinishing()) {
				resultCache.clear();
			}
		} finally {
			lock.unlock();
		}
		super.onDestroy();
	}

	/**
	 * アイテムがクリックされた時に詳細画面を開く。
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// Footer rows yield a null item and are skipped. For a hotel row, column 2 gives the name,
		// with column 3 used when it is empty, and columns 1 and 7 are passed as code and picture
		// URL.
		final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		if (cursor != null) {
			String hotelName = "";
			if (TextUtils.isEmpty(cursor.getString(2))) {
				hotelName = cursor.getString(3);
			} else {
				hotelName = cursor.getString(2);
			}
			openHotelDetail(cursor.getString(1), hotelName,	cursor.getString(7));
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Every value saved here is read back in onCreate.
		outState.putString("_version", cacheVersion);
		outState.putInt("total", totalCount);
		outState.putString("cache_key", cacheKey);
		outState.putString("cache_location", cacheLocation);
		super.onSaveInstanceState(outState);
	}

	/**
	 * End Of List判定を行う。<p>
	 */
	@Override
	public void onScroll(final AbsListView view, final int startIdx, final int total,
			final int end) {
		// startIdx is the first visible row, total the visible count and end the total row count.
		// The next page loads when not all rows fit, the last row is visible, the previous task
		// has finished and both tokens are present. For example, 7 + 5 == 12 with 5 < 12 calls
		// search(false, true), while a task still pending or running blocks a second request.
		if (total < end
				&& startIdx + total == end
				&& searchTask != null
				&& searchTask.getStatus() == AsyncTask.Status.FINISHED
				&& !TextUtils.isEmpty(cacheKey)
				&& !TextUtils.isEmpty(cacheLocation)) {
			search(false, true);
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// NOP
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// Both overloads also copy the title into the custom action bar.
		actionBar.setTitle(titleId);
	}

	/**
	 * @see #setTitle(int)
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		actionBar.setTitle(title);
	}

}
