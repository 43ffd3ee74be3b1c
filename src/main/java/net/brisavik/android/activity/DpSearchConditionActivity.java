/*
 * Hosts a stay-date pane and a budget pane in a ViewFlipper, switched by a RadioGroup, and returns
 * the edited search condition to the caller. onCreate reads the page, carrier ID and cart-change
 * flag from the intent, then checks the starting tab: budget when the "requestCode" extra is 3,
 * stay date otherwise, or the saved tab on restore. Checking that button runs onCheckedChanged,
 * which flips the pane, sets the title and sends a page view. The done button calls
 * submitCondition. It lets the stay-date fragment and then the budget fragment write into the
 * condition taken from the intent, and stops with a dialog at the first one that fails; otherwise
 * it returns both conditions with RESULT_OK and finishes.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;

import app.dialog.MessageDialog;

import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DpBudgetFragment;
import net.brisavik.android.ui.fragment.DpStayDateFragment;

/**
 * 検索条件(宿泊日・予算)選択画面Activity.
 */
public final class DpSearchConditionActivity extends AbstractFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * アクションバー.
     */
    public JalanActionBar mActionBar;

    /**
     * 切り替え用ラジオグループ.
     */
    public RadioGroup mRadioGroup;

    /**
     * viewFlipper.
     */
    public ViewFlipper mViewFlipper;

    /**
     * page.
     */
    public Page mPage;

    /**
     * キャリアID.
     */
    public int mCarrierId;

    /**
     * カート変更フラグ.
     */
    public boolean mIsCartChange;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // インテントを取得
        Intent intent = getIntent();

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_dp_search_condition);

        // アクションバー取得
        mActionBar = (JalanActionBar) findViewById(R.id.jalan_action_bar);
        mActionBar.setTitle(getTitle());

        // ラジオグループ取得
        mRadioGroup = (RadioGroup) findViewById(android.R.id.tabs);

        // These fields must be set before the radio button is checked at the end of onCreate,
        // because that check fires onCheckedChanged, which sends analytics with them.
        mPage = intent.getParcelableExtra("page");
        mCarrierId = intent.getIntExtra("dp_carrier_id", 0);
        mIsCartChange = intent.getBooleanExtra(
                "dp_is_cart_change", false);

        // タブ無効化
        if (intent.getBooleanExtra("disable_tab", false)) {
            // Hiding the tabs does not stop the initial check below, so the title and the shown
            // pane are still set.
            mRadioGroup.setVisibility(View.GONE);
        }
        // The listener is registered before the default button is checked, so the initial
        // selection also goes through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);

        // ビューフリッパー取得
        mViewFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);

        // 選択ボタンからのClickListenerを登録
        findViewById(R.id.done).setOnClickListener(this::onConfirmClick);

        // ラジオグループのデフォルト値を設定
        int checkedId = savedInstanceState == null
                ? intent.getIntExtra("requestCode", -1)
                == 3
                        ? R.id.rb_budget
                        : R.id.rb_stay_date
                : savedInstanceState.getInt("tab");
        ((RadioButton) mRadioGroup.findViewById(checkedId)).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActionBar.requestFocus();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the checked button's ID, which onCreate reads back as "tab" instead of the
        // requestCode-based default.
        outState.putInt("tab", mRadioGroup.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        AnalyticsUtils apxAnalyticsUtils = AnalyticsUtils.getInstance(getApplication());
        switch (checkedId) {
            case R.id.rb_stay_date:
                mActionBar.setTitle(R.string.stay_date_condition_label);
                // Child indices 0 (stay date) and 1 (budget) must follow the order of the children
                // in the flipper layout.
                mViewFlipper.setDisplayedChild(0);
                apxAnalyticsUtils.trackDpPageView(Page.getDpSelectStayDatePage(mPage),
                        mCarrierId, mIsCartChange);
                break;
            case R.id.rb_budget:
                mActionBar.setTitle(R.string.budget_condition_label);
                mViewFlipper.setDisplayedChild(1);
                ((DpBudgetFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_budget)).updateBudgetText();
                apxAnalyticsUtils.trackDpPageView(Page.getDpSelectBudgetPage(mPage),
                        mCarrierId, mIsCartChange);
                break;
            default:
                // Reached only if a button other than the two known ones is checked.
                throw new IllegalStateException();
        }
    }

    /**
     * 確定ボタン押下時の処理.
     *
     * @param view view
     */
    private void onConfirmClick(final View view) {
        submitCondition();
    }

    /**
     * Leaves the screen open on any validation failure and sets no result, so the caller receives
     * a result only after both fragments accept their input.
     */
    public void submitCondition() {
        Intent intent = getIntent();
        // 現在の検索条件を取得
        DpSearchCondition condition = IntentExtras.getDpSearchCondition(intent);
        // 現在のプラン検索条件を取得
        DpPlanCondition planCondition = IntentExtras.getDpPlanCondition(intent);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // 宿泊日時の設定
        DpStayDateFragment stayDateFragment = (DpStayDateFragment) fragmentManager
                .findFragmentById(R.id.fragment_stay_date);
        // Stay date is applied first; when it fails, the budget is not checked at all.
        if (!stayDateFragment.applyToCondition(condition)) {
            // 宿泊日時の設定にエラーがあれば、ダイアログを表示して終了
            MessageDialog.newInstanceFromText(getString(R.string.select_stay_date_error)).show(
                    getSupportFragmentManager(), null);
            return;
        }

        // 予算の設定
        DpBudgetFragment budgetFragment = (DpBudgetFragment) fragmentManager
                .findFragmentById(R.id.fragment_budget);
        if (!budgetFragment.applyBudget(condition)) {
            // 予算の設定にエラーがあれば、ダイアログを表示して終了
            MessageDialog.newInstanceFromText("上限金額と下限金額の選択が正しくありません。").show(
                    getSupportFragmentManager(), null);
            return;
        }

        // 結果をインテントに設定
        intent = new Intent();
        intent.putExtra("dp_search_condition", condition);
        intent.putExtra("dp_plan_condition", planCondition);
        setResult(RESULT_OK, intent);

        // アクティビティを終了
        finish();
    }
}
