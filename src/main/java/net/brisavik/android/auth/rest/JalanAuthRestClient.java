/*
 * Builds Retrofit clients that read the stored access token and map error responses to
 * JalanAuthException. createAuthAdapter puts a JalanAuthJsonHandler on the parent's builder, so
 * every failed call passes through handleError. That handler wraps a body parsed as AbstractAuth
 * together with its status, wraps other 4xx responses with a null body, and returns anything else
 * unchanged.
 */
package net.brisavik.android.auth.rest;

import android.content.Context;

import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.AbstractAuth;
import net.brisavik.android.rest.JalanRestClient;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * jalan APIを使用するRestClient
 */
public class JalanAuthRestClient extends JalanRestClient.JsonClient.SecureClient {

    public JalanAuthRestClient(Context context) {
        super(context);
    }

    public String getAccessToken(){
        return JalanAuth.getAccessToken(mContext);
    }

    /**
     * 標準的なnet.jalan APIレスポンス形式（json）のErrorHandler実装＋アクセストークンを含む
     * （accessTokenが必要な場合のJsonClient）
     */
    public static class JsonClient extends JalanAuthRestClient {

        public JsonClient(Context context) {
            super(context);
        }

        /**
         * authModel is the type that error bodies are parsed into, not the response type of the
         * interface.
         */
        public <T, U> T createAuthAdapter(Class<T> interfaceClass, Class<U> authModel) {
            return createAdapterBuilder()
                    .setErrorHandler(new JalanAuthJsonHandler<U>(authModel))
                    .build()
                    .create(interfaceClass);
        }

        public static class JalanAuthJsonHandler<T> implements ErrorHandler {

            Class<T> mResultType;

            public JalanAuthJsonHandler(Class<T> resultType) {
                mResultType = resultType;

            }

            @Override
            public Throwable handleError(RetrofitError ex) {
                if (ex.getResponse() != null) {
                    int status = ex.getResponse().getStatus();
                    Object body;
                    try {
                        // Parse failures are dropped so that a mismatched body falls through to
                        // the status check.
                        body = ex.getBodyAs(mResultType);
                    } catch (RuntimeException e) {
                        body = null;
                    }
                    // This is checked before the status, so a 500 whose body parses as
                    // AbstractAuth still becomes JalanAuthException(500, body).
                    if (body instanceof AbstractAuth) {
                        return new JalanAuthException(status, (AbstractAuth) body);
                    }
                    // クライアントエラーはボディなしで通知
                    if (status >= 400 && status < 500) {
                        return new JalanAuthException(status, null);
                    }
                }
                // Failures with no response, and non-4xx codes without a usable body, keep
                // Retrofit's own error.
                return ex;
            }
        }

        /**
         * Unchecked; getBody() is null when only the status was known.
         */
        public static class JalanAuthException extends RuntimeException {
            int mStatusCode;
            AbstractAuth mBody;
            public JalanAuthException(int statusCode, AbstractAuth body) {
                mStatusCode = statusCode;
                mBody = body;
            }

            public AbstractAuth getBody() {
                return mBody;
            }
            public int getStatusCode() {
                return mStatusCode;
            }
        }
    }

}
