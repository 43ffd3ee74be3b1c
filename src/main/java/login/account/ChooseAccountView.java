/*
 * Contract the presenter uses to reach the screen. It shows the list with an initial selection
 * index, where -1 means none, supplies the activity for intents and results, and closes the
 * screen.
 */
package login.account;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * アカウント選択画面View
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public interface ChooseAccountView {
    /**
     * アカウントリストを表示する
     * @param accounts アカウントリスト
     * @param description 説明
     */
    void showAccountList(@NonNull List<Account> accounts, int currentSelection, @Nullable String description);

    @NonNull
    Activity getActivity();

    void closeView();
}
