/*
 * Shows one coupon's details, fetched by coupon id, with the hotel name taken from the fragment
 * arguments instead of the response. onViewCreated binds the views, sizes several texts for the
 * screen and starts loadDetail. loadDetail calls the detail client and sends each outcome through
 * showLoading and then showState, which together leave at most one of three areas visible: the
 * scroll view with the details, the loading layout or the error layout. The client is created on
 * the first load, reused by retries and cancelled in onDestroyView.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.CouponDetailApi;
import net.brisavik.android.rest.coupon.CouponDetailClient;
import net.brisavik.android.model.CouponDetailModel;
import util.DisplayUtils;

public class CouponDetailFragment extends Fragment {

    /**
     * Outcome of a detail load; showState turns each one into the detail view or an error message.
     */
    private enum DetailState {
        SHOW_MAIN,                 // 詳細を表示
        EXPIRED_COUPON_ERROR,      // クーポンが期限切れ(W_MRS0006)
        NETWORK_ERROR,             // ネットワークエラー
        API_ERROR                  // APIレスポンスエラー
    }

    /**
     * Argument keys written by newInstance and read again by loadDetail on every attempt, retries
     * included.
     */
    private static final String ARGS_KEY_COUPON_ID = "argsKeyCouponId";
    private static final String ARGS_KEY_HOTEL_NAME = "argsKeyHotelName";

    private NestedScrollView scrollView;
    private TextView nameText;
    private TextView priceText;
    private TextView hotelNameText;
    private TextView periodText;
    private TextView countText;
    private TextView termsTitleText;
    private TextView termsText;

    private ConstraintLayout loadingLayout;
    private ConstraintLayout errorLayout;
    private TextView errorText;
    private Group errorGroup;

    private CouponDetailClient client;

    public static CouponDetailFragment newInstance(final String couponId, final String hotelName) {
        final CouponDetailFragment fragment = new CouponDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ARGS_KEY_COUPON_ID, couponId);
        bundle.putString(ARGS_KEY_HOTEL_NAME, hotelName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(R.id.scroll_view);

        nameText = view.findViewById(R.id.coupon_name);
        priceText = view.findViewById(R.id.coupon_price);

        hotelNameText = view.findViewById(R.id.hotel_name);
        applyTextSize(hotelNameText);

        periodText = view.findViewById(R.id.rsv_period);
        applyTextSize(periodText);

        countText = view.findViewById(R.id.max_use_count);
        applyTextSize(countText);

        termsTitleText = view.findViewById(R.id.terms_condition_title);
        termsText = view.findViewById(R.id.terms_condition);
        applyTextSize(termsText);

        loadingLayout = view.findViewById(R.id.loading_layout);

        errorLayout = view.findViewById(R.id.error_layout);
        errorText = view.findViewById(R.id.error_text);
        errorGroup = view.findViewById(R.id.error_group);
        final View retryButton = view.findViewById(R.id.retry_button);
        // Retry runs the whole load again, including the loading layout.
        retryButton.setOnClickListener(this::onRetryClick);

        loadDetail();
    }

    private void onRetryClick(final View view) {
        loadDetail();
    }

    @Override
    public void onDestroyView() {
        // Cancelled and cleared together with the view, so a recreated view starts with a new
        // client.
        if (null != client) {
            client.cancel();
            client = null;
        }
        super.onDestroyView();
    }

    /**
     * Small screens get 12dip and others 14dip; with no attached activity the larger size is used.
     */
    private void applyTextSize(final TextView textView) {
        final FragmentActivity activity = getActivity();
        if (activity != null && DisplayUtils.isSmallScreen(activity)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    private void loadDetail() {
        final Context context = getContext();
        final Bundle arguments = getArguments();
        // Without a context or arguments the call returns before any loading state is shown.
        if (context == null || arguments == null) {
            return;
        }
        showLoading(true);
        final String couponId = arguments.getString(ARGS_KEY_COUPON_ID);
        final String hotelName = arguments.getString(ARGS_KEY_HOTEL_NAME);
        if (client == null) {
            client = new CouponDetailClient(context);
        }
        client.execute(new CouponDetailApi.Request(couponId),
            new CouponDetailClient.CouponDetailListener() {
                @Override
                public void success(final List<CouponDetailModel> detailModels) {
                    // The client reports an empty list as a failure, so the first model is there.
                    final CouponDetailModel detailModel = detailModels.get(0);
                    showLoading(false);
                    nameText.setText(detailModel.getCouponName());
                    priceText.setText(detailModel.getCouponPrice(priceText.getContext()));
                    // The hotel name comes from the arguments, not from the response.
                    hotelNameText.setText(hotelName);
                    periodText.setText(detailModel.getRsvPeriodText());
                    countText.setText(detailModel.getMaxUseCount());
                    // Without terms, both the title and the body are hidden so no empty heading is
                    // left.
                    if (detailModel.isTermsCondition()) {
                        termsText.setText(detailModel.getTermsConditionText(termsText.getContext()));
                    } else {
                        termsTitleText.setVisibility(View.GONE);
                        termsText.setVisibility(View.GONE);
                    }
                    showState(DetailState.SHOW_MAIN);
                }

                @Override
                public void failure(final JalanJsonApi.JalanJsonResponse.HttpResponse response, final List<CouponDetailApi.Response.Error> errors) {
                    showLoading(false);
                    for (final CouponDetailApi.Response.Error error : errors) {
                        // W_MRS0006 is the expired case; any other set of errors, an empty list
                        // included, ends as API_ERROR.
                        if (error.getCode().equals("W_MRS0006")) {
                            showState(DetailState.EXPIRED_COUPON_ERROR);
                            return;
                        }
                    }
                    showState(DetailState.API_ERROR);
                }

                @Override
                public void networkUnavailable() {
                    showLoading(false);
                    showState(DetailState.NETWORK_ERROR);
                }
            });
    }

    /**
     * Hides the details and the error layout on every call, so with false all three areas are
     * hidden until showState shows one.
     */
    private void showLoading(boolean visible) {
        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showState(final DetailState state) {
        loadingLayout.setVisibility(View.GONE);
        if (state == DetailState.SHOW_MAIN) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            if (state == DetailState.EXPIRED_COUPON_ERROR) {
                // The expired case reuses the calendar's empty-response text and hides the error
                // group, while network and API errors show it.
                errorText.setText(R.string.coupon_calendar_empty_response_error_text);
                errorGroup.setVisibility(View.GONE);
            } else if (state == DetailState.NETWORK_ERROR) {
                errorText.setText(R.string.coupon_calendar_network_error_text);
                errorGroup.setVisibility(View.VISIBLE);
            } else {
                errorText.setText(R.string.coupon_calendar_error_text);
                errorGroup.setVisibility(View.VISIBLE);
            }
        }
    }
}
