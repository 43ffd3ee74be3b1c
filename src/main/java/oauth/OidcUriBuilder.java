/*
 * Builds the URIs of an OpenID Connect flow: query strings for authorization and response
 * redirects with checks that required parameters are present, a front URI with an optional path,
 * and three fixed endpoints on hosts taken from AppConfig. Validation throws
 * IllegalArgumentException naming every missing key at once.
 */
package oauth;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oauth.AuthParams.AuthParam;
import oauth.ResponseParams.ResponseParamKey;
import config.AppConfig;
import oidc.Logger;

@TargetApi ( 21 )
public class OidcUriBuilder
{

    public static final String TAG = "x";

    // Checks every required key before building, so the exception lists all missing keys together;
    // a key mapped to an empty string counts as missing. Optional entries with empty values are
    // dropped, and keys follow any query the base already has, in the map's iteration order.
    public Uri buildUriWithParams(
            @NonNull Uri baseUri,
            @NonNull Map < ResponseParamKey,String > params,
            @NonNull ResponseParamKey[] requireParams
            )
    {
        List < ResponseParamKey > emptyParamList = new ArrayList < ResponseParamKey >();


        for ( ResponseParamKey key : requireParams )
        {
            if ( ! params.containsKey( key ) || TextUtils.isEmpty( params.get( key ) ) )
            {
                emptyParamList.add( key );
            }
        }
        if ( 0 < emptyParamList.size() )
        {
            String message = "Empty require param. (" + emptyParamList + ") For URI:" + baseUri;
            Logger.logVerbose( TAG, message );
            throw new IllegalArgumentException( message );
        }
        Uri.Builder builder = baseUri.buildUpon();
        for ( ResponseParamKey key : params.keySet() )
        {
            String value = params.get( key );
            if ( TextUtils.isEmpty( value ) )
            {
                continue;
            }
            builder.appendQueryParameter( key.name(), value );
        }
        return builder.build();

    }

    @NonNull
    public Uri buildFrontUri( @NonNull Uri baseUri, @Nullable RequestContext requestContext
                                             , @Nullable String path )
    {
        // Guards the base URI at run time; the IllegalArgumentException is wrapped in a
        // RuntimeException, so a catch of IllegalArgumentException does not see it.
        if ( null == baseUri )
        {
            throw new RuntimeException(
                    new IllegalArgumentException( "Should set SSO Front URI." )
                    );
        }

        Uri.Builder builder = baseUri.buildUpon();
        if ( ! TextUtils.isEmpty( path ) )
        {
            // path replaces the base URI's whole path rather than appending to it; the base query
            // and fragment are kept.
            builder.path( path );
        }
        return builder.build();
    }

    @NonNull
    public Uri getCertsUri()
    {
        // Like the two endpoints below, this replaces any path on the configured base URI with a
        // fixed one.
        return AppConfig.getInstance().getOidcBaseUri()
                .buildUpon()
                .path( "/oidc/certs" )
                .build();
    }

    @NonNull
    public Uri getAccessTokenUri()
    {
        return AppConfig.getInstance().getApiBaseUri()
                .buildUpon()
                .path( "/api/gate/oidc/androidOIDCAccessTokenReq/" )
                .build();
    }
    @NonNull
    public Uri getAppCheckUri()
    {
        return AppConfig.getInstance().getApiBaseUri()
                .buildUpon()
                .path( "/api/gate/member/regularAppChkReq/" )
                .build();
    }

    // Appends the parameters first and then reads the required keys back from the result, so a key
    // passes only if its value in the final query is non-empty. Example: a nonce argument of ""
    // yields nonce= in the query, which reads back empty, so a required nonce is reported missing.
    public Uri buildValidatedUri(@NonNull Uri baseUri
                                    , @Nullable String clientId
                                    , @Nullable String challenge
                                    , @Nullable String codeChallengeMethod
                                    , @Nullable String thumbprint
                                    , @Nullable String nonce, @Nullable String state
                                    , @Nullable String clientIdForSsoContext
                                    , @NonNull final AuthParam[] requiredParams )
    {
        Uri validUri = appendOidcParams( baseUri, clientId
                , challenge, codeChallengeMethod
                , thumbprint, nonce, state, clientIdForSsoContext );
        Set < String > actualParamKeys = validUri.getQueryParameterNames();
        List < AuthParam > emptyParamList = new ArrayList < AuthParam >();
        for ( AuthParam key : requiredParams )
        {
            if ( ! actualParamKeys.contains( key.name() )
                    || TextUtils.isEmpty( validUri.getQueryParameter( key.name() ) ) )
            {
                emptyParamList.add( key );
            }
        }

        if ( 0 < emptyParamList.size() )
        {
            String message = "Empty require param. (" + emptyParamList + ") For URI:" + validUri;
            Logger.logVerbose( TAG, message );
            throw new IllegalArgumentException( message );
        }
        return validUri;
    }
    public final Uri appendOidcParams( Uri baseUri, String clientId
        , String challenge, String codeChallengeMethod
        , String thumbprint, String nonce, String state, String clientIdForSsoContext )
{

        // Rebuilds from scheme, authority and path only, so the base fragment is dropped and the
        // query is copied selectively below.
        Uri.Builder buider = new Uri.Builder()
        .scheme( baseUri.getScheme() ).encodedAuthority( baseUri.getEncodedAuthority() )
        .path( baseUri.getPath() );

        // Copies the base query except nonce, state and redirect_uri, which are set below so each
        // appears once; a key repeated in the base is copied once, with its first value.
        for ( String key : baseUri.getQueryParameterNames() )
        {
        if ( TextUtils.equals( key, AuthParam.nonce.name() )
        || TextUtils.equals( key, AuthParam.state.name() )
        || TextUtils.equals( key, AuthParam.redirect_uri.name() )
            )
        {
            continue;
        }
        buider.appendQueryParameter( key, baseUri.getQueryParameter( key ) );
        }

        buider.appendQueryParameter( AuthParam.redirect_uri.name(), clientId );
        buider.appendQueryParameter( AuthParam.code_challenge.name(), challenge );
        buider.appendQueryParameter( AuthParam.code_challenge_method.name(), codeChallengeMethod );
        buider.appendQueryParameter( AuthParam.thumbprint.name(), thumbprint );
        buider.appendQueryParameter( AuthParam.nonce.name(), nonce );

        buider.appendQueryParameter( AuthParam.state.name(), state );
        buider.appendQueryParameter( AuthParam.sso_context_client_id.name(), clientIdForSsoContext );
        return buider.build();
    }

}
