package core.text;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Html compat utils.
 */
@SuppressLint("InlinedApi")
public final class HtmlConverter {

    /**
     * Transforms a string of HTML into a displayable Spanned.
     *
     * @param source HTML string to transform
     * @param flags formatting flags passed to {@link Html#fromHtml(String, int)}
     *
     * @return Formatted html with {@link Spanned} markup.
     */
    public static @NonNull Spanned fromHtml(@NonNull String source, int flags) {
        // The two-argument Html.fromHtml exists only from API 24; older versions use the
        // one-argument form and ignore the flags.
        if (Build.VERSION.SDK_INT >= 24) {
            return Api24Impl.fromHtml(source, flags);
        }
        return Html.fromHtml(source);
    }

    @RequiresApi(24)
    public static class Api24Impl {
        /**
         * Keeps each API 24 call inside this nested class rather than inlined into callers that
         * may run on older versions.
         */
        @DoNotInline
        public static Spanned fromHtml(String source, int flags) {
            return Html.fromHtml(source, flags);
        }

        @DoNotInline
        public static Spanned fromHtmlWithHandlers(String source, int flags,
                                                   Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
            return Html.fromHtml(source, flags, imageGetter, tagHandler);
        }

        @DoNotInline
        public static String toHtml(Spanned text, int flags) {
            return Html.toHtml(text, flags);
        }
    }
}
