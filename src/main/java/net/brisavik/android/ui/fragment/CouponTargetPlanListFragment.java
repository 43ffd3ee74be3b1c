/*
 * Shows the plans a coupon can be used for, inside a coupon detail dialog. The coupon id and name
 * arrive as fragment arguments; the views are bound in onCreateView and set up in onViewCreated.
 * onActivityCreated then either restores a saved plan list or sends a request. The request's
 * listener ends in one of three display states: the plan list, the no-plan text, or an error with
 * a retry button. Each of these hides the loading views again. The only state kept across
 * recreation is the adapter's plan list, which onSaveInstanceState stores as a serializable value.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import app.adapter.PlanInfoAdapter;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.TargetPlanGetApi;
import net.brisavik.android.rest.coupon.TargetPlanGetClient;
import util.DisplayUtils;

/**
 * クーポン詳細 > 「利用可能プラン」の場合のFragment
 */

public class CouponTargetPlanListFragment extends Fragment {
    // arguments key
    private static final String KEY_ARGS_COUPON_ID = "key_args_coupon_id";
    private static final String KEY_ARGS_COUPON_NAME = "key_args_coupon_name";

    // savedInstanceState key
    private static final String KEY_SAVE_PLAN_LIST = "key_save_plan_list";

    /**
     * Both fields stay null if the fragment was created without arguments; couponId goes into
     * every plan request, while couponName is used only for the title.
     */
    private String couponId, couponName;

    private TextView titleText;
    private Group errorGroup;
    private TextView errorText;
    private MaterialButton retryButton;
    private TextView noPlanText;
    private LoadingView loadingView;
    private TextView loadingText;
    private RecyclerView planRecyclerView;
    private PlanInfoAdapter planAdapter;

    /**
     * Stores both values in the arguments bundle rather than in fields, so they survive fragment
     * recreation; onCreate reads them back under the same keys.
     */
    public static CouponTargetPlanListFragment newInstance(@NonNull String id, @NonNull String name) {
        // bundleにパラメータをセット
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_COUPON_ID, id);
        args.putString(KEY_ARGS_COUPON_NAME, name);

        // argumentsにセットしてFragment生成
        CouponTargetPlanListFragment fragment = new CouponTargetPlanListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            couponId = getArguments().getString(KEY_ARGS_COUPON_ID);
            couponName = getArguments().getString(KEY_ARGS_COUPON_NAME);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_target_plan_list, container, false);

        titleText = (TextView) view.findViewById(R.id.text_display_coupon_dialog);
        planRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_coupon_calendar_list);
        loadingView = (LoadingView) view.findViewById(R.id.loading_calendar_list);
        loadingText = (TextView) view.findViewById(R.id.text_calendar_list_loading);
        errorGroup = (Group) view.findViewById(R.id.group_display_coupon_calendar_error);
        errorText = (TextView) view.findViewById(R.id.text_calendar_list_error);
        noPlanText = (TextView) view.findViewById(R.id.text_plan_list_no_plan);
        retryButton = (MaterialButton) view.findViewById(R.id.btn_coupon_retry);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // クーポン名
        titleText.setText(couponName);
        // On small screens the title is reduced to 11dp so that long coupon names take less room.
        if (DisplayUtils.isSmallScreen(getContext())) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        planRecyclerView.setLayoutManager(llm);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // If the divider drawable cannot be loaded, the decoration keeps its default divider
        // instead of failing.
        Drawable shape = ContextCompat.getDrawable(getContext(), R.drawable.shape_coupon_calendar_divider);
        if (shape != null) {
            itemDecoration.setDrawable(shape);
        }
        planRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 保存されたプランリストがあれば復元、なければリクエスト
        ArrayList<TargetPlanGetApi.Response.PlanInfo> planList = null;
        // Only a list saved by onSaveInstanceState is reused; after a first creation, a no-plan
        // state or an error nothing was saved, so a fresh request is made. The cast expects the
        // value under this key to be a list of PlanInfo.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SAVE_PLAN_LIST)) {
            planList = (ArrayList<TargetPlanGetApi.Response.PlanInfo>) savedInstanceState.getSerializable(KEY_SAVE_PLAN_LIST);
        }
        if (planList == null) {
            requestPlanList();
        } else {
            showPlanList(planList);
        }
    }
    /**
     * Shows the loading views first; each listener callback ends in showPlanList, showNoPlans or
     * showError, and each of those hides them again.
     */
    private void requestPlanList() {
        setLoading(true);

        TargetPlanGetApi.Request request = new TargetPlanGetApi.Request(couponId);
        TargetPlanGetClient.GetListener listener = new TargetPlanGetClient.GetListener() {
            @Override
            public void networkUnavailable() {
                showError(true);
            }

            @Override
            public void success(TargetPlanGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                // A call that reaches success can still carry a non-200 result status in its body;
                // only RESULT_200 is read as data, and every other status takes the same path as
                // failure.
                JalanJsonApi.JalanJsonResponse.HttpStatus status = JalanJsonApi.JalanJsonResponse.HttpStatus.getStatus(response.getResultStatus());
                if (status == JalanJsonApi.JalanJsonResponse.HttpStatus.RESULT_200) {
                    // エラーチェック
                    ArrayList<TargetPlanGetApi.Response.PlanInfo> list = response.getPlanInfoList();

                    // リストが空ならno_plan
                    if (list == null || list.isEmpty()) {
                        showNoPlans();
                    } else {
                        showPlanList(response.getPlanInfoList());
                    }
                } else {
                    // 他のステータスはエラー表示
                    failure(httpResponse);
                }
            }

            @Override
            public void failure(JalanJsonApi.JalanJsonResponse.HttpResponse errorResponse) {
                showError(false);
            }
        };
        TargetPlanGetClient client = new TargetPlanGetClient(getContext());
        client.execute(request, listener);
    }
    private void showPlanList(@NonNull ArrayList<TargetPlanGetApi.Response.PlanInfo> planList) {
        Context context = getContext();
        // getContext() is null once the fragment is detached, so a response arriving late returns
        // here without touching views or creating an adapter.
        if (context == null) {
            return;
        }

        // A new adapter is built on each call, and it is also the source of what
        // onSaveInstanceState saves.
        planAdapter = new PlanInfoAdapter(context, planList);
        planRecyclerView.setAdapter(planAdapter);

        planRecyclerView.setVisibility(View.VISIBLE);
        setLoading(false);
    }
    private void showError(boolean isNetworkUnavailable) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        errorGroup.setVisibility(View.VISIBLE);
        // The flag is true only from networkUnavailable; failure and non-200 statuses pass false
        // and show the generic failure message.
        if (isNetworkUnavailable) {
            errorText.setText(getString(R.string.err_coupon_list_network));
        } else {
            errorText.setText(getString(R.string.err_coupon_list_failed));
        }
        // The click listener is set again on every error display, so a retry always calls the
        // current fragment's onRetryClicked.
        retryButton.setOnClickListener(v -> onRetryClicked(v));

        setLoading(false);
    }
    private void onRetryClicked(View v) {
        // Hides only the error group; requestPlanList brings the loading views back before the new
        // request starts.
        errorGroup.setVisibility(View.GONE);

        requestPlanList();
    }

    private void showNoPlans() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        noPlanText.setVisibility(View.VISIBLE);

        setLoading(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved while loading, after an error or with no plans, so in those states a
        // recreated fragment requests the list again.
        if (planAdapter != null) {
            outState.putSerializable(KEY_SAVE_PLAN_LIST, planAdapter.getPlans());
        }
    }

    /**
     * The loading spinner and its text are always shown or hidden together.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }
}
