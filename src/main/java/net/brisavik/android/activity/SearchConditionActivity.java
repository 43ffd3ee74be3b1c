/*
 * Edits search conditions across date, time, person and budget tabs, and returns them to the
 * caller. Checking a RadioGroup tab shows the matching ViewFlipper child, sets the action bar
 * title and refreshes that tab's fragment. The search button has the four fragments write into the
 * SearchCondition and PlanCondition taken from the intent, in that order, and returns them with
 * RESULT_OK. The starting tab comes from saved state or from the "requestCode" extra. Tab
 * analytics skip the first call so that starting up records a single view.
 */
package net.brisavik.android.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dialog.MessageDialog;

import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.BudgetFragment;
import net.brisavik.android.ui.fragment.DaysFragment;
import net.brisavik.android.ui.fragment.PersonFragment;
import net.brisavik.android.ui.fragment.TimesFragment;

public final class SearchConditionActivity extends AbstractFragmentActivity implements RadioGroup.OnCheckedChangeListener {
  public RadioGroup tabGroup;
  public ViewFlipper viewFlipper;
  public JalanActionBar actionBar;
  // onCreate() から onCheckedChanged() が呼び出されるので、その場合のみトラッキングをスキップするためのフラグ
  public boolean skipTrackingOnce = true;
  /**
   * Not saved in the instance state, so a recreated activity calls selectTodayRange again the
   * first time the date tab is shown.
   */
  private boolean daysRangeInitialized = false;

  /**
   * Filled by ButterKnife.bind in onCreate. The person tab stays hidden unless the calling
   * activity is PlanDetailActivity.
   */
  @BindView(R.id.person_tab_button)
  RadioButton mPersonButton;

  private void onSearchButtonClicked(Page page, View view) {
    // The action is recorded whenever the page name matches PLAN_DETAIL, whether or not
    // submitSearchCondition returned a result.
    submitSearchCondition();
    if (Page.PLAN_DETAIL.getName().equals(page.getName())) {
      AnalyticsUtils.getInstance(getApplication()).trackAction(Action.BASIC_SEARCH_CONDITION_TAP_SEARCH_IN_FILTER);
    }
  }

  /**
   * 人数と時間からプラン検索条件オブジェクトを作成してResultで返却する。
   *
   * @see #onSearchButtonClicked(Page, View)
   */
  public void submitSearchCondition() {
    SearchCondition searchCondition = IntentExtras.getSearchCondition(getIntent());
    PlanCondition planCondition = IntentExtras.getPlanCondition(getIntent());

    FragmentManager fragmentManager = getSupportFragmentManager();

    DaysFragment daysFragment = (DaysFragment) fragmentManager.findFragmentById(R.id.days_fragment);
    // Each step that reports failure returns without calling setResult or finish, so the user
    // stays on this screen. Only the budget step below shows a dialog of its own.
    if (!daysFragment.applyToCondition(searchCondition)) {
      return;
    }

    TimesFragment timesFragment = (TimesFragment) fragmentManager.findFragmentById(R.id.times_fragment);
    if (!timesFragment.fillCondition(searchCondition)) {
      return;
    }

    BudgetFragment budgetFragment = (BudgetFragment) fragmentManager.findFragmentById(R.id.budget_fragment);
    if (!budgetFragment.applyBudgetCondition(searchCondition)) {
      MessageDialog dialog = MessageDialog.newInstanceFromText("上限金額と下限金額の選択が正しくありません。");
      dialog.show(getSupportFragmentManager(), null);
      return;
    }

    PersonFragment personFragment = (PersonFragment) fragmentManager.findFragmentById(R.id.person_fragment);
    // planCondition is filled only when the intent carried one. Otherwise the person fragment
    // writes into searchCondition alone, and the "plan_condition" extra is returned as null.
    if (planCondition != null) {
      personFragment.fillPlanCondition(planCondition);
    }
    if (!personFragment.fillSearchCondition(searchCondition)) {
      return;
    }
    setResult(RESULT_OK, new Intent()
        .putExtra("search_condition", searchCondition)
        .putExtra("plan_condition", planCondition));
    finish();
  }

  /**
   * 選択中のタブのトラッキングをする。
   */
  public final void trackCurrentTab() {
    // The first call, which comes from either the onCheckedChanged fired in onCreate or from
    // onResume, only clears the flag. Every later call records a view.
    if (skipTrackingOnce) {
      skipTrackingOnce = false;
      return;
    }
    State state;
    // Any id outside the four tabs throws, including -1 when no tab is checked.
    switch (tabGroup.getCheckedRadioButtonId()) {
      case R.id.date_tab_button:
        state = State.BASIC_SEARCH_CONDITION_DATE;
        break;
      case R.id.time_tab_button:
        state = State.BASIC_SEARCH_CONDITION_TIME;
        break;
      case R.id.person_tab_button:
        state = State.BASIC_SEARCH_CONDITION_NUMBER_OF_PEOPLE_AND_ROOMS;
        break;
      case R.id.budget_tab_button:
        state = State.BASIC_SEARCH_CONDITION_BUDGET;
        break;
      default:
        throw new IllegalStateException();
    }
    AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(state);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // The flipper index for each tab is fixed: date 0, time 1, person 2, budget 3. This order must
    // match the children of the tabcontent ViewFlipper in the layout.
    switch (checkedId) {
      case R.id.date_tab_button:
        if (IntentExtras.isDayuse(getIntent())) {
          actionBar.setTitle(R.string.search_condition_title_date_dayuse);
        } else {
          actionBar.setTitle(R.string.search_condition_title_date);
        }
        viewFlipper.setDisplayedChild(0);
        DaysFragment daysFragment = (DaysFragment) getSupportFragmentManager().findFragmentById(R.id.days_fragment);
        // Runs only on the first switch to the date tab.
        if (!daysRangeInitialized) {
          daysRangeInitialized = true;
          daysFragment.selectTodayRange();
        }
        break;
      case R.id.time_tab_button:
        actionBar.setTitle(R.string.search_condition_title_time);
        viewFlipper.setDisplayedChild(1);
        TimesFragment timesFragment = (TimesFragment) getSupportFragmentManager().findFragmentById(R.id.times_fragment);
        // The time and budget fragments are refreshed on every switch to their tab. The date tab
        // is set up only once, and the person tab not at all.
        timesFragment.updateDisplay();
        break;
      case R.id.person_tab_button:
        actionBar.setTitle(R.string.search_condition_title_person);
        viewFlipper.setDisplayedChild(2);
        break;
      case R.id.budget_tab_button:
        actionBar.setTitle(R.string.search_condition_title_budget);
        viewFlipper.setDisplayedChild(3);
        BudgetFragment budgetFragment = (BudgetFragment) getSupportFragmentManager().findFragmentById(R.id.budget_fragment);
        budgetFragment.refreshBudgetViews();
        break;
      default:
        throw new IllegalStateException();
    }
    // Runs after the view switch, so it tracks the tab that was just checked.
    trackCurrentTab();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    Page page = intent.getParcelableExtra("page");

    boolean isDayuse = IntentExtras.isDayuse(intent);

    setContentView(R.layout.activity_search_condition);

    ButterKnife.bind(this);

    actionBar = (JalanActionBar) findViewById(R.id.actionBar);
    actionBar.setTitle(getTitle());

    // Hiding the tab bar does not stop its use: the group is still read for the checked tab and
    // saved in the instance state.
    if (intent.getBooleanExtra("disable_tab", false)) {
      findViewById(R.id.tabBar).setVisibility(View.GONE);
    }
    tabGroup = (RadioGroup) findViewById(R.id.tabBar);

    RadioButton tDateButton = (RadioButton) tabGroup.findViewById(R.id.date_tab_button);
    RadioButton tUserTimeButton = (RadioButton) tabGroup.findViewById(R.id.time_tab_button);
    RadioButton tBudgetButton = (RadioButton) tabGroup.findViewById(R.id.budget_tab_button);

    // 日帰りの場合最初の検索条件設定画面が違う　非日帰りの場合時間選択無し
    if (isDayuse) {
      actionBar.setTitle(getResources().getString(R.string.search_condition_title_dayuse));
      tDateButton.setText(getResources().getString(R.string.search_condition_label_dayuse_date));
      // The time tab is made visible only for day-use launches without the "disable_usetime"
      // extra.
      if (!intent.getBooleanExtra("disable_usetime", false)) {
        tUserTimeButton.setVisibility(View.VISIBLE);
      }
    }

    if (intent.getBooleanExtra("disable_budget", false)) {
      tBudgetButton.setVisibility(View.GONE);
    }
    tabGroup.setOnCheckedChangeListener(this);

    viewFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);
    Button searchButton = (Button) findViewById(R.id.material_button);
    searchButton.setOnClickListener(view -> onSearchButtonClicked(page, view));

    int defaultTabId;
    // A restored activity reopens the tab saved in onSaveInstanceState. Otherwise "requestCode"
    // chooses the tab: 3 is budget, 2 is person, 9 is time, and anything else, including the
    // missing default of -1, is date.
    if (savedInstanceState != null) {
      defaultTabId = savedInstanceState.getInt("tab");
    } else {
      switch (intent.getIntExtra("requestCode", -1)) {
        case 3:
          defaultTabId = R.id.budget_tab_button;
          break;
        case 2:
          defaultTabId = R.id.person_tab_button;
          break;
        case 9:
          defaultTabId = R.id.time_tab_button;
          break;
        default:
          defaultTabId = R.id.date_tab_button;
          break;
      }
    }
    ((RadioButton) tabGroup.findViewById(defaultTabId)).setChecked(true);
    // The person tab is hidden by default. It comes back only below, together with the apply
    // label, when the caller is PlanDetailActivity.
    mPersonButton.setVisibility(View.GONE);

    // getCallingActivity is non-null only when this screen was started for a result.
    ComponentName component = getCallingActivity();
    if (component != null && TextUtils.equals(component.getClassName(), PlanDetailActivity.class.getName())) {
      searchButton.setText(getResources().getString(R.string.search_condition_button_apply));
      mPersonButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    actionBar.requestFocus();
    // Records the current tab, unless this is the first tracking call, which the skipTrackingOnce
    // flag swallows.
    trackCurrentTab();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The checked id saved here is read back by onCreate to restore the same tab.
    outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
  }
}
