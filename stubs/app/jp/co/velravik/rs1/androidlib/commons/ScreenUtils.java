// Stand-in for the jp.co.velravik androidlib's ScreenUtils (not served by any registry): the
// screen's size in pixels, as its longer side.
package jp.co.velravik.rs1.androidlib.commons;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenSize(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
