/*
 * Wraps the outcome of an API call in one of three types sharing a non-null payload: a success or
 * an HTTP error, each with its response headers reduced to a ResponseHeaders value, or an
 * exception error without headers. Headers are read from a map of names to value lists. Only the
 * Date header is recognised, parsed from its first value with the HTTP-date pattern and left null
 * when missing or unparsable.
 */
package oauth;

import android.annotation.TargetApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import http.ApiResults;
import http.ApiResults.ExceptionError;
import http.ApiResults.HttpError;
import http.ApiResults.HttpSuccessResponse;
import oidc.Logger;
import app.util2.DateParser;

@TargetApi ( 21 )
public abstract class ApiResponse < T extends ApiResults >
{
    @NonNull
    public final T payload;

    public ApiResponse( @NonNull T payload )
    {
        super();
        this.payload = payload;
    }

    public static class SuccessResponse extends ApiResponse < HttpSuccessResponse >
    {
        public SuccessResponse( @NonNull HttpSuccessResponse response )
        {
            super( response );

            headers = ResponseHeaders.fromMap( response.headers );
        }

        @NonNull
        public final ResponseHeaders headers;
    }

    public static class FailureResponse extends ApiResponse < HttpError >
    {
        public FailureResponse( @NonNull HttpError error )
        {
            super( error );
            headers = ResponseHeaders.fromMap( error.headers );
        }

        @NonNull
        public final ResponseHeaders headers;

    }

    public static class ErrorResponse2 extends ApiResponse < ExceptionError >
    {
        public ErrorResponse2( @NonNull ExceptionError error )
        {
            super( error );
        }
    }

    // Immutable holder built through ResponseHeadersBuilder; a builder with no date set gives a
    // null date.
    public static class ResponseHeaders
    {
        @Nullable
        public final Date date;

        public ResponseHeaders( @NonNull ResponseHeadersBuilder builder )
        {
            date = builder.date;
        }

        public static class ResponseHeadersBuilder
        {
            @Nullable
            public Date date;


            public ResponseHeadersBuilder()
            {
            }

            @NonNull
            public ResponseHeadersBuilder setDate(@Nullable Date date)
            {
                this.date = date;
                return this;
            }

            @NonNull
            public ResponseHeaders build()
            {
                return new ResponseHeaders( this );
            }
        }

        public static enum ResponseHeaderName
        {
            Date( "Date" );
            @NonNull
            public final String headerName;

            private ResponseHeaderName(@NonNull String headerName)
            {
                this.headerName = headerName;
            }
        }

        @NonNull
        public static ResponseHeadersBuilder newBuilder()
        {
            return new ResponseHeadersBuilder();
        }

        /**
         * Accepts an untyped map, as the response classes pass their header maps; entries are read
         * as string keys with string-list values.
         */
        public static ResponseHeaders fromMap(Map headerMap)
        {
            return parseHeaders( headerMap );
        }

        @NonNull
        public static ResponseHeaders parseHeaders( Map < String, List < String > > headerMap )
        {
            ResponseHeadersBuilder builder = newBuilder();
            // A null or empty map yields headers with a null date rather than failing.
            if ( null == headerMap || headerMap.size() == 0 )
            {
                return builder.build();
            }

            // If several keys match the name in different case, the last one iterated wins, since
            // each calls setDate.
            for ( String key : headerMap.keySet() )
            {
                List < String > value = headerMap.get( key );
                // The match ignores case, so a key spelled "date" is also read.
                if ( ResponseHeaderName.Date.headerName.equalsIgnoreCase( key ) )
                {
                    builder.setDate( parseDate( value ) );
                }
            }
            return builder.build();
        }

        @Nullable
        public static Date parseDate( List < String > scvDate )
        {
            if ( null == scvDate || scvDate.size() == 0 )
            {
                return null;
            }
            try
            {
                // Only the first value in the list is parsed, with a US locale so day and month
                // names match English headers whatever the device language.
                return DateParser
                        .parseGmtDate( "EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz",
                                scvDate.get( 0 ), Locale.US
                                );
            } catch( ParseException e )
            {
                // A malformed date is logged and treated as absent, so one bad header does not
                // fail the whole response.
                Logger.logError( "###", e.getMessage(), e );
                return null;
            }
        }
    }
}
