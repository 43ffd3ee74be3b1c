package jp.co.prilelor.ridsso.view.addaccount;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * アカウント追加Webviewのビュー.
 */
@TargetApi(21)
public interface AddAccountView {
    /**
     * URLを読み込む.
     *
     * @param url URL
     */
    void loadUrl(@NonNull String url);

    /**
     * {@link Activity}を取得する.
     *
     * @return {@link Activity}
     */
    @NonNull
    Activity getActivity();

    /**
     * インジゲータを表示する.
     */
    void showProgress();

    /**
     * View を閉じる.
     */
    void closeView();

    /**
     * アカウント追加用の画面を読み込む.
     */
    void loadStartUrl(@NonNull String url);

    /**
     * インジゲータを非表示にする.
     */
    void hideProgress();

    /**
     * Contextを取得する.
     *
     * @return Context
     */
    @NonNull
    Context getContext();

    /**
     * Viewの初期化を行う.
     */
    void initViews();
}
