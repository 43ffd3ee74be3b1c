/*
 * Finds the device's current location and reports it through a Callback2. start uses Google Play
 * Services when they are available: a cached location no older than 15 minutes is delivered at
 * once, otherwise the lookup retries under a half-length timer. It falls back to LocationManager,
 * which uses a last-known fix no older than 5 minutes, else listens to GPS and network until
 * enough better fixes arrive or the timeout expires. Every path shares state, lastLocation, the
 * timer and the progress dialog, and stop tears them all down. Timer ticks are posted to a
 * Handler, so the timeout logic and callbacks run on the thread that started the search.
 */
package app.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationRequest;

import app.dialog.MessageDialog;
import app.location.LocationHelper;
import app.net.DebugLog;
import app.net.ToastUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import net.brisavik.android.R;

/**
 * Google Play Services もしくは GPS（NETWORK）から現在地を取得する。
 */
public final class LocationFinder implements LocationListener {

    /*
     * LocationClient ユーティリティ
     */
    public FusedLocationProviderClient locationClient;
    public LocationManager locationManager;

    public LocationCallback locationCallback;

    /*
     * 各種状態
     */
    public enum ErrorMode {
        /**
         * NONE lets requestLocationUpdates go on even when both GPS and network are disabled; then
         * no listener is registered and only the timer ends the search.
         */
        NONE,
        /** どのプロバイダも無効なら、MessageDialog を表示して終了する。 */
        SHOW_MESSAGE_ONLY,
    }

    /**
     * Lookups set PROCESSING, results and timeouts set WAITING, stop(true) during a lookup sets
     * PAUSE, and only resume leaves PAUSE.
     */
    public enum State2 {
        // 停止中
        WAITING,
        // 現在位置検知中
        PROCESSING,
        // ポーズ中
        PAUSE,
    }

    /**
     * onLocation is called by the Play Services paths, by onLocationChanged and by a timeout that
     * has a fix. onTimeout is called only by the LocationManager timer when no fix exists, and
     * onLastLocation only when a last-known fix is under 5 minutes old.
     */
    public interface Callback2 {
        /**
         * 位置情報を取得した時に呼ばれる。
         *
         *@param location 取得した位置情報[緯度経度等]
         */
        void onLocation(final Location location);

        /**
         * タイムアウトまでに位置情報が取得できなかったときに呼ばれる。
         */
        void onTimeout();

        /**
         * 直近に取得された位置情報を通知する。
         *
         * @param lastLocation 最後にプロバイダから認識されていた位置情報
         */
        void onLastLocation(final Location lastLocation);
    }

    public Activity activity;

    // 現在地の変化数
    public int updateCount = 0;

    /**
     * Created only when bit 1 of dialogFlags is set; stop dismisses it and clears the field.
     */
    public ProgressDialog progressDialog;

    public Callback2 callback;
    public ErrorMode mode = ErrorMode.NONE;
    // 表示するダイアログのフラグ（1: 進捗ダイアログ、2: トースト）
    public int dialogFlags = 1;
    // 値を返すまでに必要な位置更新回数
    public int maxUpdates = 2;
    // ロケーション取得の経過時間 定数
    public long timeoutMillis = 15000;
    // ロケーション取得の経過時間 変数
    public long elapsedMillis;
    // プロバイダから通知された位置情報。精度は考慮しない
    public Location lastLocation;
    public boolean active = true;
    public State2 state = State2.WAITING;

    // タイムアウト処理（方法：タイマー、ハンドラ）
    public Timer timer;
    // マルチスレッドロック
    public final Object lock = new Object();

    /**
     * Both location clients are obtained up front; getSystemService can return null, which
     * requestLocationUpdates checks before using the manager.
     */
    public LocationFinder(Activity activity) {
        this.activity = activity;
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Google Play Services を使わずに検知された最後の位置情報を返す
     *
     * @return Locationオブジェクト
     */
    public Location getLastKnownLocation() {
        // Reads LocationManager's GPS or network providers only, without Play Services.
        return LocationHelper.getLastKnownLocationFromGpsOrNetwork(locationManager);
    }

    // 定義取得メソッド

    /**
     * 一時停止中かどうかを返す
     */
    public boolean isPaused() {
        return state == State2.PAUSE;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    /**
     * ErrorMode を設定する。
     *
     * @param mode 設定するモード
     */
    public void setMode(ErrorMode mode) {
        this.mode = mode;
    }

    /**
     * Callback2 を設定する。
     *
     * @param callback 設定するコールバック
     * @return この LocationFinder
     */
    public LocationFinder setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

    /**
     * DialogFlag を設定する
     *
     * @param flags 設定するフラグ
     */
    public void setDialogFlags(int flags) {
        dialogFlags = flags;
    }


    /**
     * PlayService が使えるなら使うが、使えないなら LocationManager へ
     * 現在位置の取得をリクエストするメソッド
     */
    public void start() {
        // Play Services availability picks the path; the LocationManager path is also the fallback
        // for every Play Services failure.
        if(checkPlayServices()) {
            requestLocationWithClient();
        } else {
            requestLocationUpdates();
        }
    }

    /**
     * 位置情報の取得をすべて中止する
     */
    public void stop(final boolean isAlreadyPaused) {
        // タイマー停止
        synchronized (lock) {
            // Cancelling and nulling the timer stops pending ticks from firing after a result, and
            // lets startPlayServicesLocation create a new timer.
            if(timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            // With stop(true), PROCESSING becomes PAUSE but WAITING stays WAITING. With
            // stop(false), PROCESSING becomes WAITING and PAUSE stays PAUSE.
            if (isAlreadyPaused && state != State2.WAITING) {
                state = State2.PAUSE;
            } else if (state != State2.PAUSE) {
                state = State2.WAITING;
            }
        }
        // 位置取得の予定をキャンセル
        if (locationClient != null && locationCallback != null) {
            // The Play Services callback exists only after startPlayServicesLocation has run.
            locationClient.removeLocationUpdates(locationCallback);
        }
        // GPSプロバイダのアップデート停止
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // ダイアログが表示されていれば閉じる
        if (progressDialog != null) {
            // Nulling the field keeps a later stop from dismissing the same dialog again.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 一時停止状態を解除する
     */
    public void resume() {
        // resume only turns PAUSE back into WAITING; it restarts no lookup.
        if (state == State2.PAUSE) {
            state = State2.WAITING;
        }
    }

    public final boolean checkPlayServices() {
        // 0 is ConnectionResult.SUCCESS; any other code, recoverable or not, returns false.
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (result != 0) {
            if (DebugLog.isEnabled()) {
                if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Play Services Error code=").append(result);
                }
            }
            return false;
        }
        return true;
    }

    public void startPlayServicesLocation() {
        // Reached from onLocationResult when the cached fix is missing or stale. It retries
        // getLastLocation under a timer of half timeoutMillis before handing over to
        // LocationManager.
        state = State2.PROCESSING;

        elapsedMillis = 0;
        // The Handler binds to the calling thread's Looper, so ticks posted from the Timer's
        // background thread run on that thread, where the toast, stop and callbacks are called.
        final Handler handler = new Handler();
        synchronized (lock) {
            // タイムアウト処理
            if (timeoutMillis > 0 && timer == null) {
                timer = new Timer(true);
                // The timer ticks at a fixed rate of 1000 ms after a delay of 0, so the first tick
                // runs at once.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            private void tick() {
                                // With the default 15000 ms timeout: the first tick moves elapsed
                                // from 0 to 1000, the second tick sees exactly 1000 and may toast,
                                // and the half-timeout check (> 7500) first passes at elapsed
                                // 8000, about 8 seconds in.
                                if (elapsedMillis == 1000L) {
                                    // 位置情報が取得されていなければ、ステータスを表示する
                                    if (lastLocation == null && (dialogFlags & 2) != 0) {
                                        ToastUtils.show(getActivity(LocationFinder.this).getApplicationContext(), "現在地を検出しています");
                                    }
                                } else if (elapsedMillis > timeoutMillis / 2) {
                                    // 規定時間経過
                                    stop(false);
                                    // stop(false) has already cancelled this timer. With no fix,
                                    // the search moves to LocationManager, which runs its own full
                                    // timeout; otherwise the best fix so far is delivered.
                                    if (lastLocation == null) {
                                        // 位置情報が取得されていなければ、LocationManager経由で取得
                                        requestLocationUpdates();
                                    } else {
                                        if (getCallback(LocationFinder.this) != null) {
                                            getCallback(LocationFinder.this).onLocation(lastLocation);
                                        }
                                        setState(LocationFinder.this, State2.WAITING);
                                    }
                                    return;
                                }
                                elapsedMillis += 1000;
                            }

                            @Override
                            public void run() {
                                tick();
                            }
                        });
                    }
                }, 0, 1000);
            }

            locationCallback = new LocationCallback() {
            };

            // 位置情報の権限がなければ何もしない
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // When neither permission is granted the method returns, but a timer started above
                // keeps ticking, so about 8 seconds later the half-timeout hands over to
                // requestLocationUpdates.
                return;
            }
            // The complete listener is tied to the activity. A failed task or a null result falls
            // back to LocationManager, and a non-null result is stored and delivered.
            locationClient.getLastLocation()
                .addOnCompleteListener(activity, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        final Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location == null) {
                            requestLocationUpdates();
                        } else {
                            // Stopping first cancels the timer, so a later tick cannot deliver a
                            // second result.
                            stop(false);
                            setLastLocation(location);
                            if (getCallback(LocationFinder.this) != null) {
                                getCallback(LocationFinder.this).onLocation(location);
                            }
                            setState(LocationFinder.this, State2.WAITING);
                        }
                    }
                });
        }
    }

    // PlayService のインスタンスを使う場合に使うメソッド
    public final void requestLocationWithClient() {
        // The success listener is tied to the activity; a failure goes straight to the
        // LocationManager path.
        state = State2.PROCESSING;
        locationClient.getLastLocation()
                .addOnSuccessListener(activity, LocationFinder.this::onLocationResult)
                .addOnFailureListener(LocationFinder.this::onLocationFailure);
    }

    /**
     * メソッド呼び出しに失敗した場合の処理を記述するメソッド
     *
     * @param e 例外
     */
    private void onLocationFailure(Exception e) {
        // 位置情報を取得できなかった時の処理
        requestLocationUpdates();
    }

    /**
     * メソッドの呼び出しに成功した場合に処理するメソッド
     */
    private void onLocationResult(final Location location) {
        final Date now = new Date();
        // 900000 ms is 15 minutes. A fix taken at or before now minus 15 minutes counts as stale,
        // so a 20-minute-old fix triggers a fresh lookup while a 10-minute-old one is delivered at
        // once.
        if (location == null || location.getTime() <= now.getTime() - 900000L) {
            // 新しい位置情報が取得されなかった場合の処理
            if ((dialogFlags & 1) != 0) {
                // The spinner appears only when bit 1 of dialogFlags is set; cancelling it calls
                // stop(false).
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("現在地を検出しています...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(this::onProgressCancel);
                progressDialog.show();
            }
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setNumUpdates(1);
            startPlayServicesLocation();
        } else {
            // 位置情報が取得された場合の処理
            if (callback != null) {
                callback.onLocation(location);
            }
            state = State2.WAITING;
        }
    }

    /**
     * キャンセルボタンを押した場合のダイアログ停止処理
     * @param dialog 対象ダイアログ
     */
    private void onProgressCancel(DialogInterface dialog) {
        stop(false);
    }

    /**
     * 現在位置の取得要求を LocationManager へ送信する。
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        // A null manager means the location service was unavailable, so no lookup can run.
        if (locationManager == null) {
            // ServiceManager から取得できないようなら初期化不能
            return;
        }

        // Stopping first clears any earlier timer, listeners and dialog, so only one lookup runs
        // at a time.
        stop(false);

        final Date now = new Date();
        final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // どのプロバイダも無効ならメッセージを表示して終了
        if (!gpsEnabled && !networkEnabled && mode == ErrorMode.SHOW_MESSAGE_ONLY) {
            // The message dialog needs a FragmentActivity; other activities get nothing. Either
            // way no callback is called.
            if (activity instanceof FragmentActivity) {
                final FragmentActivity fragmentActivity = (FragmentActivity)activity;
                final String tag = null;
                MessageDialog.newInstanceFromResId(R.string.searchEmptyMessage)
                        .show(fragmentActivity.getSupportFragmentManager(), tag);
            }
            return;
        }
        // The count restarts so that maxUpdates counts only fixes from this request.
        updateCount = 0;

        state = State2.PROCESSING;
        // 直前の位置情報を LocationManager から取得する
        final Location location = getLastKnownLocation();
        // Even a stale fix is kept as lastLocation, so a later timeout reports it through
        // onLocation instead of onTimeout.
        if (location != null) {
            setLastLocation(location);
            // 5*60*1000 is 300000 ms. A fix 2 minutes old is delivered through onLastLocation,
            // with no dialog or listeners. callback is called directly, so setCallback must have
            // run before.
            if (now.getTime() - location.getTime() < 5*60*1000) {
                // 5分以内に取得したものならばそれを返す
                callback.onLastLocation(location);
                state = State2.WAITING;
                return;
            }
        }
        // This dialog's cancel also calls stop(false), which ends this path's timer and listeners.
        if ((dialogFlags & 1) != 0) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("現在地を検出しています...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this::onTimeoutCancel);
            progressDialog.show();
        }

        // 経過時間をリセットし、1秒毎にタイムアウトを確認する
        elapsedMillis = 0;
        final Handler handler = new Handler();
        synchronized (lock) {
            // With timeoutMillis at 0 or below no timer runs, and only maxUpdates better fixes end
            // the search.
            if (timeoutMillis > 0) {
                timer = new Timer(true);
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            private void tick() {
                                // With 15000 ms the timeout branch first passes at elapsed 16000,
                                // the seventeenth tick, about 16 seconds after the start.
                                if (elapsedMillis == 1000L) {
                                    // 位置情報が取得されていなければ、ステータスを表示する
                                    if (lastLocation == null && (getDialogFlags(LocationFinder.this) & 2) != 0) {
                                        ToastUtils.show(getActivity(LocationFinder.this).getApplicationContext(), "現在地を検出しています");
                                    }
                                } else if (elapsedMillis > timeoutMillis) {
                                    // The timer stops before either callback, so only one outcome
                                    // is reported; onTimeout when no fix exists, else the best fix
                                    // so far.
                                    stop(false);
                                    LocationFinder.setState(LocationFinder.this, State2.WAITING);
                                    // タイムアウトで打ち切り
                                    if (lastLocation == null) {
                                        // 前回の位置情報が無ければタイムアウト
                                        getCallback(LocationFinder.this).onTimeout();
                                    } else {
                                        // 前回の位置情報があれば、Callback2 を呼ぶ。
                                        getCallback(LocationFinder.this).onLocation(lastLocation);
                                    }
                                    return;
                                }
                                elapsedMillis += 1000L;
                            }

                            @Override
                            public void run() {
                                tick();
                            }
                        });
                    }
                }, 0, 1000L);
            }

            // Minimum time 0 and distance 0 request every update a provider produces; both
            // providers feed onLocationChanged.
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this);
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Only fixes judged better than the current best count. With maxUpdates 2, the second
        // accepted fix stops the search and is delivered, and rejected fixes change nothing.
        if (LocationHelper.isBetterLocation(lastLocation, newLocation)) {
            setLastLocation(newLocation);
            updateCount++;
            if (updateCount >= maxUpdates) {
                stop(false);
                // 指定回数位置が更新されたら値を返却する
                callback.onLocation(lastLocation);
                state = State2.WAITING;
            }
        }
    }

    private void onTimeoutCancel(DialogInterface dialog) {
        stop(false);
    }

    // ===== Location Provider callback methods
    @Override
    public void onStatusChanged(String location, int status, Bundle extras) {
    }
    @Override
    public void onProviderEnabled(String location) {
    }
    @Override
    public void onProviderDisabled(String location) {
    }

    public final void setLastLocation(final Location location) {
        lastLocation = location;
    }

    // ===== getter methods

    public static int getDialogFlags(LocationFinder locationFinder) {
        return locationFinder.dialogFlags;
    }

    public static Activity getActivity(LocationFinder locationFinder) {
        return locationFinder.activity;
    }

    public static LocationFinder.Callback2 getCallback(LocationFinder locationFinder) {
        return locationFinder.callback;
    }

    /**
     * Returns the state just assigned; the anonymous timer and task classes set state through it.
     */
    public static State2 setState(LocationFinder locationFinder, final State2 state) {
        return locationFinder.state = state;
    }

    /**
     * 位置情報取得リクエスト
     */
    public LocationRequest locationRequest;

}
