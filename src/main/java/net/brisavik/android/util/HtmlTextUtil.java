package net.brisavik.android.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.text.HtmlConverter;

/**
 * Turns message text that mixes plain line breaks and HTML (links) into a displayable Spanned.
 * Line breaks are kept as breaks.
 */
public final class HtmlTextUtil {

    private HtmlTextUtil() {
    }

    @NonNull
    public static Spanned fromHtml(@NonNull Context context, @Nullable String text) {
        final String source = text == null ? "" : text.replace("\r\n", "\n").replace("\n", "<br>");
        return HtmlConverter.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Same as {@link #fromHtml(Context, String)}, for the text of textView.
     */
    @NonNull
    public static Spanned fromHtml(@NonNull Context context, @NonNull TextView textView, @Nullable String text) {
        return fromHtml(context, text);
    }
}
