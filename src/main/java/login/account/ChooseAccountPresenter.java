/*
 * Drives an account-picking screen. attach reads the client parameters, account list and
 * description from saved state or, on first launch, from the activity's intent. It then fails on
 * an empty list, returns a lone account at once, or asks the view to show the list with any
 * restored selection. A tapped account is held in selectedAccount until confirmSelection. Each
 * finish sets the activity result (cancelled with code and message, or OK with account name and
 * type), carries the client parameters under loginParam, and closes the view. saveState writes the
 * same keys attach reads back.
 */
package login.account;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import jp.co.prilelor.ridsso.RIDSSO$Result$Error$Code;
import jp.co.prilelor.ridsso.RSOClientParam;

import oidc.Logger;

/**
 * アカウント選択Presenter
 *
 * @see ChooseAccountView
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ChooseAccountPresenter {

    public static final String TAG = "a";

    public ChooseAccountView view;

    @Nullable
    public ArrayList<Account> accounts;

    @Nullable
    public RSOClientParam clientParam;

    @Nullable
    public Account selectedAccount;

    @Nullable
    public String overrideDescription;

    /**
     * エラー情報を返却して終了する
     *
     * @param code  エラーコード
     * @param error エラーメッセージ
     */
    public final void finishWithError(int code, @NonNull String error) {
        // Logged before the null-view check, so the error is recorded even when no result can be
        // delivered.
        Logger.logVerbose(TAG, "[ChooseAccount] finishCancel. code:" + RIDSSO$Result$Error$Code.toName(code) + " msg:" + error);
        if (isViewNull()) return;

        // エラー結果レスポンス生成
        final Bundle bundle = new Bundle();
        bundle.putParcelable("loginParam", clientParam);
        bundle.putInt("error_code", code);
        bundle.putString("error_message", "[ChooseAccount] " + error);

        final Intent intent = new Intent().putExtras(bundle);
        view.getActivity().setResult(Activity.RESULT_CANCELED, intent);
        view.closeView();
    }

    /**
     * アカウント情報を返却して終了する
     *
     * @param accountName アカウント名
     * @param accountType アカウントタイプ
     */
    public final void finishWithAccount(@NonNull String accountName, @NonNull String accountType) {
        Logger.logVerbose(TAG, "[ChooseAccount] finishSuccess. account name:" + accountName + " type:" + accountType);
        if (isViewNull()) return;

        // 成功結果レスポンス生成
        final Bundle bundle = new Bundle();
        bundle.putParcelable("loginParam", clientParam);
        bundle.putString("authAccount", accountName);
        bundle.putString("accountType", accountType);

        final Intent intent = new Intent().putExtras(bundle);
        view.getActivity().setResult(Activity.RESULT_OK, intent);
        view.closeView();
    }

    public final boolean isViewNull() {
        if (view == null) {
            Logger.logVerbose(TAG, "[ChooseAccount] view is null.");
            return true;
        }
        return false;
    }

    public void cancel() {
        // Cancellation goes through the error path with code 100, so the caller receives a
        // cancelled result rather than an account.
        finishWithError(100, "Cancel choose an account.");
    }

    public void navigateBack() {
        view.getActivity().onBackPressed();
    }

    public void confirmSelection() {
        if (selectedAccount == null) {
            return;
        }
        // Without a selection, confirming does nothing and the screen stays open.
        finishWithAccount(selectedAccount.name, selectedAccount.type);
    }

    /**
     * 初期化
     *
     * @param view ChooseAccountView
     */
    public void attach(@NonNull ChooseAccountView view,
                       @Nullable Bundle savedInstanceState) {
        this.view = view;
        Intent intent = view.getActivity().getIntent();

        if (savedInstanceState != null) {
            clientParam = savedInstanceState.getParcelable("clientParam");
            accounts = savedInstanceState.getParcelableArrayList("accountList");
            overrideDescription = savedInstanceState.getString("overrideDescription");
            selectedAccount = savedInstanceState.getParcelable("selectedAccount");
        } else {
            // On first launch everything comes from intent extras, and no account is preselected.
            clientParam = intent.getParcelableExtra("clientParam");
            accounts = intent.getParcelableArrayListExtra("accountList");
            overrideDescription = intent.getStringExtra("overrideDescription");
            selectedAccount = null;
        }

        if (accounts == null || accounts.size() == 0) {
            // アカウントリストなしの場合にはエラー
            finishWithError(106, "account list is empty.");
            return;
        }
        // A single account skips the list, and its name and type are returned as an OK result
        // straight away.
        if (accounts.size() == 1) {
            // アカウントが１個しかない場合にはそのアカウントを選択
            Account account = accounts.get(0);
            finishWithAccount(account.name, account.type);
            return;
        }
        // Stays -1 when nothing was saved or the saved name is no longer listed. For example,
        // accounts A, B, C with B saved gives 1. Matching compares names only, not types.
        int initialSelection = -1;
        if (selectedAccount != null) {
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).name.equals(selectedAccount.name)) {
                    initialSelection = i;
                    break;
                }
            }
        }

        view.showAccountList(accounts, initialSelection, overrideDescription);
    }

    /**
     * 後始末
     */
    public void detach() {
        // From here on, finishWithError and finishWithAccount only log and return.
        view = null;
    }

    public void selectAccount(int selection) {
        // An index at or past the list size is ignored and the previous selection is kept.
        if (accounts != null && accounts.size() > selection) {
            selectedAccount = accounts.get(selection);
        }
    }

    public void saveState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        outState.putParcelable("clientParam", clientParam);
        outState.putParcelableArrayList("accountList", accounts);
        outState.putString("overrideDescription", overrideDescription);
        outState.putParcelable("selectedAccount", selectedAccount);
    }
}
