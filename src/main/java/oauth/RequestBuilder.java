/*
 * Base for fluent request builders: T is the concrete subclass, so each setter returns it cast to
 * T and calls can chain. It holds a path, connect and read timeouts defaulting to 30 s, an
 * optional header provider and listener, and wraps thrown exceptions as ErrorResponse2 for the
 * failure branch of ResultCallback.
 */
package oauth;

import android.annotation.TargetApi;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import http.ApiResults.ExceptionError;
import oauth.ApiResponse.ErrorResponse2;

@TargetApi ( 21 )
public abstract class RequestBuilder < T extends RequestBuilder >
{
    @NonNull
    public final String path;

    public int connectTimeout;
    public int readTimeout;

    @Nullable
    public HeaderProvider headerProvider;
    @Nullable
    public RequestListener listener;

    public RequestBuilder( @NonNull String path )
    {
        this.path = path;

        connectTimeout = 30000;
        readTimeout = 30000;
    }

    @NonNull
    public ErrorResponse2 errorResponse(@NonNull ExceptionError error)
    {
        return new ErrorResponse2(error);
    }

    @NonNull
    public ErrorResponse2 errorResponse(@NonNull Throwable th)
    {
        return new ErrorResponse2( new ExceptionError( th ) );
    }

    public interface HeaderProvider
    {
        @NonNull
        Map < String, String > getHeaders();
    }

    public interface RequestListener
    {
        void onRequest();
        @NonNull
        Map < String, String > getHeaders();
    }
    public static class DefaultHeaderProvider implements HeaderProvider
    {

        @Override
        @NonNull
        public Map < String, String > getHeaders()
        {
            // Returns a new empty map on each call, so a caller may add to it without affecting
            // later requests.
            HashMap < String, String > result = new HashMap < String, String >();
            return result;
        }

        @NonNull
        public HeaderProvider applyParams(@Nullable RequestContext requestContext)
        {
            // Ignores the context and returns this same provider.
            return this;
        }

    }

    // One method per outcome type; exceptions always arrive as ErrorResponse2, separate from the
    // Err response type.
    public static interface ResultCallback<
            Res extends ApiResponse, Err extends ApiResponse
        >
    {

        void onSuccess(@NonNull Res result);

        void onError(@NonNull Err error);

        void onFailure(@NonNull ErrorResponse2 error);

    }

    @NonNull
    public T setHeaderProvider(@Nullable HeaderProvider headerProvider)
    {
        this.headerProvider = headerProvider;
        // Unchecked cast, correct only when T is the subclass actually being built.
        return ( T ) this;
    }

    @NonNull
    public T setListener(@Nullable RequestListener listener)
    {
        this.listener = listener;
        return ( T ) this;
    }

    @NonNull
    public T setConnectTimeout( @IntRange ( from = 0 ) int millis )
    {
        // A negative value is ignored and the previous timeout kept instead of throwing; zero is
        // accepted.
        if ( millis >= 0 )
        {
            this.connectTimeout = millis;
        }
        return ( T ) this;
    }

    @NonNull
    public T setReadTimeout( @IntRange ( from = 0 ) int millis )
    {
        if ( millis >= 0 )
        {
            this.readTimeout = millis;
        }
        return ( T ) this;
    }

}
