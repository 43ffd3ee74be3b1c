/*
 * An empty class annotated with a Lollipop target API; it declares no fields or methods.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Compat {
}
