/*
 * Helpers for walking view trees, generating view IDs and finding the Activity behind a Context.
 * hasFocusedChild and hasChildOfTypes both delegate to findChildMatching with a predicate.
 * measureWindow relies on findActivity to unwrap the context before measuring.
 */
package app.platform;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

public final class ViewUtils {

    /**
     * 指定されたビューツリー内に、{@link View#hasFocus()} => true　を満たすビューが存在するかチェックする…ビューの階層構造をトラバースして再帰的に処理
     */
    public static boolean hasFocusedChild(@Nullable final View view) {
        // The root view itself is tested too, so a focused root counts.
        return findChildMatching(view, child -> hasFocus(child));
    }

    public static boolean hasChildOfTypes(@Nullable final View view, @NonNull final Class<? extends View>[] types) {
        return findChildMatching(view, child -> isInstanceOfAny(types, child));
    }

    public static boolean hasFocus(View view) {
        return view.hasFocus();
    }

    public interface ViewPredicate {
        boolean test(@NonNull View view);
    }

    /**
     * Searches depth-first in pre-order: the view is tested before its children, and the search
     * stops at the first match. A null view yields false.
     */
    public static boolean findChildMatching(@Nullable final View view, @NonNull final ViewPredicate predicate) {
        if (view == null) {
            return false;
        }

        if (predicate.test(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findChildMatching(group.getChildAt(i), predicate)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An empty types array matches nothing.
     */
    public static boolean isInstanceOfAny(final Class<?>[] types, final View view) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    // 引数は使わず、常に新しいビューIDを生成する
    public static int generateId(int id) {
        // Each call returns a fresh ID, so repeated calls with the same argument give different
        // IDs.
        return View.generateViewId();
    }

    public interface WindowSizeCallback {
        void onWindowSize(float width, float height, float density);
    }

    public static void measureWindow(@Nullable Context context, @NonNull WindowSizeCallback callback) {
        Activity activity = findActivity(context);
        if (activity != null) {
            WindowMetrics wmi = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
            // Width and height are the window bounds in pixels, and density comes from the passed
            // context rather than the found activity. When no Activity is found, the callback is
            // not called.
            callback.onWindowSize(wmi.getBounds().width(), wmi.getBounds().height(), context.getResources().getDisplayMetrics().density);
        }
    }

    @Nullable
    public static Activity findActivity(@Nullable final Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            // Unwraps nested ContextWrappers until it reaches an Activity or a context that is not
            // a wrapper; the latter yields null.
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
}
