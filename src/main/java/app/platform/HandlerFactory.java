/*
 * Creates an asynchronous Handler bound to the given looper.
 */
package app.platform;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {

    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
