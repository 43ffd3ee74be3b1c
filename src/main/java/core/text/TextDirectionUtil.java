/*
 * Returns the layout direction that Android's TextUtils derives from a locale, passing a null
 * locale through unchanged, via a nested class marked for API 17 that keeps the platform call in
 * its own method.
 */
package core.text;

import android.text.TextUtils;

import androidx.annotation.DoNotInline;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Locale;

/**
 * Utility class primarily for text direction related utilities.
 */
public final class TextDirectionUtil {

    public static final Locale EMPTY_LOCALE = new Locale("", "");

    public static int getLayoutDirection(@Nullable Locale locale) {
        return Api17Impl.getLayoutDirectionFromLocale(locale);
    }

    @RequiresApi(17)
    public static class Api17Impl {
        @DoNotInline
        public static int getLayoutDirectionFromLocale(Locale locale) {
            return TextUtils.getLayoutDirectionFromLocale(locale);
        }
    }
}
