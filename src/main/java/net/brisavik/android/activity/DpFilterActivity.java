/*
 * Filter screen that hosts a DpSearchFragment for one carrier and hands back the conditions the
 * user edits in it. On search, the stay dates are checked first; an error shows a dialog and keeps
 * the screen open, otherwise an analytics event is sent and finishWithConditions returns the page,
 * the fragment's carrier ID and its search, location, hotel and plan conditions. Page, carrier ID,
 * fragment and work data come from the saved bundle after recreation and from the launching intent
 * otherwise.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.ErrorDialog;
import app.search.SearchErrors;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.fragment.DpSearchFragment;

/**
 * 「絞り込み」画面
 */
public class DpFilterActivity extends AbstractFragmentActivity implements ErrorDialog.ErrorDialogListener {

    /**ページ*/
    public Page page = Page.DP_TOP;
    /**キャリアID*/
    public int carrierId;
    /** アクションバー表示*/
    public JalanActionBar actionBar;
    /**絞込みフラグメント*/
    public DpSearchFragment searchFragment;
    /**作業データ条件*/
    public DpWorkDataCondition workDataCondition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            page         = savedInstanceState.getParcelable("page");
            carrierId     = savedInstanceState.getInt("dp_carrier_id");
            // Restores the existing fragment under the key used in onSaveInstanceState, so no
            // second copy is added below.
            searchFragment     = (DpSearchFragment)getSupportFragmentManager().getFragment(savedInstanceState, "DpSearchFragment");
            workDataCondition = savedInstanceState.getParcelable("dp_work_data_condition");
        } else {
            page         = intent.getParcelableExtra("page");
            // 0 marks a missing carrier ID; the check below rejects it on both paths.
            carrierId     = intent.getIntExtra("dp_carrier_id", 0);

            searchFragment = null;
            workDataCondition = intent.getParcelableExtra("dp_work_data_condition");
        }

        // The fallback is also written back into the launching intent, so later reads of that
        // intent see DP_TOP.
        if (page == null) {
            page = Page.DP_TOP;
            intent.putExtra("page", page);
        }

        if (carrierId == 0) {
            throw new IllegalArgumentException("Illegal carrier id");
        }

        if (workDataCondition == null) {
            // An empty condition has no work ID, so hasWorkDataCondition returns false.
            workDataCondition  = new DpWorkDataCondition();
        }

        setContentView(R.layout.activity_dp_filter);

        actionBar = (JalanActionBar)findViewById(R.id.jalan_action_bar);
        // The navigation icon's extra listener only logs the cancel event.
        actionBar.setNavigationIconClickAdditionalListener(this::onCancelClicked);

        // The title is chosen from the launching intent even after recreation: with a work ID, the
        // recommend title plus the filter subtitle is shown; otherwise only the filter title.
        DpWorkDataCondition startWorkDataCondition = intent.getParcelableExtra("dp_work_data_condition");
        if (startWorkDataCondition != null && !TextUtils.isEmpty(startWorkDataCondition.workId)) {
            actionBar.setTitle(R.string.recommend_hotel_list_title);
            actionBar.setSubtitle(R.string.title_dp_list_filter);
        } else {
            actionBar.setTitle(R.string.title_dp_list_filter);
        }

        if (searchFragment == null) {
            // The fragment is added only when none was restored, tagged with the carrier's name.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            searchFragment = DpSearchFragment.newInstance(carrierId);
            ft.add(R.id.searchFragmentArea,
                    searchFragment,
                    DpSearchFragment.getCarrierName(carrierId));
            ft.commit();
        }

        JalanFooterBar footBar = (JalanFooterBar)findViewById(R.id.jalan_footer_bar);
        // The footer's positive button runs the search.
        footBar.getPositiveButton().setOnClickListener(this::onSearchClicked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();

        // Refreshes the fragment each time the screen returns to the front.
        refreshSearchFragment();

        //アナリティクス
        if (isHotelListPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackDpPageView(
                    Page.DP_CONDITION_HOTEL_LIST,
                    carrierId,
                    hasWorkDataCondition());
        } else if (isHotelDetailPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackDpPageView(
                    Page.DP_CONDITION_HOTEL_DETAIL,
                    carrierId,
                    hasWorkDataCondition());
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("page", page);
        outState.putInt("dp_carrier_id", carrierId);
        // The fragment is saved only if it exists, and work data only if it is non-null.
        if (searchFragment != null) {
            getSupportFragmentManager().putFragment(outState, "DpSearchFragment", searchFragment);
        }
        if (workDataCondition != null) {
            outState.putParcelable("dp_work_data_condition", workDataCondition);
        }
    }

    @Override
    public void onDialogShown(final int requestCode, final String tag) {

    }

    @Override
    public void onDialogAction(final int requestCode, final int button,
            final int position) {
    }

    /**
     * 検索が押下された時の処理
     * @param view 検索ボタンのView
     */
    private void onSearchClicked(final View view) {
        //日付入力チェック
        SearchErrors.ErrorInfo errorText = SearchErrors.validateStayDates(this, searchFragment.getSearchCondition(), searchFragment.getSearchCondition(), false);
        if (errorText != null) {
            // Request code 0; the screen stays open for correction.
            showErrorDialog(0, errorText);
            return;
        }

        //アナリティクス
        AnalyticsUtils.getInstance(getApplication()).trackDpEvent(
                Page.DP_CONDITION_COMMON, Event.DP_CONDITION_COMMON_SEARCH,
                carrierId,
                hasWorkDataCondition());

        finishWithConditions();
    }

    private void onCancelClicked(final View view) {
        //アナリティクス
        AnalyticsUtils.getInstance(getApplication()).trackDpEvent(
                Page.DP_CONDITION_COMMON, Event.DP_CONDITION_COMMON_CANCEL,
                carrierId,
                hasWorkDataCondition());
    }

    /**
     * 入力された条件を結果に設定して終了する。
     */
    public final void finishWithConditions() {
        // Without a fragment, the screen finishes without setting a result.
        if (searchFragment != null) {
            Intent intent = new Intent();
            intent.putExtra("page", page);
            // The carrier ID comes from the fragment rather than the carrierId field.
            intent.putExtra("dp_carrier_id", searchFragment.getCarrierId());
            intent.putExtra("dp_search_condition", searchFragment.getSearchCondition());
            intent.putExtra("dp_location_condition", searchFragment.getLocationCondition());
            intent.putExtra("dp_hotel_condition", searchFragment.getHotelCondition());
            intent.putExtra("dp_plan_condition", searchFragment.getPlanCondition());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public final boolean isHotelDetailPage() {
        boolean result = false;
        // equals is called on the constant, so a null page gives false.
        result = Page.DP_HOTEL_DETAIL.equals(page);
        return result;
    }

    public final boolean isHotelListPage() {
        boolean result = false;
        result = Page.DP_HOTEL_LIST.equals(page);
        return result;
    }

    /**
     * @return true:作業データ条件あり false:作業データ条件なし
     */
    public final boolean hasWorkDataCondition() {
        // True only when work data exists and its work ID is non-empty.
        return workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId);
    }

    /**
     * エラーダイアログ表示
     *
     * @param requestCode ダイアログのリクエストコード
     * @param messageInfo エラーダイアログ表示情報
     */
    public void showErrorDialog(final int requestCode, SearchErrors.ErrorInfo messageInfo) {
        // Shown under the tag "dialog_error_alert" with the given request code.
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(messageInfo).setTag("dialog_error_alert").setRequestCode(requestCode).show(false);
    }

    public final void refreshSearchFragment() {
        // Does nothing before the fragment exists.
        if (searchFragment != null) {
            searchFragment.refreshDisplay();
        }
    }
}
