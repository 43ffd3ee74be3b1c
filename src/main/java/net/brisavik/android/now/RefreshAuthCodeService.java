/*
 * Registers credentials for this app with the server when they are missing. A daily repeating
 * alarm starts this IntentService, which checks credentials for the package name and a site
 * domain. On a 404, or on a failure without a response, it obtains an auth code from f.a and sends
 * it with addCredentials. scheduleAuthRefresh cancels any earlier alarm before setting a new one.
 * The cancel lookup matches only because both use request code 0 and the same service intent.
 */
package net.brisavik.android.now;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.a.f;
import com.google.android.a.g;
import com.google.android.a.h;
import com.google.android.a.i;
import com.google.android.a.j;

import java.io.IOException;

import jp.co.solnevan.lifestyle.smartdevice.now.client.RlsNowUserService;

import org.apache.http.HttpStatus;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * 認証情報を確認し、必要に応じて認可コードを登録するサービス.
 */
public class RefreshAuthCodeService extends IntentService {

	public RefreshAuthCodeService() {
		super("RefreshAuthCodeService");
	}

	/**
	 * 1日ごとに当サービスを起動するアラームを設定する。
	 *
	 * @param context Context
	 */
	public static void scheduleAuthRefresh(Context context) {
		final Context applicationContext = context.getApplicationContext();

		// If NowClient is unavailable, no alarm is set and any existing one is left in place.
		if(NowClient.isAvailable(applicationContext)) {
			final Intent intent = new Intent(applicationContext,
					RefreshAuthCodeService.class);
			cancelAlarm(context, intent);

			final AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
			final int requestCode = 0;
			// A first trigger of elapsed time 0 is already past, so the first run happens right
			// away. Later runs come roughly daily, and each one wakes the device.
			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					0,
					AlarmManager.INTERVAL_DAY,
					PendingIntent.getService(applicationContext, requestCode, intent, 0));
		}
	}

	/**
	 * 既存のアラームを取り消す。
	 *
	 * @param context Context
	 * @param serviceIntent Intent
	 */
	private static void cancelAlarm(Context context, Intent serviceIntent) {
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is
		// cancelled on the first call.
		final PendingIntent pending = PendingIntent.getService(context.getApplicationContext(), 0,
				serviceIntent, PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			pending.cancel();
			Log.d("RefreshAuthCodeService", "Removing alarm.");
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Context context = this.getApplicationContext();

		try{
			if(NowClient.isAvailable(context)) {
				final RestAdapter rest = NowClient.createRestAdapter(context);
				RlsNowUserService service = rest.create(RlsNowUserService.class);

				//アプリケーションID
				final String applicationCode = context.getPackageName();
				final String siteDomain = new jp.co.solnevan.a.a_2(context).a();
				try {
					// When this call succeeds, the run ends with no further work.
					service.checkCredentials(applicationCode, siteDomain);
				} catch (RetrofitError retroError) {
					if(retroError.getResponse() != null){
						final int responseKey = retroError.getResponse().getStatus();
						// Only 404 continues on to registration; every other status logs and
						// returns.
						switch(responseKey){
							case HttpStatus.SC_NOT_FOUND:
								break;
							default: {
								Log.i("RefreshAuthCodeService", "checkCredentials error");
								return;
							}
						}
					}
					// responseがなくても、getStatus()が404でもここに入る。
					try {
						Log.i("RefreshAuthCodeService", String.format("getAuthCode"));
						String authCode = f.a(this, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
						Log.i("RefreshAuthCodeService", "getAuthCode: obtained");
						try {
							service.addCredentials(applicationCode, siteDomain, authCode);
						} catch (RetrofitError addClientError) {
							// A failed registration is only logged, and the next daily run tries
							// again.
							Log.i("RefreshAuthCodeService", "addCredentials error: " + Log.getStackTraceString(addClientError));
							if (addClientError.getResponse() != null) {
								final int errorStatus = addClientError.getResponse().getStatus();
								switch (errorStatus) {
									default:
										break;

								}
							}
						}

					}catch (IOException e) {
						Log.i("RefreshAuthCodeService", Log.getStackTraceString(e));
					} catch (i e) {
						Log.i("RefreshAuthCodeService", Log.getStackTraceString(e));
					} catch (g e) {
						Log.i("RefreshAuthCodeService", Log.getStackTraceString(e));
					} catch (j e) {
						Log.i("RefreshAuthCodeService", Log.getStackTraceString(e));
					} catch (h e) {
						// In the h case, the string from e.a() is passed to revokeCredentials. If
						// that succeeds, the alarm is re-armed.
						String authCode = e.a();


						try {
							service.revokeCredentials(applicationCode, siteDomain, authCode);
							// Re-arming sets a first trigger that is already past, so the service
							// runs again soon.
							scheduleAuthRefresh(context);
						} catch (RetrofitError revokeClientError) {
							if (revokeClientError.getResponse() != null) {
								revokeClientError.getResponse().getStatus();
							}
						}

					}
				}
			}
		}catch (Exception e){
			// 失敗時は何もしない
		}


	}
}
