/*
 * Hosts a search-condition screen built around the ConditionFragment from its layout. The action
 * bar's clear button calls resetAndSearch, and the footer's positive button calls
 * searchAndNavigate. On the first launch that is not day-use, it starts the date selector tutorial
 * and saves the setting that the tutorial was shown. While tutorialShown is true, Back key presses
 * are swallowed. A back press first clears the fragment's API cache before the normal back
 * handling runs.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.search.IntentExtras;
import app.search.AppSettings;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.fragment.ConditionFragment;

public final class SearchActivity extends AbstractFragmentActivity {
  public Page page;
  public JalanActionBar actionBar;
  public ConditionFragment conditionFragment;
  public JalanFooterBar footerBar;
  /**
   * Set when onCreate starts the tutorial, and recomputed from the saved setting in onResume for
   * launches that are not day-use. While it is true, dispatchKeyEvent consumes Back key-down
   * events.
   */
  public boolean tutorialShown = false;

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (tutorialShown) {
      // Only the ACTION_DOWN event of the Back key is consumed. Every other event, including
      // Back's key-up, goes to the superclass.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          return true;
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  public final void showHeaderView() {
    findViewById(R.id.time_tab_button).setVisibility(View.VISIBLE);
  }

  @Override
  public void onBackPressed() {
    if (conditionFragment != null) {
      // The cache is cleared before the superclass call, so it happens even though the activity is
      // about to close.
      conditionFragment.clearApiCache();
    }
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 初回のみチュートリアルを表示
    if (!IntentExtras.isDayuse(getIntent()) && !AppSettings.isDateSelectorTutorialShown(getApplicationContext())) {
      tutorialShown = true;
      startActivity(new Intent(this, DateSelectorTutorialActivity.class));
      // The setting is saved right away, so later launches skip the tutorial. The next onResume
      // then computes tutorialShown as !true, which is false.
      AppSettings.setDateSelectorTutorialShown(getApplicationContext(), true);
    }
    // The extra is put on the activity's own intent before setContentView inflates the fragment.
    // Anything that reads getIntent() from then on sees it.
    getIntent().putExtra("key_show_advance_search_result", true);
    page = getIntent().getParcelableExtra("page");
    setContentView(R.layout.activity_search);

    actionBar = (JalanActionBar) findViewById(R.id.actionBar);
    if (IntentExtras.isDayuse(getIntent())) {
      showHeaderView();
    }
    // The browsing-history label becomes the title only when the caller passed exactly that string
    // as the "title" extra. Otherwise the activity title is used.
    if (getString(R.string.label_browsing_history_list).equals(getIntent().getStringExtra("title"))) {
      actionBar.setTitle(getString(R.string.label_browsing_history_list));
    } else {
      actionBar.setTitle(getTitle());
    }
    actionBar.addTextButton(getString(R.string.label_clear_conditions), this::onActionBarButtonClicked);

    FragmentManager fm = getSupportFragmentManager();
    conditionFragment = (ConditionFragment) fm.findFragmentById(R.id.conditionFragment);
    conditionFragment.setPage(page);

    footerBar = (JalanFooterBar) findViewById(R.id.footerBar);
    // Only the positive button is left visible. It is the one that runs searchAndNavigate.
    footerBar.getNegativeButton().setVisibility(View.GONE);
    footerBar.getPositiveButton().setOnClickListener(this::onFooterPositiveClicked);
    footerBar.getNegativeButton().setOnClickListener(this::onFooterNegativeClicked);
  }

  @Override
  public void onResume() {
    super.onResume();
    actionBar.requestFocus();

    if (IntentExtras.isHighclass(getIntent())) {
      // The high-class page view is recorded in addition to, not instead of, the SEARCH_CONDITION
      // state tracked below.
      AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.HIGHCLASS_SEARCH);
    }
    if (!IntentExtras.isDayuse(getIntent())) {
      // Screens that are not day-use are locked to portrait each time they resume.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      tutorialShown = !AppSettings.isDateSelectorTutorialShown(getApplicationContext());
    }

    AnalyticsUtils.getInstance(getApplication()).trackPageView(State.SEARCH_CONDITION);
  }

  private void onActionBarButtonClicked(View view) {
    conditionFragment.resetAndSearch();
  }

  private void onFooterPositiveClicked(View view) {
    conditionFragment.searchAndNavigate();
  }

  private void onFooterNegativeClicked(View view) {
    conditionFragment.resetAndSearch();
  }
}
