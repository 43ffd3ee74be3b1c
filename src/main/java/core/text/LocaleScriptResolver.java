package core.text;

import android.icu.util.ULocale;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Locale;

public final class LocaleScriptResolver {

    /**
     * Get the script code for a given locale.
     *
     * @param locale {@link Locale} instance.
     * @return script string of the {@link Locale} instance.
     */
    @Nullable
    public static String getScriptForLocale(@NonNull Locale locale) {
        // Resolve the likely subtags first.
        return Api24LocaleImpl.getScript(Api24LocaleImpl.addLikelySubtags(Api24LocaleImpl.forLocale(locale)));
    }

    @RequiresApi(24)
    public static class Api24LocaleImpl {
        @DoNotInline
        public static ULocale forLocale(Locale locale) {
            return ULocale.forLocale(locale);
        }

        /**
         * Typed as Object, so anything other than a ULocale fails with ClassCastException.
         */
        @DoNotInline
        public static ULocale addLikelySubtags(Object uLocale) {
            // This fills in a missing script from language and region. For example, zh_TW becomes
            // zh_Hant_TW, so getScript returns "Hant" instead of an empty string.
            return ULocale.addLikelySubtags((ULocale) uLocale);
        }

        @DoNotInline
        public static String getScript(Object uLocale) {
            return ((ULocale) uLocale).getScript();
        }
    }
}
