/*
 * Runs app startup behind a splash screen and then opens the main Flutter screen. onCreate stops
 * early if a version dialog is shown; otherwise it registers the dialog state handler, resets the
 * access token once, reports the UUID when the feature toggle is off, and starts a worker thread.
 * The thread starts the A/B sync, updates settings, starts the sales-period requests, checks the
 * database and version, waits up to ten seconds for the sync latch, and pads startup to at least
 * one second. At the end it posts launchMainScreen only if it is still the current mThread.
 * launchMainScreen waits for the application to finish initializing and is retried from onResume.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import abtest.AbTestRepository;

import app.net.NetworkUtils;

import app.campaign.CampaignTracker;

import app.search.FeatureToggle;
import app.search.LogUtils;
import app.search.AppSettings;
import common.SplashInitializer;
import app.search.TaxRateUpdater;
import app.search.VersionUpdateHelper;
import app.search.VisitTracker;

import app.location3.FlutterScreen;

import jp.co.solnevan.smdkibanlib.UuidManager;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.rest.DpAirportResponse;
import net.brisavik.android.rest.DpJrDataResponse;
import net.brisavik.android.rest.client.DpAirportClient;
import net.brisavik.android.rest.client.DpJrDataClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.database.ActivityKeyStore;
import app.database.AppVersionInfoDao;
import app.database.SettingsStore;

/**
 * 起動画面。
 */
public final class SplashActivity extends AbstractFragmentActivity implements DialogFragmentStateHandler.HandlerSupplier {

	/**
	 * バージョン情報ストア
	 */
	public AppVersionInfoDao startupStore;

	/**
	 * 起動画面スレッド。
	 */
	public volatile Thread mThread;

	/**
	 * ABテスト設定の取得完了まで待機するラッチ。
	 */
	public CountDownLatch mReadyLatch = new CountDownLatch(1);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must be created before showVersionDialogIfNeeded, which reads it on its first line.
		startupStore = new AppVersionInfoDao(getApplicationContext());

		// バージョンチェックを行い、必要な場合はメッセージダイアログを表示する
		if (showVersionDialogIfNeeded()) {
			// メッセージダイアログ表示中は、SplashActivityは動作しない
			return;
		}

		// DialogFragmentの復元
		this.getLifecycle().addObserver(mDialogStateHandler);

		// アクセストークンのリセット（一回だけ）
		resetAccessTokenOnce();

		// UUID 計測を呼び出す
		if (!FeatureToggle.isEnabled()) {
			// Runs on the main thread before the worker starts.
			reportInstallUuid();
		}

		// スレッド開始
		startInitThread();
	}

	// InstanceState(DialogStete)の保持・復元
	@Override
	@NonNull
	public DialogFragmentStateHandler createHandler() {
		// Returns the same instance that onCreate adds as a lifecycle observer, so saving and
		// restoring act on one handler.
		return mDialogStateHandler;
	}

	/**
	 * Created when the activity is built, so it exists before onCreate registers it.
	 */
	@NonNull
	public final DialogFragmentStateHandler mDialogStateHandler = new DialogFragmentStateHandler(this);

	@Override
	public void onResume() {

		super.onResume();

		// Set when launchMainScreen found the app not yet initialized; this resume is the only
		// place the launch is tried again.
		if (mWaitingForward) {
			launchMainScreen();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// BACK キーならスレッドを停止
		if (event != null
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only clears the field; the thread keeps running, but its identity check at the end
			// then fails and the main screen is not launched.
			mThread = null;
		}
		
		return super.dispatchKeyEvent(event);
	}

	/**
	 * True while a launch waits for application initialization.
	 */
	public boolean mWaitingForward;

	/**
	 * The Handler is made on the calling main thread, so runnables posted from the worker run on
	 * the main thread.
	 */
	public void startInitThread() {
		// ロード画面     スレッド開始
		final Handler handler = new Handler();
		mThread = new Thread() {
			@Override
			public void run() {
				// Start time for the minimum one-second splash below.
				long start = System.currentTimeMillis();

				// abtest設定取得
				AbTestRepository.ensureInstance(getApplicationContext())
						.startSync(new AbTestRepository.Listener() {
							@Override
							public void onComplete() {
								mReadyLatch.countDown();
							}
						});

				// PUSNA用CAP IDの移動
				clearPusnaCapId();

				// アナリティクス:訪問判定
				VisitTracker.checkVisit(getApplicationContext());

				// 前回の起動からバージョンアップしたかどうかを判定する
				String currentVersion = NetworkUtils.getAppVersion(getApplicationContext());
				String prevVersion = AppSettings.getVersionName(getApplicationContext());
				// An upgrade, where the previous version is known and differs, clears outdated
				// update flags; no stored version clears the reserve-version error skip.
				if (prevVersion != null && !currentVersion.equals(prevVersion)) {
					AppSettings.clearOutdatedUpdateFlags(getApplicationContext());
				} else if (prevVersion == null) {
					AppSettings.clearReserveVersionErrorSkip(getApplicationContext());
				}

				// 現在のバージョンを記録
				if (!currentVersion.equals(prevVersion)) {
					// Writes only when the value changed, including the first run when none was
					// stored.
					AppSettings.setVersionName(getApplicationContext(), currentVersion);
				}

				// Only starts three async requests; the thread does not wait for them.
				fetchSalesPeriods();

				if (!FeatureToggle.isEnabled()) {
					// キャンペーン情報を送信する
					CampaignTracker.trackCampaignOnToken(getApplicationContext());
				}

				// DBの利用可否とバージョンチェックを確認する
				if (!VersionUpdateHelper.isDatabaseAvailable(SplashActivity.this)) {
					// On either early return the thread ends without posting launchMainScreen.
					return;
				} else if (showVersionDialogIfNeeded()) {
					return;
				}

				AppSettings.setGlimpseAvailable(getApplicationContext(), true);
				AppSettings.setDpReserveNumGlimpseEnabled(getApplicationContext(), true);

				// abtest設定取得の完了まで待機
				try {
					// Waits at most 10000 ms; a timeout or interrupt is ignored and startup goes
					// on either way.
					mReadyLatch.await(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException ignored) {
				}

				// always finish on (activities)
				if (Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
					// Records whether the "Don't keep activities" developer option is on.
					AnalyticsUtils.getInstance(getApplication())
							.trackAction(Action.SPLASH_ACTIVITY_FINISH_ON);
				}

				// メインスレッドでデータを更新する。
				final Runnable postback = new Runnable() {
					@Override
					public void run() {
						reloadTaxRates();
					}

					private void reloadTaxRates() {
						new TaxRateUpdater(getApplicationContext()).reload();
					}
				};
				// The tax rate reload runs on the main thread, while the thread goes on with the
				// steps below.
				handler.post(postback);

				SplashInitializer.run(getApplicationContext());

				// For example 300 ms elapsed gives a 700 ms sleep; at 1200 ms the result is
				// negative and no sleep happens.
				long elasped = System.currentTimeMillis() - start;
				long sleep = 1000L - elasped;
				if (sleep >= 0L) {
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException e) {
						LogUtils.logErrorWithThrowable("SplashActivity", e.toString(), e);
					}
				}

				// アクティビティーキーの削除
				final ActivityKeyStore store = new ActivityKeyStore(getApplicationContext());
				store.deleteAll();

				// 画面遷移
				final Thread thread = mThread;
				if (thread != null && thread == Thread.currentThread()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							launchMainScreen();
						}
					});
				}
			}
		};
		mThread.start();
	}

	// 空港送迎(種別2) 営業期間の取得
	public final void fetchAirportSalesPeriodTwo() {
		// Stores "from" + label + "to" in slot 2 only when resultStatus is "200" and the period is
		// present; a finishing activity, a cancelled client or a failure leaves the stored value
		// unchanged.
		final DpAirportClient client = DpAirportClient.newInstance(getApplicationContext(), 2);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		client.callbackApi(params, new Callback<DpAirportResponse>() {
			@Override
			public void success(DpAirportResponse dpAirportResponse, Response response) {
				if (isFinishing() || client.isCanceled()) {
					return;
				}
				if (("200").equals(dpAirportResponse.resultStatus)
						&& dpAirportResponse.response != null
						&& dpAirportResponse.response.salesPeriod != null) {

					// お知らせ用の期間を保存
					AppSettings.setDpPeriodTerm(getApplicationContext(), 2,
							dpAirportResponse.response.salesPeriod.setPeriodFrom + getString(R.string.from_label)
									+ dpAirportResponse.response.salesPeriod.setPeriodTo);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// エラーが発生してもアプリは動作させる。
			}
		});
	}

	public final void fetchSalesPeriods() {
		// The three calls start in this order, but their responses can arrive in any order and
		// each writes its own slot.
		fetchAirportSalesPeriodOne();
		fetchAirportSalesPeriodTwo();
		fetchJrSalesPeriod();
	}

	// 空港送迎(種別1) 営業期間の取得
	public final void fetchAirportSalesPeriodOne() {
		// Same flow as type 2, but written to slot 1.
		final DpAirportClient client = DpAirportClient.newInstance(getApplicationContext(), 1);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		client.callbackApi(params, new Callback<DpAirportResponse>() {
			@Override
			public void success(DpAirportResponse dpAirportResponse, Response response) {
				if (isFinishing() || client.isCanceled()) {
					return;
				}
				if (("200").equals(dpAirportResponse.resultStatus)
						&& dpAirportResponse.response != null
						&& dpAirportResponse.response.salesPeriod != null) {

					// お知らせ用の期間を保存
					AppSettings.setDpPeriodTerm(getApplicationContext(), 1,
							dpAirportResponse.response.salesPeriod.setPeriodFrom + getString(R.string.from_label)
									+ dpAirportResponse.response.salesPeriod.setPeriodTo);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// エラーが発生してもアプリは動作させる。
			}
		});
	}

	/**
	 * JR宿泊プランの期間を取得する。
	 */
	public final void fetchJrSalesPeriod() {
		final DpJrDataClient client = new DpJrDataClient(getApplicationContext());
		// The raw response is parsed by hand because the body is Shift_JIS JSON.
		client.callbackApi(null, new Callback<Response>() {
			@Override
			public void success(Response response, Response response2) {
				if (client.isCanceled()
						|| isFinishing()
						|| response == null) {
					return;
				}

				// JRレスポンスのパース (SJIS)
				com.google.gson.Gson gson = new GsonBuilder()
						.registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
						.create();
				DpJrDataResponse dpJrDataResponse = null;
				// Try-with-resources closes the stream; any read or parse error leaves the result
				// null so nothing is stored.
				try (InputStream stream = response.getBody().in()) {
					Type type = new com.google.gson.reflect.TypeToken<DpJrDataResponse>() {}.getType();
					dpJrDataResponse = (DpJrDataResponse) gson.fromJson(
							new InputStreamReader(stream, "SJIS"), type);
				} catch (Exception ignored) {}

				if (dpJrDataResponse != null &&
						dpJrDataResponse.jrData != null) {

					// JR宿泊プランのお知らせ用の期間を保存
					String strTerm = dpJrDataResponse.jrData.setPeriodTo;
					// Only the end date is stored for slot 3, unlike the airport slots, which
					// store a from–to range.
					AppSettings.setDpPeriodTerm(getApplicationContext(), 3, strTerm);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// エラーが発生してもアプリは動作させる。
			}
		});
	}

	public void launchMainScreen() {
		// アプリケーションの初期化が完了するまで遷移を待機する。
		JalanApplication app = (JalanApplication) getApplication();
		// A null application skips the wait; otherwise an uninitialized app sets mWaitingForward
		// and the launch is tried again in onResume.
		if (app != null && !app.isInitialized()) {
			mWaitingForward = true;
			return;
		}
		mWaitingForward = false;

		// アナリティクス - ローンチ
		AnalyticsUtils.getInstance(getApplication()).fireLaunch();

		final Intent intent = JalanFlutterActivity.createIntent(
				(JalanApplication) getApplication(), FlutterScreen.main);
		// Passes on the launching intent's extras and data URI so deep links and notification
		// extras reach the main screen.
		intent.putExtras(getIntent());
		intent.setData(getIntent().getData());

		// A/Bテストケースが"B_YADO_0043"の場合 起動回数を加算
		String yado0043Case = AbTestRepository.ensureInstance(this).getYado0043Case();
		// Only in the B_YADO_0043 case is the hotel startup count incremented, and it happens on
		// every launch.
		if ("B_YADO_0043".equals(yado0043Case)) {
			AppSettings.incrementStartupCountForHotel(getApplicationContext());
		}

		startActivity(intent);
	}

	/**
	 * 保存されたPUSNA用CAP IDを最終ログインCAP IDに移動する。
	 */
	public final void clearPusnaCapId() {
		final Context appContext = getApplicationContext();
		final String capId =
				AppSettings.getDefaultPreferences(appContext).getString("pusna_cap_id", null);
		// Moves the value to the last-login CAP ID, then putting null removes the key, so later
		// runs do nothing.
		if (!TextUtils.isEmpty(capId)) {
			JalanAuth.saveLastLogInCapId(appContext, capId);
			AppSettings.getDefaultPreferences(appContext).edit().putString("pusna_cap_id", null).apply();
		}
	}

	/**
	 * 一度だけアクセストークンをリセットする
	 */
	public final void resetAccessTokenOnce() {
		// 初期化・リセットチェック
		SettingsStore settingsStore = new SettingsStore(this);
		SettingsStore.Settings2 store = settingsStore.load();

		// The autoLogin flag works as a one-time marker: the first run finds it false, sets it,
		// saves it and removes the access token, and later runs skip this.
		if (!store.autoLogin) {
			store.autoLogin = true;
			settingsStore.save(store);

			JalanAuth.removeAccessToken(this);
		}
	}

	/**
	 * UUID 計測を呼び出す
	 */
	public final void reportInstallUuid() {
		UuidManager manager = new UuidManager(getApplicationContext());
		String uuid = manager.getUUID();
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
		// Sets the device UUID as the Firebase Analytics user id.
		firebaseAnalytics.setUserId(uuid);
	}

	/**
	 * バージョンチェックダイアログの表示を行う。
	 * バージョンアップコードが"2"の場合はメッセージ付きのチェックを行う。
	 * @return ダイアログの表示があった場合はTrue
	 */
	public final boolean showVersionDialogIfNeeded() {
		// Called both from onCreate on the main thread and from the worker thread; a version-up
		// code of "2" adds the data-loss message to the check.
		if (("2").equals(VersionUpdateHelper.getVersionUpCode(startupStore))){
			return VersionUpdateHelper.checkVersionWithTarget(this, startupStore, getString(R.string.appupdate_data_loss_message), -1);
		} else {
			return VersionUpdateHelper.checkVersion(this, startupStore);
		}
	}
}
