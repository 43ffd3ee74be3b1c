/*
 * Shows one or more discount coupons and lets the user obtain them through a
 * CouponDetailViewModel. onCreate takes the coupon list from the intent on first launch or from
 * saved state after recreation, passes it to the view model and starts the detail fetch. It then
 * binds the layout, the title, the list adapter and the observers. From then on the view model's
 * LiveData drives the screen: the error code drives the status stub, the requesting flag drives
 * the loading stub, and the details fill the adapter. Its event streams open a browser, show
 * dialogs or start the login screen, whose result either refreshes mail-magazine data or hides the
 * loading view.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.CouponDetailAdapter;
import app.binding.ActionBarListBinding;
import app.dialog.MessageDialog;
import app.search.LoginLauncher;
import app.viewmodel.CouponDetailViewModel;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment;
import net.brisavik.android.util.ActivityHelper;

public class DiscountCouponDetailActivity extends AbstractFragmentActivity {

    /**
     * Holds the coupons for this screen; bindCouponList iterates it to build the title, so it must
     * be a non-null list by the time that method runs.
     */
    public ArrayList<DiscountCoupon> coupons;
    public CouponDetailViewModel viewModel;
    public ActionBarListBinding binding;
    public CouponDetailAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // After recreation the bundle copy written by onSaveInstanceState is used instead,
            // which is the view model's selected coupons rather than the original intent list.
            this.coupons = getIntent().getParcelableArrayListExtra("key_request_coupons");
        } else {
            this.coupons = savedInstanceState.getParcelableArrayList("key_saved_request_coupons");
        }

        // The same flag goes to the view model as its permission-denied state and to the adapter.
        boolean fromDp = getIntent().getBooleanExtra("from_dp", false);

        // The provider returns the same view model instance across configuration changes, yet
        // addCoupons and fetchCouponDetails still run on every onCreate, including recreation.
        viewModel = (new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()))
                .get(CouponDetailViewModel.class);
        viewModel.setPermissionDenied(fromDp);
        viewModel.addCoupons(coupons);
        viewModel.fetchCouponDetails();

        // binding must be set before bindCouponList and observeViewModel, which both dereference
        // it; setLifecycleOwner lets layout expressions follow the view model's LiveData.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discount_coupon_detail);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        // リストのアダプター
        adapter = new CouponDetailAdapter(viewModel, this, getIntent().getStringExtra("hotel_name"), fromDp);

        // Runs after the adapter is built above, because it hands that adapter to the
        // RecyclerView.
        bindCouponList();

        observeViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, including the return from the login screen.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.DISCOUNT_COUPON_DETAIL);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads on recreation.
        outState.putParcelableArrayList("key_saved_request_coupons", viewModel.getSelectedCoupons());
    }

    @Override
    public void onStop() {
        super.onStop();
        // In-flight requests are dropped when the screen stops; nothing here restarts them on
        // return, so only the retry button or a recreation fetches again.
        viewModel.cancelRequests();
    }

    public final void bindCouponList() {
        // Example: coupons priced 500 and 300 give totalPrice 800, and the title is the bulk-get
        // prefix plus the price string formatted with 800; a single coupon gets no prefix.
        int totalPrice = 0;
        for (DiscountCoupon coupon : coupons) {
            totalPrice += coupon.discountCouponPrice;
        }

        StringBuilder title = new StringBuilder();
        if (coupons.size() > 1) {
            title.append(getString(R.string.discount_coupon_bulk_get));
        }
        title.append(getString(R.string.discount_coupon_price_free, totalPrice));

        binding.actionBar.setTitle(title);

        // Registered before any inflate, so the first inflate in updateStatusView wires the retry
        // button.
        binding.firstStub.setOnInflateListener(this::onStubInflated);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(adapter);
    }


    public final void observeViewModel() {
        // Each observer is bound to this activity's lifecycle, so values reach it only while the
        // activity is started.
        viewModel.errorType.observe(this, this::updateStatusView);
        viewModel.requesting.observe(this, this::setSectionVisible);
        viewModel.couponDetails.observe(this, this::updateCoupons);
        viewModel.displayText.observe(this, this::openCouponUrl);
        viewModel.errorMessage.observe(this, this::showErrorDialog);
        viewModel.resultData.observe(this, this::showGetResultDialog);
        // The emitted Boolean is not used; any emission starts the login screen.
        viewModel.dismissRequested.observe(this, this::startLoginForResult);
    }

    private void onStubInflated(ViewStub stub, View view) {
        // リトライ
        view.findViewById(R.id.main_content_retry).setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        viewModel.fetchCouponDetails();
    }

    public final void updateStatusView(int status) {
        // getViewStub stays non-null only until the stub is inflated, so it is inflated once and
        // getRoot then returns the inflated view.
        if (binding.firstStub.getViewStub() != null) {
            binding.firstStub.getViewStub().inflate();
        }

        View statusView = binding.firstStub.getRoot();
        Group retryButton = statusView.findViewById(R.id.main_content_retry_group);

        // 0: エラーなし
        switch (status) {
            // Status 1 shows the empty-coupon message without retry; 2 shows the plan error with
            // retry; any other non-zero value shows the connection failure with retry.
            case 0:
                statusView.setVisibility(View.GONE);
                break;
            case 1:
                ((TextView)statusView.findViewById(R.id.main_content_retry_text)).setText(getString(R.string.main_content_coupon_empty));
                statusView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                break;
            case 2:
                ((TextView)statusView.findViewById(R.id.main_content_retry_text)).setText(getString(R.string.notice_retry_plan_error));
                statusView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                break;
            default:
                ((TextView)statusView.findViewById(R.id.main_content_retry_text)).setText(getString(R.string.connection_failure));
                statusView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void setSectionVisible(boolean requesting) {
        // The loading stub is inflated on the first emission even when it is false, then only its
        // visibility changes.
        if (binding.secondStub.getViewStub() != null) {
            binding.secondStub.getViewStub().inflate();
        }

        View loading = binding.secondStub.getRoot();
        if (requesting) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    private void updateCoupons(List couponDetails) {
        adapter.submitCoupons(couponDetails);
    }

    private void openCouponUrl(String type) {
        int url;

        // "0" chooses the mail-auth URL; any other value, null included, chooses the registration
        // URL. The URL passes through buildURL before the ACTION_VIEW intent is sent.
        if ("0".equals(type)) {
            url = R.string.url_mail_auth;
        } else {
            url = R.string.url_mail_regist;
        }

        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW,
                Uri.parse(AnalyticsUtils.getInstance(getApplication()).buildURL(getString(url)))
        ));
    }

    private void showErrorDialog(String message) {
        // Shown under the same tag as the result dialog.
        MessageDialog.newInstanceWithTitle(null, message,
                (dialog, which) -> {
                    dialog.dismiss();
                }
        ).showWithTransaction(getSupportFragmentManager(), "tag_coupon_get_dialog", true);
    }

    private void showGetResultDialog(ArrayList resultData) {
        CouponGetResultDialogFragment.newInstance(resultData)
                .showWithTransaction(getSupportFragmentManager(), "tag_coupon_get_dialog", true);
    }

    private void startLoginForResult(Boolean mailAuth) {
        Intent intent = LoginLauncher.create(this).createLoginIntent();

        // This request code is the one matched in onActivityResult.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10001:
                if (resultCode == RESULT_OK) {
                    // メルマガ情報更新
                    viewModel.refreshMailMagazine();
                } else {
                    // A cancelled or failed login hides the loading view instead of refreshing.
                    viewModel.hideLoading();
                }
        }
    }
}
