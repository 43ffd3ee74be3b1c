/*
 * Shows toasts while reusing the most recent one: if that toast has not been collected and is
 * still within its estimated time on screen, its text is replaced and it is shown again instead of
 * stacking a new toast. Every show overload ends in the three-argument one, which is synchronized
 * so the cached toast and the expiry change together.
 */
package app.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.SoftReference;

@TargetApi(4)
public class ToastUtils {
    /** 前回のトースト表示の有効期限(msec) */
    public static long expiresAt;
    /** キャッシュ用 */
    public static SoftReference<Toast> lastToast;

    /**
     * トーストを表示します。
     * @param context Context
     * @param resId 表示したいメッセージのリソースID
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId), null);
    }

    /**
     * トーストを表示します。
     * @param context Context
     * @param message 表示したい文字列
     */
    public synchronized static void show(Context context, String message) {
        show(context, message, null);
    }

    /**
     * トーストを表示します。
     * @param context Context
     * @param message 表示したい文字列
     * @param factory ToastFactory
     */
    public synchronized static void show(Context context, String message, ToastFactory factory) {
        Toast toast;
        // Example: a long toast shown at 1000 ms expires at 6000 ms; a call at 4000 ms reuses it
        // and moves the expiry to 9000 ms. The factory is ignored on reuse.
        if (lastToast != null && (toast = lastToast.get()) != null
                && System.currentTimeMillis() < expiresAt) {
            toast.setText(message);
            toast.show();
            updateExpiry(toast);
        } else {
            if (factory != null) {
                toast = factory.create(context, message);
            } else {
                toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            }
            toast.show();
            updateExpiry(toast);
            lastToast = new SoftReference<Toast>(toast);
        }
    }

    public static void updateExpiry(Toast toast) {
        // Estimated on-screen times: 3000 ms for short toasts, 5000 ms for any other duration.
        if (toast.getDuration() == Toast.LENGTH_SHORT) {
            expiresAt = System.currentTimeMillis() + 3000L;
        } else {
            expiresAt = System.currentTimeMillis() + 5000L;
        }
    }

    /**
     * オリジナルのToastインスタンスを生成するファクトリーです。
     */
    public static interface ToastFactory {

        /**
         * Toastインスタンスを生成します。
         * @param context Context
         * @param message 表示したい文字列
         * @return Toast
         */
        public Toast create(Context context, String message);
    }
}
