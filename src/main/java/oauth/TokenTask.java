/*
 * Runs a TokenRequest on a background thread with AsyncTask and hands the result to a typed
 * callback on the main thread. The constructor rejects null arguments; doInBackground performs the
 * blocking exchange and onPostExecute picks onFailure, onError or onSuccess from the response
 * type.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * OAuthトークンリクエストタスク実行
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TokenTask extends AsyncTask<Void, Void, ApiResponse> {

    @NonNull
    private TokenRequest request;
    @NonNull
    private RequestBuilder.ResultCallback<TokenResponse, TokenErrorResponse> listener;

    /**
     * OAuthトークンリクエスト生成
     * @param request リクエスト
     * @param listener コールバック
     */
    @SuppressWarnings({"ConstantConditions", "RedundantSuppression"})
    public TokenTask(@NonNull final TokenRequest request, @NonNull final RequestBuilder.ResultCallback<TokenResponse, TokenErrorResponse> listener) {
        super();
        // The annotations do not stop nulls at runtime, so both arguments are checked here before
        // the task can run.
        if (request == null || listener == null) {
            throw new IllegalArgumentException("");
        }
        this.request = request;
        this.listener = listener;
    }

    /**
     * トークンリクエスト タスク中実行
     * @param voids -
     * @return レスポンス
     */
    @Override
    protected ApiResponse doInBackground(Void... voids) {
        return request.execute();
    }

    /**
     * トークンリクエスト タスク完了
     * @param response レスポンス
     */
    @Override
    protected void onPostExecute(ApiResponse response) {
        // ErrorResponse2 is tested first; a response of any other type gets no callback at all.
        if (response instanceof ApiResponse.ErrorResponse2) {
            listener.onFailure((ApiResponse.ErrorResponse2) response);
        } else if (response instanceof TokenErrorResponse) {
            listener.onError((TokenErrorResponse) response);
        } else if (response instanceof TokenResponse) {
            listener.onSuccess((TokenResponse) response);
        }
    }
}
