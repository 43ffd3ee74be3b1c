/*
 * Lists authorization query parameter names, spelled as sent because enum name() becomes the key,
 * plus two fixed subsets.
 */
package oauth;

public class AuthParams
{
        public enum AuthParam
    {
        acr_values,
        client_id,
        code_challenge,
        code_challenge_method,
        login_hint,
        nonce,
        prompt,
        redirect_uri,
        response_type,
        scope,
        sso_context_client_id,
        state,
        thumbprint,
        request_type
    }

    /**
     * Includes sso_context_client_id but not login_hint; LOGIN_PARAMS below swaps these two, and
     * acr_values, prompt and request_type are in neither set.
     */
    public static final AuthParam[] ALL_PARAMS =
        {
            AuthParam.client_id,
            AuthParam.code_challenge,
            AuthParam.code_challenge_method,
            AuthParam.nonce,
            AuthParam.redirect_uri,
            AuthParam.response_type,
            AuthParam.scope,
            AuthParam.sso_context_client_id,
            AuthParam.state,
            AuthParam.thumbprint
        };

    public static final AuthParam[] LOGIN_PARAMS = new AuthParam[]
        {
            AuthParam.client_id,
            AuthParam.code_challenge,
            AuthParam.code_challenge_method,
            AuthParam.login_hint,
            AuthParam.nonce,
            AuthParam.redirect_uri,
            AuthParam.response_type,
            AuthParam.scope,
            AuthParam.state,
            AuthParam.thumbprint
        };
}
