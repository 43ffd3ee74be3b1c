/*
 * Reads display and resource values from the Context given at construction and turns them into
 * plain numbers and flags: half the screen width in pixels, a size class from 2 to 5, and a styled
 * layout height that may be capped by a dimension. Each call reads the current resources, so
 * results follow configuration changes.
 */
package app.compat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

import androidx.annotation.RestrictTo;
import androidx.appcompat.R;

/**
 * 実行環境に関する情報取得
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class DisplayInfo {

    private Context context;

    public DisplayInfo(Context context) {
        this.context = context;
    }

    public static DisplayInfo fromContext(Context context) {
        return new DisplayInfo(context);
    }

    public boolean supportsFeature() {
        return true;
    }

    public boolean isLegacyTarget() {
        return context.getApplicationInfo().targetSdkVersion < 14;
    }

    public int getHalfScreenWidth() {
        DisplayMetrics m = this.context.getResources().getDisplayMetrics();
        return m.widthPixels / 2;
    }

    /*
     * 画面のdpサイズから、2(最小)から5(最大)までのサイズ区分を返す
     */
    public int getScreenSizeClass() {

        Configuration c = this.context.getResources().getConfiguration();

        final int widthDp = c.screenWidthDp;
        final int heightDp = c.screenHeightDp;

        // Any width or smallest width above 600dp gives 5; for example, a 720x1280dp tablet in
        // portrait returns 5.
        if (c.smallestScreenWidthDp > 600 || widthDp > 600 ||
                (widthDp > 960 && heightDp > 720) || (widthDp > 720 && heightDp > 960)) {
            return 5;
        }
        // Reached only when widthDp is at most 600: widths from 500 to 600 give 4, and so do
        // widths from 481 to 499 when heightDp exceeds 640.
        if (widthDp >= 500 || (widthDp > 640 && heightDp > 480) || (widthDp > 480 && heightDp > 640)) {
            return 4;
        }

        // For example, widthDp 411 with heightDp 600 returns 3, and any width below 360 falls
        // through to 2.
        if (widthDp >= 360) {
            return 3;
        }

        return 2;
    }


    public int getLayoutHeight() {
        TypedArray a = this.context.obtainStyledAttributes(null, R.styleable.a, R.attr.c, 0);
        int height = a.getLayoutDimension(R.styleable.j, 0);
        Resources r = this.context.getResources();

        // When the boolean resource is false, the styled height is capped by a dimension resource;
        // for example, a styled 64px against a 56px dimension yields 56.
        if (!getBooleanResource()) {
            height = Math.min(height, r.getDimensionPixelSize(R.dimen.a));
        }

        a.recycle();
        return height;
    }

    public boolean getBooleanResource() {
        return this.context.getResources().getBoolean(R.bool.a);
    }

    public int getDimensionSize() {
        return this.context.getResources().getDimensionPixelSize(R.dimen.b);
    }
}
