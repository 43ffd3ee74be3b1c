/*
 * Declares an otherwise empty holder class whose only members are a log tag and an unchecked
 * BuildException type.
 */
package jp.co.prilelor.ridsso.view.clientflow;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RSOClientFlow {

    private static final String TAG = RSOClientFlow.class.getSimpleName();

    public static class BuildException extends RuntimeException {
    }

}
