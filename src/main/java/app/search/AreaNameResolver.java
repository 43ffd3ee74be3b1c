/*
 * Turns an area code into a display name. An empty code or "000000" gives the not-selected string,
 * and any other code is looked up through PrefectureLookup, whose result is returned as is.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.PrefectureLookup;
import net.brisavik.android.auth.R;

public class AreaNameResolver {

    @Nullable
    public static String areaName(@NonNull Context context, @Nullable String areaCode) {
        if (TextUtils.isEmpty(areaCode) || AreaNameResolver.isUnspecifiedCode(areaCode)) {
            return context.getString(R.string.text_static_not_selected);
        }

        PrefectureLookup lookup = new PrefectureLookup(context);
        return lookup.getNameByCode(areaCode);
    }

    public static boolean isUnspecifiedCode(@Nullable String code) {
        return "000000".equals(code);
    }
}
