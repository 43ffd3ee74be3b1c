/*
 * Groups keyboard hiding, a fragment usability check and an activity hook that reloads tax rates
 * and turns two AppSettings flags back on. The shared instance, built by getInstance or reset,
 * remembers one activity for onActivityChanged, and the remaining helpers are static.
 * onActivityChanged runs the reload and the flag reset only when it is called again with the
 * activity it already holds; a different activity is just stored.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.search.AppSettings;
import app.search.TaxRateUpdater;

/**
 * キーボードの制御を担うクラス
 */
public class KeyboardHelper {

    /**
     * Process-wide singleton; stays null until getInstance or reset runs.
     */
    public static KeyboardHelper instance;
    public Activity activity;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazily creates the singleton; once it exists the activity argument is ignored, so switching
     * activities needs reset or onActivityChanged.
     */
    public static synchronized KeyboardHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new KeyboardHelper(activity);
        }
        return instance;
    }

    /**
     * インスタンスをリセットし、新たなアクティビティでKeyboardHelperを初期化
     *
     * @param activity 新たなアクティビティ
     */
    public static synchronized KeyboardHelper reset(Activity activity) {
        // Replaces any existing instance unconditionally, dropping its stored activity.
        instance = new KeyboardHelper(activity);
        return instance;
    }

    /**
     * キーボードを表示閉じる.
     *
     * @param activity アクティビティ
     */
    public static void hideKeyboard(@Nullable Activity activity) {
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * キーボードを表示閉じる.
     *
     * @param view ビュー
     */
    public static void hideKeyboardForView(@Nullable View view) {
        if (view != null) {
            Context context = view.getContext();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onActivityChanged(Activity activity) {
        // アクティビティが変わっていたら追従する
        if (!this.activity.equals(activity)) {
            // A new activity is only recorded here; tracking and the flag reset wait for a later
            // call with this same activity.
            this.activity = activity;
            return;
        }

        // Activity does not override equals, so reaching this line means the same instance was
        // passed again.
        trackActivity(activity);

        //フラグをオンに戻す（Glimpse）
        AppSettings.setGlimpseAvailable(activity.getApplicationContext(), true);
        AppSettings.setDpReserveNumGlimpseEnabled(activity.getApplicationContext(), true);
    }

    /**
     * SplashActivity と ReservationActivity 以外で更新を行う
     */
    public static void trackActivity(Activity activity) {
        // Splash and reservation screens are skipped; every other activity triggers a fresh
        // TaxRateUpdater reload.
        if ((activity instanceof SplashActivity || activity instanceof ReservationActivity)) {
            return;
        }
        new TaxRateUpdater(activity).reload();
    }

    /**
     * フラグメントが利用不能か
     *
     * @return フラグメントが利用不能か
     */
    public static boolean isFragmentUnusable(@Nullable Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        Activity activity = fragment.getActivity();
        // A null fragment, a detached fragment or one whose activity is finishing all count as
        // unusable.
        return activity == null || activity.isFinishing();
    }
}
