/*
 * Loads one coupon campaign by the discount coupon id in the launching intent and shows its
 * coupons in a RecyclerListFragment. onResume calls loadCoupons while no campaign is held. A
 * successful reply fills mCampaignInfo and builds mItems, one ItemState per coupon plus a last one
 * for the campaign's main image, and Picasso fetches each image. The list fragment reads mItems
 * and mCampaignInfo back through the adapter listener methods, and showListIfReady selects the
 * main-image position once no item is still STATE_NONE. The loading view stays up until the
 * fragment reports onLoadComplete or an error path hides it.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ErrorDialog;
import app.adapter.CouponListAdapter2;
import app.net.NetworkUtils;
import util.DisplayUtils;
import app.search.SearchErrors;
import app.search.UrlResolver;

import java.util.LinkedHashMap;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.rest.CouponListResponse;
import net.brisavik.android.rest.client.CouponListClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.RecyclerListFragment;
import net.brisavik.android.util.ActivityHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.squareup.picasso.Picasso;

public class CouponListActivity extends AbstractFragmentActivity implements CouponListAdapter2.CouponListListener, RecyclerListFragment.OnRecyclerListLoadCompleteListener, ErrorDialog.ErrorDialogListener {

    /**
     * Values for ItemState.state; showListIfReady treats any value other than STATE_NONE as
     * settled.
     */
    public static int STATE_NONE = 0;
    public static int STATE_LOADED = 1;
    public static int STATE_ERROR = 2;

    // 表示用のクーポン情報
    public class ItemState {
        /**
         * Starts at STATE_NONE. The Picasso callback sets STATE_LOADED or STATE_ERROR, or
         * loadCoupons sets STATE_ERROR at once when the response says there is no image.
         */
        public int state; // クーポン読み込み状態
        /**
         * Created only when the image exists flag is "1"; stays null for items marked STATE_ERROR
         * without a fetch.
         */
        public ImageView imageView; // クーポン画像
    }

    /**
     * Replaced in onCreate by the value saved under "page" when the activity is recreated.
     */
    public Page mPage = Page.COUPON_LIST;
    /**
     * Cleared the first time showNetworkError shows its dialog and never set back in this class,
     * so later offline loads in the same instance fail without a second dialog.
     */
    public boolean mAlertPending = true;
    public JalanActionBar mActionBar;
    public CouponListClient mClient;
    /**
     * On a fresh start onCreate creates and adds it; on recreation it is looked up from the saved
     * state. In both cases this activity registers as its load-complete listener.
     */
    public RecyclerListFragment mListFragment;
    public boolean mPendingRequest = false;
    public boolean mLoggedIn;
    public ViewGroup mFragmentContainer;
    public LoadingView mLoadingView;

    /**
     * Length is the coupon count plus one, with the last slot for the campaign main image; null
     * before a reply arrives and again at the start of each loadCoupons.
     */
    public ItemState[] mItems; // クーポン表示状態
    /**
     * Null until a 200 reply with campaign info arrives. onResume treats null as the signal to
     * load again, so a failed or non-200 load is retried on each resume.
     */
    public CouponListResponse.CouponCampaignInfo mCampaignInfo; // クーポンキャンペーン情報

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the FragmentManager has already restored the list fragment, so it is
        // fetched by the key written in onSaveInstanceState rather than added a second time.
        // mListFragment is always null here on a new instance, so both null checks pass.
        if (savedInstanceState != null) {
            mPage = savedInstanceState.getParcelable("page");
            // Copies the restored page back into the intent so later reads of the intent's "page"
            // extra see it.
            getIntent().putExtra("page", mPage);

            if (mListFragment == null) {
                mListFragment = (RecyclerListFragment)getSupportFragmentManager().getFragment(savedInstanceState, "coupon_list");
            }
            // The restored fragment still needs this new activity instance as its listener.
            mListFragment.setOnLoadCompleteListener(this);
        } else {
            if (mListFragment == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                mListFragment = RecyclerListFragment.newInstance();
                // The tag matches the key used by putFragment and getFragment.
                ft.add(R.id.fragment_container, mListFragment, "coupon_list");
                ft.commit();
                mListFragment.setOnLoadCompleteListener(this);
            }
        }

        setContentView(R.layout.activity_coupon_list);
        mActionBar = (JalanActionBar)findViewById(R.id.actionbar);

        // Views are looked up after setContentView; until then showLoading and hideLoading find
        // null fields and do nothing.
        findViews();
    }

    @Override
    public void onDestroy() {
        // Cancelling first makes pending callbacks see isCanceled() and return early. hideLoading
        // does nothing when the activity is finishing.
        cancelRequest();
        hideLoading();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mPendingRequest = false;
        mActionBar.requestFocus();
        // Login state is read on every resume because the image URLs built in loadCoupons differ
        // for logged-in and guest users.
        mLoggedIn = net.brisavik.android.auth.JalanAuth.isAccessTokenAvailable(CouponListActivity.this);

        if (mCampaignInfo == null) {
            loadCoupons();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // リストFragmentを明示的に保存する
        if (mListFragment != null) {
            // Saves a reference so onCreate can find the same fragment instance after recreation.
            getSupportFragmentManager().putFragment(outState, "coupon_list", mListFragment);
        }
    }

    public final void findViews() {
        mFragmentContainer = (ViewGroup)findViewById(R.id.fragment_container);
        mLoadingView = (LoadingView)findViewById(R.id.loading);
    }

    /**
     * Cancels only an existing client that is not yet cancelled; the callbacks check isCanceled()
     * to drop late replies.
     */
    public final void cancelRequest() {
        if (mClient != null) {
            if (!mClient.isCanceled()) {
                mClient.cancel();
            }
        }
    }

    public final void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoading() {
        // The visibility check limits the fade-in of the list to once per show and hide cycle,
        // even if several paths call this.
        synchronized (CouponListActivity.this) {
            if (mLoadingView != null && mFragmentContainer != null &&
                    mLoadingView.getVisibility() == View.VISIBLE && !isFinishing()) {
                mLoadingView.setVisibility(View.GONE);
                mFragmentContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * クーポン情報取得のリクエストパラメータの追加
     */
    @NonNull
    public final LinkedHashMap<String, String> addRequestParams(@NonNull LinkedHashMap<String, String> url) {
        // Adds the discount_coupon_id extra under the discountCouponId key, with a null value if
        // the extra is absent, and returns the same map.
        Intent intent = getIntent();
        url.put("discountCouponId", intent.getStringExtra("discount_coupon_id"));
        return url;
    }

    public final void loadCoupons() {
        Context context = getApplicationContext();

        // When offline no request is sent and mCampaignInfo keeps its old value, so the next
        // onResume tries again.
        if (!NetworkUtils.isConnected(context)) {
            showNetworkError();
            return;
        }

        showLoading();

        // Clearing mItems here and mCampaignInfo below makes the adapter getters return null while
        // the request is in flight.
        mItems = null;

        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        addRequestParams(parameters);

        mCampaignInfo = null;
        mClient = new CouponListClient(context);
        mClient.callbackApi(parameters, new Callback<CouponListResponse>() {
            @Override
            public void success(CouponListResponse couponListResponse, Response response) {
                // A cancelled request or a finishing activity drops the reply; the loading view is
                // still hidden when only the request was cancelled.
                if (mClient.isCanceled() || isFinishing()){
                    // 既にActivityは存在していないので hideProgress はしない
                    if (!isFinishing()) hideLoading();
                    return;
                }

                // A 200 status with null campaign info does nothing here and leaves the loading
                // view shown.
                if ("200".equals(couponListResponse.resultStatus)) {
                    if (couponListResponse.couponCampaignInfo != null) {
                        mCampaignInfo = couponListResponse.couponCampaignInfo;

                        mActionBar.setTitle(mCampaignInfo.couponCampaignName);

                        // Example: three coupons give size 3 and four ItemState slots, 0 to 2 for
                        // coupons and 3 for the main image.
                        final int size = mCampaignInfo.couponInfoList.size();

                        mItems = new ItemState[size + 1];
                        // Every slot is set to STATE_NONE before any image is requested, so a
                        // showListIfReady call from an early item still sees later slots as
                        // pending.
                        for (int i = 0; i < size + 1; i++) {
                            mItems[i] = new ItemState();
                            mItems[i].state = STATE_NONE;
                        }

                        for (int i = 0; i < size + 1; i++) {
                            boolean imageExists = false;
                            String titleSuffix = "";

                            StringBuilder imageUrlBuilder = new StringBuilder();
                            // Each URL is the base URL, the coupon path and the campaign id, then
                            // an image name part, a logged-in or guest part and a suffix, all from
                            // string resources.
                            imageUrlBuilder.append(UrlResolver.getBaseUrl(getApplicationContext(), "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default"));
                            imageUrlBuilder.append("/jalan/doc/coupon/").append(couponListResponse.couponCampaignInfo.couponCampaignId);

                            // Index size, one past the last coupon, is the campaign main image,
                            // and its existence comes from campaignImgExistFlg instead of a
                            // coupon's flag.
                            if (i == size) { // メイン画像
                                CouponListResponse.CouponCampaignInfo item = mCampaignInfo;
                                final boolean exists = "1".equals(item.campaignImgExistFlg);

                                imageUrlBuilder.append(getString(R.string.dp_jp_coupon_main_gallery_name));
                                titleSuffix = getString(R.string.dp_jp_main_banner_suffix);

                                imageExists = exists;
                            } else {
                                CouponListResponse.CouponInfo item = mCampaignInfo.couponInfoList.get(i);
                                final boolean exists = "1".equals(item.couponImgExistFlg);
                                String couponId = item.discountCouponId;

                                // The coupon id is the folder and the file name, as on the coupon screen
                                // (CouponGetActivity): "/C1/D9/D9_member.jpg".
                                imageUrlBuilder.append(getString(R.string.dp_jp_coupon_list_name) + couponId);
                                imageUrlBuilder.append(getString(R.string.dp_jp_coupon_list_name) + couponId);
                                titleSuffix = getString(R.string.dp_jp_image_suffix);

                                imageExists = exists;
                            }

                            // Uses the login state read in onResume.
                            if (mLoggedIn) {
                                imageUrlBuilder.append(getString(R.string.tab_logined_name));
                            } else {
                                imageUrlBuilder.append(getString(R.string.tab_guest_name));
                            }
                            imageUrlBuilder.append(titleSuffix);

                            final String imageUrl = imageUrlBuilder.toString();

                            // Only a flag of "1" triggers a fetch; any other value marks the slot
                            // STATE_ERROR at once so it does not hold back the list.
                            if (imageExists) {
                                mItems[i].imageView = new ImageView(getApplicationContext());
                                mItems[i].imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                mItems[i].imageView.setAdjustViewBounds(true);

                                // Each callback keeps its own index, so results arriving in any
                                // order update the right slot.
                                Picasso.get().load(imageUrl).into(mItems[i].imageView, new ItemImageCallback(i));
                            } else {
                                mItems[i].state = STATE_ERROR;
                                showListIfReady();
                            }
                        }

                        // クーポン一覧に画面表示の解析送信
                        AnalyticsUtils.getInstance(CouponListActivity.this.getApplication())
                                .trackCouponPageView(Page.COUPON_LIST, mCampaignInfo.couponCampaignType);
                    }
                } else { // resultStatus が200以外
                    // For a non-200 status the error text goes into the list fragment and a dialog
                    // is shown; mCampaignInfo stays null.
                    mListFragment.setKeyword(getString(R.string.dp_jp_net_error));
                    SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
                    error.level = 3;
                    error.message = getString(R.string.dp_jp_net_error);
                    showErrorDialog(0, error);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mClient.isCanceled() || isFinishing()){
                    // 既にActivityは存在していないので hideProgress はしない
                    if (!isFinishing()) hideLoading();
                    return;
                }
                // Shows the Retrofit error through the error dialog with request code 0.
                showRetrofitError(0, error);
            }
        });
    }

    /**
     * Returns while any slot is still STATE_NONE; STATE_ERROR counts as done, so a failed image
     * never blocks the list. Example: with three coupons, once all four slots are loaded or
     * failed, position 3, the main image, is selected.
     */
    public final void showListIfReady() {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].state == STATE_NONE) {
                return;
            }
        }

        // 表示準備完了
        mListFragment.selectItemAt(mCampaignInfo.couponInfoList.size());
    }

    @Override
    public void onLoadComplete() {
        // The loading view is hidden only when the fragment reports its list loaded; the list is
        // then scrolled to the top.
        hideLoading();
        mListFragment.scrollToPosition(0);
    }

    @Override
    public void onGetCoupon(String couponId) {
        // Opens the coupon screen for the given id through ActivityHelper.startSafely.
        ActivityHelper.of(this).startSafely(new Intent(this, CouponGetActivity.class).putExtra("coupon_id", couponId));
    }

    @Override
    public void onCouponSelected(int position) {
        mListFragment.scrollToPosition(position);
    }

    @Nullable
    @Override
    public ItemState[] getCouponSections() {
        // May be null before the first reply and during a reload.
        return mItems;
    }

    @Nullable
    @Override
    public CouponListResponse.CouponCampaignInfo getCampaignInfo() {
        return mCampaignInfo;
    }

    @Override
    public void openUrl(String url) {
        // Hands the URL to whatever activity handles ACTION_VIEW.
        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onAttentionFailed() {
        // Hides the loading view, then shows a level 3 dialog with the retry-later text.
        hideLoading();
        SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
        error.level = 3;
        error.message = getString(R.string.dp_error_retry_later);

        showErrorDialog(0, error);
    }

    @Override
    public void showError(@Nullable String message) {
        hideLoading();
        SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
        error.level = 3;
        // A null message is passed unchanged to the dialog.
        error.message = message;

        showErrorDialog(0, error);
    }

    @NonNull
    @Override
    public Activity getActivity() {
        return this;
    }

    public class ItemImageCallback implements com.squareup.picasso.Callback {
        /**
         * Position in mItems that this callback updates.
         */
        public int index;

        public ItemImageCallback(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess() {
            // Each result rechecks the whole array, so the last image to settle triggers the
            // selection.
            mItems[index].state = STATE_LOADED;
            showListIfReady();
        }

        @Override
        public void onError(Exception e) {
            mItems[index].state = STATE_ERROR;
            showListIfReady();
        }
    }

    @Override
    public void onDialogShown(int requestCode, String tag) {

    }

    @Override
    public void onDialogAction(int requestCode, int which, int action) {
        // Action 3 closes this screen. Action 4 or 5 returns to DpTopActivity, clearing activities
        // above it, and closes this one. Other actions do nothing.
        if (action == 3) {
            finish();
        } else if (action == 4 || action == 5) {
            Intent intent = new Intent(this, DpTopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public final void showNetworkError() {
        if (mAlertPending) {
            mAlertPending = false;
            SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
            error.level = 3;
            error.message = getString(R.string.dp_jp_network_error);
            showErrorDialog(0, error);
        }
    }

    /**
     * All dialogs here share one tag, and every call shown passes request code 0.
     */
    public void showErrorDialog(final int requestCode, SearchErrors.ErrorInfo info) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(info)
                .setTag("dialog_tag_error_alert")
                .setRequestCode(requestCode)
                .show(true);
    }

    /**
     * Builds the message from the Retrofit error, with level 3.
     */
    public void showRetrofitError(final int requestCode, RetrofitError info) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setError(info, 3)
                .setTag("dialog_tag_error_alert")
                .setRequestCode(requestCode)
                .show(true);
    }

}
