/*
 * Hosts the my-page fragment under a custom action bar with a home button and an added logout
 * button. Back from the fragment, a close request, the home button and a login state change all
 * end in closeMyPage, which finishes the activity whatever flag it receives. The fragment is
 * refreshed on the first onResume only, because pendingRefresh is cleared there and nothing in
 * this class sets it again.
 */
package net.brisavik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import lib.app.core.ui.dialog.MyPageDialogFragment;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.MyPageFragment;
import net.brisavik.android.util.ActivityHelper;

/**
 * マイページ機能を提供する Activity のサブクラスです。
 */
public class MyPageActivity extends AbstractFragmentActivity implements JalanActionBar.OnActionButtonClickListener, MyPageFragment.LoginStateListener, MyPageDialogFragment.Callback {
    public MyPageFragment fragment;
    public Button logoutButton;

    // 復帰時にマイページをリフレッシュしなければならないか否かを保持します
    public boolean pendingRefresh = true;

    @Override
    public void onFragmentBack() {
        onCloseRequested();
    }

    @Override
    public void onCloseRequested() {
        closeMyPage(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);

        JalanActionBar actionBar = (JalanActionBar) findViewById(R.id.toolbar);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getTitle());
        // The returned button is kept so onActionButtonClick can recognise the logout tap by
        // instance.
        logoutButton = actionBar.addActionButton(getString(R.string.logout));
        actionBar.setOnActionButtonClickListener(this);

        // Looked up after setContentView, which places it in the layout; onResume and the logout
        // path both call into it.
        fragment = (MyPageFragment) getSupportFragmentManager().findFragmentById(R.id.my_page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingRefresh starts true, so the first resume after creation loads the page; later
        // resumes skip the refresh.
        if (pendingRefresh) {
            fragment.refreshPage();
            pendingRefresh = false;
        }
    }

    /**
     * Login cancelled or logged out: the page closes.
     */
    @Override
    public void onLoginStateChanged(boolean isAlready) {
        closeMyPage(isAlready);
    }

    /**
     * マイページ Activity を終了します。
     */
    @Override
    public void closeMyPage(boolean logined) {
        // Finishes the same way for both values of logined.
        finish();
    }

    /**
     * アクションバーの要素をタップしたときに呼び出されます。
     */
    @Override
    public void onActionButtonClick(View view) {
        // Home is matched by view id and logout by the button instance from addActionButton; other
        // views are ignored.
        if (view.getId() == R.id.home) {
            closeMyPage(false);
        } else if (view.equals(logoutButton)) {
            // Tracked before the fragment is asked to log out.
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.MY_PAGE_TAP_LOGOUT);
            fragment.logout();
        }
    }
}
