/*
 * Runs one HTTP GET on a background thread and feeds the XML reply into a handler, which is then
 * returned to the main thread as the result. The constructor fixes the URI from the handler's path
 * and reads the client credentials. doInBackground merges the given maps into a query, sends the
 * request through one static client shared by all tasks, stores the status code in
 * handler.selectedIndex and parses the body. onPostExecute hands the handler to the listener
 * unless the task was cancelled, and onCancelled aborts the request in flight.
 */
package fendevex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import useragent.UserAgentUtils;
import app.net.NetworkUtils;
import app.search.UrlResolver;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;

public final class HotelSearchTask < H extends FendeVexHandler > extends AsyncTask < LinkedHashMap < String, String >, Void, H>
{

    @NonNull
    public final H handler;
    public ResultListener < H > callback;
    public final URI uri;
    /**
     * Kept in a field so onCancelled can abort it; null until doInBackground builds it.
     */
    public org.apache.http.client.methods.HttpGet request;
    public static final org.apache.http.client.HttpClient httpClient;
    public final String clientId;
    public final String clientSecret;
    static
    {
        // Connect timeout 10 s, socket read timeout 30 s and Nagle disabled; the pool allows two
        // connections per route and two in total, and waiting for a free one times out after 30 s.
        org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
        HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout( params, 10000 );
        org.apache.http.params.HttpConnectionParams.setSoTimeout( params, 30000 );
        org.apache.http.params.HttpConnectionParams.setTcpNoDelay( params, true );
        org.apache.http.conn.params.ConnManagerParams.setMaxConnectionsPerRoute( params, new org.apache.http.conn.params.ConnPerRouteBean( 2 ) );
        org.apache.http.conn.params.ConnManagerParams.setMaxTotalConnections( params, 2 );
        org.apache.http.conn.params.ConnManagerParams.setTimeout( params, 30000L );
        org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
        registry.register( new org.apache.http.conn.scheme.Scheme( "http", 80, org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory() ) );
        registry.register( new org.apache.http.conn.scheme.Scheme( "https", 443, org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory() ) );
        httpClient = UserAgentUtils.createHttpClient( null, params, registry );
    }

    /**
     * タスクの生成
     */
    public HotelSearchTask( Context context,
            @NonNull H handler, ResultListener < H > callback )
    {
        this.handler = handler;
        this.uri = buildUri( context, handler );
        clientId = JwsSettings.getClientId( context );
        clientSecret=JwsSettings.getClientSecret( context );
        this.callback = callback;
    }

    public static URI buildUri( Context context, FendeVexHandler handler )
    {
        try
        {
            URI uri = new URI( handler.path );
            // An absolute path is used as is; a relative one gets the debug URL setting (the test
            // host), or the web site of the JWS environment (JwsSettings, as the app's REST clients
            // take it) otherwise, depending on NetworkUtils.isDevelopment.
            if ( ! uri.isAbsolute() )
            {
                if ( NetworkUtils.isDevelopment(context.getApplicationContext() ) )
                {
                uri = new URI( UrlResolver.resolveDebugUrl( context, handler.path, null ) );
                }else
                {
                    uri = new URI( JwsSettings.c( context ) + handler.path );
                }
            }
            return uri;
        } catch( URISyntaxException e )
        {
            // 発生はしないはず
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public H doInBackground( LinkedHashMap < String, String >... params )
    {
        // Pairs are added in map order, then argument order; a key repeated across maps appears
        // twice in the query, and null maps are skipped.
        ArrayList < BasicNameValuePair > requestParams = new ArrayList< BasicNameValuePair >();
        if ( params != null )
        {
            for ( LinkedHashMap < String, String > param : params )
            {
                if ( param != null )
                {
                    for ( String key : param.keySet() )
                    {
                        BasicNameValuePair pair = new BasicNameValuePair(
                                key, param.get( key ) );

                        requestParams.add( pair );
                    }
                }
            }
        }

        // Credentials go on the shared client, scoped to this URI's host and port, and only when
        // the client id is non-empty.
        if ( clientId != null && 0 < clientId.length() )
            ( (org.apache.http.impl.client.AbstractHttpClient)  httpClient )
                .getCredentialsProvider()
                .setCredentials( 
                        new org.apache.http.auth.AuthScope( uri.getHost(), uri.getPort() )
                        , new UsernamePasswordCredentials( clientId, clientSecret )
                    );
        try
        {
            // Given parameters replace any query already in the URI instead of adding to it; with
            // none, the URI's own query is kept. Example: a path ending in ?a=1 plus a map {b=2}
            // sends only b=2.
            String query = requestParams.isEmpty() ? uri.getQuery() :
                org.apache.http.client.utils.URLEncodedUtils.format( requestParams, "UTF-8" );

            URI accessUri = org.apache.http.client.utils.URIUtils.createURI( uri.getScheme(),
                    uri.getHost(), uri.getPort(), uri.getPath(), query, uri.getFragment() );

            if ( Log.isLoggable( "AdWsTask", Log.DEBUG ) )
            {
                new StringBuilder().append( "Access URI: " )
                        .append( accessUri.toString() );
            }

            request = new org.apache.http.client.methods.HttpGet( accessUri );

            try
            {
                HttpResponse response = httpClient.execute( request );
                // The status code is stored before any parsing, so callers see it even when the
                // body is missing or parsing fails.
                handler.selectedIndex = response.getStatusLine().getStatusCode();

                if ( Log.isLoggable( "AdWsTask", Log.DEBUG ) )
                {
                    new StringBuilder().append( "Response status code: " )
                            .append( response.getStatusLine().getStatusCode() );
                }

                // A cancelled task or a reply without a body returns the handler with its status
                // but no parsed data.
                if ( isCancelled() || response.getEntity() == null )
                {
                    return handler;
                }

                // Copies the whole body into memory first; the finally blocks close the stream and
                // consume the entity even if parsing throws.
                org.apache.http.entity.BufferedHttpEntity entity = new org.apache.http.entity.BufferedHttpEntity( response.getEntity() );

                try
                {
                    InputStream istream = entity.getContent();
                    try
                    {
                        // A new SAX parser per call; parse drives the handler's callbacks on this
                        // background thread.
                        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                        parser.parse( istream, handler );
                    }
                    finally
                    {
                        istream.close();
                    }
                }
                finally
                {
                    entity.consumeContent();
                }
            }
            catch( Throwable t )
            {
                // Any failure in execute or parsing aborts the request to release its connection,
                // and the handler is still returned with whatever it had filled.
                try
                {
                    request.abort();
                }
                catch( Throwable t2 )
                {
                }
            }
        }
        catch( Throwable t )
        {
            t.toString();
        }
        return handler;
    }

    @Override
    public void onPostExecute( H result )
    {
       // The listener is called only when the task was not cancelled, and it receives the same
       // handler object given to the constructor.
       if ( callback != null && result != null && ! isCancelled() )
       {
           callback.onResult( result );
       }

    }
    @Override
    public void onCancelled()
    {
        // Abort runs on a new thread so the main thread, where onCancelled runs, does not wait on
        // closing the connection.
        if ( request != null )
        {
            new Thread( new Runnable()
                {

                @Override
                public void run()
                {
                    request.abort();
                }

            } )
            .start();
        }
    }

    @Override
    public void onPreExecute()
    {
    }

    /**
     * Receives the parsed handler on the main thread.
     */
    public static interface ResultListener < H >
    {
        void onResult( H handler );
    }

}
