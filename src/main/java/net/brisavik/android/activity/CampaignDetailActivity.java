package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.AppInfo;
import app.listener.ProgressListener;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.LogoutHandler;
import net.brisavik.android.auth.json.model.CampaignInfo;
import net.brisavik.android.db.CampaignStore;
import app.database.VosCodeReader;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.ActivityHelper;
import app.search.AlertDialogFactory;
import app.search.LoginLauncher;
import net.brisavik.android.util.PrefUtils;
import app.search.UrlResolver;
import net.brisavik.android.ws.json.AuthJsonWsManager;
import app.net.NetworkUtils;

public final class CampaignDetailActivity extends AbstractFragmentActivity implements ProgressListener, JalanActionBar.OnActionButtonClickListener {

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; any other id makes
     * onCreateDialog throw IllegalArgumentException.
     */
    private static final int DIALOG_NOTICE = 1;
    private static final int DIALOG_COMPLETE_POINT_DIRECT = 2;
    
    private String campaignName;

    private JalanActionBar actionBar;

    private WebView webView;
	/** インジケータオーバーレイ */
	private FrameLayout loadingOverlay;
	
    /**
     * Landing URL after UrlResolver.toggleDomain; the page that loadPage loads into the WebView.
     */
    private String landingUrl;
    
    /**
     * Page to load next, taken from the url= part of intercepted links and reused by reloadPage
     * and onActivityResult; not the same field as callBackUrl below.
     */
    private String callbackUrl;

    private String campaignCode;
    /**
     * The call_back extra, opened outside the WebView after a successful point grant and blanked
     * in CampaignStore at that moment.
     */
    private String callBackUrl;
    /**
     * The aquired extra; "1" means the benefit is already taken, which makes the login and execute
     * links show a notice instead of acting.
     */
    private String acquiredFlag;

    /**
     * Text for DIALOG_NOTICE, set before each showDialog(DIALOG_NOTICE); the OK handler compares
     * it with the timeout text to choose between login and finish.
     */
    private String dialogMessage;

    /**
     * Parsed body of the last point response; DIALOG_COMPLETE_POINT_DIRECT reads its point count,
     * so it must be set before that dialog is shown.
     */
    private CampaignInfo campaignInfo;
    
    /** 特典ポイントの取得リクエストパラメータ */
    private Map<String,Object> pointParams;
    
    /** 特典ポイント取得リクエスト */
    private AuthJsonTask<CampaignInfo> pointTask;
    
    /** ロックオブジェクト */
    private final ReentrantLock lock = new ReentrantLock();
    
    /** ログアウトリクエスト */
    private AuthTask<LogoutHandler> logoutTask;
    
    private CampaignStore campaignStore;
    
    /** エラーコードごとの表示メッセージ */
    private static final HashMap<String, String> errorMessages = new HashMap<String, String>();
    static{
        // Several codes share the same timeout text, and the callback and dialog recognise a
        // timeout only by equality with that text, so every copy must stay identical.
        errorMessages.put("F_MAS3000","システム障害が発生しました。");
        errorMessages.put("F_MJI5123","最後に操作をされてから一定時間が経過しましたので、タイムアウトしました。\nお手数ですが、もう一度最初からやり直してください。");
        errorMessages.put("F_MJI5124","最後に操作をされてから一定時間が経過しましたので、タイムアウトしました。\nお手数ですが、もう一度最初からやり直してください。");
        errorMessages.put("F_MJI5126","システム障害が発生しました。");
        errorMessages.put("F_MJI5125","最後に操作をされてから一定時間が経過しましたので、タイムアウトしました。\nお手数ですが、もう一度最初からやり直してください。");
        errorMessages.put("F_MJI5201","ご指定の会員はご利用いただけません。");
        errorMessages.put("F_MJI5082","システム障害が発生しました。");
        errorMessages.put("F_MJI5132","システム障害が発生しました。");
        errorMessages.put("F_MJI5133","ご指定の会員はご利用いただけません。");
        errorMessages.put("F_MJI5134","キャンペーンは終了しました。");
        errorMessages.put("F_MJI5135","キャンペーンは終了しました。");
        errorMessages.put("F_MJI5136","キャンペーンは終了しました。");
        errorMessages.put("F_MJI5137","特典取得済みです。");
        errorMessages.put("F_MJI5138","システム障害が発生しました。");
    }

    /**
     * Builds the action bar and a wide-viewport WebView, creates CampaignStore before the first
     * load so callbacks can update it, then loads the page from the campaign_name,
     * landing_page_url, campaign_code, call_back and aquired extras.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign_detail);
		
        actionBar = (JalanActionBar)findViewById(R.id.action_bar);
        actionBar.setDisplayShowHomeEnabled(true);
		
        campaignName = getIntent().getStringExtra("campaign_name");
		actionBar.setTitle(campaignName);
		actionBar.setOnActionButtonClickListener(this);
	
		webView = (WebView)findViewById(R.id.web_view);
        webView.getSettings().setUseWideViewPort(true);

        campaignStore = new CampaignStore(getApplicationContext());
        
		loadPage(getIntent().getStringExtra("landing_page_url")
				, getIntent().getStringExtra("campaign_code")
				, campaignName
				, getIntent().getStringExtra("call_back")
				, getIntent().getStringExtra("aquired"));
	}
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	// Focus goes to the action bar; campaignCode used for tracking was already set by loadPage
    	// in onCreate.
    	actionBar.requestFocus();
    	
        // 画面状態の計測
        AnalyticsUtils.getInstance(getApplication()).fireWithCampaignVosArray(State.CAMPAIGN_DETAIL, campaignCode);
    }
    
    /**
     * Cancels any running point task and clears the progress display before closing; dialog OK
     * buttons that end the screen come through here.
     */
    @Override
    public void finish()
    {
        // リクエストをキャンセルしてActivityを閉じる
        cancelPointRequest();
    	
    	hideProgress();
    	
    	super.finish();
    }
    
	@Override
	public void onActionButtonClick(View button) {
		// Only the home button is handled; it returns to the top screen through ActivityHelper.
		switch (button.getId()) {
            case R.id.btn_home:
                ActivityHelper.of(this).goToTop();
                break;
            default:
                break;
        }
	}

    /**
     * Clears the WebView cache, copies the arguments into fields, finds the overlay, loads the URL
     * and installs a new WebViewClient. Links re-enter this method with callbackUrl and the
     * current fields to move within the campaign. hideProgress at the end needs the overlay found
     * here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadPage(String landing_page_url, String campaign_code, String campaign_name, String call_back, String aquired) {
    	
    	// キャッシュを消去する
    	webView.clearCache(true);
    	
        landingUrl = UrlResolver.toggleDomain(getApplicationContext(), landing_page_url);
        campaignCode = campaign_code;
        campaignName = campaign_name;
        callBackUrl = call_back;
        acquiredFlag = aquired;
        actionBar.setTitle(campaignName);

    	loadingOverlay = (FrameLayout) findViewById(R.id.loading_overlay);
    	
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(landingUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("app://action_login")) {
                	if ("1".equals(acquiredFlag)) {
                		dialogMessage = "特典取得済みです。";
            			showDialog(DIALOG_NOTICE);
                	} else {
                        callbackUrl = url.substring(url.indexOf("url=") + 4 );
                        callbackUrl = UrlResolver.toggleDomain(getApplicationContext(), callbackUrl);
                		reloadPage();
                	}
                }
                // Builds the registration URL and replaces the literal text vos_code with each
                // row's vos_code for this campaign; once replaced, later rows change nothing
                // unless a value itself contains that text. The result goes through
                // AnalyticsUtils.buildURL and opens outside the WebView.
                if (url.equals("app://action_registration")) {
                    String resolvedRegistrationUrl = UrlResolver.toggleDomain(getApplicationContext(), getString(R.string.url_registration));
                    VosCodeReader vosQuery = new VosCodeReader(getApplicationContext());
                    Cursor vosCursor = vosQuery.query(campaignCode);
                    if (vosCursor != null) {
                        try {
                            while (vosCursor.moveToNext()) {
                                resolvedRegistrationUrl = resolvedRegistrationUrl.replace("vos_code", vosCursor.getString(vosCursor.getColumnIndex("vos_code")));
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading a row
                            // throws.
                            vosCursor.close();
                        }
                    }
                    ActivityHelper.of(CampaignDetailActivity.this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(CampaignDetailActivity.this.getApplication()).buildURL(resolvedRegistrationUrl))));
                    // 会員登録画面へ遷移した場合に計測
                    AnalyticsUtils.getInstance(getApplication()).fireWithCampaignVosArray(Action.CAMPAIGN_DETAIL_MEMBER_REGISTRATION, campaignCode);
                }
                // Execute link: already acquired shows a notice; without an access token login
                // runs first, and since onActivityResult only reloads callbackUrl, the link has to
                // be tapped again afterwards.
                if (url.startsWith("app://action_execute")) {
                	// 直接ポイント付与

                	if ("1".equals(acquiredFlag)) {
                		dialogMessage = "特典取得済みです。";
            			showDialog(DIALOG_NOTICE);
                	} else if (!JalanAuth.isAccessTokenAvailable(getApplicationContext())) {
                		// 未ログイン時はログイン処理を先にやっておく
                		startLogin();
                	} else {
                		// type is the text between type= and the first &, url is everything after
                		// url=, e.g. ?type=point&url=X gives point and X. A url part still empty
                		// after toggleDomain falls to the type check, where only point calls
                		// requestPoint.
                		String actionType = url.substring(url.indexOf("type=") + 5, url.indexOf("&"));
                		String dataUrl = url.substring(url.indexOf("url=") + 4);
                        dataUrl = UrlResolver.toggleDomain(getApplicationContext(), dataUrl);
                		if (!TextUtils.isEmpty(dataUrl)) {
	                		// URLがある場合は、urlに移動
	                		callbackUrl = dataUrl;
	                		loadPage(callbackUrl, campaignCode, campaignName, callBackUrl, acquiredFlag);
                		} else {
                			if ("point".equals(actionType)) {
                				// ポイント取得
                				requestPoint();
                			}
                		}
                	}
                }
                // Transition link: the url= part is split on ?, and query is the text after the
                // first one; a query with destination=out opens outside the app, any other loads
                // in the WebView.
                if (url.startsWith("app://action_transition")) {
                	// 遷移型キャンペーン
                	callbackUrl = url.substring(url.indexOf("url=") + 4 );
                    String query = "";
                    String[] callbackUrlQuery = callbackUrl.split("\\?");
                    String[] arrivalQueryParameters = null;
                    if (callbackUrlQuery.length >= 2) {
                        query = callbackUrlQuery[1];
                        arrivalQueryParameters = query.split("&");
                    }
                    // Rebuilds the URL without destination=out, e.g. base?a=1&destination=out&b=2
                    // becomes base?a=1&b=2 with base passed through toggleDomain;
                    // arrivalQueryParameters is non-null here because a non-empty query needs a
                    // second split part.
                    if (query.indexOf("destination=out") > -1) { // 到着順の場合
                        // destination=out を除いたURLを組み立てる
                        StringBuilder arrivalUrl = new StringBuilder(UrlResolver.toggleDomain(getApplicationContext(), callbackUrlQuery[0]));
                        for (int i = 0; i < arrivalQueryParameters.length; i++) {
                            if (!"destination=out".equals(arrivalQueryParameters[i])) {
                                if (arrivalUrl.indexOf("?") < 0) {
                                    arrivalUrl.append("?");
                                }
                                else {
                                    arrivalUrl.append("&");
                                }
                                arrivalUrl.append(arrivalQueryParameters[i]);
                            }
                        }
                        // Scans this campaign's vos codes; the first equal to the value
                        // PrefUtils.getValue returns for order_of_arrival_vos_android.xml gets
                        // sc_vid and sc_ap=1 appended and its vos_code text replaced, then opens
                        // externally and ends handling.
                        String eventFlg = "";
                        VosCodeReader vosQuery = new VosCodeReader(getApplicationContext());
                        Cursor vosCursor = vosQuery.query(campaignCode);
                        if (vosCursor != null) {
                            try {
                                while (vosCursor.moveToNext()) {
                                    eventFlg = vosCursor.getString(vosCursor.getColumnIndex("vos_code"));
                                    if (eventFlg != null && eventFlg.equals(PrefUtils.getValue(
                                            getApplicationContext(), "order_of_arrival_vos_android.xml"))) {
                                        // 到着順のVOSコードに一致する場合はsc_vid,sc_ap情報を付与して開く
                                        arrivalUrl.append(
                                                arrivalUrl.indexOf("?") < 0 ? "?" : "&");
                                        arrivalUrl.append("sc_vid=" + AnalyticsUtils.getInstance(getApplication()).getVid());
                                        arrivalUrl.append("&sc_ap=1");
                                        ActivityHelper.of(CampaignDetailActivity.this).startSafely(
                                                new Intent(Intent.ACTION_VIEW, Uri.parse(arrivalUrl.toString()
                                                        .replace("vos_code", eventFlg))));
                                        // 到着順ボタンで遷移した場合に計測
                                        AnalyticsUtils.getInstance(getApplication()).fireWithCampaignVosArray(
                                                Action.CAMPAIGN_DETAIL_FIRST_COME_CAMPAIGN_ENTRY, campaignCode);
                                        // Returning here still closes the cursor through the
                                        // finally block.
                                        return true;
                                    }
                                }
                            } finally {
                                vosCursor.close();
                            }
                        }
                        // No matching code, or no cursor: the rebuilt URL opens unchanged.
                        ActivityHelper.of(CampaignDetailActivity.this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(arrivalUrl.toString())));
                    }
                	else {
                    	// URLのページを表示
                		loadPage(callbackUrl, campaignCode, campaignName, callBackUrl, acquiredFlag);
                	}
                }
                // Every URL, ordinary links included, is consumed here, so the WebView never
                // navigates on its own; pages change only through loadPage.
                return true;
            }

			// Ignored once finishing; otherwise picks a network or internal message by
			// connectivity, shows the notice whose OK finishes the activity, and tracks the error
			// code and description.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (!isFinishing()) {
		            if (!NetworkUtils.isConnected(getApplicationContext())) {
	            		dialogMessage = getString(R.string.msg_error_networkstatus);
	        			showDialog(DIALOG_NOTICE);
		            } else {
	            		dialogMessage = getString(R.string.msg_error_internal);
	        			showDialog(DIALOG_NOTICE);
		            }
					// エラー画面の計測
					AnalyticsUtils.getInstance(getApplication()).trackEvent(
							Page.getReserveError(AppInfo.getPageName(getApplicationContext()) + "エラーリクエスト"),
							Event.getReserveErrotEvent(errorCode + "," + description));
				}
			}

        });

        hideProgress();
    }

    /**
     * Loads callbackUrl when a token exists; otherwise login runs and onActivityResult loads it
     * afterwards.
     */
    private void reloadPage() {
    	if (JalanAuth.isAccessTokenAvailable(this)) {
    		loadPage(callbackUrl, campaignCode, campaignName, callBackUrl, acquiredFlag);
    	} else {
    		startLogin();
    	}
    }
    
    /**
     * Request code 10001 is matched in onActivityResult.
     */
    private void startLogin() {
		// ログイン画面を表示
    	startActivityForResult(LoginLauncher.create(this).createLoginIntent(), 10001);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login, callbackUrl is loaded with the current fields; any other
		// result leaves the page as it was.
		super.onActivityResult(requestCode, resultCode, data);

		//resultCodeが-1以外の場合何もしない
		switch (requestCode) {
		case 10001:
			if (resultCode == RESULT_OK)
			{
				loadPage(callbackUrl, campaignCode, campaignName, callBackUrl, acquiredFlag);
			}
			break;
		}
	}

	/**
	 * ローディングを表示します。
	 */
	private void showProgress() {
		this.loadingOverlay.setVisibility(View.VISIBLE);
		showProgress(true);
	}
	
	/**
	 * ローディングを非表示にします。
	 */
	private void hideProgress() {
		this.loadingOverlay.setVisibility(View.INVISIBLE);
		showProgress(false);
	}

	/**
	 * Toggles only the action-bar spinner; the private no-argument helpers also toggle the
	 * overlay.
	 */
	@Override
	public void showProgress(boolean visible) {
        actionBar.setIndeterminateProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
     * ダイアログを生成します。
     * 
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
		// プログレスバーを消去
    	hideProgress();
    	
        // Progress is hidden first, so the overlay shown by requestPoint clears whenever any
        // dialog appears.
        final AlertDialog.Builder builder = AlertDialogFactory.createDialogBuilder(this);
        switch (id) {
            case DIALOG_NOTICE:
                return builder.setMessage(dialogMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Removing the cached dialog makes the next showDialog build it
                                // again with the current dialogMessage.
                                removeDialog(id);
            					// Timeout text leads to login; any other message closes the
            					// screen.
            					if ("最後に操作をされてから一定時間が経過しましたので、タイムアウトしました。\nお手数ですが、もう一度最初からやり直してください。".equals(dialogMessage)) {
            						startLogin();
            					} else {
            						finish();
            					}
                            }
                        }).create();
            case DIALOG_COMPLETE_POINT_DIRECT:
                return builder.setMessage("じゃらん限定ポイント\n" + campaignInfo.point + "ポイントプレゼントしました！")
                	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                	    public void onClick(DialogInterface dialog, int which) {
                			removeDialog(id);
                			
                			// With a call-back URL, the call_back column is blanked before the URL
                			// is opened, so the stored link is used once; with none, or when no
                			// activity can open it, the screen finishes.
                			if (!TextUtils.isEmpty(callBackUrl)) {
                				ContentValues remover = new ContentValues();
                				remover.put("call_back", "");
                				campaignStore.update(campaignCode, remover);
                				try {
                					ActivityHelper.of(CampaignDetailActivity.this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(callBackUrl)));
                				} catch (ActivityNotFoundException e) {
                					// 開けるアクティビティがない場合
                					finish();
                				}
                			} else {
                				finish();
                			}
                	    }
                	}).create();
            default:
                // Unknown ids are rejected.
                throw new IllegalArgumentException();
        }
    }

    /**
     * The token comes from the SharedPreferences opened with a null name under access_token and
     * may be null; LinkedHashMap keeps token before hash_campain_cd.
     */
    private void buildPointParams() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("token", getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE).getString("access_token", null));
		params.put("hash_campain_cd", campaignCode);
		pointParams = params;
    }
    
    /**
     * 特典ポイント取得をリクエストします。既にリクエストしている場合は、リクエストのキャンセルを行います。
     */
    void requestPoint() {
    	// プログレスバーを表示
    	showProgress();
    	
        // Offline: shows the notice, whose creation hides the progress, and returns without
        // sending anything.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
    		dialogMessage = getString(R.string.msg_error_networkstatus);
			showDialog(DIALOG_NOTICE);
        	return ;
        }
        
        // Under the lock any earlier task is cancelled before a new one replaces it, so pointTask
        // refers to the latest request only.
        lock.lock();
        try {
            cancelPointRequest();
            buildPointParams();
            
            pointTask = new AuthJsonWsManager(this).post(AuthJsonWsManager.AuthAction.CAMPAIGN_DIRECT_POINT, pointParams, CampaignInfo.class, "campaign_detail");
            pointTask.setCallback(new AuthJsonTask.Callback<CampaignInfo>() {
                @Override
                public void onAuthJsonTaskFinished(ResponseEntity<CampaignInfo> result) {
                	// Reset so a failed response leaves no stale point count from an earlier call.
                	campaignInfo = null;
                    lock.lock();
                    if (result == null || result.getBody() == null) {
	            		dialogMessage = getString(R.string.msg_error_point_directly);
	        			showDialog(DIALOG_NOTICE);
                	} else {
                    	campaignInfo = result.getBody();
                    	// Success needs status 200 and a non-null point: campaign_get becomes 1,
                    	// acquiredFlag blocks later login and execute links, the first-launch flag
                    	// is set and the point dialog shows.
                    	if (result.getStatusCode() == 200 && campaignInfo.point != null) {
                			ContentValues values = new ContentValues();
                			values.put("campaign_get", "1");
                			campaignStore.update(campaignCode, values);
                			acquiredFlag = "1";
                			
                			PrefUtils.setFlag(getApplicationContext(), "first_launch_vos_android.xml");
                			showDialog(DIALOG_COMPLETE_POINT_DIRECT);
                            // 特典ポイントのリクエストに成功した場合に計測
                            AnalyticsUtils.getInstance(getApplication()).fireWithCampaignVosArray(Action.CAMPAIGN_DETAIL_POINT_REQUEST_COMPLETION, campaignCode);
                			
                	    } else {
                	    	// 失敗時処理。エラーダイアログを表示
                	    	if (campaignInfo.error != null && campaignInfo.error.size() > 0) {
                	    		// APIでエラーコードが返る場合
                	    		dialogMessage = errorMessages.get(campaignInfo.error.get(0).errorCd);
                	    		// Only the first error entry is used; codes missing from
                	    		// errorMessages fall back to the generic point error.
                	    		if (dialogMessage == null) {
                	    			dialogMessage = getString(R.string.msg_error_point_directly);
                	    		}
                	    		// 特典取得済みの場合も特典取得済みにする(ポップアップは出す)
                	    		if("特典取得済みです。".equals(dialogMessage)){
                                       // An already-acquired error also records the campaign as
                                       // acquired, as success does.
                                       ContentValues values = new ContentValues();
                                       values.put("campaign_get", "1");
                                       campaignStore.update(campaignCode, values);
                                       acquiredFlag = "1";
                	    		}else if("最後に操作をされてから一定時間が経過しましたので、タイムアウトしました。\nお手数ですが、もう一度最初からやり直してください。".equals(dialogMessage)){
                	    			// Timeout requests a logout; the notice's OK then starts login
                	    			// because the message matches the timeout text.
                	    			requestLogout();
                	    		}
                	    	}else{
                	    		dialogMessage = getString(R.string.msg_error_point_directly);
                	    	}
            	    		showDialog(DIALOG_NOTICE);
                	    }
                	}
                	// プログレスバーを非表示
                	hideProgress();
                    lock.unlock();
                }
            });
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // on the serial default executor.
            pointTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * 特典ポイント取得リクエストをキャンセルします。実行されている場合は、Interruptを掛けます。
     */
    private void cancelPointRequest() {
    	// cancel(true) allows a running task to be interrupted; a task already cancelled is left
    	// alone.
    	if (pointTask != null && !pointTask.isCancelled()) {
    		pointTask.cancel(true);
    	}
    }
    
    /**
     * ログアウトをリクエストします。
     */
    void requestLogout() {
    	
        lock.lock();
        try {
            // Offline the logout is skipped without any message.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                return;
            }
            
            // The logout parameters come from LogoutHandler.createAuthParams, and the task is kept
            // in logoutTask.
            logoutTask = new AuthTask<LogoutHandler>(CampaignDetailActivity.this, new LogoutHandler(), AuthTask.HttpMethod.POST);
            logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LogoutHandler.createAuthParams());
            
        } finally {
            lock.unlock();
        }
    }

}
