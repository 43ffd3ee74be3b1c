/*
 * Reads the main point type from a PointInfo, passing only "1", "2" and "3" through and mapping
 * null or anything else to an empty string.
 */
package app.search;

import android.text.TextUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.brisavik.android.auth.json.model.PointInfo;

public class PointTypeUtils {
    @Nonnull
    public static String getMainPointType(@Nullable PointInfo info) {
        if (null == info) {
            return "";
        }
        if (TextUtils.equals(info.point.mainPointType, "1")) {
            return "1";
        }
        if (TextUtils.equals(info.point.mainPointType, "2")) {
            return "2";
        }
        if (TextUtils.equals(info.point.mainPointType, "3")) {
            return "3";
        }
        return "";
    }

    public static boolean isDocomoQuitPoint(@Nullable PointInfo pointInfo) {
        if (null == pointInfo) {
            return false;
        }
        // True only when the main point type is "3" and the quit flag is "1"; a null info gives
        // false.
        if (TextUtils.equals(pointInfo.point.mainPointType, "3") && TextUtils.equals(pointInfo.point.docomoQuitFlg, "1")) {
            return true;
        }
        return false;
    }
}
