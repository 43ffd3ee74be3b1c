/*
 * Hosts ReservationListFragment and picks its title from the "page" extra, using post-review,
 * history or plain list titles. On the first resume only, it tells the fragment to reload
 * everything. When opened from a push ("key_is_push_reservation_list"), it starts an
 * AppConfigLoader with itself as listener and forwards onFinished to any callback registered
 * through setCallback. Both setTitle overrides send titles to the custom action bar.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;

import app.config.AppConfigLoader;

import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.ReservationListFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.R;

/**
 * 予約履歴一覧
 */
public final class ReservationListActivity extends AbstractFragmentActivity implements ReservationListFragment.ReservationListHost, AppConfigLoader.LoadListener {
    public Page page;
    public JalanActionBar actionBar;
    /**
     * Makes reloadAll run on the first onResume only, not each time the user returns to this
     * screen.
     */
    public boolean firstLoad = true;
    public AppConfigLoader.LoadListener callback;

    @Override
    public boolean isConciergeEnabled() {
        return getIntent().getBooleanExtra("key_conductor_top", false);
    }

    /**
     * The argument is not read: any call navigates to the top screen.
     */
    @Override
    public void setReloadRequired(boolean reloadRequired) {
        ActivityHelper.of(this).goToTop();
    }

    @Override
    public Page getPage() {
        return page;
    }

    /**
     * Registered callback that receives the config loader's onFinished; may be set after loading
     * has started.
     */
    public void setCallback(AppConfigLoader.LoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished() {
        // If loading finishes before a callback is registered, the notification is dropped.
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        page = (Page) intent.getParcelableExtra("page");
        setContentView(R.layout.activity_reservation_list);
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        // actionBar must already be assigned here, because both setTitle overrides dereference it;
        // the page-based title below replaces this one.
        actionBar.setTitle(getTitle());

        if (Page.POST_HOTEL_REVIEW.equals(page)) {
            setTitle(getString(R.string.title_post_hotel_review_list));
        } else if (Page.RESERVATION_HISTORY_LIST.equals(page)) {
            setTitle(getString(R.string.title_reservation_history));
        } else {
            setTitle(getString(R.string.title_reservation_list));
        }

        // Loads app config only for screens opened from a push; the loader reports back through
        // onFinished.
        if (intent.getBooleanExtra("key_is_push_reservation_list", false)) {
            AppConfigLoader loader = new AppConfigLoader();
            loader.setListener(this);
            loader.loadConfig(this, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();

        // Assumes the layout contains the fragment under reservation_list_fragment; the cast fails
        // otherwise.
        if (firstLoad) {
            ((ReservationListFragment) getSupportFragmentManager().findFragmentById(R.id.reservation_list_fragment)).reloadAll();
            firstLoad = false;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        actionBar.setTitle(titleId);
    }
}
