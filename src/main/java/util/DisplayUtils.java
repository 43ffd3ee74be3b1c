package util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Screen sizes and dp/px conversion (callers also know it as DisplayUtils). A small screen is one at most 320dp wide (the judge_320dp
 * split); a tablet's shortest side is at least 600dp.
 */
public final class DisplayUtils {

    private static final int SMALL_SCREEN_WIDTH_DP = 320;
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixelSize(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getDimenPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** The display's width in pixels. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The display's height in pixels. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display's width in pixels, the content width the picture sizes are chosen by. */
    public static int from(Context context) {
        return getDisplayWidth(context);
    }

    /** The screen's width in dp. */
    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getWidthDp(Context context) {
        return getScreenWidthDp(context);
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidthDp(context);
    }

    public static int getDisplaySize(Context context) {
        return getScreenWidthDp(context);
    }

    public static boolean isScreenWidthAtMost(Context context, int widthDp) {
        return getScreenWidthDp(context) <= widthDp;
    }

    public static boolean isSmallScreen(Context context) {
        return isScreenWidthAtMost(context, SMALL_SCREEN_WIDTH_DP);
    }

    /** Small screens pull the sign-in screen's header up to a fixed height. */
    public static boolean shouldAdjustHeader(Context context) {
        return isSmallScreen(context);
    }

    /** Small screens shrink labels. */
    public static boolean isCompactLayout(Context context) {
        return isSmallScreen(context);
    }

    /** Small screens show the alternate (short) form. */
    public static boolean isAlternateDisplay(Context context) {
        return isSmallScreen(context);
    }

    public static boolean isLargeScreen(Context context) {
        return !isSmallScreen(context);
    }

    /** Lists open expanded where the screen is not small. */
    public static boolean shouldExpand(Context context) {
        return isLargeScreen(context);
    }

    public static boolean isTablet(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    public static boolean isWideLayout(Context context) {
        return isTablet(context);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(view, listener);
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(view, listener);
    }
}
