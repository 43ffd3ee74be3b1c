/*
 * Holds the state of a coupon detail screen in LiveData and drives two flows over the shared
 * selectedCoupons list. fetchCouponDetails sends the selected coupon IDs to the detail client,
 * whose success, failure and networkUnavailable callbacks end in finishWithError; success also
 * rebuilds selectedCoupons and the button and notice state. reloadCoupons sets loading and asks
 * the acquirer to get the selected coupons, and its callbacks showResults, onDone and
 * onAuthRequired report back. The loading flag drives buttonEnabled and visibility through
 * mediator sources.
 */
package app.viewmodel;

import android.app.Application;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.search.DiscountCouponAcquirer;

import abtest.AbTestRepository;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.model.CouponDetailModel;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.CouponDetailApi;
import net.brisavik.android.rest.coupon.CouponDetailClient;
import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment;

import core.text.HtmlConverter;

public class CouponDetailViewModel extends AndroidViewModel implements CouponDetailClient.CouponDetailListener, DiscountCouponAcquirer.CouponGetView2 {

    public final MutableLiveData<Boolean> requesting = new MutableLiveData<>();
    public final MutableLiveData<Integer> errorType = new MutableLiveData<>();
    public final MediatorLiveData<List<CouponDetailModel>> couponDetails = new MediatorLiveData<>();
    public final MutableLiveData<String> notice = new MutableLiveData<>();
    public final MutableLiveData<Spanned> spannedNotice = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MediatorLiveData<Boolean> buttonEnabled = new MediatorLiveData<>();
    public final MediatorLiveData<Integer> visibility = new MediatorLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<CouponGetResultDialogFragment.ResultData>> resultData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dismissRequested = new MutableLiveData<>();
    public final MutableLiveData<String> displayText = new MutableLiveData<>();
    /**
     * Coupons the screen acts on: filled by addCoupons, replaced from the server response in
     * storeCouponDetails, and changed in place by onMailMagazineChecked.
     */
    public final ArrayList<DiscountCoupon> selectedCoupons = new ArrayList<>();

    public final CouponDetailClient detailClient;
    public final DiscountCouponAcquirer mailMagazineHelper;

    /**
     * When true, storeCouponDetails writes the mail magazine flag as "0" regardless of the
     * checkbox.
     */
    public boolean permissionDenied = false;


    public CouponDetailViewModel(Application app) {
        super(app);
        detailClient = new CouponDetailClient(app.getApplicationContext());
        mailMagazineHelper = new DiscountCouponAcquirer(app.getApplicationContext(), this);

        // ビジュアル関連の設定
        buttonEnabled.addSource(loading, this::setEnabledFromLoading);
        // Together with the source above, each change of loading sets buttonEnabled to its
        // negation and visibility to VISIBLE or GONE.
        visibility.addSource(loading, this::setVisibilityFromLoading);

        notice.setValue(app.getString(R.string.text_coupon_detail_receive));
        // State before any details arrive: button disabled, progress view hidden.
        buttonEnabled.setValue(false);
        visibility.setValue(View.GONE);
    }

    private void setEnabledFromLoading(Boolean loading) {
        buttonEnabled.setValue(!loading);
    }

    private void setVisibilityFromLoading(Boolean loading) {
        visibility.setValue(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDone() {
        // Does nothing until fetched details exist.
        if (couponDetails.getValue() == null) {
            return;
        }

        // couponDetails のステータスを更新
        DiscountCouponSyncInfo discountCouponSyncInfo = DiscountCouponSyncInfo.getInstance();
        List<CouponDetailModel> details = couponDetails.getValue();
        AbTestRepository abTestRepository = AbTestRepository.ensureInstance(getApplication());
        // The A/B flag chooses which sync-info lookup supplies the acquired status.
        boolean isABTestVisible = abTestRepository.isVisible24_4();
        boolean allHasGot = true;
        for (CouponDetailModel couponEntry : details) {
            if (isABTestVisible) {
                couponEntry.gotDiscountCoupon = discountCouponSyncInfo.isCouponAcquired(couponEntry.getDiscountCouponId()) ? "1" : "0";
            } else {
                couponEntry.gotDiscountCoupon = discountCouponSyncInfo.getGotDiscountCouponFlg(couponEntry.getDiscountCouponId()) ? "1" : "0";
            }
            if (TextUtils.equals(couponEntry.gotDiscountCoupon, "0") && allHasGot) {
                allHasGot = false;
            }
        }
        // Setting the same list again notifies observers of the changed flags.
        couponDetails.setValue(details);

        // This only disables the button; it does not re-enable it when some coupon is still
        // missing.
        if (allHasGot) {
            // 全クーポンを取得済みなので、取得済みの表示をする
            buttonEnabled.setValue(false);
            notice.setValue(getApplication().getString(R.string.text_coupon_detail_already_get));
        }
    }

    @Override
    public void onAuthRequired() {
        dismissRequested.setValue(true);
    }

    @Override
    public void showResults(@Nullable ArrayList<CouponGetResultDialogFragment.ResultData> results, @Nullable String errorMessage) {
        // Clearing loading first re-enables the button through the mediator, even when nothing
        // else is shown.
        loading.setValue(false);

        // No results and no error message means there is nothing to report.
        if (TextUtils.isEmpty(errorMessage) && (results == null)) {
            return;
        }

        // Results take precedence: the error message is published only when results are null.
        if (results == null) {
            this.errorMessage.setValue(errorMessage);
        } else {
            resultData.setValue(results);
        }
    }

    public void fetchCouponDetails() {
        // With no selected coupons no request is sent and requesting is left unchanged.
        if (selectedCoupons.isEmpty()) {
            return;
        }

        // Resets errorType to 0 before the request so a previous error is cleared while requesting
        // is true.
        errorType.setValue(0);
        requesting.setValue(true);
        // IDs are comma-joined: coupons A1 and B2 give "A1,B2".
        StringBuilder couponIds = new StringBuilder();
        for (DiscountCoupon coupon : selectedCoupons) {
            if (couponIds.length() > 0) {
                couponIds.append(",");
            }
            couponIds.append(coupon.discountCouponId);
        }

        CouponDetailApi.Request request = new CouponDetailApi.Request(couponIds.toString());
        detailClient.execute(request, this);
    }

    public void refreshMailMagazine() {
        if (mailMagazineHelper == null) { return; }

        loading.setValue(true);
        mailMagazineHelper.acquire(selectedCoupons);
    }

    public void cancelRequests() {
        if (mailMagazineHelper != null) {
            mailMagazineHelper.cancel();
        }

        if (detailClient != null && !detailClient.isCanceled()) {
            detailClient.cancel();
        }
    }

    @Override
    public void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse, List<CouponDetailApi.Response.Error> response) {
        // Any error with code W_MRS0006 gives type 1 and stops the scan; otherwise, including for
        // an empty list, the type is 3.
        for (CouponDetailApi.Response.Error error : response) {
            if (error.getCode().equals("W_MRS0006")) {
                finishWithError(1);
                return;
            }
        }
        finishWithError(3);
    }

    @Override
    public void success(List<CouponDetailModel> response) {
        // selectedCoupons, button and notice are updated before couponDetails observers fire, and
        // requesting is cleared last through finishWithError(0).
        storeCouponDetails(response);
        couponDetails.setValue(response);
        finishWithError(0);
    }

    @Override
    public void networkUnavailable() {
        finishWithError(2);
    }

    // type: 0 = 成功, 1 = W_MRS0006 エラー, 2 = ネットワーク未接続, 3 = その他のエラー
    public final void finishWithError(int type) {
        requesting.setValue(false);
        errorType.setValue(type);
    }

    public void hideLoading() {
        loading.setValue(false);
    }

    public void onMailMagazineChecked(View checkView, CouponDetailModel detail) {
        // The view must be an AppCompatCheckBox or the cast throws.
        AppCompatCheckBox checkBox = (AppCompatCheckBox)checkView;
        detail.isPermissionChecked = checkBox.isChecked();
        // Only the first selected coupon with the same ID gets the "1" or "0" flag.
        for (DiscountCoupon coupon : selectedCoupons) {
            if (TextUtils.equals(coupon.discountCouponId, detail.getDiscountCouponId())) {
                coupon.mailMagazineReceiveFlg = checkBox.isChecked() ? "1" : "0";
                break;
            }
        }
    }

    public final Spanned buildNoticeMessage(List<CouponDetailModel> details) {
        // Requires at least two details; only the first two are compared. Both "0" choose the stay
        // text, both "1" the hotel text, and any mix, such as "0" and "1", the combined text.
        String first = details.get(0).availableServiceType;
        String second = details.get(1).availableServiceType;

        if ("0".equals(first) && "0".equals(second)) {
            return HtmlConverter.fromHtml(getApplication().getString(R.string.text_coupon_detail_receive_stay), 0);
        } else if ("1".equals(first) && "1".equals(second)) {
            return HtmlConverter.fromHtml(getApplication().getString(R.string.text_coupon_detail_receive_hotel), 0);
        } else {
            return HtmlConverter.fromHtml(getApplication().getString(R.string.text_coupon_detail_receive_hotel_and_stay), 0);
        }
    }

    public ArrayList<DiscountCoupon> getSelectedCoupons() {
        return selectedCoupons;
    }

    public void setDisplayText(String displayText) {
        this.displayText.setValue(displayText);
    }

    public void reloadCoupons() {
        // クーポン取得リクエストと、取得アクションの計測を行う
        refreshMailMagazine();
        // Tracking runs after the acquire request starts and uses the same comma-joined IDs.
        trackGetAction();
    }

    public final void trackGetAction() {
        StringBuilder couponIds = new StringBuilder();
        for (DiscountCoupon coupon : selectedCoupons) {
            if (couponIds.length() > 0) {
                couponIds.append(",");
            }
            couponIds.append(coupon.discountCouponId);
        }
        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        analyticsUtils.trackCouponCombinedGetAction(Action.DISCOUNT_COUPON_DETAIL_TAP_COUPON_GET, couponIds.toString());
    }

    public void setPermissionDenied(boolean denied) {
        permissionDenied = denied;
    }

    public void addCoupons(List<DiscountCoupon> coupons) {
        selectedCoupons.addAll(coupons);
    }

    public final void storeCouponDetails(List<CouponDetailModel> response) {
        // selectedCoupons is rebuilt from the response, so coupons missing from it are dropped.
        selectedCoupons.clear();
        DiscountCouponSyncInfo discountCouponSyncInfo = DiscountCouponSyncInfo.getInstance();
        AbTestRepository abTestRepository = AbTestRepository.ensureInstance(getApplication());
        boolean isABTestVisible = abTestRepository.isVisible24_4();
        boolean allHasGot = true;

        for (CouponDetailModel model : response) {
            // With the A/B flag off each status is recorded per coupon; with it on, the whole set
            // is pushed after the loop.
            if (!isABTestVisible) {
                discountCouponSyncInfo.putCouponGetStatus(model.getDiscountCouponId(), model.gotDiscountCoupon);
            }
            // The mail magazine flag is "1" only when the detail is checked and permission was not
            // denied.
            selectedCoupons.add(new DiscountCoupon(
                    model.getDiscountCouponId(),
                    model.gotDiscountCoupon,
                    model.isPermissionChecked && !permissionDenied ? "1" : "0",
                    model.getCouponName(),
                    model.getRawCouponPrice()
            ));
            if (TextUtils.equals(model.gotDiscountCoupon, "0")
                    && allHasGot) {
                allHasGot = false;
            }
        }

        if (isABTestVisible) {
            discountCouponSyncInfo.updateCouponAcquisitionStatus(new HashSet<>(selectedCoupons), (JalanApplication) getApplication());
        }

        // An empty response leaves allHasGot true, so the button is disabled and the already-got
        // notice is shown.
        if (allHasGot) {
            // 全クーポンを取得済みなので、取得済みの表示をする
            buttonEnabled.setValue(false);
            notice.setValue(getApplication().getString(R.string.text_coupon_detail_already_get));
        } else {
            // 未取得なので有効にする
            buttonEnabled.setValue(true);
        }

        // The spanned notice is built only for two or more details, which buildNoticeMessage
        // needs.
        if (response.size() > 1) {
            spannedNotice.setValue(buildNoticeMessage(response));
        }
    }
}
