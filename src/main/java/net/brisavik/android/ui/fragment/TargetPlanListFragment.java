/*
 * Shows the plans tied to one coupon, fetched by coupon id, with the coupon name as the title.
 * newInstance stores the id and name in the arguments and onCreate reads them. onCreateView binds
 * the views, and onViewCreated sets up the title and the list. onActivityCreated then either
 * restores a plan list saved by onSaveInstanceState or calls loadPlans, whose client callbacks
 * each end in showPlans, showEmptyState or showErrorState. The error state shows a retry button
 * that hides the error views and loads again.
 */
package net.brisavik.android.ui.fragment;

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

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import util.DisplayUtils;

import calvizo.core.view.LoadingView;

import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.TargetPlanGetApi;
import net.brisavik.android.rest.coupon.TargetPlanGetClient;

import app.adapter.PlanInfoAdapter;

public class TargetPlanListFragment extends Fragment {
    /**
     * Holds the error message and the retry button, which are shown and hidden together.
     */
    public Group buttonGroup;
    public String couponId;
    public String couponName;
    public TextView emptyText;
    public TextView messageText;
    public PlanInfoAdapter planAdapter;
    public TextView progressText;
    public RecyclerView recyclerView;
    public MaterialButton retryButton;
    public TextView titleView;
    public LoadingView loadingView;

    /**
     * Static bridge used by the request listener; networkUnavailable chooses which error message
     * is shown.
     */
    public static void applyLoadError(TargetPlanListFragment targetPlanListFragment, boolean networkUnavailable) {
        targetPlanListFragment.showErrorState(networkUnavailable);
    }

    /**
     * Static bridge from the success callback to showPlans.
     */
    public static void applyPlans(TargetPlanListFragment targetPlanListFragment, ArrayList arrayList) {
        targetPlanListFragment.showPlans(arrayList);
    }

    /**
     * Static bridge from the success callback to showEmptyState.
     */
    public static void applyEmpty(TargetPlanListFragment targetPlanListFragment) {
        targetPlanListFragment.showEmptyState();
    }

    /**
     * Hides the error views before reloading; loadPlans then shows the loading indicator.
     */
    private void onRetryClick(View view) {
        buttonGroup.setVisibility(View.GONE);
        loadPlans();
    }

    public static TargetPlanListFragment newInstance(@NonNull String couponId, @NonNull String couponName) {
        final Bundle bundle = new Bundle();
        bundle.putString("key_args_coupon_id", couponId);
        bundle.putString("key_args_coupon_name", couponName);
        final TargetPlanListFragment fragment = new TargetPlanListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The progress text and the loading view always change visibility together.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            progressText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            progressText.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when the fragment has no context, as when a response arrives after it was
     * detached; each show method makes this same check.
     */
    public final void showEmptyState() {
        if (getContext() == null) {
            return;
        }
        emptyText.setVisibility(View.VISIBLE);
        setLoadingVisible(false);
    }
    /**
     * Shows coupon_calendar_fragment_text_2 when the network was unavailable. It shows
     * coupon_calendar_fragment_text_3 for any other failure, including a success response with a
     * non-200 result status.
     */
    public final void showErrorState(final boolean networkUnavailable) {
        if (getContext() == null) {
            return;
        }
        buttonGroup.setVisibility(View.VISIBLE);
        if (networkUnavailable) {
            messageText.setText(getString(R.string.coupon_calendar_fragment_text_2));
        } else {
            messageText.setText(getString(R.string.coupon_calendar_fragment_text_3));
        }
        // The click listener is set again each time the error state is shown.
        retryButton.setOnClickListener(view -> onRetryClick(view));
        setLoadingVisible(false);
    }
    /**
     * Wraps the list in a new adapter each time; that adapter's plans are what onSaveInstanceState
     * later stores.
     */
    public final void showPlans(final ArrayList<TargetPlanGetApi.Response.PlanInfo> planList) {
        if (getContext() == null) {
            return;
        }
        final PlanInfoAdapter planInfoAdapter = new PlanInfoAdapter(getContext(), planList);
        planAdapter = planInfoAdapter;
        recyclerView.setAdapter(planAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        setLoadingVisible(false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle bundle) {
        super.onActivityCreated(bundle);
        ArrayList planList = null;
        // A saved list exists only if an adapter had been set before the state was saved;
        // otherwise the plans are fetched again.
        if (bundle != null && bundle.containsKey("key_save_plan_list")) {
            planList = (ArrayList) bundle.getSerializable("key_save_plan_list");
        }
        if (planList == null) {
            loadPlans();
        } else {
            showPlans(planList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Without arguments, couponId and couponName stay null.
        if (arguments == null) {
            return;
        }
        this.couponId = arguments.getString("key_args_coupon_id");
        this.couponName = arguments.getString("key_args_coupon_name");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_target_plan_list, container, false);
        titleView = inflate.findViewById(R.id.tv_title);
        recyclerView = inflate.findViewById(R.id.rv_plan_list);
        loadingView = inflate.findViewById(R.id.loading_view);
        progressText = inflate.findViewById(R.id.tv_progress);
        buttonGroup = inflate.findViewById(R.id.btn_group);
        messageText = inflate.findViewById(R.id.tv_message);
        emptyText = inflate.findViewById(R.id.tv_empty);
        retryButton = inflate.findViewById(R.id.btn_retry);
        return (View) inflate;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // Only a loaded list is saved; before showPlans runs there is no adapter, so a recreated
        // fragment reloads.
        if (planAdapter != null) {
            outState.putSerializable("key_save_plan_list", planAdapter.getPlans());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView.setText(couponName);
        // Small screens get a smaller 11dp title.
        if (DisplayUtils.isSmallScreen(getContext())) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        }
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.coupon_calendar_fragment_custom_divider);
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (drawable != null) {
            decoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Shows loading first, then sends a request for couponId; the result arrives in the listener
     * below.
     */
    public final void loadPlans() {
        setLoadingVisible(true);
        final TargetPlanGetClient client = new TargetPlanGetClient(getContext());
        final TargetPlanGetApi.Request request = new TargetPlanGetApi.Request(couponId);
        final TargetPlanGetClient.GetListener listener = new TargetPlanGetClient.GetListener() {
            @Override
            public void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                applyLoadError(TargetPlanListFragment.this, false);
            }

            @Override
            public void networkUnavailable() {
                applyLoadError(TargetPlanListFragment.this, true);
            }

            @Override
            public void success(TargetPlanGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                // A response whose result status is not 200 is routed through failure, so it shows
                // the generic error message rather than an empty list.
                if (JalanJsonApi.JalanJsonResponse.HttpStatus.getStatus(response.getResultStatus()) != JalanJsonApi.JalanJsonResponse.HttpStatus.RESULT_200) {
                    failure(httpResponse);
                } else if (response.getPlanInfoList() == null || response.getPlanInfoList().isEmpty()) {
                    applyEmpty(TargetPlanListFragment.this);
                } else {
                    applyPlans(TargetPlanListFragment.this, response.getPlanInfoList());
                }
            }
        };
        client.execute(request, listener);
    }
}
