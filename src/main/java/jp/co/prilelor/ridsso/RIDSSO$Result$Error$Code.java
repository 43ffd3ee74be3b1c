/*
 * Maps numeric result error codes to readable names through one static switch, and declares a
 * nested source-only marker annotation for those code values.
 */
package jp.co.prilelor.ridsso;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RIDSSO$Result$Error$Code {

    /**
     * Marker annotation retained only in source, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Define {
    }

    /**
     * エラーコードを名前に変換する
     */
    @NonNull
    public static String toName(int code) {
        // Codes 100 through 110 and 999 each map to a fixed name; for example toName(102) returns
        // NETWORK_ERROR.
        switch (code) {
            case 100:
                return "OPERATION_CANCELED";
            case 101:
                return "ILLEGAL_ARGUMENT";
            case 102:
                return "NETWORK_ERROR";
            case 103:
                return "SERVER_ERROR";
            case 104:
                return "INVALID_KEY_STATE";
            case 105:
                return "UNSUPPORTED_OPERATION";
            case 106:
                return "EMPTY_ACCOUNT_LIST";
            case 107:
                return "NOT_GRANTED_NEEDS_PERMISSION";
            case 108:
                return "NOT_SUPPORT_SDK_VERSION";
            case 109:
                return "SSO_NOT_AVAILABLE";
            case 110:
                return "CANT_RECEIVE_ADD_ACCOUNT_RESULT";
            case 999:
                return "UNKNOWN";
            // Any other code, such as 111 or a negative value, yields an empty string rather than
            // null, keeping the NonNull contract.
            default:
                return "";
        }
    }
}
