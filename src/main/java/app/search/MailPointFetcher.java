/*
 * Fetches the signed-in user's nickname and point total through an authenticated web service call
 * and reports the outcome to one PointListener. fetch starts an AuthJsonTask for the mail address
 * action on the thread pool executor. Its callback sums the common points and every limited point
 * and calls notifySuccess. A missing token, a null or 401 response, or any error while summing
 * goes to notifyFailure instead. Set the listener before calling fetch, because fetch reports a
 * missing token right away and notifications are dropped while the listener is null.
 */
package app.search;

import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.LimitedPoint;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.auth.json.model.Point;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ws.json.AuthJsonWsManager;

/**
 * ポイントを取得するクラスです。
 */
public class MailPointFetcher {

    public interface PointListener {
        void onSuccess(String nickname, int point);
        void onFailure();
    }

    public final Context context;
    /**
     * Holds only the most recent task, so cancel stops only that one.
     */
    public AuthJsonTask<MailAddress> mailAddressTask;
    public PointListener listener;

    /**
     * コンストラクタです。
     * @param context コンテキスト
     */
    public MailPointFetcher(Context context) {
        this.context = context;
    }

    /**
     * 実行を中止します。
     */
    public void cancel() {
        if (mailAddressTask != null && !mailAddressTask.isCancelled()) {
            mailAddressTask.cancel(true);
        }
    }

    /**
     * ポイントの取得リクエストを発します。
     * 未ログインの場合は失敗します。
     */
    public void fetch() {

        if (JalanAuth.isAccessTokenAvailable(context)) {

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("query_type", "1");

            // query_type "1" is the only parameter sent; the task is stored so cancel can reach
            // it.
            mailAddressTask = new AuthJsonWsManager(context)
                    .post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, params, MailAddress.class, "");

            mailAddressTask.setCallback(new AuthJsonTask.Callback<MailAddress>() {

                @Override
                public void onAuthJsonTaskFinished(ResponseEntity<MailAddress> entity) {

                    // A 401 status counts as a failure even when a body is present.
                    if (entity == null || entity.getBody() == null || entity.getStatusCode() == 401) {

                        notifyFailure();
                    } else {

                        MailAddress address = entity.getBody();

                        String nickname = address.nickName != null ? address.nickName : "";
                        // Example: totalCommonGetPoint "100" and limited points "20" and "5" give
                        // 125; a null point object gives 0 and still succeeds.
                        int point = 0;

                        // Integer.valueOf throws NumberFormatException on a null or non-numeric
                        // string, and the catch turns that into a failure. A sum beyond the int
                        // range wraps around.
                        try {

                            if (address.point != null) {

                                if (address.point.totalCommonGetPoint != null) {
                                    point += Integer.valueOf(address.point.totalCommonGetPoint);
                                }

                                if (address.point.limitedPointList != null) {
                                    for (LimitedPoint limitedPoint : address.point.limitedPointList) {
                                        point += Integer.valueOf(limitedPoint.limitedPoint);
                                    }
                                }
                            }

                            notifySuccess(nickname, point);
                        } catch (Exception e) {
                            notifyFailure();
                        }
                    }
                }
            });

            mailAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            notifyFailure();
        }
    }

    public final void notifyFailure() {

        if (listener != null) {
            listener.onFailure();
        }
    }

    public final void notifySuccess(String nickname, int point) {

        if (listener != null) {
            listener.onSuccess(nickname, point);
        }
    }

    public void setListener(PointListener listener) {
        this.listener = listener;
    }
}
