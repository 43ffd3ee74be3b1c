/*
 * Enum names of response types, with an array listing both values in order.
 */
package oauth;

public class ResponseTypes
{
    public enum ResponseType
    {
        code,
        state
    }

    public static final ResponseType[] ALL_TYPES =
        {
            ResponseType.code, ResponseType.state
        };
}
