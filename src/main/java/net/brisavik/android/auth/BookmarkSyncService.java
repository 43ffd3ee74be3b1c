/*
 * Runs bookmark synchronisation jobs as an IntentService. Each intent names a task type and,
 * optionally, hotel codes. onHandleIntent dispatches to sync, post or delete, stores the resulting
 * code in shared preferences and reports it to an optional ResultReceiver. Every network call goes
 * through request, which adds the stored access token, runs a GET on the shared AuthTask client
 * and lets a SAX handler parse the XML body; getResultCode then turns the handler's HTTP status
 * and error code into an int. A static cancel flag, set through the bound BookmarkSyncBinder and
 * cleared only by reset, makes sync stop between stages and makes later intents answer with 3
 * without sending any request.
 */
package net.brisavik.android.auth;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.entity.BufferedHttpEntity;

import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import app.xml.ClipDeleteHandler;
import app.xml.ClipGetHandler;
import app.xml.ClipPostHandler;

import org.apache.http.impl.client.AbstractHttpClient;

import app.database.BookmarkSyncStore;

import org.apache.http.HttpResponse;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.apache.http.client.methods.HttpGet;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;

public class BookmarkSyncService extends IntentService {
	/**
	 * Intent extra keys and task type values read by onHandleIntent. TASK_TYPE_RESET (3) is also
	 * the result code sent to the receiver when work was skipped or cancelled.
	 */
	public static final String RESULT_RECEIVER = "result_receiver";
	public static final String TASK_TYPE = "task_type";
	public static final int TASK_TYPE_SYNC = 0;
	public static final int TASK_TYPE_POST = 1;
	public static final int TASK_TYPE_DELETE = 2;
	public static final int TASK_TYPE_RESET = 3;
	public static final String HOTEL_CODE_LIST = "hotel_code_list";

	protected static final String TAG = "BookmarkSynchronize";
	private static final String PARAM_ACCESS_TOKEN = "access_token";
	/**
	 * Shared preferences file and keys that hold the last result code and whether it has been
	 * shown.
	 */
	private static final String ERROR_LOG = "bookmark_sync_error_log";
	private static final String ERROR_CODE = "error_code";
	private static final String ERROR_DISPLAYED = "error_displayed";
	/**
	 * Static and volatile, so a cancel made on a binder thread is seen by the worker thread and by
	 * every later intent until reset clears it.
	 */
	private static volatile boolean isCancelled = false;
	private IBinder mBinder;
	private String mBasicAuthUsername;
	private String mBasicAuthPassword;
	/**
	 * The GET in flight, kept so cancel can abort it from another thread; each request replaces
	 * it.
	 */
	private HttpGet mMethod;

	/**
	 * Recreated for every non-reset intent before the task runs; sync, post and delete all rely on
	 * it being set.
	 */
	protected BookmarkSyncStore mSyncBookmarkDao;
	protected Activity mProgressBarActivity;

	public BookmarkSyncService(String name) {
		super(name);
	}

	public BookmarkSyncService() {
		super("BookmarkSyncService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBinder = new BookmarkSyncBinder();
		// Read once per service instance; request sends these credentials with every call when a
		// username is set.
		mBasicAuthUsername = JwsSettings.getBasicAuthUsername(this);
		mBasicAuthPassword = JwsSettings.getBasicAuthPassword(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(RESULT_RECEIVER);
		// Is -1 when the extra is absent, which falls to the default branch and leaves resultCode
		// at 11.
		int taskType = intent.getIntExtra(TASK_TYPE, -1);
		ArrayList<String> hotelCodeList = null;

		// Post and delete iterate this list directly, so those task types need the extra.
		if (intent.getStringArrayExtra(HOTEL_CODE_LIST) != null) {
			hotelCodeList = new ArrayList<>(Arrays.asList(intent.getStringArrayExtra(HOTEL_CODE_LIST)));
		}

		// Reset runs even while cancelled and sends nothing to the receiver.
		if (taskType == TASK_TYPE_RESET) {
			reset();
		} else {
			// Once cancelled, every non-reset task is skipped and the receiver gets 3 instead of a
			// result.
			if (isCancelled) {
				if (receiver != null) {
					receiver.send(TASK_TYPE_RESET, Bundle.EMPTY);
				}
			} else {
				mSyncBookmarkDao = new BookmarkSyncStore(getApplicationContext());
				int resultCode = 11;

				switch (taskType) {
					case TASK_TYPE_SYNC:
						resultCode = sync();
						break;
					case TASK_TYPE_POST:
						resultCode = post(hotelCodeList);
						break;
					case TASK_TYPE_DELETE:
						resultCode = delete(hotelCodeList);
						break;
					default:
						break;
				}

				// 3 means the task was cancelled, so no error is recorded
				if (resultCode != TASK_TYPE_RESET) {
					// The last sync time moves forward only when sync reached its final step and
					// returned 2.
					if ((taskType == TASK_TYPE_SYNC) && (resultCode == 2)) {
						updateLastSyncDate(this, System.currentTimeMillis());
					}

					// Storing a code also clears the displayed flag, so the new result counts as
					// not yet shown.
					setBookmarkSyncErrorCode(getApplicationContext(), resultCode);
				}

				if (receiver != null) {
					receiver.send(resultCode, Bundle.EMPTY);
				}
			}
		}
	}

	/**
	 * Sets the shared flag, then aborts the current GET on a pool thread. Aborting makes the
	 * execute call in request fail, and request catches that failure.
	 */
	public void cancel() {
		synchronized (this) {
			isCancelled = true;
		}

		if (mMethod != null) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				public Void doInBackground(Void... params) {
					mMethod.abort();
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Marks the stored result as displayed and clears the cancel flag, so later intents run again.
	 */
	public void reset() {
		setBookmarkSyncErrorDisplayed(getApplicationContext());

		isCancelled = false;
	}

	/**
	 * Syncs in stages: it fetches the remote list, reconciles it with the store, sends the codes
	 * from getSyncedHotelCodes for deletion, posts the codes from getPendingHotelCodes, then
	 * clears the store. It returns 3 at the first stage check that sees the cancel flag. A request
	 * failure returns getResultCode's value, and a missing parse result or any "Failed" status
	 * returns 11.
	 */
	private int sync() {
		// Captured before the fetch, so the dates written for fetched hotels are the time the sync
		// started.
		Date lastedClipGetDate = new Date();
		mSyncBookmarkDao.insertBlank();
		final ClipGetHandler syncHandler = new ClipGetHandler();
		final LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
		postParams.put("start", "1");
		postParams.put("count", "50");

		request(syncHandler, postParams);

		int returnCode = getResultCode(syncHandler);

		if (returnCode != 0) {
			return returnCode;
		}

		ArrayList<ContentValues> hotels = syncHandler.hotels;

		if (hotels == null) {
			return 11;
		}

		if (isCancelled) {
			return 3;
		}

		// Returns 8 when countPendingHotels for the fetched list exceeds 50, before any deletion
		// or marking.
		if (mSyncBookmarkDao.countPendingHotels(hotels) > 50) {
			Log.isLoggable(TAG, Log.DEBUG);

			return 8;
		}

		// An empty remote list passes null to deleteSynced instead of an empty list.
		if (syncHandler.hotels.size() > 0) {
			ArrayList<String> hotelCodes = new ArrayList<>(syncHandler.hotels.size());

			for (ContentValues hotel: syncHandler.hotels) {
				hotelCodes.add(hotel.getAsString("hotel_code"));
			}

			mSyncBookmarkDao.deleteSynced(hotelCodes);
		} else {
			mSyncBookmarkDao.deleteSynced(null);
		}

		// Uses the locale default with milliseconds; markHotelsSynced stores this string for the
		// fetched hotels.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
		String lastedClipGetDateString = sdf.format(lastedClipGetDate);

		ArrayList<String> displayedHotels = new ArrayList<>();
		ArrayList<ContentValues> undisplayedHotels = new ArrayList<>();
		String displayDate;

		// A hotel with no stored date is marked with the start Date through markSynced. An empty
		// stored date sends its code to markHotelsSynced. Any other stored date leaves the hotel
		// as it is.
		for (ContentValues hotel: syncHandler.hotels) {
			displayDate = mSyncBookmarkDao.getSyncDate(hotel.getAsString("hotel_code"));

			if (displayDate == null) {
				undisplayedHotels.add(hotel);
			} else if (displayDate.length() == 0) {
				displayedHotels.add((String) hotel.get("hotel_code"));
			}
		}

		mSyncBookmarkDao.markHotelsSynced(lastedClipGetDateString, displayedHotels, true);
		mSyncBookmarkDao.markSynced(undisplayedHotels, lastedClipGetDate);

		if (isCancelled) {
			return 3;
		}

		ArrayList<String> toDeleteSyncedHotels = mSyncBookmarkDao.getSyncedHotelCodes();

		// Codes are joined with commas and the trailing comma is dropped, so [A, B] becomes "A,B".
		// The isEmpty check keeps substring from getting -1.
		if (!toDeleteSyncedHotels.isEmpty()) {
			StringBuilder paramStringBuilder = new StringBuilder();

			for (String hotelCode: toDeleteSyncedHotels) {
				paramStringBuilder.append(hotelCode);
				paramStringBuilder.append(",");
			}

			LinkedHashMap<String, String> deleteParams = new LinkedHashMap<>();
			deleteParams.put("h_id", paramStringBuilder.substring(0, paramStringBuilder.length() - 1));

			ClipDeleteHandler deleteHandler = new ClipDeleteHandler();
			request(deleteHandler, deleteParams);

			returnCode = getResultCode(deleteHandler);

			if (returnCode != 0) {
				return returnCode;
			}

			HashMap<String, String> statusByYadNo = deleteHandler.statusByYadNo;

			if (statusByYadNo == null) {
				return 11;
			}

			boolean isCompleted = true;

			// One "Failed" status, compared case-insensitively, fails the whole batch, and the
			// local rows stay.
			for (Map.Entry<String, String> resultPair: statusByYadNo.entrySet()) {
				if ("Failed".equalsIgnoreCase(resultPair.getValue())) {
					isCompleted = false;
				}
			}

			if (!isCompleted) {
				Log.isLoggable(TAG, Log.DEBUG);

				return 11;
			}

			// Local rows are removed only after the server reported no failure for any code.
			mSyncBookmarkDao.deleteByHotelCodes(toDeleteSyncedHotels);
		}

		if (isCancelled) {
			return 3;
		}

		// The argument is 50 minus countUnsynced; for example, with 45 unsynced rows it is 5.
		ArrayList<String> toPostHotels = mSyncBookmarkDao.getPendingHotelCodes(50 - mSyncBookmarkDao.countUnsynced());

		if (toPostHotels.size() > 0) {
			final LinkedHashMap<String, String> postSaveParams = new LinkedHashMap<>();
			StringBuilder paramStringBuilder = new StringBuilder();

			for (String hotelCode: toPostHotels) {
				paramStringBuilder.append(hotelCode);
				paramStringBuilder.append(",");
			}

			postSaveParams.put("h_id", paramStringBuilder.substring(0, paramStringBuilder.length() - 1));
			ClipPostHandler postSyncHandler = new ClipPostHandler();

			request(postSyncHandler, postSaveParams);

			returnCode = getResultCode(postSyncHandler);

			if (returnCode != 0) {
				return returnCode;
			}

			HashMap<String, String> resultStatuses = postSyncHandler.resultStatuses;

			if (resultStatuses == null) {
				return 11;
			}

			boolean isCompleted = true;

			for (Map.Entry<String, String> entry: resultStatuses.entrySet()) {
				if ("Failed".equalsIgnoreCase(entry.getValue())) {
					isCompleted = false;
				}
			}

			if (!isCompleted) {
				Log.isLoggable(TAG, Log.WARN);
				return 11;
			}

			// Uses Date.toString here, a different format from the pattern used for fetched
			// hotels.
			mSyncBookmarkDao.markHotelsSynced(lastedClipGetDate.toString(), toPostHotels, true);
		}

		if (isCancelled) {
			return 3;
		}

		// Reached only when every stage passed and the cancel flag was still clear at each check.
		this.mSyncBookmarkDao.clearAll();

		return 2;
	}

	/**
	 * Returned from onBind, so a bound client can call cancel or reset on this service instance.
	 */
	public final class BookmarkSyncBinder extends Binder {
		public BookmarkSyncService getService() {
			return BookmarkSyncService.this;
		}
	}

	public static void setBookmarkSyncErrorCode(final Context ctx, final int errorCode) {
		// commit writes synchronously, so the code is stored before the receiver is told.
		ctx.getSharedPreferences(ERROR_LOG, MODE_PRIVATE).edit().putInt(ERROR_CODE, errorCode).putBoolean(ERROR_DISPLAYED, false).commit();
	}

	public static int getBookmarkSyncErrorCode(final Context ctx) {
		// Returns 2 when no code has been stored yet.
		return ctx.getSharedPreferences(ERROR_LOG, MODE_PRIVATE).getInt(ERROR_CODE, 2);
	}

	public static void setBookmarkSyncErrorDisplayed(final Context ctx) {
		ctx.getSharedPreferences(ERROR_LOG, MODE_PRIVATE).edit().putBoolean(ERROR_DISPLAYED, true).commit();
	}

	public static boolean getBookmarkSyncErrorDisplayed(final Context ctx) {
		return ctx.getSharedPreferences(ERROR_LOG, MODE_PRIVATE).getBoolean(ERROR_DISPLAYED, false);
	}

	public static void updateLastSyncDate(final Context ctx, final long lastSyncDate) {
		// Passing 0 clears the file, after which getLastUpdate returns null.
		if (lastSyncDate != 0) {
			ctx.getSharedPreferences("bookmark_sync_last_update", MODE_PRIVATE).edit().putLong("sync_last_update", lastSyncDate).apply();
		} else {
			ctx.getSharedPreferences("bookmark_sync_last_update", MODE_PRIVATE).edit().clear().apply();
		}
	}

	/**
	 * Posts the given codes in one comma-joined h_id request and needs a non-empty list. If any
	 * status is "Failed", nothing local changes but 2 is still returned, so only request errors
	 * and a missing status map reach the caller as errors.
	 */
	private int post(ArrayList<String> hotelCodeList) {
		final LinkedHashMap<String, String> postSaveParams = new LinkedHashMap<>();
		StringBuilder paramStringBuilder = new StringBuilder();

		for (String hotelCode: hotelCodeList) {
			paramStringBuilder.append(hotelCode);
			paramStringBuilder.append(",");
		}

		postSaveParams.put("h_id", paramStringBuilder.substring(0, paramStringBuilder.length() - 1));
		ClipPostHandler postSyncHandler = new ClipPostHandler();

		request(postSyncHandler, postSaveParams);

		int returnCode = getResultCode(postSyncHandler);

		if (returnCode != 0) {
			return returnCode;
		}

		HashMap<String, String> resultStatuses = postSyncHandler.resultStatuses;

		if (resultStatuses == null) {
			return 11;
		}

		boolean isCompleted = true;

		for (Map.Entry<String, String> entry: resultStatuses.entrySet()) {
			if ("Failed".equalsIgnoreCase(entry.getValue())) {
				isCompleted = false;
			}
		}

		if (isCompleted) {
			mSyncBookmarkDao.markHotelsSynced((new Date()).toString(), hotelCodeList, false);
		} else {
			Log.isLoggable(TAG, Log.DEBUG);
		}

		return 2;
	}

	/**
	 * Deletes the given codes on the server in one comma-joined request and needs a non-empty
	 * list. Local rows are removed only when no status is "Failed". Either way it returns 2 once
	 * the request itself succeeded.
	 */
	private int delete(ArrayList<String> hotelCodeList) {
		ClipDeleteHandler clipDeleteHandler = new ClipDeleteHandler();

		LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
		StringBuilder paramStringBuilder = new StringBuilder();

		for (String hotelCode: hotelCodeList) {
			paramStringBuilder.append(hotelCode);
			paramStringBuilder.append(",");
		}

		postParams.put("h_id", paramStringBuilder.substring(0, paramStringBuilder.length() - 1));

		request(clipDeleteHandler, postParams);

		int returnCode = getResultCode(clipDeleteHandler);

		if (returnCode != 0) {
			return returnCode;
		}

		HashMap<String, String> resultStatuses = clipDeleteHandler.statusByYadNo;

		if (resultStatuses == null) {
			return 11;
		}

		boolean isCompleted = true;

		for (Map.Entry<String, String> entry: resultStatuses.entrySet()) {
			if ("Failed".equalsIgnoreCase(entry.getValue())) {
				isCompleted = false;
			}
		}

		if (isCompleted) {
			mSyncBookmarkDao.deleteByHotelCodes(hotelCodeList);
		} else {
			Log.isLoggable(TAG, Log.DEBUG);
		}

		return 2;
	}

	/**
	 * HTTP 200 gives 0 even if an error element was parsed. Otherwise invalid_token gives 7, 503
	 * gives 5, and anything else gives 11, including the 0 that request sets when a 200 body could
	 * not be read.
	 */
	public static int getResultCode(AuthHandler handler) {
		if (handler.httpStatusCode == 200) {
			return 0;
		} else if (!TextUtils.isEmpty(handler.mErrorCode) && handler.mErrorCode.equalsIgnoreCase("invalid_token")) {
			return 7;
		} else if (handler.httpStatusCode == 503) {
			return 5;
		} else {
			return 11;
		}
	}

	public static Date getLastUpdate(Context context) {
		// 0 means nothing stored and is returned as null.
		long lastUpdate = context.getSharedPreferences("bookmark_sync_last_update", Context.MODE_PRIVATE).getLong("sync_last_update", 0);

		if (lastUpdate == 0) {
			return null;
		} else {
			return new Date(lastUpdate);
		}
	}

	/**
	 * Runs one authenticated GET for the handler's endpoint and fills in the handler's fields. It
	 * never throws. With no stored access token it returns at once and leaves the handler as it
	 * was. Parameters from all maps are added in insertion order, with access_token last.
	 */
	public void request(AuthHandler handler, LinkedHashMap<String, String>... parameters) {
		String accessToken = JalanAuth.getAccessToken(getApplicationContext());

		if (TextUtils.isEmpty(accessToken)) {
			return;
		}

		final URI uri = AuthTask.createAccessURI(getApplicationContext(), handler);
		final List<NameValuePair> queryNameValuePairs = new ArrayList<>();

		if (parameters != null) {
			for (Map<String, String> nameValuePairs: parameters) {
				if (nameValuePairs != null) {
					for (Map.Entry<String, String> nameValuePair: nameValuePairs.entrySet()) {
						queryNameValuePairs.add(new BasicNameValuePair(nameValuePair.getKey(), nameValuePair.getValue()));
					}
				}
			}
		}

		queryNameValuePairs.add(new BasicNameValuePair(PARAM_ACCESS_TOKEN, accessToken));

		// Credentials are scoped to this URI's host and port on the shared client.
		if (mBasicAuthUsername != null && mBasicAuthUsername.length() > 0) {
			((AbstractHttpClient) AuthTask.httpClient).getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), uri.getPort()), new UsernamePasswordCredentials(mBasicAuthUsername, mBasicAuthPassword));
		}

		try {
			String query = URLEncodedUtils.format(queryNameValuePairs, "UTF-8");
			// Any query already in the endpoint URI stays ahead of the new parameters.
			if (uri.getRawQuery() != null) {
				query = uri.getRawQuery() + "&" + query;
			}
			final URI accessURI = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment());

			if (Log.isLoggable(TAG, Log.DEBUG)) {
				new StringBuilder().append("Access URI: ").append(accessURI.toString());
			}

			// Stored before execute so that cancel can abort this request.
			mMethod = new HttpGet(accessURI);

			try {
				HttpResponse response = AuthTask.httpClient.execute(mMethod);
				handler.httpStatusCode = response.getStatusLine().getStatusCode();

				if (Log.isLoggable(TAG, Log.DEBUG)) {
					new StringBuilder().append("Response status code: ").append(response.getStatusLine().getStatusCode());
				}

				if (response.getEntity() == null) {
					return;
				}

				// Buffering reads the whole body into memory before it is parsed.
				final BufferedHttpEntity responseEntity = new BufferedHttpEntity(response.getEntity());

				try {
					// A 503 body is not parsed; getResultCode maps that status to 5.
					if (response.getStatusLine().getStatusCode() != 503) {
						final InputStream responseInputStream = responseEntity.getContent();

						try {
							final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
							final SAXParser saxParser = saxParserFactory.newSAXParser();
							saxParser.parse(responseInputStream, handler);

							// An invalid or expired token is removed, so later requests return
							// early until a new token is stored.
							if ("invalid_token".equals(handler.mErrorCode) || "expired_token".equals(handler.mErrorCode)) {
								JalanAuth.removeAccessToken(getApplicationContext());
							}
						} finally {
							responseInputStream.close();
						}
					}
				} finally {
					// Runs even when parsing throws, so the entity is always released.
					responseEntity.consumeContent();
				}
			} catch (Throwable e) {
				// A 200 whose body failed is lowered to 0, so getResultCode does not report
				// success.
				if (handler.httpStatusCode == 200) {
					handler.httpStatusCode = 0;
				}

				new AsyncTask<Void, Void, Void>() {
					@Override
					public Void doInBackground(Void... params) {
						mMethod.abort();
						return null;
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Throwable th) {
			// request failures are ignored; the handler keeps its last state
		}
	}
}
