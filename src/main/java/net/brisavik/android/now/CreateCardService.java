/*
 * Creates cards through a REST client in two steps. requestCreateCard runs an API request task
 * whose CreateCardCallback holds the card data and device token. onHandleIntent runs on the
 * IntentService worker thread and sends the card from the "key_card" extra to the card service.
 * parseCardTime combines a day string and an "H:mm" time into one Date.
 */
package net.brisavik.android.now;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import jp.co.solnevan.lifestyle.smartdevice.now.client.RlsNowCard;
import jp.co.solnevan.lifestyle.smartdevice.now.client.RlsNowCardService;

import net.brisavik.android.auth.ApiParams;
import net.brisavik.android.auth.ApiRequestTask;
import net.brisavik.android.auth.HttpMethod;
import net.brisavik.android.model.CardData;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * カード新規作成API発行サービス。
 */
public class CreateCardService extends IntentService {

	static final String TAG = CreateCardService.class.getSimpleName();

	public CreateCardService() {
		super(CreateCardService.class.getSimpleName());
	}

	/**
	 * カード新規作成API発行
	 * @param activity カード作成するActivity
	 * @param deviceTokenId 端末トークンID
	 * @param cardData カードデータ
	 */
	public static void requestCreateCard(final Activity activity, final String deviceTokenId, final CardData cardData) {
		final Context context = activity.getApplicationContext();

		// When this check fails, nothing is sent and no callback is created.
		if (calvizo.core.e.a_2.b(context)) {
			final ApiRequestTask createCardApiTask = new ApiRequestTask<>(activity, new ApiParams("0", "0"), HttpMethod.POST);
			final CreateCardCallback createCardCallback = new CreateCardCallback(context, cardData, deviceTokenId);
			createCardApiTask.setCallback(createCardCallback);
			// The single parameter map is passed as a one-element varargs array.
			createCardApiTask.execute(new LinkedHashMap[]{ApiParams.createParams(deviceTokenId, "0", "0")});
		}
	}

	@SuppressLint("SimpleDateFormat")
	static Date parseCardTime(final String date, final String cardTime) throws ParseException {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
		Date parseDate = dateformat.parse(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate);
		// Resetting to midnight makes the time below an offset from the start of the parsed day.
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND, 0);

		// With a limit of 2, "9:30:00" splits to "9" and "30:00", and parseInt then throws
		// NumberFormatException rather than ParseException. "930" splits to one part, which gives
		// ParseException with offset 1.
		String[] times = cardTime.split(":", 2);
		if(times.length != 2){
			throw new ParseException("calcCardTime split length", times.length);
		}
		// add rather than set, so "9:30" gives 09:30 that day and "25:00" rolls into 01:00 the
		// next day.
		calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
		calendar.add(Calendar.MINUTE, Integer.parseInt(times[1]));
		return calendar.getTime();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onHandleIntent(final Intent intent) {
		final Context context = this.getApplicationContext();
		if (NowClient.isAvailable(context)) {
			final RestAdapter adapter = NowClient.createRestAdapter(context);
			RlsNowCardService service = adapter.create(RlsNowCardService.class);
			try {
				// startTime is read after a successful createCard, and only to log the time as
				// HH:mm.
				RlsNowCard card = intent.getParcelableExtra("key_card");
				service.createCard(context.getPackageName(), card);
				String log = String.format("カード作成 表示時刻: %s", new SimpleDateFormat("HH:mm").format(card.startTime));
				Log.d(TAG, log);
			} catch(RetrofitError retrofitError) {
				Log.d(TAG, "create card failed.", retrofitError);
			}
		}
	}

}
