package shared.app.core.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.widget.TextView;

/** Notice text (HTML) as shown in a text view, with web addresses made into links. */
public final class LinkTextUtils {

    private LinkTextUtils() {
    }

    public static CharSequence format(Context context, TextView textView, String text) {
        SpannableStringBuilder spanned = new SpannableStringBuilder(Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY));
        Linkify.addLinks(spanned, Linkify.WEB_URLS);
        return spanned;
    }
}
