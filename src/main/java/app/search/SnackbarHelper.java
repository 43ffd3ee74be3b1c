/*
 * Shows one styled Snackbar at a time through two static fields. show dismisses and detaches any
 * current bar before creating the next one. The dismissal callback clears both fields once that
 * bar goes away.
 */
package app.search;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import net.brisavik.android.auth.R;

/**
 * 同時は一つしか表示しないSnackbarヘルパ
 */
public class SnackbarHelper {

    /** 現在表示しているSnackbar（シングルトン的に1つだけ保持） */
    public static Snackbar currentSnackbar;
    /** 表示中Snackbarの非表示時コールバック */
    public static BaseTransientBottomBar.BaseCallback<Snackbar> currentCallback;

    /** Snackbarを表示
     * @param content 内容
     * @param duration 表示時間 */
    public static void show(View view, String content, int duration) {
        // Null views, missing contexts and finishing Activities are skipped, so no bar is created
        // for them.
        if (view == null) return;
        if (view.getContext() == null) return;
        if (view.getContext() instanceof Activity) {
            if (((Activity) view.getContext()).isFinishing()) return;
        }

        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
            if (currentCallback != null) {
                // The old callback is detached after dismiss(), so its later onDismissed cannot
                // null out the fields that are about to point to the new bar.
                currentSnackbar.removeCallback(currentCallback);
                currentCallback = null;
            }
            currentSnackbar = null;
        }

        currentSnackbar = Snackbar.make(view, content, duration);

        currentSnackbar.getView().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.snackbar_bg)));
        TextView textView = currentSnackbar.getView().findViewById(R.id.snackbar_text);
        // Allows up to 10 lines so long messages are not cut short at the default limit.
        textView.setMaxLines(10);
        textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.main_color));

        currentCallback = new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                currentSnackbar = null;
                currentCallback = null;
            }
        };

        currentSnackbar.addCallback(currentCallback);
        currentSnackbar.show();
    }
}
