/*
 * Collects a review of a sightseeing spot, an event or a food spot and hands it to a confirmation
 * screen. onCreate restores or creates the PostSightseeingReview draft in mReview, and runs the
 * login and mail address check only for a new draft. It then calls initViews, which wires the text
 * counters, star rating rows, exclusive toggle groups, photo picker and notice links. The date,
 * price, photo and login screens report back through onActivityResult, and photo resizing reports
 * back through onResult. On submit, validateReview copies the form's texts, toggles and ratings
 * into mReview and builds an error message; only when it returns none does the confirmation
 * activity start, and its OK result closes this screen.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.SettingsStore;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.CalendarUtils;
import app.search.DialogFactory;
import app.search.ImageResizeTask;
import app.search.ImageUtils;
import app.search.LoginLauncher;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.model.PostSightseeingReview;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ws.json.AuthJsonWsManager;

/**
 * sightseeing write review input
 */
public class SightseeingReviewInputActivity extends AbstractFragmentActivity implements ImageResizeTask.ResizeCallback {
	
	
	/**
	 * Built from the line.separator system property, so it matches only that separator; the title
	 * watcher uses it to strip line breaks.
	 */
	public static final Pattern NEWLINE_PATTERN = Pattern.compile(System.getProperty("line.separator"));
	/**
	 * Matches either the line separator or any single whitespace character; callers replace each
	 * match with "" to test for blank input, or with "#" so that each break or space counts as one
	 * character.
	 */
	public static final Pattern NEWLINE_OR_SPACE_PATTERN = Pattern.compile(System.getProperty("line.separator") + "|" + "\\s");
	
	/**
	 * These keys name the extras read in onCreate and the extras passed on to the confirmation,
	 * date and price activities. The review key is also the key of the draft in the saved instance
	 * state.
	 */
	public final static String BUNDLE_PARAM_REVIEW = "post_review"; 
	public final static String BUNDLE_PARAM_ODK_TYPE = "odk_type";
	public final static String BUNDLE_PARAM_SIGHTSEEING_ID = "spt_id";
	public final static String BUNDLE_PARAM_EVENT_ID = "evt_id";
	public final static String BUNDLE_PARAM_SPOT_NAME = "name";
	public final static String BUNDLE_PARAM_CATEGORY = "category_type";
	public final static String BUNDLE_PARAM_AREA = "area";
	public final static String BUNDLE_PARAM_CATEGORY_TAG = "category_tag";
	public final static String BUNDLE_PARAM_OPEN_TERM = "open_term";
	public final static String BUNDLE_PARAM_DISP_SITE = "disp_site";

	/** 投稿するレビュー */
	public PostSightseeingReview mReview;
	

	/** ODKリンクのタイプ */
	public String mOdkType;
	/** ODKリンクのID 観光地を指定 */
	public String mSptId;
	/** ODKリンクのID イベントを指定 */
	public String mEvtId;
	/** 観光地名 イベント名　*/
	public String mName;
	/** カテゴリータイプ */
	public String mCategory;
	/** 開催期間 */
	public String mOpenTerm;
	
	/** 開催場所 */
	public String mDispSite;
	
	/** エリア */
	public String mArea;
	/** カテゴリタグ */
	public String mCatTag;
	
	
	
	/** 計測ページ */
	public Page mPageView ;
	
	
	/** 入力済みの項目があるか */
	public boolean mHasEdits = false;
	
	/**
	 * Becomes true once the date picker returns a date. From then on, EXIF photo dates and
	 * clearPicture no longer overwrite the visit date. It is saved and restored with the instance
	 * state under "date_chosen".
	 */
	public boolean mDateChosen = false;
	
	
	/**
	 * Also used as a busy flag: submitReview returns at once while it is disabled, and photo
	 * processing disables it until a result arrives.
	 */
	public MaterialButton mSubmitButton;
	

	/** レビュータイトル文字数カウント用View  */
	public TextView mTitleCounter;
	public EditText mTitleEdit;
	/**
	 * Last accepted title text; the watcher puts it back into the field when a change is rejected.
	 */
	public String mTitleText;
	public int mTitleLength;
	/**
	 * Set just before the watcher calls setText itself, so that the re-entrant callback that
	 * setText triggers is skipped once and the flag is cleared again.
	 */
	public boolean mIgnoreTitleChange;
	
	/** レビューコメント文字数カウント用View  */
	public TextView mCommentCounter;
	public EditText mCommentEdit;
	public String mCommentText;
	public int mCommentLength;
	public boolean mIgnoreCommentChange;
	

	/** 写真レビューコメント文字数カウント用View  */
	public TextView mPictureCommentCounter;
	public EditText mPictureCommentEdit;
	public String mPictureCommentText;
	public int mPictureCommentLength;
	public boolean mIgnorePictureCommentChange;
	
	public TextView mVisitDateView;
	public TextView mPriceView;
	
	

	/**
	 * The position in this array is the star value: getCheckedRating returns index + 1, so the
	 * fifth id means 5. The same ids are looked up inside each rating row's root view.
	 */
	public static final int[] RATING_TOGGLE_IDS = new int[] { 
		R.id.toggle_rating1_star1, 
		R.id.toggle_rating1_star2,
		R.id.toggle_rating1_star3,
		R.id.toggle_rating1_star4,
		R.id.toggle_rating1_star5
	};
	/**
	 * Exactly one of these can be chosen. The choice decides which detail groups
	 * setupCompanionToggles shows, and validateReview stores the chosen button's tag as the
	 * companion value.
	 */
	public static final int[] COMPANION_TOGGLE_IDS = new int[] {
		R.id.toggle_visit_companions_alone, 
		R.id.toggle_visit_companions_with_someone,
		R.id.toggle_visit_companions_family,
		R.id.toggle_visit_companions_friend,
		R.id.toggle_visit_companions_other,
	};
	public static final int[] COMPANION_COUNT_IDS = new int[] {
		R.id.toggle_vistor_companions_count1, 
		R.id.toggle_vistor_companions_count2,
		R.id.toggle_vistor_companions_count3,
		R.id.toggle_vistor_companions_count4,
	};
	/**
	 * These detail and child-age toggles are independent check buttons, and validateReview stores
	 * each one's text or null. Every change of the companion choice unchecks them.
	 */
	public static final int[] COMPANION_DETAIL_IDS = new int[] {
		R.id.toggle_vistor_companions_detail_childeren, 
		R.id.toggle_vistor_companions_detail_parent,
		R.id.toggle_vistor_companions_detail_spouse,
		R.id.toggle_vistor_companions_detail_friend,
	};
	public static final int[] CHILD_AGE_IDS = new int[] {
		R.id.toggle_vistor_companions_child_age1, 
		R.id.toggle_vistor_companions_child_age2,
		R.id.toggle_vistor_companions_child_age3,
		R.id.toggle_vistor_companions_child_age4,
		R.id.toggle_vistor_companions_child_age5,
	};

	/**
	 * Dwell time and congestion are optional single-choice groups; validateReview stores the
	 * checked button's text, or null when none is checked.
	 */
	public static final int[] DWELL_TIME_IDS = new int[] {
		R.id.toggle_visit_time_hour1_3, 
		R.id.toggle_visit_time_hour3_6,
		R.id.toggle_visit_time_hour6_9,
		R.id.toggle_visit_time_hour9_more,
	};
	public static final int[] CONGESTION_IDS = new int[] {
		R.id.toggle_congestion_level1, 
		R.id.toggle_congestion_level2,
		R.id.toggle_congestion_level3,
		R.id.toggle_congestion_level4,
		R.id.toggle_congestion_level5,
	};
	
	/* 写真 */
	public ImageView mPictureView;
	public View mPicturePlaceholder;
	public MaterialButton mPictureSelectButton;
	/**
	 * Resize task started by onPhotoSelected; it reports back through onResult because this
	 * activity is its ResizeCallback.
	 */
	public ImageResizeTask mImageTask;
	public ProgressDialog mProgressDialog;
	
	/**
	 * These four groups start hidden in setupCompanionToggles and are shown or hidden according to
	 * the companion choice.
	 */
	public View mDetailGroupFirst;
	public View mDetailGroupSecond;
	public View mDetailGroupThird;
	public View mDetailGroupFourth;

	/** エラーメッセージ */
	public String mErrorMessage;
	/** メールアドレス取得タスク */
	public AuthJsonTask<MailAddress> mAuthTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sightseeing_review_input);

		// Saved state is read first, so a recreated screen keeps the draft it had rather than the
		// one in the launching intent.
		if(savedInstanceState != null){
			mReview = (PostSightseeingReview) savedInstanceState.getParcelable(BUNDLE_PARAM_REVIEW);
			mDateChosen = savedInstanceState.getBoolean("date_chosen");
		}
		
		// The watchers compare against these last accepted texts and lengths, so they start empty
		// and the ignore flags start cleared.
		mCommentText = "";
		mCommentLength = 0;
		mIgnoreCommentChange = false;
		mTitleText = "";
		mTitleLength = 0;
		mIgnoreTitleChange = false;

		mPictureCommentText = "";
		mPictureCommentLength = 0;
		mIgnorePictureCommentChange = false;

		// インテントで受け取る
		Intent intent = getIntent();
		mOdkType = intent.getStringExtra(BUNDLE_PARAM_ODK_TYPE);
		mSptId = intent.getStringExtra(BUNDLE_PARAM_SIGHTSEEING_ID);
		mEvtId = intent.getStringExtra(BUNDLE_PARAM_EVENT_ID);
		mName = intent.getStringExtra(BUNDLE_PARAM_SPOT_NAME);
		mCategory = intent.getStringExtra(BUNDLE_PARAM_CATEGORY);
		mArea = intent.getStringExtra(BUNDLE_PARAM_AREA);
		mCatTag = intent.getStringExtra(BUNDLE_PARAM_CATEGORY_TAG);
		mOpenTerm = intent.getStringExtra(BUNDLE_PARAM_OPEN_TERM);
		mDispSite = intent.getStringExtra(BUNDLE_PARAM_DISP_SITE);
		// The intent's draft is used only when no saved draft was restored.
		if (mReview == null) {
			mReview = (PostSightseeingReview) intent.getParcelableExtra(BUNDLE_PARAM_REVIEW);
		}

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);

		// Only when neither the saved state nor the intent carries a review is a new one created and the login check run.
		if (mReview == null) {
			mReview = new PostSightseeingReview();
			ensureLoggedIn();
		}

		// Must run after mReview is set, because updateVisitDateText and clearPicture inside it
		// read and write the draft.
		initViews();
	}
	
	/**
	 * Wires all input views and picks the analytics page. mCategory "2" selects the event layout
	 * and page, "3" selects the food layout with price and extra rating rows, and any other value,
	 * null included, keeps the default page.
	 */
	public final void initViews() {
		JalanActionBar actionBar = findViewById(R.id.toolbar);
		actionBar.setNavigationOnClickListener(this::onBackClicked);
		actionBar.setTitle(getResources().getString(R.string.sightseeing_review_input_of_activity_title));
		
		mPageView = Page.SIGHTSEEING_REVIEW_INPUT_SEEANDPLAY;
		
		boolean isEvent = false; 
		boolean isEat = false;
		// equalsIgnoreCase is called on the literal, so a null mCategory simply matches neither
		// case.
		if("2".equalsIgnoreCase(mCategory)){
			mPageView = Page.SIGHTSEEING_REVIEW_INPUT_EVENT;
			isEvent = true;
		}else if("3".equalsIgnoreCase(mCategory)){
			mPageView = Page.SIGHTSEEING_REVIEW_INPUT_EAT;
			isEat = true;
		}
		
		
		// 対象のイベント名又はスポット名
		View nameView = findViewById(R.id.sightseeing_name_layout);
		((TextView)nameView.findViewById(R.id.sightseeing_review_sightseeing_name)).setText(mName);
		// カテゴリによってエリア情報のレイアウト切替を行う。
		if(!isEvent){
			((ViewSwitcher)nameView.findViewById(R.id.layout_who_area_info)).setDisplayedChild(0);
			((TextView) nameView.findViewById(R.id.sightseeing_atn_area)).setText(mArea);
			((TextView) nameView.findViewById(R.id.sightseeing_atn_category)).setText(mCatTag);
		} else {
			((ViewSwitcher)nameView.findViewById(R.id.layout_who_area_info)).setDisplayedChild(1);
			((TextView) nameView.findViewById(R.id.sightseeing_evt_out_date)).setText(mOpenTerm);
			((TextView) nameView.findViewById(R.id.sightseeing_evt_address)).setText(mDispSite);
		}
		
		// 全体評価
    	TextView score1Text = (TextView) findViewById(R.id.layout_num_rating1).findViewById(R.id.title);
    	score1Text.setText(getResources().getText(R.string.global_rating));
		// Replaces the title's layout params with WRAP_CONTENT in both directions inside the total
		// rating row.
		score1Text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 評価は５段階のトグルを使ってセットする。選択時に評価もTextViewでセット
		setupRatingGroup(R.id.layout_num_rating1, false);
		
		
		// レビュータイトル
		setupTitleWatcher();
		
		// コメント
		setupCommentWatcher();
		
		// 写真レビュー
		setupPictureButton();
		
		//  ユーザー情報(同行者)
		setupCompanionToggles();

		// 観光日時
		mVisitDateView = (TextView) findViewById(R.id.sightseeing_review_visit_date);
		mVisitDateView.setOnClickListener(v -> {
			onVisitDateClicked(v);
		});
		// Fills the visit date view; when the draft has no year or month yet, the current year and
		// month are written into the draft first.
		updateVisitDateText();
		
		// 価格を入力するカテゴリの場合は表示する
		if(!isEat){
			// mPriceView stays null for non-food categories, which is why onActivityResult checks
			// it before re-enabling.
			findViewById(R.id.sightseeing_review_price_layout).setVisibility(View.GONE);
		}else{
			mPriceView = (TextView) findViewById(R.id.sightseeing_review_price);
			mPriceView.setOnClickListener(v -> {
				onPriceClicked(v);
			});
		}
		
		// 評価項目　グルメ系カテゴリのみ適用	
		if(!isEat){
			findViewById(R.id.sightseeing_review_rating_eat_layout).setVisibility(View.GONE);
		}else{
	    	TextView gotouti = (TextView) findViewById(R.id.layout_review_rating_eat_gotouti).findViewById(R.id.title);
	    	gotouti.setText(getResources().getText(R.string.rating_component_gotouti));
			setupRatingGroup(R.id.layout_review_rating_eat_gotouti, true);
			
	    	TextView service = (TextView) findViewById(R.id.layout_review_rating_eat_service).findViewById(R.id.title);
	    	service.setText(getResources().getText(R.string.rating_component_service));
			setupRatingGroup(R.id.layout_review_rating_eat_service, true);

			TextView taste = (TextView) findViewById(R.id.layout_review_rating_eat_taste).findViewById(R.id.title);
	    	taste.setText(getResources().getText(R.string.rating_component_taste));
			setupRatingGroup(R.id.layout_review_rating_eat_taste, true);
			
			TextView price = (TextView) findViewById(R.id.layout_review_rating_eat_price).findViewById(R.id.title);
	    	price.setText(getResources().getText(R.string.rating_component_price));
			setupRatingGroup(R.id.layout_review_rating_eat_price, true);
			
			TextView service_factor = (TextView) findViewById(R.id.layout_review_rating_eat_service_factor).findViewById(R.id.title);
	    	service_factor.setText(getResources().getText(R.string.rating_component_service_factor));
			setupRatingGroup(R.id.layout_review_rating_eat_service_factor, true);
		}
		
		// Dwell time and congestion use normal toggles, so tapping the chosen button again clears
		// the choice.
		setupToggleGroup(DWELL_TIME_IDS,true);
		setupToggleGroup(CONGESTION_IDS,true);
		
		// 施設情報・規約のリンク
		setupLinks();
		
		// 投稿ボタン
		mSubmitButton = (MaterialButton) findViewById(R.id.sightseeing_review_submit_btn);
		mSubmitButton.setOnClickListener(v -> {
			onSubmitClicked(v);
		});
		
		// Runs on every creation, including after recreation, so the screen always starts without
		// a picture. Unless a date was picked, it also resets the visit date to the current year
		// and month without a day.
		clearPicture();
		
		
		// Shows the second child of the input switcher.
		final ViewSwitcher oldReviewLayout = findViewById(R.id.layout_input);
        oldReviewLayout.setDisplayedChild(1);
        
        
	}
	
	/**
	 * 戻るボタン
	 */
	private void onBackClicked(View v) {
		// When anything was edited, a confirmation dialog is shown instead of closing; the
		// hardware back key follows the same rule in dispatchKeyEvent.
		if(mHasEdits){
			// 入力されたっ項目があれば確認ダイアログを表示させる
			showDialog(DIALOG_EXIT_CONFIRM);
		}else{
			// なければ画面を閉じる
			finish();
		}
	}
	
	/**
	 * 日付
	 */
	private void onVisitDateClicked(View v) {
		hideSoftKeyboard();
		
		mVisitDateView.requestFocus();
		mVisitDateView.requestFocusFromTouch();
		// Disabled so that a second tap cannot start a second picker; onActivityResult re-enables
		// it whatever the result.
		mVisitDateView.setEnabled(false);
		
		Intent intent = new Intent(getApplicationContext(), DatePickerActivity.class);
		// The picker receives the whole draft and returns a draft that replaces mReview in
		// onActivityResult.
		intent.putExtra(BUNDLE_PARAM_REVIEW, mReview);
		startActivityForResult(intent, REQUEST_PICK_DATE);
	}
	
	/**
	 * 価格帯
	 */
	private void onPriceClicked(View v) {
		hideSoftKeyboard();
		
		mPriceView.requestFocus();
		mPriceView.requestFocusFromTouch();
		// Same guard as for the date view: it is re-enabled at the end of onActivityResult.
		mPriceView.setEnabled(false);
		
		Intent intent = new Intent(getApplicationContext(), PricePickerActivity.class);
		intent.putExtra(BUNDLE_PARAM_REVIEW, mReview);
		startActivityForResult(intent, REQUEST_PICK_PRICE);
	}
	
	
	/**
	 * 投稿ボタン
	 */
	private void onSubmitClicked(View v) {
		// All checks and the launch of the confirmation screen happen in submitReview.
		submitReview();
	}
	
	
	/**
	 * レビュータイトルTextWatcher
	 */
	public final void setupTitleWatcher() {
		InputFilter[] filterArray = new InputFilter[1];
		// Caps raw input at 50 characters, before the watcher below sees the text.
		filterArray[0] = new InputFilter.LengthFilter(50);
		
		mTitleCounter = (TextView) findViewById(R.id.sightseeing_review_title_counter);
		
		mTitleEdit = (EditText) findViewById(R.id.sightseeing_review_title);
		mTitleEdit.setFilters(filterArray);
		mTitleEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Skips exactly one callback, the one caused by this watcher's own setText call
				// below.
				if (mIgnoreTitleChange) {
					mIgnoreTitleChange = false;
					return;
				}
				String text = s.toString();
				Matcher matcher = NEWLINE_PATTERN.matcher(s);
				
				// Removes every line separator, for example "ab\ncd" becomes "abcd" with length 4.
				String editTitle = matcher.replaceAll("");
				
				// A length difference means a line break was present, so the field is rewritten
				// without it.
				if(s.toString().length() != editTitle.length()){
					// 変換後の文字列の長さが変換前と異なる = 改行が含まれていた
					// 変換後の文字列を保持する
					mTitleCounter.setText(String.valueOf(editTitle.length()));
					mTitleText = editTitle;
					mTitleLength = editTitle.length();
					
					// 改行が含まれていたのでEditTextの文字列を変換後のものに変更する
					mIgnoreTitleChange = true;
					// setText fires this watcher again; the flag set just before makes that nested
					// call return at once.
					mTitleEdit.setText(mTitleText);
					// カーソルを末尾に移動する
					mTitleEdit.setSelection(mTitleText.length());
					// カウンターを変換後の文字列の長さにする
					mTitleCounter.setText(String.valueOf(mTitleLength));
					
				} else if (editTitle.length() > 50){
					// 指定文字数より大きい場合
					mIgnoreTitleChange = true;
					// The stripped text is still longer than 50 characters, so the last accepted
					// title and its length are put back.
					mTitleEdit.setText(mTitleText);
					// カーソルを末尾に移動する
					mTitleEdit.setSelection(mTitleText.length());
					// カウンターを変換後の文字列の長さにする
					mTitleCounter.setText(String.valueOf(mTitleLength));
				} else {
					mTitleCounter.setText(String.valueOf(editTitle.length()));
					// In this branch the text had no line breaks, so the raw text and the stripped
					// text are the same.
					mTitleText = text;
					mTitleLength = editTitle.length();
				}
				
				// Set on every accepted or rejected change, which makes leaving the screen ask for
				// confirmation.
				mHasEdits = true;
				
				// カウンターの色
				if(mTitleLength < 2){
					// Gray below 2 characters, blue from 2 on, matching the minimum that
					// validateReview requires for the title.
					mTitleCounter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.normal_gray));
				} else {
					mTitleCounter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.normal_blue));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 施設情報TextView TextMovementMethod
	 */
	public final void setupLinks(){
		// Builds two notices in which only the middle string is clickable: the facility notice
		// opens a URL, and the policy notice shows the terms dialog.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		TextView link = (TextView) findViewById(R.id.sightseeing_review_facility_warn);
		
		builder.append(getResources().getString(R.string.sightseeing_review_facility_warn));
		
		// Start offset of the clickable part; the span covers from here to the end of the link
		// string appended next.
		int checkPoint = builder.length();
		builder.append(getResources().getString(R.string.sightseeing_review_facility_warn_link));
		builder.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				// Opens the facility URL from string resources with an ACTION_VIEW intent, leaving
				// the choice of app to the system.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.sightseeing_review_facility_url)));
				startActivity(intent);
				
			}
		}, checkPoint, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Appended after setSpan; the EXCLUSIVE_EXCLUSIVE flag keeps this trailing text outside
		// the clickable span.
		builder.append(getResources().getString(R.string.sightseeing_review_facility_warn_link_post));
		
		link.setText(builder);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		link.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		SpannableStringBuilder builder2 = new SpannableStringBuilder();
		TextView link2 = (TextView) findViewById(R.id.sightseeing_review_policy_warn);
		builder2.append(getResources().getString(R.string.sightseeing_review_policy_warn_link1));
		int checkPoint2 = builder2.length();
		builder2.append(getResources().getString(R.string.sightseeing_review_policy_warn_link2));
		builder2.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				// The terms text comes from a string resource through onCreateDialog.
				showDialog(DIALOG_TERM);
				
			}
		}, checkPoint2, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		builder2.append(getResources().getString(R.string.sightseeing_review_policy_warn_link3));
		
		link2.setText(builder2);
		link2.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	/**
	 * コメントTextWatcher
	 */
	public final void setupCommentWatcher() {
		InputFilter[] filterArray = new InputFilter[1];
		// Caps raw comment input at 1000 characters.
		filterArray[0] = new InputFilter.LengthFilter(1000);
		
		mCommentCounter = (TextView) findViewById(R.id.sightseeing_review_comment_counter);
		
		mCommentEdit = (EditText) findViewById(R.id.sightseeing_review_comment);
		mCommentEdit.setFilters(filterArray);
		mCommentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Skips the one callback caused by this watcher's own setText when it restores the
				// previous text.
				if (mIgnoreCommentChange) {
					mIgnoreCommentChange = false;
					return;
				}
				String text = s.toString();
				Matcher matcher = NEWLINE_OR_SPACE_PATTERN.matcher(s);
				// Each line separator or whitespace becomes a single "#", so "a b\nc" counts as 5
				// characters, the same way validateReview counts.
				String countTitle = matcher.replaceAll("#");
				// Over 1000 counted characters, the edit is rejected and the last accepted comment
				// is restored.
				if(countTitle.length() > 1000){
					mIgnoreCommentChange = true;
					mCommentEdit.setText(mCommentText);
					// カーソルを末尾に移動する
					mCommentEdit.setSelection(mCommentText.length());
					// カウンターを変換後の文字列の長さにする
					mCommentCounter.setText(String.valueOf(mCommentLength));
				} else {
					mCommentCounter.setText(String.valueOf(countTitle.length()));
					mCommentText = text;
					mCommentLength = countTitle.length();
				}
				
				mHasEdits = true;
				
				// カウンターの色
				if(mCommentLength < 50){
					// Gray below 50 counted characters, blue from 50 on, matching the comment
					// minimum in validateReview.
					mCommentCounter.setTextColor(ResourcesCompat.getColor(getResources(), R.color.normal_gray, null));
				} else {
					mCommentCounter.setTextColor(ResourcesCompat.getColor(getResources(), R.color.normal_blue, null));
				}
			}
		});
	}

	
	/**
	 * 写真選択ボタン
	 */
	public final void setupPictureButton() {
		// Finds the photo preview, placeholder and select button, and makes the button visible.
		mPictureView = (ImageView) findViewById(R.id.sightseeing_review_add_photo_preview);
		mPicturePlaceholder = findViewById(R.id.sightseeing_review_add_photo_placeholder);
		mPictureSelectButton = (MaterialButton) findViewById((R.id.btn_select_photo));
		mPictureSelectButton.setVisibility(View.VISIBLE);
		
		// 写真選択ボタン
		mPictureSelectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				
				// 選択画面から戻るまでボタンを無効にする
				mPictureSelectButton.requestFocus();
				mPictureSelectButton.requestFocusFromTouch();
				// Stays disabled until onActivityResult handles the picker result: a cancel
				// re-enables it there, and a selection re-enables it in onPhotoSelected.
				mPictureSelectButton.setEnabled(false);
				
				openDocumentPicker();
			}
		});
	}
	
	/**
	 * Makes the given buttons act as a single-choice group. With normalToggle false, the chosen
	 * button cannot be tapped off and only another choice clears it.
	 */
	public final void setupToggleGroup(final int[] groupIds, final boolean normalToggle){
		for (final int id : groupIds) {
			ToggleButton toggle = (ToggleButton) findViewById(id);
			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Each button's listener gets the whole group array, so applyExclusiveToggle
					// can uncheck the others.
					applyExclusiveToggle(buttonView.getId(), isChecked, groupIds, normalToggle);
				}
			});
		}
	}
	
	// normalToggleがfalseの場合、選択済みの評価は解除できない
	public final void setupRatingGroup(final int rootRatingViewId, final boolean normalToggle){
		// Wires the five stars inside one rating row and shows that row's initial label. The same
		// star ids are reused in every row, so each lookup goes through the row's root view.
		for (final int id : RATING_TOGGLE_IDS) {
			ToggleButton toggle = (ToggleButton) findViewById(rootRatingViewId).findViewById(id);
			// An OnClickListener is used rather than a checked-change listener, so the setChecked
			// calls made by updateRatingSelection do not call back into this code.
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View viewer) {
					ToggleButton toggle = (ToggleButton)viewer;
					// By the time onClick runs, the ToggleButton has already flipped itself, so
					// isChecked is the new state of the tapped star.
					updateRatingSelection(rootRatingViewId, viewer.getId(), toggle.isChecked(),normalToggle);
					
					// The label is refreshed from the resulting highest checked star, or -1 when
					// none is checked.
					updateRatingLabels(rootRatingViewId, getCheckedRating(rootRatingViewId));
				}
			});
		}
		// Initial load ensures that the default rating labels are set
		updateRatingLabels(rootRatingViewId, getCheckedRating(rootRatingViewId));
	}
	
	/**
	 * ユーザー情報のトグルボタン
	 */
	public final void setupCompanionToggles() {
		// Companion choices form a single-choice group that cannot be tapped off. Each change
		// clears the dependent toggles and sets which detail groups are visible.
		for (final int id : COMPANION_TOGGLE_IDS) {
			ToggleButton toggle = (ToggleButton) findViewById(id);
			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking the previous choice fires that button's own listener inside this
					// call, and that listener runs the switch for its id. Because the nested call
					// finishes first, the visibility set below for the new choice is what remains.
					applyExclusiveToggle(buttonView.getId(), isChecked, COMPANION_TOGGLE_IDS, false);
					// Dependent answers are cleared on every change, so no count, detail or age
					// from an earlier companion choice is kept.
					uncheckToggles(COMPANION_COUNT_IDS);
					uncheckToggles(COMPANION_DETAIL_IDS);
					uncheckToggles(CHILD_AGE_IDS);
					// "with someone" shows all four groups; "family" and "other" show only the
					// first and fourth; any other id, including a button that was just unchecked,
					// hides them all.
					switch (buttonView.getId()) {
					case R.id.toggle_visit_companions_with_someone:
						mDetailGroupFirst.setVisibility(View.VISIBLE);
						mDetailGroupSecond.setVisibility(View.VISIBLE);
						mDetailGroupThird.setVisibility(View.VISIBLE);
						mDetailGroupFourth.setVisibility(View.VISIBLE);
						break;
					case R.id.toggle_visit_companions_family:
					case R.id.toggle_visit_companions_other:
						mDetailGroupFirst.setVisibility(View.VISIBLE);
						mDetailGroupSecond.setVisibility(View.GONE);
						mDetailGroupThird.setVisibility(View.GONE);
						mDetailGroupFourth.setVisibility(View.VISIBLE);
						break;
					default:
						mDetailGroupFirst.setVisibility(View.GONE);
						mDetailGroupSecond.setVisibility(View.GONE);
						mDetailGroupThird.setVisibility(View.GONE);
						mDetailGroupFourth.setVisibility(View.GONE);
						break;
					}
				}
			});
		}
		// The companion count is an ordinary group: its choice can be cleared by tapping it again.
		setupToggleGroup(COMPANION_COUNT_IDS, true);

		// The group fields are assigned after the listeners are registered, but before any tap can
		// fire them, so the switch above never sees them null.
		mDetailGroupFirst = findViewById(R.id.sightseeing_review_user_info_with_someone);
		mDetailGroupFirst.setVisibility(View.GONE);
		mDetailGroupSecond = findViewById(R.id.sightseeing_review_user_info_child_age);
		mDetailGroupSecond.setVisibility(View.GONE);
		mDetailGroupThird = findViewById(R.id.sightseeing_review_user_info_detail);
		mDetailGroupThird.setVisibility(View.GONE);
		mDetailGroupFourth = findViewById(R.id.sightseeing_review_user_info_count);
		mDetailGroupFourth.setVisibility(View.GONE);
		
	}
	

	/**
	 * ログインしているか判定する ログイン処理も行う
	 */
	public final void ensureLoggedIn() {
		// With a usable access token the mail address request checks the login; without one the
		// login screen starts, and its cancel result finishes this screen in onActivityResult.
		if (JalanAuth.isAccessTokenAvailable(SightseeingReviewInputActivity.this)) {
			loadMailAddress();
		} else {
			startLoginOnUiThread();
		}
	}
	
	/**
	 * 観光日時を空にする
	 */
	public final void resetVisitDate(){
		// -1 marks year, month and day as unset. updateVisitDateText then refills the year and
		// month with the current ones, so the result is this month with no day.
		mReview.mVisitYear = -1;
		mReview.mVisitMonth = -1;
		mReview.mVisitDay = -1;
		updateVisitDateText();
	}
	
	
	/**
	 * Validates the form; on success it launches the confirmation screen with the draft and the
	 * spot details. The button is disabled while this runs, so a repeated tap returns at once.
	 */
	public final void submitReview() {
		if (!mSubmitButton.isEnabled()) return;
		mSubmitButton.setEnabled(false);
		String errorMessage = validateReview();
		if (!TextUtils.isEmpty(errorMessage)) {
			mErrorMessage = errorMessage;
			// The input error dialog reads mErrorMessage when it is created; its OK button removes
			// it, so the next error builds a new dialog with the new text.
			showDialog(DIALOG_INPUT_ERROR);
			// エラーの場合はアクティビティ終了しない
			mSubmitButton.setEnabled(true);
			return;
		}
		
		// Confirmation gets the draft after validateReview has written the form into it, plus the
		// identifiers and display texts received at start.
		Intent intent = new Intent(this, SightseeingReviewConfirmActivity.class);
		intent.putExtra(BUNDLE_PARAM_ODK_TYPE, mOdkType);
		intent.putExtra(BUNDLE_PARAM_SIGHTSEEING_ID, mSptId);
		intent.putExtra(BUNDLE_PARAM_EVENT_ID, mEvtId);
		intent.putExtra(BUNDLE_PARAM_SPOT_NAME, mName);
		intent.putExtra(BUNDLE_PARAM_CATEGORY, mCategory);
		intent.putExtra(BUNDLE_PARAM_REVIEW, mReview);
		// Events ("2") pass the period and site shown in the header; every other category passes
		// the area and category tag.
		if(!"2".equalsIgnoreCase(mCategory)){
			intent.putExtra(BUNDLE_PARAM_AREA, mArea);
			intent.putExtra(BUNDLE_PARAM_CATEGORY_TAG, mCatTag);
		} else {
			intent.putExtra(BUNDLE_PARAM_OPEN_TERM, mOpenTerm);
			intent.putExtra(BUNDLE_PARAM_DISP_SITE, mDispSite);
		}
		// A RESULT_OK from this request finishes this screen in onActivityResult.
		startActivityForResult(intent, REQUEST_REVIEW_CONFIRM);
		mSubmitButton.setEnabled(true);
	}
	
	
	/**
	 * Shows the visit date as year, separator, month and, when the day is set, another separator
	 * and the day. Unset year or month values are first replaced in the draft with the current
	 * ones.
	 */
	public final void updateVisitDateText() {
		if (mReview.mVisitYear == -1 || mReview.mVisitMonth == -1) {
			Calendar now = CalendarUtils.getTokyoCalendar();
			mReview.mVisitYear = now.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January (0) is stored as 1.
			mReview.mVisitMonth = now.get(Calendar.MONTH) + 1;
		}

		StringBuilder date = new StringBuilder();
		date.append(String.valueOf(mReview.mVisitYear));
		date.append(getResources().getString(R.string.review_common_visited_date_year_month_part));
		date.append(String.valueOf(mReview.mVisitMonth));
		// A day of -1 means year-and-month only, which is the case after resetVisitDate.
		if (mReview.mVisitDay != -1) {
			date.append(getResources().getString(R.string.review_common_visited_date_year_month_part));
			date.append(String.valueOf(mReview.mVisitDay));
		}
		mVisitDateView.setText(date.toString());
	}
	
	
	/**
	 * Removes the photo and its comment from both the view and the draft, deletes the resized
	 * file, and shows the picker area again. runOnUiThread runs the body at once on the UI thread
	 * and posts it from any other thread.
	 */
	public final void clearPicture() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Submit stays disabled while the photo state is being torn down and is re-enabled
				// at the end.
				mSubmitButton.setEnabled(false);
				mPictureView.setImageBitmap(null);
				((EditText) findViewById(R.id.sightseeing_review_add_photo_comment)).setText("");
				mReview.mReviewPicturePath = null;
				mReview.mPictureComment = null;
				// A date picked by the user survives; otherwise the date, which may have come from
				// the previous photo's EXIF data, goes back to the current month.
				if(!mDateChosen){
					resetVisitDate();
				}
				findViewById(R.id.sightseeing_review_add_photo_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.sightseeing_review_add_photo_edit_layout).setVisibility(View.GONE);
				mPicturePlaceholder.setVisibility(View.VISIBLE);
				mPictureSelectButton.setVisibility(View.VISIBLE);
				// Deletes the resize output file from app storage; finish deletes it as well.
				deleteFile(REVIEW_PICTURE_FILE_NAME);
				mSubmitButton.setEnabled(true);
			}
		});
	}

	/**
	 * Starts resizing the chosen image in the background, swaps the picker area for the edit area,
	 * may take the visit date from the photo, and wires the photo comment counter. Submit stays
	 * disabled until onResult calls showPicture or clearPicture.
	 */
	public final void onPhotoSelected(Uri uri) {
		// 写真選択が終わったので選択を促す領域は非表示にする
		
		
		// 投稿ボタンを押下不可状態にする 写真を加工しきるまでは投稿できないようにする
		mSubmitButton.setEnabled(false);
		// Re-enables the select button that its click disabled, and hides it while a photo is set.
		mPictureSelectButton.setEnabled(true);
		mPictureSelectButton.setVisibility(View.GONE);
		findViewById(R.id.sightseeing_review_add_photo_layout).setVisibility(View.GONE);
		findViewById(R.id.sightseeing_review_add_photo_edit_layout).setVisibility(View.VISIBLE);
		// The result goes to onResult, since this activity is passed as the callback; the output
		// is saved under REVIEW_PICTURE_FILE_NAME.
		mImageTask = new ImageResizeTask(this,
				REVIEW_PICTURE_FILE_NAME,
				uri,
				-1,
				1920, 1080, this);
		// 写真の編集処理をスレッド上で行う
		mImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		
		// 観光日付が未選択の場合のみ写真の撮影日を使う
		if(!mDateChosen){
			// Uses the photo's EXIF date when one exists and the user has not picked a date.
			// mDateChosen is not set here, so a later photo can replace this date again.
			Date exifDate = ImageUtils.getExifDate(this, uri);
			if (exifDate != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(exifDate);
				// For example, an EXIF date of 3 May gives month 5 (MONTH 4 + 1) and day 3.
				mReview.mVisitYear = cal.get(Calendar.YEAR);
				mReview.mVisitMonth = cal.get(Calendar.MONTH) + 1;
				mReview.mVisitDay = cal.get(Calendar.DAY_OF_MONTH);
				updateVisitDateText();
			}
		}
		
		
		// Picture comments are capped at 50 raw characters, the same maximum validateReview
		// checks.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(50);
		
		mPictureCommentCounter = (TextView) findViewById(R.id.sightseeing_review_add_photo_comment_counter);
		
		mPictureCommentEdit = (EditText) findViewById(R.id.sightseeing_review_add_photo_comment);
		mPictureCommentEdit.setFilters(filterArray);
		mPictureCommentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Skips the single callback caused by restoring the previous text below.
				if (mIgnorePictureCommentChange) {
					mIgnorePictureCommentChange = false;
					return;
				}
				String text = s.toString();
				Matcher matcher = NEWLINE_OR_SPACE_PATTERN.matcher(s);
				// Line breaks and whitespace count as one character each, as in the comment
				// watcher.
				String countTitle = matcher.replaceAll("#");
				if(countTitle.length() > 50){
					mIgnorePictureCommentChange = true;
					mPictureCommentEdit.setText(mPictureCommentText);
					// カーソルを末尾に移動する
					mPictureCommentEdit.setSelection(mPictureCommentText.length());
					// カウンターを変換後の文字列の長さにする
					mPictureCommentCounter.setText(String.valueOf(mPictureCommentLength));
				} else {
					mPictureCommentCounter.setText(String.valueOf(countTitle.length()));
					mPictureCommentText = text;
					mPictureCommentLength = countTitle.length();
				}
				
				mHasEdits = true;
				
				// カウンターの色
				if(mPictureCommentLength < 1){
					// Gray while empty, blue from one counted character, matching the minimum of 1
					// in validateReview.
					mPictureCommentCounter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.normal_gray));
				} else {
					mPictureCommentCounter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.normal_blue));
				}
			}
		});
	}
	
	/**
	 * Called from onResult with the resized file's path. It records the path in the draft, shows a
	 * thumbnail, and wires the preview on tap and the reset button, which asks before clearing.
	 */
	public final void showPicture(String path){
		mReview.mReviewPicturePath = path;
		mPicturePlaceholder.setVisibility(View.INVISIBLE);
		// Thumbnail loading is left to ImageUtils.loadThumbnail, using the resized file's path.
		mPictureView.setImageBitmap(ImageUtils.loadThumbnail(path));
		mPictureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPhotoPreview();
			}
		});
		Button reselectButton = (Button) findViewById((R.id.sightseeing_review_add_photo_reset));
		// The reset button only opens the retry dialog; its positive answer is what calls
		// clearPicture.
		reselectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				showDialog(DIALOG_AUTHOR_PICTURE);
			}
		});
		// Re-enables submit, which onPhotoSelected disabled while the resize ran.
		mSubmitButton.setEnabled(true);
	}
	
	/**
	 * Shows "time + summary + price" only when the price picker filled both values; otherwise it
	 * shows the not-entered text.
	 */
	public final void updatePriceText() {
		if(!TextUtils.isEmpty(mReview.mTime) && !TextUtils.isEmpty(mReview.mPrice)){
			mPriceView.setText(mReview.mTime + getResources().getString(R.string.price_picker_text_summary) + mReview.mPrice);
		} else {
			mPriceView.setText(getResources().getString(R.string.common_do_not_input));
		}
	}
	
	// normalToggleがfalseの場合、選択したボタンは再度押して解除できない
	public final void applyExclusiveToggle(int buttonId, boolean isChecked, int[] groupIds, boolean normalToggle) {
		// Any change marks the form as edited, including the unchecks this method causes in other
		// buttons of the group.
		mHasEdits = true;
		// Unchecks need no further work; the group is only adjusted when a button becomes checked.
		if (!isChecked) return;
		// For groups that cannot be tapped off, the newly chosen button stops taking taps until
		// another choice makes it clickable again.
		if(!normalToggle){
			((ToggleButton) findViewById(buttonId)).setClickable(false);
		}
		// setChecked(false) here fires each unchecked button's own listener, which returns early
		// because isChecked is false.
		for (int id : groupIds) {
			if (id == buttonId) continue;
			ToggleButton toggle = (ToggleButton) findViewById(id);
			if (toggle.isChecked()) {
				toggle.setChecked(false);
				toggle.setClickable(true);
			}
		}
	}
	
	/**
	 * Makes a row show a contiguous run of stars up to the tapped one. Tapping a higher star fills
	 * the stars below it. Tapping a checked star unchecks it and starts the downward scan below.
	 */
	public final void updateRatingSelection(int rootRatingViewId, int buttonId, boolean isChecked, boolean normalToggle) {
		mHasEdits = true;
		// Stars after the tapped one are left as they are; a tapped star can only become checked
		// when it was above every checked star, so nothing above it is lit.
		if (isChecked) {
			for (int id : RATING_TOGGLE_IDS) {
				if (id == buttonId) break;
				ToggleButton toggle = (ToggleButton) findViewById(rootRatingViewId).findViewById(id);
				toggle.setChecked(true);
			}
        } else {
        	// Set once a checked star above or at the tapped one has been cleared. For example,
        	// with 5 stars lit, tapping star 4 clears star 5, then star 4 is rechecked, which
        	// gives 4.
        	boolean fromSelected = false;
        	for (int i = RATING_TOGGLE_IDS.length - 1; i >= 0; i--) {
        		ToggleButton toggle = (ToggleButton) findViewById(rootRatingViewId).findViewById(RATING_TOGGLE_IDS[i]);
        		if(toggle.isChecked()){
        			toggle.setChecked(false);
        			fromSelected = true;
        		} else {
        			if(RATING_TOGGLE_IDS[i] == buttonId){
        				// With 3 stars lit and star 3 tapped, nothing above it was cleared: a
        				// normal row goes on and clears stars 2 and 1 to give no rating, while a
        				// row that cannot be cleared rechecks star 3 and keeps 3.
        				if(fromSelected || !normalToggle){
        					toggle.setChecked(true);
        					break;
        				}
        			}
        		}
        	}
        }
	}
	
	/**
	 * Sets the score text and remark for ratings 1 to 5 and plays a short shake on the score. Any
	 * other value, including -1 for no stars, sets only the not-set remark and plays no animation.
	 */
	public final void updateRatingLabels(int rootRatingViewId, int rating) {
		TextView scoreText = (TextView) findViewById(rootRatingViewId).findViewById(R.id.sightseeing_review_rating_text);
		TextView ratingText = (TextView) findViewById(rootRatingViewId).findViewById(R.id.sightseeing_review_rating_text2);
		switch (rating) {
		case 5:
			scoreText.setText(getResources().getString(R.string.review_rating_5));
			ratingText.setText(getResources().getString(R.string.review_rating_remark_5));
			break;
		case 4:
			scoreText.setText(getResources().getString(R.string.review_rating_4));
			ratingText.setText(getResources().getString(R.string.review_rating_remark_4));
			break;
		case 3:
			scoreText.setText(getResources().getString(R.string.review_rating_3));
			ratingText.setText(getResources().getString(R.string.review_rating_remark_3));
			break;
		case 2:
			scoreText.setText(getResources().getString(R.string.review_rating_2));
			ratingText.setText(getResources().getString(R.string.review_rating_remark_2));
			break;
		case 1:
			scoreText.setText(getResources().getString(R.string.review_rating_1));
			ratingText.setText(getResources().getString(R.string.review_rating_remark_1));
			break;
		case -1:
		default:
			// 未設定の場合はアニメーションしない
			ratingText.setText(getResources().getString(R.string.review_rating_notset));
			return;
		}
		// The animation is loaded again on every call and runs on the score text only.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_short);
		scoreText.startAnimation(anim);
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Handles only the key-down of back while there are edits, and consumes it so the activity
		// stays open behind the confirmation dialog; all other keys go to the normal dispatch.
		if (e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_BACK && mHasEdits) {
			showDialog(DIALOG_EXIT_CONFIRM);
			return true;
		} else {
			return super.dispatchKeyEvent(e);
		}
	}
	
	@Override
	public void finish() {
		// Every exit path that goes through finish removes the resized photo file.
		deleteFile(REVIEW_PICTURE_FILE_NAME);
		super.finish();
	}
	
	/**
	 * 投稿する前のバリデーション
	 * @return null以外の場合はエラーメッセージ
	 */
	public final String validateReview() {
		// Missing items collect in mismatchMessage and out-of-range lengths in regexMessage. The
		// two are joined at the end, and null means the form is valid.
		StringBuilder mismatchMessage = new StringBuilder();
		StringBuilder regexMessage = new StringBuilder();
		String resultMessage = null;
		
		// A total rating of -1 means no star is checked.
		int totalRating = getCheckedRating(R.id.layout_num_rating1);
		if (-1 == totalRating) {
			if(mismatchMessage.length() > 0) {
				mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_part));
			}
			mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_rating));
		} else {
			mReview.mTotalRating = totalRating;
		}
		
		// タイトルは必須
		String inputTitle = ((EditText)findViewById(R.id.sightseeing_review_title)).getText().toString();
		// One matcher serves two checks: replacing with "" tests for a title that is only spaces
		// or breaks, and replacing with "#" gives the counted length.
		Matcher storeMatcher = NEWLINE_OR_SPACE_PATTERN.matcher(inputTitle);
		String editTitle = storeMatcher.replaceAll("");
		if(TextUtils.isEmpty(editTitle)){
			// タイトル未入力
			if(mismatchMessage.length() > 0) {
				mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_part));
			}
			mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_title));
		}  else {
			// For example, "ab c" becomes "ab#c", which counts 4 and falls in the allowed 2 to 50.
			String countTitle = storeMatcher.replaceAll("#");
			// Only a title of valid length is written to the draft; otherwise mReview.mTitle keeps
			// its earlier value.
			if(countTitle.length() >= 2 && countTitle.length() <= 50){				
				// OK
				mReview.mTitle = inputTitle;
			} else {
				// レングスエラー
				if(regexMessage.length() > 0) {
					regexMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_length_part));
				}
				regexMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_length_title));		
			}
		}
		
		// コメントのチェックは必須
		String inputComment = ((EditText)findViewById(R.id.sightseeing_review_comment)).getText().toString();
		// Comments use the same blank test, and their counted length must be 50 to 1000.
		storeMatcher = NEWLINE_OR_SPACE_PATTERN.matcher(inputComment);
		editTitle = storeMatcher.replaceAll("");
		if(TextUtils.isEmpty(editTitle)){
			// コメント未入力
			if(mismatchMessage.length() > 0) {
				mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_part));
			}
			mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_comment));
		}  else {
			String countTitle = storeMatcher.replaceAll("#");
			// A 30-character comment is non-blank but adds the comment length error instead of
			// being stored.
			if(countTitle.length() >= 50 && countTitle.length() <= 1000){				
				// OK
				mReview.mComment = inputComment;
			} else {
				// レングスエラー
				if(regexMessage.length() > 0) {
					regexMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_length_part));
				}
				regexMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_length_comment));	
			}
		}
		
		// 写真が選択されている場合のみ写真コメントのチェックを行う
		if(mReview.mReviewPicturePath != null){
			// Checked only when a photo path is set; a picture comment must then be non-blank and
			// count 1 to 50.
			String inputPictureComment = ((EditText)findViewById(R.id.sightseeing_review_add_photo_comment)).getText().toString();
			storeMatcher = NEWLINE_OR_SPACE_PATTERN.matcher(inputPictureComment);
			editTitle = storeMatcher.replaceAll("");
			if(TextUtils.isEmpty(editTitle)){
				// コメント未入力
				if(mismatchMessage.length() > 0) {
					mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_part));
				}
				mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_picture_comment));
			}  else {
				String countTitle = storeMatcher.replaceAll("#");
				if(countTitle.length() >= 1 && countTitle.length() <= 50){				
					// OK
					mReview.mPictureComment = inputPictureComment;
				} else {
					// レングスエラー
					if(regexMessage.length() > 0) {
						regexMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_length_part));
					}
					regexMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_length_picture_comment));	
				}
			}
		}
		
		// 同行者
		int compToggle = getCheckedToggleId(COMPANION_TOGGLE_IDS);
		if (-1 == compToggle) {
			if (mismatchMessage.length() > 0) {
				mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_part));
			}
			mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message_user_info));
		} else {
			// The stored companion value is the chosen button's tag, not its label.
			mReview.mCompanion = findViewById(compToggle).getTag().toString();
		}
		
		// The count is optional; its value is the checked button's text, or null.
		int compCountToggle = getCheckedToggleId(COMPANION_COUNT_IDS);
		if (-1 == compCountToggle) {
			mReview.mCompanionCount = null;
		} else {
			mReview.mCompanionCount = ((ToggleButton) findViewById(compCountToggle)).getText().toString();
		}
		
		// Each detail and child-age value is the button's text when checked and null otherwise, so
		// unchecked options reach the confirmation screen as null.
		mReview.mCompanionDetailChild = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_childeren)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_childeren)).getText().toString() : null;
		mReview.mCompanionDetailParents = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_parent)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_parent)).getText().toString() : null;
		mReview.mCompanionDetailSpouse = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_spouse)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_spouse)).getText().toString() : null;
		mReview.mCompanionDetailOther = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_friend)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_detail_friend)).getText().toString() : null;
		
		mReview.mCompanionChildAge0_1 = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age1)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age1)).getText().toString() : null;
		mReview.mCompanionChildAge2_3 = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age2)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age2)).getText().toString() : null;
		mReview.mCompanionChildAge4_6 = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age3)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age3)).getText().toString() : null;
		mReview.mCompanionChildAge7_12 = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age4)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age4)).getText().toString() : null;
		mReview.mCompanionChildAgeMoreThan13 = ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age5)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_vistor_companions_child_age5)).getText().toString() : null;
		
		// 評価　グルメ系のみ
		mReview.mRatingGotouchi = getCheckedRating(R.id.layout_review_rating_eat_gotouti);
		// The food ratings are read for every category; for rows that are hidden and never tapped,
		// getCheckedRating gives -1.
		mReview.mRatingService = getCheckedRating(R.id.layout_review_rating_eat_service);
		mReview.mRatingTaste = getCheckedRating(R.id.layout_review_rating_eat_taste);
		mReview.mRatingPrice = getCheckedRating(R.id.layout_review_rating_eat_price);
		mReview.mRatingFuniki = getCheckedRating(R.id.layout_review_rating_eat_service_factor);
		
		// Dwell time and congestion store the checked button's text, or null when none is checked.
		int dwellToggle = getCheckedToggleId(DWELL_TIME_IDS);
		if (-1 == dwellToggle) {
			mReview.mDwellTime = null;
		} else {
			mReview.mDwellTime = ((ToggleButton) findViewById(dwellToggle)).getText().toString();
		}
		
		int conToggle = getCheckedToggleId(CONGESTION_IDS);
		if(-1 == conToggle){
			mReview.mCongestion = null;
		} else {
			mReview.mCongestion = ((ToggleButton) findViewById(conToggle)).getText().toString();
		}
		
		// Each equipment toggle stores its own text when checked and null otherwise; these toggles
		// are not grouped, so any number can be on.
		mReview.mEquipmentParking = ((ToggleButton) findViewById(R.id.toggle_tool_parking)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_parking)).getText().toString() : null;
		mReview.mEquipmentToilet = ((ToggleButton) findViewById(R.id.toggle_tool_toilet)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_toilet)).getText().toString() : null;
		mReview.mEquipmentCloakRoom = ((ToggleButton) findViewById(R.id.toggle_tool_changing_cloak_room)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_changing_cloak_room)).getText().toString() : null;
		mReview.mEquipmentRest = ((ToggleButton) findViewById(R.id.toggle_tool_rest)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_rest)).getText().toString() : null;
		mReview.mEquipmentChangingNappies = ((ToggleButton) findViewById(R.id.toggle_tool_changing_nappies)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_changing_nappies)).getText().toString() : null;
		mReview.mEquipmentNursingRoom = ((ToggleButton) findViewById(R.id.toggle_tool_nursing_room)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_nursing_room)).getText().toString() : null;
		mReview.mEquipmentBabyCarriage = ((ToggleButton) findViewById(R.id.toggle_tool_baby_carriage)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_baby_carriage)).getText().toString() : null;
		mReview.mEquipmentBarrierFree = ((ToggleButton) findViewById(R.id.toggle_tool_barrier_free)).isChecked() ? ((ToggleButton) findViewById(R.id.toggle_tool_barrier_free)).getText().toString() : null;
		
		
		// The trailing error text is added once after all missing items; for example, a missing
		// rating and title give "rating + part + title + trailing text".
		if (mismatchMessage.length() > 0) {
			mismatchMessage.append(getResources().getString(R.string.sightseeing_review_input_error_message));
			resultMessage = mismatchMessage.toString();
		}
		
		// Length errors come after the missing-item message, joined by the length separator, or
		// stand alone when nothing was missing.
		if (regexMessage.length() > 0) {
			if(resultMessage != null){
				resultMessage += getResources().getString(R.string.sightseeing_review_input_error_message_length_part) + regexMessage.toString();
			} else {
				resultMessage = regexMessage.toString();
			}
		}
		
		// A non-null result stops submitReview and is shown in the input error dialog.
		return resultMessage;
	}

	/**
	 * Resize result from ImageResizeTask. It is posted to the UI thread, so the view changes
	 * happen there whichever thread reports back.
	 */
	@Override
	public void onResult(String filePath) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null path means no resized file is available, so the photo state is fully
				// reset.
				if (filePath == null) {
					// pathが渡ってこなかった時
					clearPicture();
				} else {
					showPicture(filePath);
				}
			}
		});
	}
	
	/**
	 * setChecked(false) fires each button's checked-change listener, if it has one.
	 */
	public final void uncheckToggles(int[] groupIds) {
		for (int id : groupIds) {
			ToggleButton toggle = (ToggleButton) findViewById(id);
			toggle.setChecked(false);
		}
	}
	
	/**
	 * Dispatches picker, confirmation and login results. The date and price views are re-enabled
	 * at the end for every request code and result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_PHOTO:
				mHasEdits = true;
				// Keeps only the read and write grant bits that the picker actually returned,
				// which is what takePersistableUriPermission accepts.
				int modeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// Makes the document URI readable beyond this activity's lifetime before it is
				// handed to the resize task.
				getContentResolver().takePersistableUriPermission(intent.getData(), modeFlags);
				onPhotoSelected(intent.getData());
				break;
			case REQUEST_REVIEW_CONFIRM:
				// The confirmation screen returned OK, so the input screen closes too, deleting
				// the photo file in finish.
				finish();
				break;
			case REQUEST_PICK_DATE:
				mHasEdits = true;
				// The picker's returned draft replaces mReview completely, so its copy of every
				// field becomes current.
				mDateChosen = true;
				// 選択された日付で上書きする
				mReview = (PostSightseeingReview) intent.getParcelableExtra(BUNDLE_PARAM_REVIEW);
				updateVisitDateText();
				break;
			case REQUEST_PICK_PRICE:
				mHasEdits = true;
				// 選択された価格で上書きする
				mReview = (PostSightseeingReview) intent.getParcelableExtra(BUNDLE_PARAM_REVIEW);
				updatePriceText();
				break;
			}
			
		} else if (requestCode == REQUEST_PICK_PHOTO) {
			// 写真選択の処理が中断された場合は選択ボタンを活性状態にする
			mPictureSelectButton.setEnabled(true);
			
		} else if (requestCode == REQUEST_LOGIN) {
			// ログインしなかった場合は画面を閉じる
			finish();
		}
		
		// Undoes the disabling done in onVisitDateClicked and onPriceClicked; mPriceView exists
		// only for the food category.
		mVisitDateView.setEnabled(true);
		if(mPriceView != null){
			mPriceView.setEnabled(true);
		}
		
	}
	
	/**
	 * Returns the first checked id in array order, or -1 when none is checked.
	 */
	public final int getCheckedToggleId(int[] groupIds) {
		for (int id : groupIds) {
			ToggleButton toggle = (ToggleButton) findViewById(id);
			if (toggle.isChecked()) return id;
		}
		return -1;
	}
	
	/**
	 * Checks the login by requesting the mail address. With no connection, or with a 503 response,
	 * the finishing error dialog is shown. A 401, a missing body or a missing nickName clears the
	 * token and asks for login again.
	 */
	public final void loadMailAddress() {
		String text = null;
		// The finishing dialog reads mErrorMessage when it is built, so the message is set before
		// showDialog.
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			text = getResources().getString(R.string.message_connection_failed);
			mErrorMessage = text;
			showDialog(DIALOG_PANEL);
		}else{
			new SettingsStore(getApplicationContext());
			
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			
			// The request sends query_type "1" to the MAIL_ADDRESS action.
			params.put("query_type","1");
			mAuthTask = new AuthJsonWsManager(this).post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, params, MailAddress.class, "");
			
			mAuthTask.setCallback(new AuthJsonTask.Callback<MailAddress>() {
				@Override
				public void onAuthJsonTaskFinished(ResponseEntity<MailAddress> response) {
					// Clears the reference once the task has reported back.
					mAuthTask = null;
					
					// 画面終了後やレスポンスがない場合は何もしない
					if (!isFinishing() && response != null) {
						// Responses after the screen began finishing, and null responses, are
						// ignored; status codes other than 503 and 401 with a usable body need
						// nothing further.
						if (response.getStatusCode() == 503) {
							// エラーメッセージを表示して画面を閉じる
							mErrorMessage = SightseeingReviewInputActivity.this.getResources().getString(R.string.mail_address_get_failed_message);
							showDialog(DIALOG_PANEL);
						}else if (response.getStatusCode() == 401 || response.getBody() == null || response.getBody().nickName == null) {
							// 認証トークン期限切れ
							JalanAuth.removeAccessToken(getApplicationContext());
							ToastUtils.show(getApplicationContext(), R.string.message_login_expired);
							// 再度ログイン
							startLoginOnUiThread();
						}
					}
				}
			});
			// Runs on the shared thread pool, so it can run alongside the image resize task.
			mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}
	
	/**
	 * Scans from the fifth star down and returns the highest checked star's value, for example 3
	 * when only stars 1 to 3 are lit, or -1 when none is.
	 */
	public final int getCheckedRating(int rootRatingViewId) {
		for (int i = RATING_TOGGLE_IDS.length - 1; i >= 0; i--) {
			ToggleButton toggle = (ToggleButton) findViewById(rootRatingViewId).findViewById(RATING_TOGGLE_IDS[i]);
			if (toggle.isChecked()) return i + 1;
		}
		return -1;
	}

	@Override
	public void onResume(){
		super.onResume();
		// mPageView is set in initViews, which onCreate runs before onResume.
		if (mPageView != null) {
			AnalyticsUtils.getInstance(getApplication()).trackPageView(mPageView);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the draft and the date-chosen flag; the text watchers' state and mHasEdits are not
		// part of the saved state.
		outState.putParcelable(BUNDLE_PARAM_REVIEW, mReview);
		outState.putBoolean("date_chosen", mDateChosen);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Posts to the UI thread, because this is also reached from the mail address task's callback.
	 */
	public final void startLoginOnUiThread(){
		runOnUiThread(() -> {
			startLoginActivity();
		});
	}
	
	/**
	 * The login result comes back as REQUEST_LOGIN; anything but RESULT_OK finishes this screen.
	 */
	private void startLoginActivity() {
		LoginLauncher loginLauncher = LoginLauncher.create(this);
		Intent intent = loginLauncher.createLoginIntent();
		startActivityForResult(intent, REQUEST_LOGIN);
	}
	
	/** メッセージ表示後に画面を閉じる */
	private static final int DIALOG_PANEL = 1;
	/**
	 * Dialog ids given to showDialog and resolved in onCreateDialog; only the request codes below
	 * share the same range of values, and those go to startActivityForResult instead.
	 */
	private static final int DIALOG_NOTICE = 2;
	private static final int DIALOG_INPUT_ERROR = 3;
	private static final int DIALOG_EXIT_CONFIRM = 4;
	private static final int DIALOG_TERM = 6;
	private static final int DIALOG_AUTHOR_PICTURE = 7;
	
	/** ログイン画面の結果 */
	private static final int REQUEST_LOGIN = 10001;
	
	// 観光日付選択リクエストコード
	private static final int REQUEST_PICK_DATE = 1;
	// 写真選択リクエストコード
	private static final int REQUEST_PICK_PHOTO = 2;
	// 投稿確認リクエストコード
	private static final int REQUEST_REVIEW_CONFIRM = 4;
	// 価格帯選択リクエストコード
	private static final int REQUEST_PICK_PRICE = 5;
	
	/** 加工後の写真のファイル名 */
	private static final String REVIEW_PICTURE_FILE_NAME = "review.jpg";
	
	/**
	 * The legacy showDialog mechanism keeps each created dialog per id, so each dialog's buttons
	 * call removeDialog to have the next showDialog build a new one with current text.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PANEL:
			return createFinishDialog(id, mErrorMessage);
		case DIALOG_NOTICE:
			return createMessageDialog(id, getResources().getString(R.string.sightseeing_review_input_dialog_message));
		case DIALOG_INPUT_ERROR:
			return createMessageDialog(id, mErrorMessage);
		case DIALOG_TERM:
			return createMessageDialog(id, getResources().getString(R.string.sightseeing_review_policy));
		case DIALOG_EXIT_CONFIRM:
			return createExitConfirmDialog(id);
		case DIALOG_AUTHOR_PICTURE:
			return createRetryDialog(id);
		default:
			// An id not listed above throws IllegalArgumentException.
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Both the OK button and any dismissal finish the activity, so this dialog cannot be closed
	 * without leaving the screen.
	 */
	public final Dialog createFinishDialog(final int id, final String message) {
		Dialog dialog = DialogFactory.createDialogBuilder(this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(id);
				finish();
			}
		}).create();
		// Dismissal by other means also finishes, so the error path always ends the screen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(id);
				finish();
			}
		});
		return dialog;
	}
	
	/**
	 * Yes finishes and discards the input; No only removes the dialog and keeps editing.
	 */
	public final Dialog createExitConfirmDialog(final int id) {
		AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
		builder.setMessage(getResources().getString(R.string.sightseeing_review_back_key_confirm_msg));
		return builder.setPositiveButton(getResources().getString(R.string.sightseeing_review_back_key_confirm_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(id);
				finish();
			}
		}).setNegativeButton(getResources().getString(R.string.sightseeing_review_back_key_confirm_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(id);
			}
		}).create();
	}
	
	/**
	 * Shown by the photo reset button; the positive answer clears the photo and the negative
	 * leaves it.
	 */
	public final Dialog createRetryDialog(final int id){
		AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
		final String message = getResources().getString(R.string.sightseeing_review_select_picture_failed);
		final String yes = getResources().getString(R.string.sightseeing_review_select_picture_failed_ok);
		final String no = getResources().getString(R.string.sightseeing_review_select_picture_failed_cancel);
		
		builder.setMessage(message);
		return builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(id);
				
				// Clears the draft's photo path and comment as well as the views and the stored
				// file.
				clearPicture();
			}
		}).setNegativeButton(no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(id);
			}
		}).create();
	}
	
	/**
	 * A plain message dialog whose OK removes it, so mErrorMessage is read fresh the next time it
	 * is shown.
	 */
	public final Dialog createMessageDialog(final int id, final String text){
		Dialog dialog = DialogFactory.createDialogBuilder(this).setMessage(text).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(id);
			}
		}).create();
		return dialog;
	}
	
	/**
	 * Uses the Storage Access Framework for openable images, which gives the URI whose permission
	 * onActivityResult makes persistent.
	 */
	public final void openDocumentPicker() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// The result arrives as REQUEST_PICK_PHOTO; RESULT_OK leads to onPhotoSelected.
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}
	
	/**
	 * Opens the preview with the resized file's path under the "path" key.
	 */
	public final void launchPhotoPreview() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SightseeingReviewInputActivity.this, SightseeingPhotoPreviewDialogActivity.class);
				intent.putExtra("path", mReview.mReviewPicturePath);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Hides the keyboard using the focused view's window token; it does nothing when no view has
	 * focus or the service is unavailable.
	 */
	public final void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
		}
	}
}
