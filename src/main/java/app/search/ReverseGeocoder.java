/*
 * Resolves a map coordinate to one display address line on a background thread and hands it to the
 * listener when done. resolve cancels any earlier task before starting a new one, so a superseded
 * request does not report afterwards. onPostExecute also skips cancelled tasks, null results and a
 * missing listener. The task asks Geocoder for up to five candidates. For Japanese locales it
 * first prefers one whose thoroughfare equals its feature name; otherwise it takes the first
 * candidate with a usable line.
 */
package app.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * 座標から住所を解決するヘルパ。
 *
 * - 逆ジオコーディング（Geocoder）を実行し、表示用の住所文字列を返す
 * - 呼び出し側は {@link ResultListener} を設定して結果を受け取る
 */
public final class ReverseGeocoder {

    public Context context;
    public ResultListener listener;
    public GeocodeTask geocodeTask;

    public ReverseGeocoder(Context context) {
        this.context = context;
    }

    /** 結果通知用リスナ */
    public interface ResultListener {
        void onAddressResolved(String addressLine);
    }

    /** 逆ジオコーディングを開始 */
    public void resolve(LatLng latLng) {
        // 実行中のタスクがあればキャンセル
        if (geocodeTask != null && !geocodeTask.isCancelled()) {
            geocodeTask.cancel(true);
        }
        geocodeTask = new GeocodeTask(latLng);
        // THREAD_POOL_EXECUTOR lets the lookup run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** 結果通知リスナを設定 */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public final class GeocodeTask extends AsyncTask<Void, Void, String> {

        /**
         * Captured when the task is built, this locale decides whether the Japanese-preference
         * pass runs.
         */
        public final Locale locale = Locale.getDefault();
        public LatLng latLng;

        public GeocodeTask(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        public String doInBackground(Void... params) {
            String addressLine = null;
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // Any Throwable from this call or the formatting, including an I/O failure of the
                // geocoding service, is swallowed below and yields null.
                List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 5);
                if (addresses != null && !addresses.isEmpty()) {
                    // 日本語の場合、thoroughfare が featureName と一致する住所を優先する
                    if (Locale.JAPAN.getLanguage().equals(locale.getLanguage())
                            || Locale.JAPANESE.getLanguage().equals(locale.getLanguage())) {
                        for (Address addr : addresses) {
                            if (TextUtils.equals(addr.getThoroughfare(), addr.getFeatureName())) {
                                addressLine = formatAddress(addr);
                                if (addressLine != null) {
                                    return addressLine;
                                }
                            }
                        }
                    }
                    // 上で見つからなければ候補の先頭から整形して返す
                    for (Address address : addresses) {
                        addressLine = formatAddress(address);
                        if (addressLine != null) {
                            return addressLine;
                        }
                    }
                }
            } catch (Throwable ignored) {
                // エラー時は null を返す
            }
            return null;
        }

        /** Address から表示用の住所文字列を構築 */
        public final String formatAddress(Address address) {
            for (int index = 0; index < address.getMaxAddressLineIndex() + 1; index++) {
                String addressLine = address.getAddressLine(index);
                // 国名/機能名/郵便番号のみはスキップ
                if (addressLine != null && !addressLine.equals(address.getCountryName())
                        && !addressLine.equals(address.getFeatureName())
                        && !addressLine.equals("〒" + address.getPostalCode())) {
                    return addressLine;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (!isCancelled() && result != null && listener != null) {
                listener.onAddressResolved(result);
            }
        }
    }
}
