/*
 * Combines the two flags of a StatusResponse, true only when asIdp and asRp are both true; a null
 * argument causes a NullPointerException.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StatusUtils {

    public static boolean isIdpAndRp(StatusResponse status) {
        return status.asIdp && status.asRp;
    }
}
