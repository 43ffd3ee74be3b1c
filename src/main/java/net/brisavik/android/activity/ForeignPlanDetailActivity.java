/*
 * Shows one foreign hotel plan as three switchable views (summary, room rates, cancel policy) and
 * fetches its rates with a JwsTask that reports back to onResult. onCreate reads the hotel, plan
 * and room codes and the search condition from the intent, builds the query map and starts the
 * first load. onResult binds the first plan in the response through bindPlanDetails.
 * searchCondition is the condition being requested, while planCondition is the copy that produced
 * the last successful response, and failures copy it back. Rates live in a RatesCache named by a
 * version string; a changed condition loads into a pending cache that replaces the current one
 * only on success, and reloadRates and onResult both run under one ReentrantLock.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import app.listener.JwsTask;
import app.listener.ProgressListener;
import app.listener.ResultListener;

import net.brisavik.android.R;
import net.brisavik.android.adapter.HotelTabController;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.cache.RatesCache;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.model.PlanInfo;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.ActionBarListener;
import net.brisavik.android.ui.ForeignTermsFooter;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.WrapContentWebView;
import net.brisavik.android.ui.dialog.NetworkNotAvailableAlertDialogFragment;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.ws.RatesResponse;

import app.net.NetworkUtils;
import app.net.StringUtils;
import app.net.ToastUtils;

/**
 * 
 * 海外プラン詳細画面.
 *
 */
public final class ForeignPlanDetailActivity extends AbstractFragmentActivity
		implements
		View.OnTouchListener,
		ProgressListener,
		ResultListener<RatesResponse>,
		ActionBarListener
{
	/** 海外HTL詳細画面呼び出し元. */
	public Page pageType = Page.KAIGAI_PLAN_DETAIL;
	

	/** 施設コード. */
	private String hotelCode;
	
	/** 施設名. */
	private String hotelName;
	
	/** プランコード. */
	private String planCode;
	
	/** プラン名. */
	private String planName;

	/** 部屋コード. */
	private String roomCode;
	
	/** ディスカウントなし時のフラグ. */
	private boolean noDiscount;
	
	/** 海外施設検索条件.   */
	ForeignSearchCondition searchCondition;
	
	/** 海外施設一覧の検索条件.  */
	ForeignHotelCondition hotelCondition;
	
	/** 海外施設詳細検索条件. 		 	 */
	ForeignSearchCondition planCondition;	

	/** 料金のキャッシュ.  */
	RatesCache ratesCache;
	/**
	 * Cache that reloadRates opens when the condition has changed. The new response writes into
	 * it, and applyPendingRates swaps it in only after a non-empty successful result. Both failure
	 * branches of onResult set it back to null, which leaves ratesCache as the source for the
	 * table.
	 */
	RatesCache pendingRatesCache;
	
	/** 検索条件変更フラグ.  */
	boolean conditionChanged;
	
	/** プラン詳細.   */
	PlanInfo plan;

	/** ApiのURI部分に追加するクエリ文字列.   */
	private LinkedHashMap<String, String> conditionParams;



	/** タイトルバー. */
	ActionBar actionBar;
	
	/** 読み込み中かどうかを表す switcher. */
	private ViewSwitcher mainSwitcher;

	/** 表示する要素を切り替える ViewFlipper. 0:プラン概要 1:客室・料金表 2:キャンセルポリシー. */
	ViewFlipper contentFlipper;
	
	/** 表示する要素を切り替えるラジオグループ. */
	RadioGroup tabGroup;
	
	/** ロックオブジェクト. */
	private final ReentrantLock lock = new ReentrantLock();

	
	/**
	 * Looked up once in initViews and then used by bindPlanDetails, updatePriceText and
	 * updateRoomTable, so those methods need initViews to have run first.
	 */
	private TextView titleText;
	private TextView onlineCardMark;
	private TextView nameText;
	private ViewSwitcher roomSwitcher;
	private TabHost tabHost;
	private ViewPager pager;
	private TextView tabCountText;
	private HotelTabController tabAdapter;
	private TextView firstLineText;
	private TextView secondLineText;
	private TextView noticeText;
	private WrapContentWebView planOverviewView;
	private WrapContentWebView planInclusionView;
	private WrapContentWebView planExclusionView;
	private TextView priceText;
	private TextView totalText;
	private TextView taxText;
	private TextView discountText;
	private TableLayout roomTable;
	private WrapContentWebView webViewNotes;
	private TextView onlineCardText;
	private TextView discountNoticeText;
	private WrapContentWebView webViewPolicy;

	
	/**
	 * Name of the current cache, a hex timestamp from createRatesVersion; onSaveInstanceState
	 * stores it so a recreated activity opens the same cache name. pendingRatesVersion is paired
	 * with pendingRatesCache and moves into ratesVersion with it.
	 */
	private String ratesVersion;
	private String pendingRatesVersion;

	/** WS API コール用のタスク. */
	private JwsTask<RatesResponse> ratesTask;
	
	/** フッター. */
	private JalanFooterBar footerBar;


	/**
	 * URLにvidとアプリ識別のパラメータを付加します.
	 */
	private String appendVidParams(String url) {
		// Only '&' is added as a separator, never '?', so the parameters join a query string the
		// url already has: "p?a=1" becomes "p?a=1&sc_vid=<vid>&sc_ap=1", and "p?a=1&" does not get
		// a second '&'.
		StringBuffer new_url = new StringBuffer();
		new_url.append(url);
		// パラメータの区切りを付加
		if (!url.endsWith("&")) {
			new_url.append("&");
		}
		new_url.append("sc_vid="
				+ AnalyticsUtils.getInstance(getApplication()).getVid()).append("&sc_ap=1");
		
		return new_url.toString();
	}
	
	
	private void setHtml(WrapContentWebView webView, String html) {
		// Every section body set through this helper uses text size 11.
		setHtmlWithSize(webView, html, 11);
	}

	private void setHtmlWithSize(WrapContentWebView webView, String html, int textSize) {
		// An empty html value is replaced with "" before it reaches the web view.
		html = StringUtils.defaultIfEmpty(html, "");
		webView.setHtmlText(html, textSize);
	}
	
	
	/**
	 * Ratesのリロード.
	 */
    private void reloadRates(boolean showErrorOnNotReachable) {
    	// Shares the lock with onResult so that ratesTask, conditionChanged and the pending
    	// cache are not replaced while a response is being applied.
    	lock.lock();
    	
        // When offline, the dialog is shown and no task starts. conditionChanged and any pending
        // cache are left as they are, so a later reload still treats the condition as changed.
        try {
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                NetworkNotAvailableAlertDialogFragment.newInstance(true).show(
                        getSupportFragmentManager(), null, showErrorOnNotReachable);
                return;
            }

            //各タブの読み込み完了を待つ
            footerBar.getWebCommonTextView().setEnabled(false);

            // Reservation stays disabled until rates arrive. It is enabled again by
            // updateRoomTable, the tab switches or the error path of onResult. The previous
            // request is cancelled before ratesTask is replaced.
            cancelPendingLoad();

            // Only after a condition change: the subtitle is refreshed from searchCondition, the
            // price text is updated, and a fresh pending cache is opened under a new version,
            // leaving the current cache and screen as they are if the request fails.
            if (conditionChanged) {
                actionBar.setSubtitle(searchCondition);
                updatePriceText();

                pendingRatesVersion = createRatesVersion();
                pendingRatesCache = new RatesCache(getApplicationContext(), pendingRatesVersion);
            }

            // The response writes into the pending cache when one exists, otherwise into the
            // current ratesCache. conditionParams must already hold the condition being requested.
            ratesTask = new JwsTask<RatesResponse>(this, new RatesResponse(pendingRatesCache != null ? pendingRatesCache : ratesCache), getString(R.string.progress_loading), (String) null);
			// The task reports its result to its context, this activity (a ResultListener).
			ratesTask.execute(conditionParams);
        } finally {
        	lock.unlock();
        }
    }

    
    /**
     * Hex string of the current time in milliseconds; for example, 4096 ms would give "1000".
     */
    private static String createRatesVersion() {
        return Long.toHexString(new Date().getTime());
    }

	/**
	 * 画面上部の View を初期化します.
	 */
	private void initViews() {

		//プラン名の取得
        Intent intent = getIntent();
        // Title until bindPlanDetails replaces it, which happens only when no hotel name was
        // passed in.
        planName =intent.getStringExtra("foreign_plan_name");
        
		// ActionBar のセットアップ
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setDisplayShowHomeEnabled(true);
		if (planName != null) {
			actionBar.setTitle(planName);
		} else {
			actionBar.setTitle(getTitle());
		}
		actionBar.setSubtitle(searchCondition);
		actionBar.setActionListener(this);


		// 読み込み中・表示切替View
        mainSwitcher = (ViewSwitcher) findViewById(R.id.main_switcher);
    	//ラジオグループ
		tabGroup = (RadioGroup) findViewById(R.id.radio_tab_group);
		//プラン詳細タブ
        contentFlipper = (ViewFlipper) findViewById(R.id.content_flipper);
        // Children are 0 summary, 1 rates and 2 cancel policy, as the show methods below expect.
        contentFlipper.setDisplayedChild(0);
        

       //ここから bindPlanDetails で使う View プラン名
        titleText = (TextView)findViewById(R.id.title_text);
        //オンラインカード利用可
        onlineCardMark = (TextView)findViewById(R.id.online_card_mark);
        nameText = (TextView)findViewById(R.id.name);
        roomSwitcher = (ViewSwitcher)findViewById(R.id.room_switcher);

        //for ScrollableTab
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        pager = (ViewPager)findViewById(R.id.pager);
        tabCountText = (TextView)findViewById(R.id.tab_count_text);
		// Links the TabHost and the ViewPager; bindPlanDetails adds one tab per room detail.
		tabAdapter = new HotelTabController(this, tabHost, pager, tabCountText);

		firstLineText = (TextView)findViewById(R.id.first_line_text);
		secondLineText = (TextView)findViewById(R.id.second_line_text);
        noticeText = (TextView)findViewById(R.id.notice_text);
        planOverviewView = (WrapContentWebView)findViewById(R.id.plan_overview_body);
        planInclusionView = (WrapContentWebView)findViewById(R.id.plan_inclusion_body);
        planExclusionView = (WrapContentWebView)findViewById(R.id.plan_exclusion_body);

        //プラン金額
        priceText =(TextView)findViewById(R.id.price_text);		
        //総額
        totalText = (TextView)findViewById(R.id.total_text);
        //税
        taxText = (TextView)findViewById(R.id.tax_text);	
        //割引
        discountText = (TextView)findViewById(R.id.discount_text);	
        //内訳表
        roomTable = (TableLayout)findViewById(R.id.room_table);

        //備考
        webViewNotes = (WrapContentWebView)findViewById(R.id.webViewNotes);
        //オンラインカード決済
        onlineCardText = (TextView)findViewById(R.id.online_card_text);
        //ディスカウントなし
        discountNoticeText = (TextView)findViewById(R.id.discount_notice_text);
        //キャンセルポリシー表記
        webViewPolicy = (WrapContentWebView)findViewById(R.id.webViewPolicy);
        
        
        // フッター
		footerBar = (JalanFooterBar) findViewById(R.id.footer_bar);
		// Reservation button. reloadRates disables it while a load runs, and updateRoomTable, the
		// show methods and the failure branch of onResult enable it again.
		footerBar.getWebCommonTextView().setText(getString(R.string.jwc_label));
		// onTouch always returns true, so the footer consumes every touch.
		footerBar.setOnTouchListener(this);
		ForeignTermsFooter termsFooter = (ForeignTermsFooter)findViewById(R.id.terms_footer);
		termsFooter.setActivity(this);
		
		// Each tab button calls a show method. That method switches the flipper and sends a page
		// view only when the displayed child actually changes.
		findViewById(R.id.tab_summary).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						showSummary(false);
					}
				});

		findViewById(R.id.tab_rates).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						showRatesPage();
					}
				});
		findViewById(R.id.tab_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						showCancelPolicy();
					}
				});
		
		// 海外フッターのボタン処理 フッター上の海外での条件変更
		footerBar.getFilterCommonButton().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Opens the condition screen with the last successful condition, not the
						// one being edited. The result returns to onActivityResult with request
						// code 1.
						if (planCondition != null) {
				        	Intent intent = new Intent(ForeignPlanDetailActivity.this, ForeignSearchConditionActivity.class);
							// 検索条件
							intent.putExtra("foreign_search_condition", planCondition);
							startActivityForResult(intent, 1);
						}
					}
		        });

		// 海外フッターの予約ボタン 予約
		footerBar.getWebCommonTextView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens plan.url, so a plan must already have been bound.
				reserve(Event.RESERVE_MAP_PLAN_INFO);
			}
		});
	}

	/**
	 * Rates API query in insertion order: hotel, rate and room codes, then whatever
	 * searchCondition adds. onActivityResult and onResult later add new conditions to this same
	 * map rather than rebuilding it.
	 */
	private void buildConditionParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("h_id", hotelCode);
		params.put("rateCd", planCode);
		params.put("roomCd", roomCode);
		searchCondition.addToParams(params);
		conditionParams = params;
    }

	/**
	 * 料金APIの呼び出しを開始.
	 */
    private void loadRates() {
    	// The first load passes false for showErrorOnNotReachable; a condition change from
    	// onActivityResult passes true.
    	reloadRates(false);
	}


    private void cancelPendingLoad() {
        // Cancels only a task that exists and is not already cancelled. Called before ratesTask is
        // replaced and from finish.
        if (ratesTask != null && !ratesTask.isCancelled()) {
            ratesTask.cancel(true);
        }
    }


	/**
	 * Apply pending rate cache.
	 */
	private void applyPendingRates() {
        // Does nothing without a pending cache. Otherwise the old cache's rows are cleared, then
        // the version and the reference both move to the pending cache, so onSaveInstanceState
        // stores the version now in use.
        if (pendingRatesCache != null) {
            ratesCache.clear();	// Delete old cache
            ratesVersion = pendingRatesVersion;
        	ratesCache = pendingRatesCache;
        	pendingRatesVersion = null;
        	pendingRatesCache = null;
        }
	}
	

	
	/**
	 * 価格タブの検索条件テキストを更新します.
	 */
	private void updatePriceText() {
		// Without stay dates only the guest text is shown. With dates, the dates and the guests
		// appear on two lines.
		if (planCondition.isStayDateUnset()) {
			priceText.setText(planCondition.getGuestText(getResources(), true));
		} else {
			priceText.setText(planCondition.getStayDateText(getResources(), true));
			priceText.append("\n");
			priceText.append(planCondition.getGuestText(getResources(), true));
		}
	}
	
	
	/**
	 * 内訳表の更新.
	 */
	private void updateRoomTable() {
		Resources res = getResources();
		// Price pattern from R.string.price, used for every amount in the table and in the
		// discount line.
		DecimalFormat formatter = new DecimalFormat(getString(R.string.price));
		int roomNo;
		int sum2Days = 0;
		// The breakdown and the enabled reservation button apply only once stay dates are set;
		// without dates the table is left untouched.
		if (!planCondition.isStayDateUnset()) {
			footerBar.getWebCommonTextView().setVisibility(View.VISIBLE);
			footerBar.getWebCommonTextView().setEnabled(true);
	    	StringBuilder headerText = new StringBuilder()
	    		.append(getString(R.string.adult))
				.append(getString(R.string.number_of_persons, planCondition.adultNum));
			int childNum;
			if ((childNum = planCondition.childNum) > 0) {
				headerText.append(' ')
				.append(getString(R.string.child))
				.append(getString(R.string.number_of_persons, childNum));
			}
			
			// Each cursor row is one night: column 0 holds the rounded price and column 1 the
			// unrounded price.
			Cursor items = ratesCache.query();
			try {
				if (items.getCount() > 0) {
					items.moveToFirst();
					
					// The table is cleared only when rows exist, so an empty cache keeps the table
					// that was shown before.
					roomTable.removeAllViews();
					NumberFormat numformatter = NumberFormat.getInstance();
					int day = 0;
					// For each night, a day row holds an arrangement row and a price row for every
					// room, then a total row. Every room in a night reads the same cursor row, so
					// 2 rooms at a rounded 10,000 give a night total of 20,000, and the unrounded
					// price is added to sum2Days once per room per night.
					do {
						int dayTotal = 0;
						TableRow rowDay = (TableRow)getLayoutInflater().inflate(R.layout.rate_row_day, null);
						TextView day_name = (TextView)rowDay.findViewById(R.id.day_name);
						day_name.setText(++day + "泊目");
						
						TableLayout tbl = (TableLayout)rowDay.findViewById(R.id.room_table_day);
						for(roomNo= 1; roomNo <= planCondition.roomCount; roomNo++){
							TableRow rowRoomArrangement = (TableRow)getLayoutInflater().inflate(R.layout.rate_row_room_arrangement, null);
							TextView room_no = (TextView)rowRoomArrangement.findViewById(R.id.room_no);
							room_no.setText(roomNo + "部屋目: ");
							SpannableStringBuilder summaryText = new SpannableStringBuilder()
								.append(getString(R.string.adult))
								.append(getString(R.string.label_separator))
								.append(getString(R.string.number_of_persons, planCondition.adultNum));
							if (planCondition.childNum > 0) {
								summaryText.append(' ');
								summaryText.append("子供").append(getString(R.string.label_separator)).append(getString(R.string.number_of_persons, planCondition.childNum));
							}
							TextView num_of_room = (TextView)rowRoomArrangement.findViewById(R.id.num_of_room);
							num_of_room.setText(summaryText.toString());
							
							tbl.addView(rowRoomArrangement);
							TableRow rowPrice = (TableRow)getLayoutInflater().inflate(R.layout.rate_row_price, null);
							
							TextView tvRoomCnt = (TextView)rowPrice.findViewById(R.id.room_cnt);
							tvRoomCnt.setText("");
							
							String priceWithRounding = items.getString(0);
							String priceWithoutRounding = items.getString(1);
							// If a price fails to parse, that room gets no price row and neither
							// total changes.
							try {
								int price = numformatter.parse(priceWithRounding).intValue();
								TextView tvPrice = (TextView)rowPrice.findViewById(R.id.price);
								tvPrice.setText(formatter.format(price));	// 価格
								
								dayTotal += price;

								tbl.addView(rowPrice);
								
								price = numformatter.parse(priceWithoutRounding).intValue();
								sum2Days += price;
							} catch (ParseException e) {}
						}

						// The night total reuses the price row layout; its room_cnt label is not
						// set here.
						TableRow rowPriceTotal = (TableRow)getLayoutInflater().inflate(R.layout.rate_row_price, null);
						TextView tvPriceTotal = (TextView)rowPriceTotal.findViewById(R.id.price);
						tvPriceTotal.setText(formatter.format(dayTotal));	// 価格
						
						tbl.addView(rowPriceTotal);
						
						roomTable.addView(rowDay);
					} while (items.moveToNext());
					// totalText shows plan.totalPrice from the response, not a sum computed here.
					// The discount line is hidden until the check below passes.
					totalText.setText(plan.totalPrice + getString(R.string.jpy));
					findViewById(R.id.discount).setVisibility(View.GONE);

					try {
						// Compares the unrounded sum with plan.price. For example, sum2Days 20,000
						// and plan.price 18,000 give (2,000 * 100 / 20,000) = 10%, shown as
						// "20,000 → 18,000 10％割引" with the percentage in red. A drop under 1%
						// truncates to 0 and stays hidden.
						int roundedTotal = numformatter.parse(plan.price).intValue();
						if (sum2Days > roundedTotal && sum2Days != roundedTotal) {
							int percent = (int) ((sum2Days - roundedTotal) * 100.0 / sum2Days);
							if (percent > 0) {
								SpannableStringBuilder builder = new SpannableStringBuilder();
								builder.append("(うち宿泊料金 " + formatter.format(sum2Days) + " → " + formatter.format(roundedTotal) + " ");
								String tmp = percent + "％割引";
								// pos and end cover only the percentage text, so the closing
								// parenthesis is not coloured.
								int pos = builder.length();
								int end = pos + tmp.length();
								builder.append(tmp + ")");
								builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.balloon_red)), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								discountText.setText(builder);

								findViewById(R.id.discount).setVisibility(View.VISIBLE);
							}
						}
					} catch (ParseException e) {}
				}
			} finally {
				// The cursor is closed in finally, so it is released even if inflating or parsing
				// throws.
				items.close();
			}

			// An empty plan.tax hides the tax row; nothing here shows it again.
			if (!TextUtils.isEmpty(plan.tax)) {
				taxText.setText(plan.tax + getString(R.string.jpy));
			} else {
				findViewById(R.id.tax).setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 成功時の検索条件を SharedPreferences に保存.
	 */
	private void saveCondition() {
		SharedPreferences.Editor editor = getSharedPreferences((String) null, MODE_PRIVATE).edit();
		// Nothing is written or committed when searchCondition is null.
		if (searchCondition != null) {
			searchCondition.save(editor);
			editor.commit();
		}
	}
	

	/**
	 * アクセス解析へのページタグ送信.
	 */
	private void trackPage() {
		AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.getForeignPlanDetailPage(pageType, searchCondition));
	}

    
    /**
     * 料金表画面に切り替えます.
     */
	void showRatesPage() {
		// Sends a page view only on an actual switch to child 1. Without stay dates the
		// reservation button is hidden rather than disabled.
		if (contentFlipper.getDisplayedChild() != 1) {
			contentFlipper.setDisplayedChild(1);
			AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.getForeignPlanRatesPage(pageType, planCondition));
		}
		if (planCondition.isStayDateUnset()) {
			footerBar.getWebCommonTextView().setVisibility(View.INVISIBLE);
		} else {
			footerBar.getWebCommonTextView().setVisibility(View.VISIBLE);
			footerBar.getWebCommonTextView().setEnabled(true);
		}
	}
	
	
	/**
	 * キャンセルポリシー画面に切り替えます.
	 */
	void showCancelPolicy() {
		if (contentFlipper.getDisplayedChild() != 2) {
			contentFlipper.setDisplayedChild(2);
			AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.getForeignPlanCancelPolicyPage(pageType, planCondition));
		}
		footerBar.getWebCommonTextView().setVisibility(View.VISIBLE);
		footerBar.getWebCommonTextView().setEnabled(true);
	}
	
	

	/**
	 * 解析タグを送信してプラン概要画面に切り替えます.
	 */
	void showSummary(boolean forceTrackPage) {
		// forceTrackPage lets the first successful load send the summary page view even though
		// child 0 is already displayed.
		if (forceTrackPage || contentFlipper.getDisplayedChild() != 0) {
			contentFlipper.setDisplayedChild(0);
			AnalyticsUtils.getInstance(getApplication()).trackPageView(
					Page.getForeignPlanSummaryPage(pageType, planCondition));
		}
		footerBar.getWebCommonTextView().setVisibility(View.VISIBLE);
		footerBar.getWebCommonTextView().setEnabled(true);
	}
	

	/**
	 * 予約します.
	 */
	void reserve(Event event) {
		// Sends the reservation event for the planCondition page, then opens plan.url with the vid
		// parameters in a view intent through ActivityHelper.
		AnalyticsUtils.getInstance(getApplication()).firePlanDetailReservation(Page.getForeignPlanDetailPage(pageType, planCondition), event);
		ActivityHelper.of(this).startSafely(
			new Intent(Intent.ACTION_VIEW, Uri.parse(appendVidParams(plan.url)))
		);
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(final RatesResponse response) {
        // Runs under the same lock as reloadRates. There are three outcomes: HTTP 200 with plans,
        // HTTP 200 with an empty list, and anything else, including a null plans list.
        lock.lock();

        try {
            if (response.statusCode == HttpURLConnection.HTTP_OK && response.plans != null) {
                if (response.plans.size() == 0) {
                    ToastUtils.show(this, R.string.err_no_plan_details);
                    
                    // With no plan bound yet there is nothing to show, so the screen closes.
                    // Otherwise searchCondition rolls back to planCondition, the pending cache is
                    // dropped and the current rates stay on screen.
                    if (plan == null) {
                        // 初回取得失敗時はプランを表示しないので、画面を開いたままにしない
                        finish();
                    } else {
                        // 検索条件のロールバック
                        searchCondition = planCondition.copy();
                        // Puts the rolled-back condition into the shared query map so the next
                        // request uses it again.
                        searchCondition.addToParams(conditionParams);
                        conditionChanged = false;
        				actionBar.setSubtitle(searchCondition);

        				pendingRatesVersion = null;
        				pendingRatesCache = null;

                        SimpleAlertDialogFragment.newInstance(R.string.err_no_plan_for_condition).show(
                                getSupportFragmentManager(), null);
                    }
                } else {
					// First successful load: selects the summary tab and forces its page view
					// while plan is still null.
					if (plan == null) {
						// 最初の料金表示, 初回のみ概要画面を表示する
						tabGroup.check(R.id.tab_summary);
						showSummary(true);
					}
					
                    // update rates
                    plan = response.plans.get(0);

                    // 検索条件の複製
                    planCondition = searchCondition.copy();

					// After a condition change, the pending cache holds this response's rates and
					// becomes current before bindPlanDetails reads it.
					if (conditionChanged) {
						// 変更時は最後に適用
						applyPendingRates();

						conditionChanged = false;
					}

                    bindPlanDetails();
                }
            } else {
            	// A 503 gets the maintenance message. Any other status, or a 200 without plans,
            	// gets the generic retry message.
            	if (response.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                	ToastUtils.show(getApplicationContext(), R.string.err_retry_with_maintenance);
                } else {
		    		ToastUtils.show(getApplicationContext(), R.string.err_retry);
                }

                if (plan == null) {
                    // 初回取得失敗時はプランを表示しないので、画面を開いたままにしない
                    finish();
                } else {
                	// Re-enables the button that reloadRates disabled and restores the last
                	// successful condition. conditionChanged keeps its value in this branch, so
                	// the next reload opens another pending cache.
                	footerBar.getWebCommonTextView().setEnabled(true);

                    searchCondition = planCondition.copy();
                    actionBar.setSubtitle(searchCondition);


            		pendingRatesVersion = null;
            		pendingRatesCache = null;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * This method is called to start and stop progress indication.
     * Progress view(s) should be visible on beginning and should not be on
     * finish.
     * 
     * @param loading a loading is started is true.
     */
    @Override
    public void showProgress(boolean loading) {
    	// Only the action bar spinner reflects loading.
    	actionBar.setIndeterminateProgressBarVisibility(loading ? View.VISIBLE : View.GONE);
    }

	/**
	 * プラン詳細を画面に反映します.
	 */
	protected void bindPlanDetails() {
		// Switches from the loading child to the content (child 1) and fills every section from
		// plan. It runs after each successful response and after a condition result while a plan
		// exists, so each step either overwrites its view or hides it.
		View firstSection = null;
		mainSwitcher.setDisplayedChild(1);
		final Resources res = getResources();
		// Title and names come from the plan only when the caller passed no hotel name; hotelName
		// is set here, so this runs at most once.
		if (hotelName == null) {
			hotelName = TextUtils.isEmpty(plan.hotelName) ? plan.hotelNameAlt : plan.hotelName;
			planName = plan.planName;
			actionBar.setTitle(planName);
		}
		titleText.setText(plan.planName);
		// A paymentType of "2" marks an online-card-only plan. This call needs paymentType to be
		// non-null.
		boolean onlineCardOnly = plan.paymentType.equals("2");
		if (onlineCardOnly) {
			onlineCardMark.setText("");
			StringBuilder imgTag = new StringBuilder().append("<img src=\"").append("ic_onlinecard_only")
					.append("\" />");
			// The ImageGetter resolves the img src as a drawable resource name and sets its bounds
			// to the intrinsic size so Html.fromHtml can draw it inline.
			onlineCardMark.append(Html.fromHtml(imgTag.toString(), new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					Drawable drawable = res.getDrawable(res.getIdentifier(source, "drawable", getPackageName()));
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					return drawable;
				}
			}, null));
			onlineCardMark.append(" ");
		} else {
			onlineCardMark.setVisibility(View.GONE);
		}
		if (noDiscount) {
			nameText.setVisibility(View.VISIBLE);
		}
		if (!plan.roomDetails.isEmpty()) {
			// Room tabs are added only on the first bind and later binds keep them. The offscreen
			// page limit is set to the number of room details.
			if (tabAdapter.getCount() == 0) {
				tabHost.setup();
				pager.setOffscreenPageLimit(plan.roomDetails.size());
				int index = 0;
				for (NameValueBean bean : plan.roomDetails) {
					tabAdapter.addTab(tabHost.newTabSpec(String.valueOf(index))
							.setIndicator(getLayoutInflater().inflate(R.layout.tab_indicator_image, null)), bean);
					index++;
				}
			}
			roomSwitcher.setDisplayedChild(0);
		} else {
			roomSwitcher.setDisplayedChild(1);
		}

		// 表示するセクションの先頭と末尾を求め、背景を切り替える
		View periodSection = findViewById(R.id.period_section);
		if (!TextUtils.isEmpty(plan.periodStart) && !TextUtils.isEmpty(plan.periodEnd)) {
			// The period separator is appended to the start text and prefixed to the end text when
			// they lack it, so the two lines read as a range.
			if (plan.periodStart.indexOf(getString(R.string.period_separator)) == -1) {
				firstLineText.setText(plan.periodStart + getString(R.string.period_separator));
			} else {
				firstLineText.setText(plan.periodStart);
			}
			if (plan.periodEnd.indexOf(getString(R.string.period_separator)) == -1) {
				secondLineText.setText(getString(R.string.period_separator) + plan.periodEnd);
			} else {
				secondLineText.setText(plan.periodEnd);
			}
			periodSection.setVisibility(View.VISIBLE);
			firstSection = periodSection;
		} else {
			periodSection.setVisibility(View.GONE);
			periodSection = null;
		}
		if (!TextUtils.isEmpty(plan.notice)) {
			noticeText.setText(plan.notice);
			noticeText.setVisibility(View.VISIBLE);
		} else {
			noticeText.setVisibility(View.GONE);
		}
		View overviewSection = findViewById(R.id.plan_overview);
		if (!TextUtils.isEmpty(plan.overview)) {
			setHtml(planOverviewView, plan.overview);
			overviewSection.setVisibility(View.VISIBLE);
			if (firstSection == null) {
				firstSection = overviewSection;
			}
		} else {
			overviewSection.setVisibility(View.GONE);
			overviewSection = periodSection;
		}
		View inclusionSection = findViewById(R.id.plan_inclusion);
		if (!TextUtils.isEmpty(plan.inclusion)) {
			setHtml(planInclusionView, plan.inclusion);
			inclusionSection.setVisibility(View.VISIBLE);
			if (firstSection == null) {
				firstSection = inclusionSection;
			}
		} else {
			inclusionSection.setVisibility(View.GONE);
			inclusionSection = overviewSection;
		}
		View lastSection = findViewById(R.id.plan_exclusion);
		if (!TextUtils.isEmpty(plan.exclusion)) {
			setHtml(planExclusionView, plan.exclusion);
			lastSection.setVisibility(View.VISIBLE);
			if (firstSection == null) {
				firstSection = lastSection;
			}
		} else {
			lastSection.setVisibility(View.GONE);
			lastSection = inclusionSection;
		}
		// One visible section gets the single background, two or more get top and bottom
		// backgrounds, and with none nothing is set.
		if (firstSection == lastSection) {
			if (firstSection != null) {
				firstSection.setBackgroundResource(R.drawable.bg_section_single);
			}
		} else if (firstSection != null && lastSection != null) {
			firstSection.setBackgroundResource(R.drawable.bg_section_top);
			lastSection.setBackgroundResource(R.drawable.bg_section_bottom);
		}
		updatePriceText();
		updateRoomTable();
		// Falls back to R.string.no_notes when the plan has no notes.
		setHtml(webViewNotes, StringUtils.defaultIfEmpty(plan.notes, getString(R.string.no_notes)));
		if (onlineCardOnly) {
			onlineCardText.setText("オンラインカード決済");
			onlineCardText.setVisibility(View.VISIBLE);
		} else {
			onlineCardText.setVisibility(View.GONE);
		}
		if (noDiscount) {
			discountNoticeText.setVisibility(View.VISIBLE);
		}
		setHtml(webViewPolicy, plan.cancelPolicy);
	}
	
	/**
	 * Finish this activity.
	 */
	@Override
	public void finish() {
		// Any running load is cancelled before the activity closes; onResult's finish calls also
		// pass through here.
		cancelPendingLoad();
		
		super.finish();
	}

	/* --- Event Handlers ---------------------------------------------------------------------- */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActionButtonClick(View view) {
		int id = view.getId();
		if (id == R.id.action_home) {
			ActivityHelper.of(this).goToTop();
			return;
		}
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Every request also carries its own code as the "requestCode" extra.
		super.startActivityForResult(intent.putExtra("requestCode", requestCode), requestCode);
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 both return a new condition. It is corrected if past, saved, tracked,
		// marked changed, put into the query map and reloaded with errors shown. Any OK result
		// then sends a page view and, if a plan exists, rebinds the current plan.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
				searchCondition = data.getParcelableExtra("foreign_search_condition");
				searchCondition.resetStayDateIfPast();
				saveCondition();
				AnalyticsUtils.getInstance(getApplication()).trackEvent(Page.getForeignPlanDetailPage(pageType, planCondition), net.brisavik.android.analytics.Event.CHANGE_CONDITION);
				conditionChanged = true;

			    searchCondition.addToParams(conditionParams);
				reloadRates(true);
				break;
			default:
				break;
			}
			trackPage();
			if (plan != null) {
				bindPlanDetails();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// プラン詳細を取得してviewに反映する
        Intent intent = getIntent();
        
        hotelCode =intent.getStringExtra("foreign_hotel_code");
        hotelName =intent.getStringExtra("foreign_hotel_name");
        planCode =intent.getStringExtra("foreign_plan_code");
        roomCode =intent.getStringExtra("foreign_room_code");
        noDiscount = intent.getBooleanExtra("foreign_no_discount", false);
        
        pageType=Page.KAIGAI_PLAN_DETAIL;
		setContentView(R.layout.vs_plan_detail);
		
		// The rates version survives recreation through the saved state, and a first start creates
		// a new one. The cache is cleared either way before loading.
		if (savedInstanceState != null) {
			ratesVersion = savedInstanceState.getString("_rates_version");
		}
		if (ratesVersion == null) {
			ratesVersion = createRatesVersion();
		}
		ratesCache = new RatesCache(getApplicationContext(), ratesVersion);
		ratesCache.clear();
		

		// 条件取得
        searchCondition = (ForeignSearchCondition) intent.getParcelableExtra("foreign_search_condition");
        // A missing condition falls back to a new default one. planCondition starts as a copy, so
        // rollbacks have a base before any response arrives.
        if (searchCondition == null) {
        	searchCondition = new ForeignSearchCondition();
        } else {
        	searchCondition.resetStayDateIfPast(); // 滞在日付が過去の場合に補正
        }
		
        planCondition = searchCondition.copy();
		
        hotelCondition = (ForeignHotelCondition) intent.getParcelableExtra("foreign_hotel_condition");
		
		initViews();

		// On a fresh instance pendingRatesCache is still null, so this has no effect here.
		applyPendingRates();
		
		// Must precede loadRates, which hands conditionParams to the task.
		buildConditionParams();

		loadRates();
		trackPage();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		// Caches are cleared only when the activity is finishing, not when it is destroyed for
		// recreation.
		if (isFinishing()) {
			ratesCache.clear();
			if (pendingRatesCache != null) {
				pendingRatesCache.clear();
			}
		}
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		actionBar.requestFocus();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Lets onCreate reopen the same cache name after recreation.
		outState.putString("_rates_version", ratesVersion);
		super.onSaveInstanceState(outState);
	}

	/**
	 * フッターへのタッチイベントが別の View に伝搬するのを抑止.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
