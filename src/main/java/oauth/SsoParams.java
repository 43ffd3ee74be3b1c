/*
 * SSO query parameter names, spelled as sent; SSO_PARAMS holds six of the eight, leaving out
 * amr_values and prompt.
 */
package oauth;

public class SsoParams
{
    public enum SsoParam
    {
        amr_values,
        client_id,
        key_state,
        nonce,
        prompt,
        response_type,
        scope,
        state
    }

    public static final SsoParam[] SSO_PARAMS =
        {
            SsoParam.client_id,
            SsoParam.key_state,
            SsoParam.nonce,
            SsoParam.response_type,
            SsoParam.scope,
            SsoParam.state,
        };
}
