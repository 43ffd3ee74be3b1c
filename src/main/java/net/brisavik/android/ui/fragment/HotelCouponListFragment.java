/*
 * Loads a hotel's coupons from a paged API into a RecyclerView and lets the user acquire them. The
 * first page uses the full-screen loading, empty and error views. Later pages, which the
 * endless-scroll listener requests, only change the adapter's footer load state. Paging depends on
 * the last stored response's total count compared with how many coupons the adapter holds. Tapping
 * a coupon shows a progress dialog and then either acquires it through `DiscountCouponAcquirer`
 * or, with no access token, starts login and finishes the acquisition in `onActivityResult` using
 * the coupon fields stored earlier. Results come back through `showResults` as a message dialog or
 * a result dialog.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.CouponListAdapter;
import app.dialog.MessageDialog;
import app.dialog.ProgressDialogManager;
import app.search.DiscountCouponAcquirer;
import app.search.LoginLauncher;
import app.widget.EndlessScrollListener;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import abtest.AbTestRepository;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.model.CreateContentsDialogModel;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.CouponListGetApi;
import net.brisavik.android.rest.coupon.CouponListGetClient;
import net.brisavik.android.ui.dialog.BaseContentsDialogFragment;
import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment;
import net.brisavik.android.util.ActivityHelper;

/**
 * 施設のクーポン一覧フラグメント
 */
public class HotelCouponListFragment extends Fragment implements CouponListAdapter.CouponListener, DiscountCouponAcquirer.CouponGetView2 {


    /**
     * Links the login started in `onAuthRequired` to the branch in `onActivityResult` that resumes
     * the acquisition.
     */
    private static final int REQUEST_CODE_SIGN_IN = 111;
    /**
     * Every child dialog here uses this one tag.
     */
    private static final String TAG_DIALOG = "tag_display_coupon_dialog";
    /**
     * Used as the requested page size and as the least total count for which `loadNextPage`
     * fetches anything.
     */
    private static final int COUPON_PAGED_SIZE = 10;

    public Group errorGroup;
    public ImageView emptyImage;
    public TextView messageText;
    public Group loadingGroup;
    public MaterialButton retryButton;

    public String hotelCode;
    public RecyclerView couponList;
    public CouponListAdapter couponAdapter;
    /**
     * Holds the last response that had coupons; empty responses never replace it, and `showError`
     * uses null here to mean nothing has loaded yet.
     */
    public CouponListGetApi.Response couponListResponse;
    /**
     * Starts at 1 and is later set by `loadNextPage` to the adapter's coupon count plus one.
     */
    public int pageNumber;
    public int pageSize;
    public CouponListGetClient couponListClient;
    public ProgressDialogManager loadingDialog;
    /**
     * Stops a second tap from starting another acquisition while one is running;
     * `resetCouponGetState` clears it.
     */
    public boolean couponGetInProgress;
    public DiscountCouponAcquirer couponGetPresenter;

    /**
     * These three fields keep the tapped coupon while the user is away at login, so
     * `onActivityResult` can build the same request.
     */
    public String discountCouponId;
    public String discountCouponName;

    public String mailMagazineReceiveFlg;


    public static HotelCouponListFragment newInstance(@NonNull String hotelCode) {
        Bundle args = new Bundle();
        args.putString("hotel_code", hotelCode);

        HotelCouponListFragment fragment = new HotelCouponListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_list, container, false);
    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog and cancels both pending operations. The fields are nulled
        // so later callers that check for null skip them, as `onActivityResult` and
        // `onCouponSelected` do.
        resetCouponGetState();

        if (couponListClient != null) {
            couponListClient.cancel();
            couponListClient = null;
        }
        if (couponGetPresenter != null) {
            couponGetPresenter.cancel();
            couponGetPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorGroup = view.findViewById(R.id.errorGroup);
        emptyImage = view.findViewById(R.id.emptyImg);
        messageText = view.findViewById(R.id.message);
        loadingGroup = view.findViewById(R.id.loadingGroup);
        retryButton = view.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(this::onRetryClick);
        couponList = view.findViewById(R.id.couponList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(couponList.getContext());
        couponList.setLayoutManager(layoutManager);
        couponAdapter = new CouponListAdapter(getActivity(), this);
        couponList.setAdapter(couponAdapter);
        // Turning off change animations stops updated rows, such as the footer, from cross-fading
        // when they rebind.
        SimpleItemAnimator animator = (SimpleItemAnimator) couponList.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        couponList.addOnScrollListener(new EndlessScrollListener(layoutManager, 1) {
            @Override
            public void onScrolledBack() {

            }

            @Override
            public boolean onLoadMore() {
                couponAdapter.setLoadState(CouponListAdapter.LoadState.LOADING);
                if (loadNextPage()) {
                    return true;
                }
                couponAdapter.setLoadState(CouponListAdapter.LoadState.HIDE);
                return false;
            }
        });
    }

    private void onRetryClick(View v) {
        // Puts the screen back into its first-load state and repeats the request with the current
        // page number and size.
        loadingGroup.setVisibility(View.VISIBLE);
        errorGroup.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        couponList.setVisibility(View.GONE);
        requestCouponList();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the fragment is being restored, it removes itself from its parent, and the skipped
        // block below sends no request.
        if (savedInstanceState != null) {
            final FragmentManager fragmentManager = getParentFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this).commit();
        }

        couponListClient = new CouponListGetClient(getContext());
        couponGetPresenter = new DiscountCouponAcquirer(getContext(), this);

        loadingDialog = new ProgressDialogManager(getActivity());
        // The back key cancels a running acquisition; any other key is also consumed, because
        // `onDialogKey` always returns true.
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

        Bundle arguments = getArguments();

        // Page 1 with the full page size is set only on a fresh start, before the first request.
        if (arguments != null && savedInstanceState == null) {
            hotelCode = arguments.getString("hotel_code");
            pageNumber = 1;
            pageSize = COUPON_PAGED_SIZE;
            loadingGroup.setVisibility(View.VISIBLE);
            requestCouponList();
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            couponGetPresenter.cancel();
            resetCouponGetState();
        }

        return true;
    }

    public final void resetCouponGetState() {
        if (loadingDialog != null) {
            // The flag is cleared only once the dialog manager exists, which happens in
            // `onActivityCreated`.
            loadingDialog.dismiss(true);
            couponGetInProgress = false;
        }
    }

    public final void hideLoadingIfComplete() {
        // The footer is hidden only when the counts are exactly equal; with a total of 23, it goes
        // once the adapter holds all 23.
        if (couponListResponse.getTotalCount() == couponAdapter.getCouponCount()) {
            couponAdapter.setLoadState(CouponListAdapter.LoadState.HIDE);
        }
    }

    public final void requestCouponList() {
        Context context = getContext();
        // Without a hotel code or an attached context, no request goes out and the footer is left
        // as it was.
        if (TextUtils.isEmpty(hotelCode) || context == null) {
            return;
        }
        couponAdapter.setLoadState(CouponListAdapter.LoadState.LOADING);
        CouponListGetApi.RequestParams params = new CouponListGetApi.RequestParams(hotelCode, pageNumber, pageSize);
        String auth = JalanAuth.getAccessToken(context);
        couponListClient.execute(params, auth, new CouponListGetClient.CouponListListener() {
            @Override
            public void failure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                showError(R.string.coupon_list_error_message, false);
            }

            @Override
            public void networkUnavailable() {
                showError(R.string.coupon_list_error_no_network, true);
            }

            @Override
            public void success(CouponListGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                // An empty list with a total of 0 is the real empty state; an empty list with a
                // positive total only hides the footer and keeps the earlier response. A null list
                // falls through to the last branch.
                if (response.getCouponInfoList() != null && response.getCouponInfoList().isEmpty() && response.getTotalCount() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(R.string.coupon_list_no_coupon);
                    retryButton.setVisibility(View.GONE);
                    loadingGroup.setVisibility(View.GONE);
                    errorGroup.setVisibility(View.GONE);
                } else if (response.getCouponInfoList() != null && response.getCouponInfoList().isEmpty() && response.getTotalCount() > 0) {
                    // 件数はあるが取得結果が空の場合は読み込み表示だけを隠す
                    couponAdapter.setLoadState(CouponListAdapter.LoadState.HIDE);
                } else {
                    couponListResponse = response;
                    updateCouponList();
                }
            }
        });
    }

    public void resetLoad() {
        couponAdapter.resetLoad();
    }

    public final void updateCouponList() {
        // Only the first page needs to reveal the list and hide the full-screen loading; later
        // pages just append. Both paths pick the add method by the A/B flag.
        if (couponAdapter.getCouponCount() == 0) {
            if (AbTestRepository.ensureInstance(getContext()).isVisible24_4()) {
                couponAdapter.addCoupons(couponListResponse.getCouponInfoList());
            } else {
                couponAdapter.addCouponResponse(couponListResponse);
            }
            couponList.setVisibility(View.VISIBLE);
            loadingGroup.setVisibility(View.GONE);
            hideLoadingIfComplete();
        } else {
            if (AbTestRepository.ensureInstance(getContext()).isVisible24_4()) {
                couponAdapter.addCoupons(couponListResponse.getCouponInfoList());
            } else {
                couponAdapter.addCouponResponse(couponListResponse);
            }
            hideLoadingIfComplete();
        }
    }

    @Override
    public void onDone() {
        couponAdapter.resetLoad();
    }

    // 未取得のクーポンが残っていれば次のページを要求する
    public final boolean loadNextPage() {
        // Needs a stored response, so this is only useful after one successful page.
        int totalCount = couponListResponse.getTotalCount();
        int couponCount = couponAdapter.getCouponCount();
        // Nothing is fetched when the total fits in one page or everything is already loaded. For
        // example, with a total of 23 and 20 loaded, 3 remain, so `pageSize` becomes 3 and
        // `pageNumber` becomes 21.
        if (COUPON_PAGED_SIZE < totalCount && couponCount < totalCount) {
            int remainItemCount = totalCount - couponCount;
            if (COUPON_PAGED_SIZE > remainItemCount) {
                pageSize = remainItemCount;
            }
            pageNumber = couponCount + 1;
            requestCouponList();
            return true;
        }
        return false;
    }

    @Override
    public void onCouponSelected(String couponId, String mailMagazineReceiveFlg, String discountCouponName) {
        // A tap while an acquisition is running is ignored.
        if (couponGetInProgress) return;
        couponGetInProgress = true;

        if (loadingDialog != null) {
            loadingDialog.show2();
        }

        this.discountCouponId = couponId;
        this.mailMagazineReceiveFlg = mailMagazineReceiveFlg;
        this.discountCouponName = discountCouponName;
        // With a token, the coupon is acquired now; without one, progress is cleared and login
        // starts, and the coupon is acquired after login returns.
        if (JalanAuth.isAccessTokenAvailable(getContext()) && couponGetPresenter != null) {
            // already logged in
            DiscountCoupon discountCouponToProcess = new DiscountCoupon(discountCouponId);
            discountCouponToProcess.mailMagazineReceiveFlg = this.mailMagazineReceiveFlg;
            discountCouponToProcess.discountCouponName = this.discountCouponName;
            couponGetPresenter.acquire(discountCouponToProcess);
        } else {
            resetCouponGetState();
            onAuthRequired();
        }

        // Sent for every tap that gets past the in-progress guard, whether or not the user is
        // logged in.
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackCouponCombinedGetAction(Action.YADO_DETAIL_COUPON_TAP_COUPON_GET, discountCouponId);
    }

    public final void showContentsDialog(CreateContentsDialogModel data) {
        BaseContentsDialogFragment dialog = BaseContentsDialogFragment.newInstance(data);
        dialog.showDialog(getChildFragmentManager(), TAG_DIALOG, false);
        BaseContentsDialogFragment.setSuppressed(true);
    }

    @Override
    public void onCouponAction(CouponListAdapter.CouponAction type, CouponListGetApi.Response.CouponInfoList couponInfo) {
        switch (type) {
            case NOTES_ON_USE: {
                CreateContentsDialogModel data = new CreateContentsDialogModel(getString(R.string.coupon_notes_on_use), true);
                data.setContentsLayoutId(R.layout.view_coupon_notes_on_use);
                showContentsDialog(data);
                break;
            }
            // The calendar and plan dialogs need the tapped coupon's data and do nothing when it
            // is null; the notes dialog has fixed content.
            case TARGET_CALENDAR:
                if (couponInfo != null) {
                    CreateContentsDialogModel data = new CreateContentsDialogModel(getString(R.string.coupon_target_calendar), true);
                    data.setContentsFragment(CouponCalendarFragment.newInstance(couponInfo.getDiscountCouponId()));
                    data.setFixedContentsSize(true);
                    showContentsDialog(data);
                }
                break;
            case TARGET_PLAN:
                if (couponInfo != null) {
                    CreateContentsDialogModel data = new CreateContentsDialogModel(getString(R.string.coupon_target_plan), true);
                    data.setContentsFragment(CouponTargetPlanListFragment.newInstance(couponInfo.getDiscountCouponId(), couponInfo.getDiscountCouponName()));
                    data.setFixedContentsSize(true);
                    showContentsDialog(data);
                }
                break;
            default:
                break;
        }
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onAuthRequired() {
        startActivityForResult(LoginLauncher.create(getActivity()).createLoginIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void showResults(ArrayList<CouponGetResultDialogFragment.ResultData> results, String message) {
        resetCouponGetState();

        // Progress is always cleared first; nothing is shown when there is neither a message nor a
        // result list, or when the fragment is detached.
        if ((TextUtils.isEmpty(message) && results == null) || isDetached()) {
            return;
        }

        // A null result list means only a message is shown; otherwise the result dialog is shown
        // and the message is not used.
        if (results == null) {
            MessageDialog dialog = MessageDialog.newInstanceWithTitle(null, message, (dialog1, which) -> dismissDialog(dialog1, which));
            dialog.showWithTransaction(getChildFragmentManager(), TAG_DIALOG, true);
        } else {
            CouponGetResultDialogFragment fragment = CouponGetResultDialogFragment.newInstance(results);
            fragment.showWithTransaction(getChildFragmentManager(), TAG_DIALOG, true);
        }
    }

    @Override
    public void onRetry() {
        couponAdapter.setLoadState(CouponListAdapter.LoadState.LOADING);
        // Resumes paging from the adapter's current count, the same way scrolling does.
        loadNextPage();
    }

    @Override
    public void onNoteLinkClick(String uri) {
        if (null == getActivity()) return;
        // The rules link opens as it is; any other link is first rewritten by
        // `AnalyticsUtils.buildURL`.
        if (getActivity().getString(R.string.coupon_note_rules).equals(uri)) {
            ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } else {
            ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(getActivity().getApplication()).buildURL(uri))));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login repeats the acquisition with the stored coupon fields; any other
        // result for the sign-in request only clears the progress. Results for other request codes
        // are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SIGN_IN && couponGetPresenter != null) {
            if (loadingDialog != null) {
                loadingDialog.show2();
            }
            DiscountCoupon discountCouponToProcess = new DiscountCoupon(discountCouponId);
            discountCouponToProcess.mailMagazineReceiveFlg = this.mailMagazineReceiveFlg;
            discountCouponToProcess.discountCouponName = this.discountCouponName;
            couponGetPresenter.acquire(discountCouponToProcess);
        } else if (requestCode == REQUEST_CODE_SIGN_IN) { // not logged in -> hide progress
            resetCouponGetState();
        }
    }

    public final void showError(@StringRes int errMessageResId, boolean networkError) {
        // The full-screen error is used only before any page has loaded; after that, errors only
        // change the footer, to a network state or a general failure state.
        if (couponAdapter.getCouponCount() == 0 && couponListResponse == null) {
            couponList.setVisibility(View.GONE);
            loadingGroup.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(errMessageResId);
            errorGroup.setVisibility(View.VISIBLE);
        } else {
            if (networkError) {
                couponAdapter.setLoadState(CouponListAdapter.LoadState.NETWORK_UNAVAILABLE);
            } else {
                couponAdapter.setLoadState(CouponListAdapter.LoadState.FAILED_TO_GET_INFO);
            }
        }
    }
}
