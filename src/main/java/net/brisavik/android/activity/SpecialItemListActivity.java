/*
 * Shows the items of one special, read from a local store through a section cursor adapter, above
 * which it may place a shuffled header of ad rows fetched over the network and, for one special
 * id, a banner. onCreate opens the three stores, reads the special id and name from the intent,
 * builds the adapter and starts loadSpecialItems. The adapter is set on the list only inside
 * onSpecialItemsLoaded, so the list stays empty until the ad task calls back, whether the call
 * succeeded or not. Tapping a list row copies the special's stored filter pairs into intent extras
 * and opens a hotel list, and an A/B flag picks which screen.
 */
package net.brisavik.android.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import abtest.AbTestRepository;

import app.adapter.SectionCursorAdapter;

import app.history.ConditionHelper;

import app.location3.FlutterScreen;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.model.GoToTravelSpecialBannerInfo;
import net.brisavik.android.ui.BannerView;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.util.ActivityHelper;

import app.database.SpecialIdStore;
import app.database.SpecialValueStore;
import app.database.SpecialValueStore2;

import app.listener.JwsTask;

import app.net.StringUtils;

import app.viewmodel.GoToTravelBannerViewModel;

import app.xml.SpecialAdXmlHandler;

public final class SpecialItemListActivity extends AbstractFragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and read by the header, banner and click code, so it must exist before any
	 * of them run.
	 */
	public ListView mListView;

	/**
	 * Wraps the cursor from mHotelCache for this special; it is set on the list only after the ad
	 * request returns, and onDestroy detaches its cursor.
	 */
	public SectionCursorAdapter mAdapter;

	// ストア取得
	public SpecialIdStore mHotelCache;

	/**
	 * Holds key/value rows per special id; onItemClick copies every row into the extras of the
	 * next screen.
	 */
	public SpecialValueStore2 mConditionStore;

	/**
	 * Holds key/value rows per special id; loadSpecialItems turns them into the query parameters
	 * of the ad request.
	 */
	public SpecialValueStore mParamStore;

	public JalanActionBar mActionBar;

	/**
	 * Both come from intent extras and are null when the extra is absent; mSpecialId is the lookup
	 * key for every store and for the banner check.
	 */
	public String mSpecialId;
	public String mSpecialName;

	// ロード済みのJWSタスク
	public JwsTask<SpecialAdXmlHandler> mSpecialTask;

	/**
	 * Obtained through ViewModelProvider, so the same instance survives configuration changes and
	 * its banner info is observed again by the new activity.
	 */
	public GoToTravelBannerViewModel mViewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ViewModelをリストアする
		mViewModel = new ViewModelProvider(this).get(GoToTravelBannerViewModel.class);
		// Tied to this activity's lifecycle, so showBanner runs on the main thread each time
		// banner info is emitted while the activity is started.
		mViewModel.getBannerInfo().observe(this,
				(info) -> this.showBanner(info));

		// 内部DBストアの生成
		mHotelCache = new SpecialIdStore(getApplicationContext());
		mConditionStore = new SpecialValueStore2(getApplicationContext());
		mParamStore = new SpecialValueStore(getApplicationContext());

		// スペシャルIDを取得
		final Intent intent = getIntent();
		mSpecialId = intent.getStringExtra("special_id");
		mSpecialName = intent.getStringExtra("special_name");

		// 特定のスペシャルはタイトルに改行が含まれているので、除去する
		if ("74DEF01C-E111-4556-A019-C6C4CC0276F0".equals(mSpecialId) && !TextUtils.isEmpty(mSpecialName)) {
			// For this one special id only; for example a stored name of "Spring\nTrip" becomes
			// "Spring Trip".
			mSpecialName = mSpecialName.replaceAll("\n", " ");
		}

		// Must run before the lookups below, and mActionBar must be assigned before setTitle,
		// because the setTitle overrides call mActionBar.setTitle and would throw on null.
		setContentView(R.layout.activity_action_bar_list);
		mActionBar = findViewById(R.id.action_bar);

		// Action Bar
		if (!TextUtils.isEmpty(mSpecialName)) {
			setTitle(mSpecialName);
		} else {
			// Falls back to the activity's own title, sent through the override so the custom
			// action bar shows it too.
			setTitle(getTitle());
		}

		mListView = findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);

		// リストアダプタの設定
		Cursor cursor = mHotelCache.query(mSpecialId);
		// The adapter takes over this cursor; it is not closed here but released through
		// changeCursor(null) in onDestroy.
		mAdapter = new SectionCursorAdapter(this, cursor);

		// 特殊広告用のパラメータを取得して閉じる
		Cursor rawCursor = mParamStore.queryBySpecialId(mSpecialId);
		rawCursor.close();

		// Runs last, after mListView and mAdapter are set, because the task callback uses both.
		loadSpecialItems();
	}

	/**
	 * Null until a successful ad load builds it in onSpecialItemsLoaded.
	 */
	public LinearLayout mHeaderLayout;

	@Override
	public void onDestroy() {

		// アダプタ無効化
		mAdapter.changeCursor(null);

		// ヘッダービュー取り外し
		if (mListView != null) {
			// The count check skips removeHeaderView when no header was ever added, for example
			// when the ad request failed and no banner loaded.
			if (mListView.getHeaderViewsCount() > 0) {
				mListView.removeHeaderView(mHeaderLayout);
			}
		}
		super.onDestroy();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Both overloads forward to the custom action bar so the window title and the bar always
		// show the same text.
		super.setTitle(title);
		mActionBar.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		mActionBar.setTitle(titleId);
	}

	// リストクリック
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Once headers are added, positions count the header rows too, and a header row yields
		// null here, so taps on headers do nothing.
		final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		if (cursor != null) {

			// 絞り込み条件DBから取得
			Cursor conditionCursor = mConditionStore.query(mSpecialId);
			Bundle extras = new Bundle();
			try {
				// Every stored pair becomes a string extra; if two rows share a key, the later row
				// wins.
				while (conditionCursor.moveToNext()) {
					final String key = conditionCursor.getString(conditionCursor
							.getColumnIndexOrThrow("key"));
					final String value = conditionCursor.getString(conditionCursor
							.getColumnIndexOrThrow("value"));
					extras.putString(key, value);
				}
			} finally {
				conditionCursor.close();
			}

			// この画面からの遷移時はいったんキーワードを削除する。
			SharedPreferences pref = getSharedPreferences((String) null, MODE_PRIVATE);
			ConditionHelper.saveHotelKeyword(pref, null);

			// インテント設定
			final Intent intent;
			// Read once and reused below, so the choice of screen and the extra keys that come
			// with it always match.
			boolean isVisible24_4 = AbTestRepository.ensureInstance(this).isVisible24_4();
			if (isVisible24_4) {
				intent = JalanFlutterActivity.createIntent(
						(JalanApplication) getApplicationContext(), FlutterScreen.hotelList);
			} else {
				intent = new Intent(this, HotelsActivity.class);
			}
			intent.putExtra("page", Page.SPECIAL_ITEM);
			intent.putExtra("title", mSpecialName);
			// Added after page and title, so a stored condition named page or title would replace
			// those two values.
			intent.putExtras(extras);

			// 季節コード取得
			final String ssc = cursor.getString(cursor.getColumnIndexOrThrow("ssc"));
			if (!TextUtils.isEmpty(ssc)) {
				// 季節コードが入っていれば設定
				intent.putExtra("ssc", ssc);
				if (isVisible24_4) {
					// If a keyword is also present, the keyword block below runs later and sets
					// runtimeType to "keyword", so a row with both ends up as a keyword search.
					intent.putExtra("runtimeType", "specialFeature")
							.putExtra("specialId", mSpecialId)
							.putExtra("seasonCode", ssc);
				}
			}

			final String prefectureCode = cursor.getString(cursor.getColumnIndexOrThrow("prefecture_code"));
			if (!TextUtils.isEmpty(prefectureCode)) {
				intent.putExtra("prefecture_code", prefectureCode);
			}

			// 追加のキーワード
			final String hotelName = extras.getString("keyword");

			if (!TextUtils.isEmpty(hotelName)) {
				intent.putExtra("hotel_name", hotelName);
				if (isVisible24_4) {
					intent.putExtra("runtimeType", "keyword")
							.putExtra("keyword", hotelName);
				}
			}

			startActivity(intent);
		}
	}


	// 以下 (注目スペシャル特殊広告用)

	@Override
	public void onResume() {
		// Runs on every return to the screen, so a page view is recorded each time, not just once.
		super.onResume();

		// リクエストフォーカスによるコントロールの状態更新
		mActionBar.requestFocus();

		// アナリティクス (ページビュー)
		AnalyticsUtils.getInstance(getApplication()).trackPageView(State.SPECIAL_DETAIL);
	}

	/**
	 * Runs for only one special id; for any other id the banner info is ignored.
	 */
	public final void showBanner(GoToTravelSpecialBannerInfo info) {
		if ("74DEF01C-E111-4556-A019-C6C4CC0276F0".equals(mSpecialId)) {
			LayoutInflater inflater =
					(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Without an inflater the banner is skipped and nothing else changes.
			if (inflater == null) {
				return;
			}
			// Inflated with the list as parent but not attached, so list layout params apply while
			// the header is added later.
			BannerView bannerView = (BannerView) inflater
					.inflate(R.layout.special_banner, mListView, false);
			// The banner becomes a list header only after its image has loaded, so a failed load
			// adds no empty header.
			bannerView.setOnBannerLoadedListener(() -> addBannerHeader(bannerView));
			bannerView.setOnBannerClickListener((view) -> onBannerClick(info, view));
			bannerView.loadBanner(info.mRefuseType, info.mImageUrl);
		}
	}

	/**
	 * Builds the ad query from the special's stored parameters, leaving out pairs with an empty
	 * key or value. A LinkedHashMap keeps insertion order, and a repeated key keeps its first
	 * position but takes the last value. The last non-empty season_grp_cd value becomes the season
	 * code passed to the callback and to analytics.
	 */
	public final void loadSpecialItems() {
		LinkedHashMap<String, String> query = new LinkedHashMap<>();
		String seasonCode = "";
		Cursor cursor = mParamStore.queryBySpecialId(mSpecialId);

		while ((cursor != null) && cursor.moveToNext()) {
			String key =
					cursor.getString(cursor.getColumnIndexOrThrow("key"));
			String value =
					cursor.getString(cursor.getColumnIndexOrThrow("value"));
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				query.put(key, value);
				if ("season_grp_cd".equals(key)) {
					seasonCode = value;
				}
			}
		}

		cursor.close();

		// Put after the loop, so any stored pict_size is overwritten with "3".
		query.put("pict_size", "3");
		// The lambda needs an effectively final value, while seasonCode is reassigned in the loop.
		final String finalSeasonCode = seasonCode;
		mSpecialTask = new JwsTask<>(this,
				new SpecialAdXmlHandler(getApplicationContext()),
				getString(net.brisavik.android.auth.R.string.jws_api_key_release));
		mSpecialTask.setCallback(jwsXmlHandler ->
				onSpecialItemsLoaded(finalSeasonCode, jwsXmlHandler));
		// Runs on the thread pool rather than the default serial executor, so other AsyncTasks do
		// not queue behind this request.
		mSpecialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
	}

	/**
	 * Only an HTTP 200 result builds the ad header; a null handler or any other status just sets
	 * the adapter with no ad header.
	 */
	private void onSpecialItemsLoaded(String seasonCode, SpecialAdXmlHandler jwsXmlHandler) {
		if (jwsXmlHandler != null && jwsXmlHandler.statusCode == HttpURLConnection.HTTP_OK) {
			LayoutInflater inflater =
					(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mHeaderLayout = (LinearLayout) inflater
					.inflate(R.layout.special_ad_header, null);

			// 広告データ
			ArrayList<ContentValues> jwsXmlHandlerResults = jwsXmlHandler.results;

			// ListViewと同じようにレイアウトを持つ
			ArrayList<View> listViews = new ArrayList<>();

			// リストをシャッフルする。
			Collections.shuffle(jwsXmlHandlerResults);

			// headerの作成
			int index = 0;
			int size = jwsXmlHandlerResults.size();

			for (ContentValues values : jwsXmlHandlerResults) {
				LinearLayout row = (LinearLayout)
						inflater.inflate(R.layout.special_ad_item, null);

				// ヘッダービューパーツの取得
				if (index == 0) {
					// Only the first row shows the title view, and its touches are consumed so
					// tapping it does nothing.
					TextView tv = row.findViewById(R.id.title);
					tv.setVisibility(View.VISIBLE);

					// OnTouchListenerを作成する。
					tv.setOnTouchListener((v, event) -> consumeTouchOnLeadItem(v, event));
				}

				// With more than three results the third row holds the "more" controls; for
				// example with 5 results rows 0 to 2 show, rows 3 and 4 are GONE, and row 2 offers
				// the reveal.
				if (size > 3) {
					if (index == 2) {
						final TextView moreButton = row.findViewById(R.id.special_ad_more);
						final View moreBar = row.findViewById(R.id.special_ad_more_bar);
						final TextView moreCount = row.findViewById(R.id.special_ad_more_count);
						moreButton.setVisibility(View.VISIBLE);
						moreBar.setVisibility(View.VISIBLE);
						moreCount.setVisibility(View.VISIBLE);
						moreButton.setOnClickListener(
								v -> revealHiddenItems(listViews, moreButton, moreBar, moreCount, v)
						);
					}
				}

				// The last row shows its count view; with exactly 3 results that is row 2, which
				// then shows the count but no more button, since the more block needs more than 3.
				if (index == size - 1) {
					TextView tv = row.findViewById(R.id.special_ad_more_count);
					tv.setVisibility(View.VISIBLE);

					tv.setOnTouchListener((v, event) -> consumeTouchOnLastItem(v, event));
				}

				LinearLayout hotelLayout = row.findViewById(R.id.special_ad_hotel_layout);
				LinearLayout planLayout = row.findViewById(R.id.special_ad_plan_layout);

				final TextView hotelNameView = (TextView) row.findViewById(R.id.hotel_name);
				final TextView hotelNoView = (TextView) row.findViewById(R.id.hotel_no);
				final TextView planNameView = (TextView) row.findViewById(R.id.plan_name);
				final PicassoImageView planImageView =
						(PicassoImageView) row.findViewById(android.R.id.icon1);

				hotelNameView.setText(values.getAsString("HotelName"));
				hotelNoView.setText(values.getAsString("Prefecture")
									+ " > " + values.getAsString("LargeArea"));
				planNameView.setText(values.getAsString("PlanName"));

				// プラン画像が無ければ施設画像を表示する
				String url = values.getAsString("PlanPictureURL");
				// Uses the plan picture and falls back to the hotel picture when the plan URL is
				// empty.
				planImageView.setImageUrl(StringUtils.isEmpty(url)
						? values.getAsString("HotelPictureURL") : url);

				hotelLayout.setOnClickListener(v -> onHotelAdClick(values, seasonCode, v));
				hotelLayout.setClickable(true);

				// Only plans with a picture URL open plan details; otherwise the plan name is
				// hidden but keeps its space, and touches on the plan area are consumed so the tap
				// does nothing.
				if (!StringUtils.isEmpty(url)) {
					planLayout.setOnClickListener(v -> onPlanAdClick(values, seasonCode, v));
					planLayout.setClickable(true);
				} else {
					planNameView.setVisibility(View.INVISIBLE);
					planLayout.setOnTouchListener((v, event) ->
							consumeTouchOnDisabledPlan(v, event));
					planLayout.setClickable(true);
				}

				// Rows from the fourth on start GONE and appear only through revealHiddenItems.
				if (index >= 3) {
					row.setVisibility(View.GONE);
				}

				mHeaderLayout.addView(row);
				listViews.add(row);
				index++;
			}

			// ヘッダーが1つ以上あれば設定
			if (mHeaderLayout.getChildCount() > 0) {
				// Added before setAdapter below, which older ListView versions require for header
				// views.
				mListView.addHeaderView(mHeaderLayout);
			}

			mListView.setAdapter(mAdapter);

			// アナリティクス (表示)
			AnalyticsUtils.getInstance(getApplication()).trackSpecialAdAction(
					Action.SPECIAL_DETAIL_DISPLAY_SPECIAL_AD, mSpecialId, seasonCode);
		} else {
			// Even on failure the adapter is attached, so the local special items still show.
			mListView.setAdapter(mAdapter);
		}
	}

	private void addBannerHeader(BannerView bannerView) {
		// May run after the adapter is already set, since the banner loads apart from the ad
		// request.
		mListView.addHeaderView(bannerView);
	}

	private void onBannerClick(GoToTravelSpecialBannerInfo bannerInfo, View view) {
		// Opened through ActivityHelper.startSafely, and the tap is tracked right after the start
		// call.
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(bannerInfo.mLinkUrl));
		ActivityHelper.of(this).startSafely(intent);
		AnalyticsUtils.getInstance(getApplication()).trackAction(
				Action.SPECIAL_DETAIL_TAP_GTT_BANNER);
	}

	public static boolean consumeTouchOnLeadItem(View v, MotionEvent event) {
		// touchした際に、他のコンポーネントに影響しないようにtrueを返す
		return true;
	}

	public static boolean consumeTouchOnLastItem(View v, MotionEvent event) {
		// touchした際に、他のコンポーネントに影響しないようにtrueを返す
		return true;
	}

	public static boolean consumeTouchOnDisabledPlan(View v, MotionEvent event) {
		// touchした際に、他のコンポーネントに影響しないようにtrueを返す
		return true;
	}

	/**
	 * The view argument is not read. The reveal is one way: every row becomes visible and the
	 * three more controls are set to GONE, so they cannot be tapped again.
	 */
	public static void revealHiddenItems(ArrayList<View> listViews, TextView more,
										  View bar, TextView count, View view) {
		for (View rowView : listViews) {
			rowView.setVisibility(View.VISIBLE);
		}
		more.setVisibility(View.GONE);
		bar.setVisibility(View.GONE);
		count.setVisibility(View.GONE);
	}

	private void onHotelAdClick(ContentValues values, String ssc, View v) {
		final Intent intent;
		// Uses the same A/B flag as onItemClick to choose between the Flutter hotel detail screen
		// and HotelDetailActivity; the season code goes only to analytics.
		boolean isVisible24_4 = AbTestRepository.ensureInstance(this).isVisible24_4();
		if (isVisible24_4) {
			intent = JalanFlutterActivity.createIntent(
					(JalanApplication) getApplication(), FlutterScreen.hotelDetail);
		} else {
			intent = new Intent(this, HotelDetailActivity.class);
		}
		intent.putExtra("hotel_code", values.getAsString("HotelID"));
		intent.putExtra("hotel_name", values.getAsString("HotelName"));

		// 施設詳細用のイメージURLを追加
		intent.putExtra("hotel_picture_url", values.getAsString("HotelPictureURL"));
		startActivity(intent);

		AnalyticsUtils.getInstance(getApplication()).trackSpecialAdAction(
				Action.SPECIAL_DETAIL_TAP_YADO_SPECIAL_AD, mSpecialId, ssc);
	}

	private void onPlanAdClick(ContentValues values, String ssc, View v) {
		// Unlike hotel taps, plan taps always open PlanDetailActivity whatever the A/B flag says.
		final Intent intent = new Intent(this, PlanDetailActivity.class);
		intent.putExtra("hotel_code", values.getAsString("HotelID"));
		intent.putExtra("hotel_name", values.getAsString("HotelName"));
		intent.putExtra("plan_code", values.getAsString("PlanCd"));
		intent.putExtra("plan_name", values.getAsString("PlanName"));
		intent.putExtra("room_code", values.getAsString("RoomTypeCd"));
		intent.putExtra("special_ad_condition", true);
		startActivity(intent);

		AnalyticsUtils.getInstance(getApplication()).trackSpecialAdAction(
				Action.SPECIAL_DETAIL_TAP_PLAN_SPECIAL_AD, mSpecialId, ssc);
	}
}
