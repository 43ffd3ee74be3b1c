/*
 * Builds the Retrofit adapters shared by the sightseeing clients and turns their HTTP errors into
 * typed exceptions. createAdapterBuilder sets the endpoint from scheme and authority and adds a
 * User-Agent header to each request. The nested XMLClient adds an XML converter, the SecureClient
 * variants switch the scheme to https and SettingsClient switches the authority. createAuthAdapter
 * adds an AuthHandler, which parses error bodies into a given type and clears the stored access
 * token when the server rejects it, returning JalanRestClientException or its subclass
 * InvalidAuthException.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.net.Uri;

import useragent.UserAgentUtils;

import java.io.Serializable;
import java.util.List;

import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.rest.JalanRestClient;
import net.brisavik.android.rest.SightSeeingReviewResponse;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.SimpleXMLConverter;
import retrofit.mime.TypedByteArray;

public class SightseeingRestClient extends JalanRestClient {

    public SightseeingRestClient(Context context) {
        super(context);
    }

    /**
     * Subclasses extend this builder through super, so the endpoint and header also apply to XML
     * clients. The interceptor runs for each request, so the agent string is fetched on every
     * call.
     */
    @Override
    public RestAdapter.Builder createAdapterBuilder() {
        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", UserAgentUtils.getUserAgent(mContext));
            }
        };
        return new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .setRequestInterceptor(interceptor);
    }

    // 認証エラーを処理するAuthHandlerを設定したアダプタを生成する
    public <T> T createAuthAdapter(Class<T> service) {
        // Error bodies are parsed as JalanAuthJsonResults, and a new adapter is built on every
        // call.
        return createAdapterBuilder()
                .setErrorHandler(new AuthHandler<JalanAuthJsonResults>(JalanAuthJsonResults.class))
                .build().create(service);
    }

    /**
     * Error bodies are parsed as responseClass instead, which lets the handler recognise a
     * SightSeeingReviewResponse and check its error code.
     */
    public <T, U> T createAuthAdapter(Class<T> service, Class<U> responseClass) {
        return createAdapterBuilder()
                .setErrorHandler(new AuthHandler<U>(responseClass))
                .build().create(service);
    }

    /**
     * Reads the token from JalanAuth on each call, so a token removed by AuthHandler is not seen
     * by later requests.
     */
    public String getAccessToken() {
        return JalanAuth.getAccessToken(mContext);
    }

    @Override
    public String getEndpoint() {
        // Scheme and authority only; each Api interface supplies its own path. The authority is
        // taken from a URL (host[:port]), so it is already in encoded form.
        Uri endpoint = new Uri.Builder()
                .scheme(getScheme())
                .encodedAuthority(getAuthority())
                .build();
        return endpoint.toString();
    }

    public static class XMLClient extends SightseeingRestClient {
        public XMLClient(Context context) {
            super(context);
        }

        public static class SecureClient extends SightseeingRestClient.XMLClient {
            public SecureClient(Context context) {
                super(context);
            }
            /**
             * Because it extends XMLClient, this keeps the XML converter and only changes the
             * scheme.
             */
            @Override
            public String getScheme() {
                return "https";
            }
        }

        public static class SettingsClient extends SightseeingRestClient.XMLClient {
            public SettingsClient(Context context) {
                super(context);
            }
            @Override
            public String getAuthority() {
                // Only the authority changes; the scheme stays the inherited one.
                return mSettingsAuthority;
            }
        }

        /**
         * Adds the Simple XML converter on top of the shared builder, keeping its endpoint and
         * User-Agent interceptor.
         */
        @Override
        public RestAdapter.Builder createAdapterBuilder() {
            return super.createAdapterBuilder()
                    .setConverter(new SimpleXMLConverter());
        }


    }

    /**
     * Adds nothing to the builder, so responses are decoded by the builder's default converter.
     */
    public static class JsonClient extends SightseeingRestClient {
        public JsonClient(Context context) {
            super(context);
        }

        public static class SecureClient extends SightseeingRestClient.JsonClient {
            public SecureClient(Context context) {
                super(context);
            }
            @Override
            public String getScheme() {
                return "https";
            }
        }
    }

    /**
     * Inner rather than static so it can use the enclosing client's mContext when clearing the
     * token.
     */
    public class AuthHandler<T> implements ErrorHandler {
        Class<T> mResultType;

        public AuthHandler(Class<T> resultType) {
            mResultType = resultType;
        }

        @Override
        public Throwable handleError(RetrofitError cause) {
            Object response = null;
            // Errors without an HTTP response, such as network failures, skip all of this and are
            // returned unchanged.
            if (cause.getResponse() != null) {
                int status = cause.getResponse().getStatus();
                // 503 returns the raw RetrofitError without reading the body or touching the
                // token.
                if (status == 503) {
                    return cause;
                }
                // Any parse failure is swallowed, leaving response null.
                try {
                    final TypedByteArray body = (TypedByteArray) cause.getResponse().getBody();
                    response = cause.getBodyAs(mResultType);
                } catch (Exception ignored) {
                }

                if (response != null) {
                    // A review body with an error code takes precedence over the status check
                    // below, so its exception is returned even for a 401 or 403.
                    if (response instanceof SightSeeingReviewResponse) {
                        try {
                            checkSightseeingAuthResults((SightSeeingReviewResponse) response);
                        } catch (JalanRestClientException e) {
                            return e;
                        }
                    } else if (response instanceof JalanAuthJsonResults) {
                    }
                }

                // Reached when no review error code was found; the stored token is cleared and the
                // new exception parses the body again as mResultType.
                if (status == 401 || status == 403) {
                    JalanAuth.removeAccessToken(mContext);
                    return new InvalidAuthException(cause, mResultType);
                }
                // Every other status gives a general exception carrying the parsed body, or null
                // when parsing failed.
                return new JalanRestClientException(cause, response);
            }
            return cause;
        }

        /**
         * Returns normally only when the response has no error code. invalid_token and
         * expired_token also clear the stored token and throw InvalidAuthException; any other code
         * throws JalanRestClientException holding the response.
         */
        public void checkSightseeingAuthResults(SightSeeingReviewResponse response) throws JalanRestClientException {
            if (response.error != null && response.error.code != null) {
                String error = response.error.code;
                if ("invalid_token".equals(error) || "expired_token".equals(response.error.code)) {
                    JalanAuth.removeAccessToken(mContext);
                    throw new InvalidAuthException(response);
                }
                throw new JalanRestClientException(response);
            }
        }
    }

    /**
     * Error body shape used by the one-argument createAuthAdapter.
     */
    public static class JalanAuthJsonResults {
        public String errorCd;
        public String message;
    }

    public static class DetailErrorResults implements Serializable {

        public String result;

        public List<Error> errors;

        public static class Error {

            public String code;

            public String param;

            public String message;
        }
    }

    public static class JalanRestClientException extends Exception {
        /**
         * Parsed error body or null; its type depends on which constructor ran, so check it before
         * casting.
         */
        public Object response;

        /**
         * Parses the body itself; a failed parse leaves response null while the cause is still
         * kept.
         */
        public <T> JalanRestClientException(RetrofitError cause, Class<T> responseClass) {
            super(cause);
            try {
                this.response = cause.getBodyAs(responseClass);
            } catch (Exception ignored) {
            }
        }

        /**
         * Takes a body the caller has already parsed, as AuthHandler does.
         */
        public <T> JalanRestClientException(RetrofitError cause, T response) {
            super(cause);
            try {
                this.response = response;
            } catch (Exception ignored) {
            }
        }

        /**
         * Sets no cause, since the error comes from a decoded response and not from a
         * RetrofitError.
         */
        public JalanRestClientException(SightSeeingReviewResponse response) {
            this.response = response;
        }
    }

    /**
     * Extends JalanRestClientException, so a catch for the base type also catches rejected tokens.
     */
    public static class InvalidAuthException extends JalanRestClientException {
        public <T> InvalidAuthException(RetrofitError cause, Class<T> responseClass) {
            super(cause, responseClass);
        }

        public InvalidAuthException(SightSeeingReviewResponse response) {
            super(response);
        }
    }
}
