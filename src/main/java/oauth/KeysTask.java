/*
 * Runs a KeysRequest off the main thread with AsyncTask and routes the outcome to a typed
 * callback. doInBackground performs the blocking request; onPostExecute, on the main thread,
 * checks the response type and calls onFailure, onError or onSuccess on the listener.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * OAuth鍵リクエスト実行タスク
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeysTask extends AsyncTask<Void, Void, ApiResponse> {

    @NonNull
    private KeysRequest request;
    @NonNull
    private RequestBuilder.ResultCallback<KeysResponse, KeysErrorResponse> listener;

    /**
     * 鍵リクエスト実行タスク生成
     * @param request リクエスト
     * @param listener リスナー
     */
    @SuppressWarnings({"ConstantConditions", "RedundantSuppression"})
    public KeysTask(@NonNull final KeysRequest request, @NonNull final RequestBuilder.ResultCallback<KeysResponse, KeysErrorResponse> listener) {
        super();
        // The annotations do not stop nulls at runtime, so both arguments are checked here before
        // the task can be started.
        if (request == null || listener == null) {
            throw new IllegalArgumentException("");
        }
        this.request = request;
        this.listener = listener;
    }

    /**
     * タスク中実行
     * @param voids -
     * @return 鍵レスポンスまたはエラー
     */
    @Override
    protected ApiResponse doInBackground(Void... voids) {
        return request.execute();
    }

    /**
     * タスク完了
     * @param response 鍵レスポンスまたはエラー
     */
    @Override
    protected void onPostExecute(ApiResponse response) {
        // ErrorResponse2 is tested first; a response matching none of the three types is dropped
        // with no callback.
        if (response instanceof ApiResponse.ErrorResponse2) {
            listener.onFailure((ApiResponse.ErrorResponse2) response);
        } else if (response instanceof KeysErrorResponse) {
            listener.onError((KeysErrorResponse) response);
        } else if (response instanceof KeysResponse) {
            listener.onSuccess((KeysResponse) response);
        }
    }
}
