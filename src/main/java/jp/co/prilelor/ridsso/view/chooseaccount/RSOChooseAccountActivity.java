/*
 * Shows accounts as a single-choice list for the user to pick from, serving as the view for a
 * ChooseAccountPresenter. onCreate creates and attaches the presenter with any saved state, and
 * showAccountList fills the screen from a list of accounts. Row clicks, the OK button and the
 * cancel button report back through selectAccount, confirmSelection and navigateBack, and a back
 * press reports cancel. The presenter writes its state in onSaveInstanceState and is detached in
 * onDestroy.
 */
package jp.co.prilelor.ridsso.view.chooseaccount;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import jp.co.prilelor.ridsso.R;

import login.account.ChooseAccountPresenter;
import login.account.ChooseAccountView;

import oidc.Logger;

/**
 * アカウントの選択を行うアクティビティ.
 */
@SuppressLint("Registered")
@TargetApi(21)
public class RSOChooseAccountActivity extends AppCompatActivity implements ChooseAccountView {
    public static final String TAG = RSOChooseAccountActivity.class.getSimpleName();
    public ChooseAccountPresenter presenter;

    /**
     * Builds the list from the accounts' names. A selectedIndex of -1 means nothing is
     * preselected, and a null or empty message hides the description.
     */
    @Override
    public void showAccountList(
            @NonNull final List<Account> accountList,
            final int selectedIndex,
            @Nullable final String message) {
        setTitle(R.string.choose_account_title);

        final TextView descriptionTextView = (TextView) findViewById(R.id.description_text);
        final ListView accountListView = (ListView) findViewById(R.id.account_list);
        final Button confirmButton = (Button) findViewById(R.id.ok_button);
        final View cancelButton = (Button) findViewById(R.id.cancel_button);

        // If any of the four views is missing from the layout, the method does nothing at all: no
        // list, no listeners and no button state.
        if (null != descriptionTextView
                && null != accountListView
                && null != confirmButton
                && null != cancelButton) {
            if (TextUtils.isEmpty(message)) {
                descriptionTextView.setVisibility(View.GONE);
            } else {
                descriptionTextView.setText(message);
            }
            // Rows are built by index from Account.name, so positions match accountList indexes.
            // For example, accounts named "a" and "b" give rows ["a","b"], and tapping row 1
            // selects accountList index 1. Duplicate names still show as separate rows.
            final int size = accountList.size();
            final String[] accountStrList = new String[size];
            for (int i = 0; i < size; i++) {
                accountStrList[i] = accountList.get(i).name;
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_single_choice,
                    accountStrList);
            accountListView.setAdapter(adapter);
            accountListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            accountListView.setItemsCanFocus(false);

            // リストアイテムアクション
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any tap leaves a row selected, so OK becomes usable. The presenter records
                    // the tapped position, which is an index into accountList.
                    confirmButton.setEnabled(true);
                    RSOChooseAccountActivity.this.presenter.selectAccount(position);  // 選択されたアカウントの記録
                }
            });

            // アカウントに選択状態を入れる
            if (selectedIndex != -1) {
                accountListView.setItemChecked(selectedIndex, true);
            }
            confirmButton.setEnabled(selectedIndex != -1);

            // OKボタン
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RSOChooseAccountActivity.this.presenter.confirmSelection();
                }
            });

            // キャンセルボタン
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RSOChooseAccountActivity.this.presenter.navigateBack();
                }
            });
        }
    }

    @Override
    @NonNull
    public Activity getActivity() {
        return this;
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Logger.logVerbose(TAG, "call onBackPressed.");
        // The presenter is told about the cancel before the default back handling closes the
        // activity.
        presenter.cancel();
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.logVerbose(TAG, "onCreate. savedInstanceState:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account);

        presenter = new ChooseAccountPresenter();
        // savedInstanceState is null on a first launch and holds the presenter's saved state after
        // recreation.
        presenter.attach(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.logVerbose(TAG, "onDestroy.");
        super.onDestroy();
        // Detaching after onDestroy keeps the presenter from calling back into a destroyed
        // activity.
        presenter.detach();
    }

    @Override
    public void onPause() {
        Logger.logVerbose(TAG, "onPause.");
        super.onPause();

    }

    @Override
    public void onResume() {
        Logger.logVerbose(TAG, "onResume.");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logVerbose(TAG, "onSaveInstanceState. outState:" + outState);
        super.onSaveInstanceState(outState);
        // The presenter adds its state to outState, which comes back to attach through onCreate
        // when the activity is recreated.
        presenter.saveState(outState);
    }

    @Override
    public void onStart() {
        Logger.logVerbose(TAG, "onStart.");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.logVerbose(TAG, "onStop.");
        super.onStop();
    }
}
