/*
 * Routes taps on link text in a TextView. On each touch-up the whole widget is disabled for
 * clickDelayMillis and re-enabled from a posted Handler callback, which blocks repeat taps.
 * Touch-down and touch-up are mapped to a character offset. When a ClickableSpan covers that
 * offset, down selects the span's text and up dispatches it through handleSpans, with URLSpan
 * targets opened by startLink. The optional CashlessDetailListener takes one specific HtmlLinkSpan
 * URL in place of the span's own click, and is also notified after startLink launches an activity.
 */
package net.brisavik.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import net.brisavik.android.R;

import app.search.HtmlLinkSpan;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    public static final Long clickDelayMillis = 1000L;
    public CashlessDetailListener listener;

    public LinkTouchMovementMethod() {
        this(null);
    }

    public LinkTouchMovementMethod(CashlessDetailListener listener) {
        this.listener = listener;
    }

    public static void enableView(TextView view) {
        view.setEnabled(true);
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == android.view.MotionEvent.ACTION_UP) {
            // 一時的に無効化する
            widget.setEnabled(false);
            // The Handler binds to the calling thread's looper, here the UI thread that delivers
            // touches, so enableView runs there; this also happens for touches that hit no link.
            new Handler().postDelayed(() -> enableView(widget), clickDelayMillis);
        }
        if (action == android.view.MotionEvent.ACTION_UP ||
                action == android.view.MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and then adding
            // scroll, so scrolled text still maps to the right line; e.g. a touch at y=40 with 16
            // px top padding and scrollY 100 gives layout y 124.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at off returns every ClickableSpan that covers that character.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                handleSpans(widget, buffer, action, link);
                return true;
            } else {
                // Clears any selection left by an earlier touch-down before the superclass handles
                // the event.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public void handleSpans(TextView widget, Spannable buffer, int action, ClickableSpan[] link) {
        if (action == android.view.MotionEvent.ACTION_UP) {
            // When spans overlap, only the first one found is acted on.
            ClickableSpan span = link[0];

            if (span instanceof URLSpan) {
                Uri uri = Uri.parse(((URLSpan) span).getURL());
                Context context = widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startLink(context, intent);
            } else if (span instanceof HtmlLinkSpan) {
                String url = ((HtmlLinkSpan) span).getUrl();
                if (listener != null && "jalan://cashless/detail".equals(url)) {
                    listener.onCashlessDetail();
                } else {
                    link[0].onClick(widget);
                }
            } else {
                span.onClick(widget);
            }
        } else if (action == android.view.MotionEvent.ACTION_DOWN) {
            // Highlights the link's full text range on press by selecting from the span's start to
            // its end.
            Selection.setSelection(buffer,
                    buffer.getSpanStart(link[0]),
                    buffer.getSpanEnd(link[0]));
        }
    }


    public final void startLink(Context context, Intent intent) {
        try {
            // If no activity matches, the chooser intent is started instead, titled from a string
            // resource.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // ウェブページを表示するアプリを選択してもらう
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.action_view_web_page)));
        }
        if (listener != null) {
            listener.onCashlessDetail();
        }
    }

    public interface CashlessDetailListener {
        void onCashlessDetail();
    }
}
