/*
 * Shows a hotel's discount coupons as a paged list and handles the actions offered on each coupon.
 * onActivityCreated reads the hotel code, sets the first request to page 1 with size 10, and calls
 * requestCoupons. Each non-empty response is appended to the adapter through showCoupons, and
 * loadNextPage asks for more when the scroll listener or the adapter signals the end of the list.
 * Getting a coupon goes through CouponGetHelper: onCouponGetRequested calls it directly when an
 * access token exists, and otherwise starts login with request code 111. onActivityResult then
 * resumes the pending coupon. The couponRequestInProgress flag, the loading dialog and the pending
 * coupon id and name are shared across these steps.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;
import net.brisavik.android.adapter.CouponListAdapter2;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.model.CreateContentsDialogModel;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.CouponListGetApi;
import net.brisavik.android.rest.coupon.CouponListGetClient;
import app.widget.EndlessScrollListener;
import net.brisavik.android.ui.dialog.BaseContentsDialogFragment;
import net.brisavik.android.ui.dialog.LoadingDialog;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.CouponGetHelper;
import net.brisavik.android.util.JalanAuthHelper;

/**
 * クーポン タブのクーポンリスト
 */
public class DiscountCouponListFragment extends Fragment implements CouponListAdapter2.CouponItemListener, CouponGetHelper.CouponGetListener {

    private TextView messageText;
    private Group errorGroup;
    private Group loadingGroup;
    private MaterialButton retryButton;
    private RecyclerView couponRecyclerView;
    private LoadingDialog loadingDialog;
    private CouponListAdapter2 couponAdapter;

    // クーポン リクエスト
    private String hotelCode;
    /**
     * Starts at 1; after the first page, loadNextPage sets it to loadedCount + 1, which is the
     * 1-based position of the next coupon to load.
     */
    private int pageNumber;
    /**
     * Starts at 10 and is lowered by loadNextPage when fewer than 10 coupons remain.
     */
    private int pageSize;
    /**
     * Kept so that the coupon get can resume in onActivityResult after the login screen returns.
     */
    private String pendingCouponId;
    private String pendingCouponName;
    private ImageView noCouponImage;
    /**
     * Holds the latest response that had coupons. Its total count drives paging, and while it is
     * null showError treats the screen as having loaded nothing.
     */
    private net.brisavik.android.rest.coupon.CouponListGetApi.Response couponListResponse;

    // Flag for coupon request.  Used to avoid multiple simultaneous requests.
    private boolean couponRequestInProgress;

    private CouponListGetClient couponListClient;
    private CouponGetHelper couponGetHelper;

    public static DiscountCouponListFragment newInstance(@NonNull String hotelCode) {
        DiscountCouponListFragment fragment = new DiscountCouponListFragment();
        Bundle args = new Bundle();
        args.putString("hotel_code", hotelCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_discount_2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View取得
        errorGroup = (Group) view.findViewById(R.id.group_display_coupon_error);
        noCouponImage = (ImageView) view.findViewById(R.id.img_no_coupon);
        messageText = (TextView) view.findViewById(R.id.text_coupon_message);
        loadingGroup = (Group) view.findViewById(R.id.group_display_coupon_loading);
        retryButton = (MaterialButton) view.findViewById(R.id.btn_coupon_retry);
        // Retry uses whatever pageNumber and pageSize were last set, so it repeats the request
        // that failed.
        retryButton.setOnClickListener(v -> onRetryClicked(v));

        // クーポンRecyclerView
        couponRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_coupon_discount);
        LinearLayoutManager llm = new LinearLayoutManager(couponRecyclerView.getContext());
        couponRecyclerView.setLayoutManager(llm);
        couponAdapter = new CouponListAdapter2(getActivity(), this);
        couponRecyclerView.setAdapter(couponAdapter);

        // アイテムアニメーション
        SimpleItemAnimator animator = (SimpleItemAnimator) couponRecyclerView.getItemAnimator();
        if (animator != null) {
            // Turning off change animations makes rows that are updated in place, such as the
            // footer, redraw without a cross-fade.
            animator.setSupportsChangeAnimations(false);
        }

        // スクロールに応じて次のページを読み込む
        couponRecyclerView.addOnScrollListener(new EndlessScrollListener(llm, 1) {
            @Override
            public boolean onLoadMore() {
                // Shows the loading footer and returns whether loadNextPage actually sent a
                // request.
                couponAdapter.setFooterState(CouponListAdapter2.FooterState.LOADING);
                return loadNextPage();
            }

            @Override
            public void onScrolledBack() { }
        });
    }

    /**
     * リトライボタンを押したときのリスナ
     */
    private void onRetryClicked(View view) {
        // Resets to the full-screen loading state by hiding every other state view before
        // requesting again.
        loadingGroup.setVisibility(View.VISIBLE);
        errorGroup.setVisibility(View.GONE);
        noCouponImage.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        couponRecyclerView.setVisibility(View.GONE);

        requestCoupons();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When restored from saved state, the fragment removes itself from its manager. Because
        // hotelCode is read only when savedInstanceState is null, no request is sent in that case.
        if (savedInstanceState != null) {
            // 再生成された場合はこのFragmentに対するトランザクションをコミット
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }

        // The client and the helper are created here and then cancelled and cleared in onDestroy.
        couponListClient = new CouponListGetClient(getContext());

        couponGetHelper = new CouponGetHelper(getContext(), this);

        // Loading 画面
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

        // Bundle経由でhotelCodeを取得
        Bundle arguments = getArguments();
        if (arguments != null && savedInstanceState == null) {
            hotelCode = arguments.getString("hotel_code");

            // クーポンリスト表示のための準備
            pageNumber = 1;
            pageSize = 10;
            loadingGroup.setVisibility(View.VISIBLE);
            requestCoupons();
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // ダイアログをdismiss
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key cancels a coupon get in flight and closes the dialog; returning true
            // consumes every key, so no key closes the dialog on its own.
            couponGetHelper.cancel();
            dismissLoadingDialog();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 問題なくログインできればリクエスト
        if (resultCode == Activity.RESULT_OK && requestCode == 111 && couponGetHelper != null) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            couponGetHelper.getCoupon(pendingCouponId, pendingCouponName);
        } else if (requestCode == 111) {
            dismissLoadingDialog();
            couponRequestInProgress = false;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both network users and nulls them, so the checks elsewhere skip them after
        // destruction.
        dismissLoadingDialog();
        couponRequestInProgress = false;
        if (couponListClient != null) {
            couponListClient.cancel();
            couponListClient = null;
        }
        if (couponGetHelper != null) {
            couponGetHelper.cancel();
            couponGetHelper = null;
        }
        super.onDestroy();
    }

    private boolean loadNextPage() {
        // Expects couponListResponse to have been set by an earlier success. Example: with a total
        // of 25 and 20 loaded, 5 remain; since 5 is below 10, pageSize becomes 5 and pageNumber
        // 21. With a total of 8, no request is sent and the footer is hidden.
        int total = couponListResponse.getTotalCount();
        int loadedCount = couponAdapter.getCouponCount();
        if (10 < total && loadedCount < total) {
            int remaining = total - loadedCount;
            if (10 > remaining) {
                pageSize = remaining;
            }
            pageNumber = loadedCount + 1;
            requestCoupons();
            return true;
        } else {
            couponAdapter.setFooterState(CouponListAdapter2.FooterState.HIDE);
            return false;
        }
    }

    /**
     * クーポンリストをリクエストする
     */
    private void requestCoupons() {
        Context context = getContext();

        // A missing hotel code or a detached fragment ends the request without changing any view.
        if (TextUtils.isEmpty(hotelCode) || context == null) {
            return;
        }

        couponAdapter.setFooterState(CouponListAdapter2.FooterState.LOADING);
        // クーポンリスト請求パラメータ
        CouponListGetApi.RequestParams params = new CouponListGetApi.RequestParams(hotelCode, pageNumber, pageSize);
        // Sends the current access token with the hotel code, page number and page size.
        couponListClient.execute(params, JalanAuth.getAccessToken(context), new CouponListGetClient.CouponListListener() {
            @Override
            public void success(CouponListGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                // クーポン無し（成功レスポンスだが、リストが空で、totalCountが0）
                if (response.getCouponInfoList() != null && response.getCouponInfoList().isEmpty() && response.getTotalCount() == 0) {
                    noCouponImage.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(R.string.nocoupon_content);

                    retryButton.setVisibility(View.GONE);
                    loadingGroup.setVisibility(View.GONE);
                    errorGroup.setVisibility(View.GONE);
                } else if (response.getCouponInfoList() != null && response.getCouponInfoList().isEmpty() && response.getTotalCount() > 0) {
                    // すべてのページ読み込み済み時にhideにする
                    couponAdapter.setFooterState(CouponListAdapter2.FooterState.HIDE);
                } else {
                    couponListResponse = response;
                    showCoupons();
                }
            }

            @Override
            public void failure(JalanJsonApi.JalanJsonResponse.HttpResponse errorResponse) {
                showError(R.string.err_coupon_list_failed, false);
            }

            @Override
            public void networkUnavailable() {
                showError(R.string.err_coupon_list_network, true);
            }
        });
    }

    /**
     * クーポンリストを表示
     */
    private void showCoupons() {
        // The first page also switches from the full-screen loading group to the list; later pages
        // are only appended.
        if (couponAdapter.getCouponCount() == 0) {
            couponAdapter.addCouponList(couponListResponse);
            couponRecyclerView.setVisibility(View.VISIBLE);
            loadingGroup.setVisibility(View.GONE);
            updateLoadState();
        } else {
            couponAdapter.addCouponList(couponListResponse);
            updateLoadState();
        }
    }

    private void updateLoadState() {
        int total = couponListResponse.getTotalCount();
        int loadCount = couponAdapter.getCouponCount();
        // すべてのページ読み込み済み時にhideにする
        if (total == loadCount) {
            couponAdapter.setFooterState(CouponListAdapter2.FooterState.HIDE);
        }
    }

    /**
     * エラー表示
     * @param errorResId エラーメッセージ
     * @param showBottomError フッターにエラー表示
     */
    private void showError(@StringRes int errorResId, boolean showBottomError) {
        // A full-screen error appears only if nothing has ever loaded. Otherwise the list stays
        // visible and the footer shows the network or the general failure state.
        if (couponAdapter.getCouponCount() == 0 && couponListResponse == null) {
            couponRecyclerView.setVisibility(View.GONE);
            loadingGroup.setVisibility(View.GONE);

            messageText.setVisibility(View.VISIBLE);
            messageText.setText(errorResId);
            errorGroup.setVisibility(View.VISIBLE);
        } else if (showBottomError) {
            couponAdapter.setFooterState(CouponListAdapter2.FooterState.NETWORK_UNAVAILABLE);
        } else {
            couponAdapter.setFooterState(CouponListAdapter2.FooterState.FAILED_TO_GET_INFO);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss(true);
        }
    }

    public void refreshCoupons() {
        // Has the same effect as refreshCouponList, the helper callback below.
        couponAdapter.refresh();
    }

    @Override
    public void openUrl(String url) {
        // The URL is first passed through the analytics buildURL and then opened as a VIEW intent
        // via startSafely.
        ActivityHelper.of(getActivity()).startSafely(
                new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(url))));
    }

    @Override
    public void onCouponAction(CouponListAdapter2.CouponAction action, net.brisavik.android.rest.coupon.CouponListGetApi.Response.CouponInfoList couponInfo) {
        // Notes on use needs no coupon data; the calendar and plan dialogs embed a child fragment
        // built from the coupon's id (and name) and are skipped when couponInfo is null.
        switch (action) {
            case NOTES_ON_USE:
                // 使用時の注意
                CreateContentsDialogModel cdm = new CreateContentsDialogModel(getString(R.string.dialog_title_coupon_notice), true);
                cdm.setLayoutResId(R.layout.dialog_coupon_notice);
                showContentsDialog(cdm);
                break;
            case TARGET_CALENDAR:
                // 利用可能日
                if (couponInfo != null) {
                    CreateContentsDialogModel addCdm = new CreateContentsDialogModel(getString(R.string.dialog_title_coupon_calendar), true);
                    addCdm.setFragment(CouponCalendarListFragment.newInstance(couponInfo.getDiscountCouponId()));
                    addCdm.setFragmentMode(true);
                    showContentsDialog(addCdm);
                }
                break;
            case TARGET_PLAN:
                // 利用可能プラン
                if (couponInfo != null) {
                    CreateContentsDialogModel cdm2 = new CreateContentsDialogModel(getString(R.string.dialog_title_coupon_plan), true);
                    cdm2.setFragment(CouponTargetPlanListFragment.newInstance(couponInfo.getDiscountCouponId(), couponInfo.getDiscountCouponName()));
                    cdm2.setFragmentMode(true);
                    showContentsDialog(cdm2);
                }
                break;
        }
    }

    private void showContentsDialog(CreateContentsDialogModel addCdm) {
        // Every content dialog is shown in the child fragment manager under the same tag.
        BaseContentsDialogFragment.newInstance(addCdm).showDialog(getChildFragmentManager(), "tag_display_coupon_dialog", false);
        BaseContentsDialogFragment.setSuppressed(true);
    }

    @Override
    public void onCouponGetRequested(String couponId, String couponName) {
        // Drops repeated taps while a get is underway. The flag is cleared when login does not
        // succeed, when the error dialog button is pressed, and in onDestroy.
        if (couponRequestInProgress) {
            return;
        }
        couponRequestInProgress = true;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        pendingCouponId = couponId;
        pendingCouponName = couponName;
        // The helper is called directly only when an access token exists and the helper has not
        // been cleared; otherwise the user is sent to login, and the pending id and name are
        // stored first for that case.
        if (JalanAuth.isAccessTokenAvailable(getContext()) && couponGetHelper != null) {
            couponGetHelper.getCoupon(pendingCouponId, pendingCouponName);
        } else {
            // ログインに遷移
            startLogin();
        }
        // アナリティクス
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackAction(Action.YADO_DETAIL_COUPON_TAP_COUPON_GET);
    }

    @Override
    public void onLoadMore() {
        // This is the adapter's own request for more. It matches the scroll listener's onLoadMore
        // but ignores whether a request was sent.
        couponAdapter.setFooterState(CouponListAdapter2.FooterState.LOADING);
        loadNextPage();

    }

    @Override
    public void showErrorDialog(String errorText) {
        // The loading dialog is always closed first; with empty text, or with no activity, no
        // alert is shown.
        dismissLoadingDialog();
        if (TextUtils.isEmpty(errorText) || isDetached() || getActivity() == null) {
            return;
        }
        // The alert's button handler clears couponRequestInProgress so another coupon can be
        // requested.
        SimpleAlertDialogFragment.newInstance(null, errorText, (dialog, which) -> onDialogDismissed(dialog, which))
                .showInternal(getChildFragmentManager(), "tag_display_coupon_dialog", true);
    }

    private void onDialogDismissed(DialogInterface dialog, int which) {
        couponRequestInProgress = false;
        dialog.dismiss();
    }

    @Override
    public void refreshCouponList() {
        couponAdapter.refresh();
    }

    @Override
    public void startLogin() {
        // Request code 111 is the value onActivityResult checks to recognise the login result.
        startActivityForResult(JalanAuthHelper.from(getActivity()).getLoginIntent(), 111);
    }
}
