/*
 * Requests discount coupons from the server for a list of coupons and reports the outcome to a
 * CouponGetView2. acquire resets the per-run state (hadFailure, messageBuilder, coupons), checks
 * the network and the access token, then sends only the coupons not yet marked acquired. The
 * client's listener routes replies to onResponse, or straight to showResult on failure. onResponse
 * maps the overall result to a CouponGetStatus, and showResult turns that status into view text;
 * per-coupon rows come from showSuccessResults, successResult and failureResult. An A/B flag picks
 * how acquisition is recorded: one batched update after all results, or one put per coupon as it
 * is processed.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import abtest.AbTestRepository;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.R;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.DiscountCouponGetApi;
import net.brisavik.android.rest.coupon.DiscountCouponGetClient;
import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment.ResultData;

/**
 * Acquire discount coupons for users.
 */
public class DiscountCouponAcquirer {

    public enum CouponGetStatus {
        SUCCESS, // success to get coupon api response. the server may have return error code.
        NETWORK_UN_AVAILABLE, // check network fail before send api request.
        API_FAILURE, // get api response fail.
        /**
         * The server answered with a status other than 200 or 401; onResponse sets this status.
         */
        COUPON_GET_ERROR
    }

    public final Context context;

    public final CouponGetView2 view;

    /** Whether any coupon was acquired or found already acquired during the process. */
    public boolean hadFailure;

    /**
     * Reset to empty by each acquire and passed as the message text alongside the success rows.
     */
    public StringBuilder messageBuilder;

    /**
     * Coupons from the most recent acquire; buildRequestCoupons reads them to build the request
     * and findCouponName reads them for display names.
     */
    public List<DiscountCoupon> coupons;

    /**
     * A new client is created on every acquire that gets past the network check, and cancel acts
     * on the latest one.
     */
    public DiscountCouponGetClient client;

    /**
     * onResponse holds this lock while it handles a reply.
     */
    public final ReentrantLock lock = new ReentrantLock();

    public DiscountCouponAcquirer(@NonNull Context context, @NonNull CouponGetView2 view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Does nothing when no client exists yet or it is already canceled; once canceled, a failure
     * callback is ignored instead of being shown.
     */
    public void cancel() {
        if (this.client != null && !this.client.isCanceled()) {
            this.client.cancel();
        }
    }

    public void acquire(DiscountCoupon coupon) {
        acquire(Collections.singletonList(coupon));
    }

    /**
     * Null or empty input returns at once, without touching the state or the view.
     */
    public void acquire(@Nullable List<DiscountCoupon> coupons) {
        if (coupons == null || coupons.isEmpty()) {
            return;
        }
        // State from the previous run is cleared here, so showResult's onDone check and
        // findCouponName see only this run.
        this.hadFailure = false;
        this.messageBuilder = new StringBuilder();
        this.coupons = coupons;
        // With no network the view gets the network error text, and no client is created.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showResult(CouponGetStatus.NETWORK_UN_AVAILABLE, null, null);
            return;
        }
        this.client = new DiscountCouponGetClient(context);
        String accessToken = JalanAuth.getAccessToken(context);
        // A missing token asks the view to sign in, and no request is sent.
        if (TextUtils.isEmpty(accessToken)) {
            this.view.onAuthRequired();
            return;
        }

        DiscountCouponGetApi.RequestParams params = new DiscountCouponGetApi.RequestParams(
                buildRequestCoupons());
        this.client.execute(accessToken, params, new DiscountCouponGetClient.DiscountCouponGetListener() {
            @Override
            public void success(DiscountCouponGetApi.Response response) {
                onResponse(response);
            }

            @Override
            public void failure(JalanJsonApi.JalanJsonResponse.HttpResponse res) {
                // A canceled request ends silently instead of showing an error.
                if (client.isCanceled()) {
                    return;
                }
                showResult(CouponGetStatus.API_FAILURE, null, null);
            }

            @Override
            public void networkUnavailable() {
                showResult(CouponGetStatus.NETWORK_UN_AVAILABLE, null, null);
            }
        });
    }

    /**
     * Skips coupons already recorded as acquired. The check uses isCouponAcquired when the A/B
     * flag is on and getGotDiscountCouponFlg when it is off; for example, coupons A and B with A
     * recorded give a request for B only.
     */
    public final List<DiscountCouponGetApi.RequestParams.DiscountCoupon> buildRequestCoupons() {
        List<DiscountCouponGetApi.RequestParams.DiscountCoupon> requestCoupons = new ArrayList<>();
        DiscountCouponSyncInfo syncInfo = DiscountCouponSyncInfo.getInstance();
        final boolean isVisible24_4 = AbTestRepository.ensureInstance(context).isVisible24_4();
        for (DiscountCoupon coupon : coupons) {
            if (isVisible24_4 ?
                    syncInfo.isCouponAcquired(coupon.discountCouponId) :
                    syncInfo.getGotDiscountCouponFlg(coupon.discountCouponId)) {
                continue;
            }
            requestCoupons.add(new DiscountCouponGetApi.RequestParams.DiscountCoupon(
                    coupon.discountCouponId, coupon.mailMagazineReceiveFlg
            ));
        }
        return requestCoupons;
    }

    /**
     * Dispatches on the overall status: 200 shows per-coupon results, 401 shows a toast and asks
     * the view to sign in, and anything else shows the server error.
     */
    public final void onResponse(DiscountCouponGetApi.Response response) {
        lock.lock();
        try {
            // A null response returns without telling the view anything.
            if (response == null) {
                return;
            }
            if (200 == response.getResultStatus()) {
                showResult(CouponGetStatus.SUCCESS, response.getResults(), null);
            } else if (401 == response.getResultStatus()) {
                ToastUtils.show(this.context, R.string.auth_needed_message);
                this.view.onAuthRequired();
            } else {
                // Relies on the error list holding at least one entry. Its code is passed as the
                // message, but for this status showResult displays the generic server text.
                DiscountCouponGetApi.Response.Error error = response.getErrors().get(0);
                showResult(CouponGetStatus.COUPON_GET_ERROR, null, error.getCode());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * For every status except SUCCESS the view gets a null list and a fixed error string, so the
     * message argument is not displayed.
     */
    public final void showResult(@NonNull CouponGetStatus status,
            List<DiscountCouponGetApi.Response.Result> apiResults, String message) {
        switch (status) {
            case SUCCESS:
                showSuccessResults(apiResults);
                break;
            case NETWORK_UN_AVAILABLE:
                view.showResults(null, context.getString(R.string.discount_coupon_error_network));
                break;
            default:
                view.showResults(null, context.getString(R.string.discount_coupon_error_server));
                break;
        }

        // hadFailure is set only while success rows are built, so onDone follows only a SUCCESS
        // run in which some coupon was acquired or already held; after acquire's reset, the error
        // paths leave it false.
        if (hadFailure) {
            view.onDone();
        }
    }

    /**
     * Example with the A/B flag on: results A (200), B (W_MRS0053) and C (another code) give three
     * rows (got, already got, failed). acquiredIds becomes {A, B} and is written in one update
     * call before the view is shown.
     */
    public final void showSuccessResults(List<DiscountCouponGetApi.Response.Result> apiResults) {
        ArrayList<ResultData> resultDataList = new ArrayList<>();
        Set<String> acquiredIds = new HashSet<>();
        ResultData data;
        for (DiscountCouponGetApi.Response.Result result : apiResults) {
            if (result.getResultStatus() == 200) {
                data = successResult(result.getDiscountCouponId());
                resultDataList.add(data);
                if (AbTestRepository.ensureInstance(context).isVisible24_4()) {
                    acquiredIds.add(result.getDiscountCouponId());
                }
            } else {
                // A result with an empty code makes failureResult return null, and that null is
                // still added to the list.
                data = failureResult(result.getCode(), result.getDiscountCouponId(),
                        acquiredIds);
                resultDataList.add(data);
            }
        }
        if (AbTestRepository.ensureInstance(context).isVisible24_4()) {
            // Each id becomes a placeholder coupon through newCoupon, since only the id is known
            // here.
            DiscountCouponSyncInfo.getInstance().updateCouponAcquisitionStatus(
                    acquiredIds.stream().map(DiscountCouponAcquirer::newCoupon).collect(
                            Collectors.toSet()), (JalanApplication) context.getApplicationContext());
        }
        view.showResults(resultDataList, messageBuilder.toString());
    }

    public final ResultData successResult(String discountCouponId) {
        // Marks that a coupon was acquired, which makes showResult call onDone.
        this.hadFailure = true;

        // With the A/B flag on, the id is not stored here; showSuccessResults records it later in
        // its batch update.
        if (!AbTestRepository.ensureInstance(this.context).isVisible24_4()) {
            DiscountCouponSyncInfo.getInstance().putCouponGetStatus(discountCouponId, true);
        }

        return createResultData(context.getString(R.string.discount_coupon_result_got),
                context.getString(R.string.lowest_price_discount_dialog_success),
                context.getString(R.string.get_discount_coupon, findCouponName(discountCouponId)),
                true);
    }

    public final ResultData failureResult(String code, String discountCouponId,
            Set<String> acquiredIds) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        ResultData data;

        // This code counts as acquired: it is recorded like a success and sets hadFailure, but the
        // row is not selected and has no subtitle.
        if (TextUtils.equals(code, "W_MRS0053")) {
            // Treated as already acquired.
            if (AbTestRepository.ensureInstance(context).isVisible24_4()) {
                acquiredIds.add(discountCouponId);
            } else {
                DiscountCouponSyncInfo.getInstance().putCouponGetStatus(discountCouponId, true);
            }
            data = createResultData(context.getString(R.string.discount_coupon_result_already_got),
                    null,
                    context.getString(R.string.get_discount_coupon, findCouponName(discountCouponId)),
                    false);
            hadFailure = true;
        } else {
            // Other codes leave hadFailure unchanged.
            data = createResultData(context.getString(R.string.discount_coupon_result_failed),
                    context.getString(R.string.lowest_price_discount_dialog_failed),
                    context.getString(R.string.get_discount_coupon, findCouponName(discountCouponId)),
                    false);
        }
        return data;
    }

    public final ResultData createResultData(String title, String subtitle, String detail,
            boolean selected) {
        ResultData data = new ResultData();
        data.title = title;
        data.subtitle = subtitle;
        data.detail = detail;
        data.selected = selected;
        return data;
    }

    /**
     * Linear search over the current coupons; returns the name of the first match, or null when
     * the id is not among them.
     */
    public final String findCouponName(String discountCouponId) {
        for (DiscountCoupon coupon : coupons) {
            if (TextUtils.equals(discountCouponId, coupon.discountCouponId)) {
                return coupon.discountCouponName;
            }
        }
        return null;
    }

    /**
     * Only the id carries meaning; the other constructor arguments get fixed values.
     */
    public static DiscountCoupon newCoupon(String couponId) {
        return new DiscountCoupon(couponId, "1", null, null, 0);
    }

    /**
     * Callbacks driven by the acquirer: showResults for every displayed outcome, onAuthRequired
     * when a token is missing or rejected, and onDone after a run in which a coupon was acquired.
     */
    public interface CouponGetView2 {
        void showResults(@Nullable ArrayList<ResultData> datas, @Nullable String messages);

        void onAuthRequired();

        void onDone();
    }
}
