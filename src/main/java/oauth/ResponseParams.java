/*
 * Collects id_token and state values into a map keyed by enum, in the form that
 * OidcUriBuilder.buildUriWithParams takes.
 */
package oauth;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ResponseParams
{
    public enum ResponseParamKey
    {
        id_token,
        state
    }

    public static final ResponseParamKey[] RESPONSE_PARAMS =
        {
            ResponseParamKey.id_token,
            ResponseParamKey.state
        };

     public static class ResponseParamsBuilder
    {

        /**
         * A HashMap, so iteration order is not defined.
         */
        public final Map < ResponseParamKey, String > params = new HashMap < ResponseParamKey, String >();

        public Map < ResponseParamKey, String > getParams()
        {
            return params;
        }

        public ResponseParamsBuilder idToken(@Nullable String idToken)
        {
            // Null or empty values are skipped, so the key stays absent, and a later non-empty
            // call overwrites an earlier value.
            if ( ! TextUtils.isEmpty( idToken ) )
            {
                params.put( ResponseParamKey.id_token, idToken );
            }

            return this;

        }

        public ResponseParamsBuilder state(@Nullable String state)
        {
            if ( ! TextUtils.isEmpty( state ) )
            {
                params.put( ResponseParamKey.state, state );
            }
            return this;

        }

    }

    public static ResponseParamsBuilder builder()
    {
        return new ResponseParamsBuilder();
    }

}
