/*
 * Hosts a coupon list whose adapter reports to the host activity, and lets callers scroll it,
 * filter it by keyword and update it. The fragment is retained across configuration changes, while
 * the view and adapter are rebuilt in each onCreateView. onItemChanged updates the adapter,
 * redraws every row and then tells the optional listener set through setListener. scrollToPosition
 * animates through an inner layout manager that brings the target row to the top when it moves
 * vertically.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.R;
import app.adapter.CouponListAdapter2;

/**
 * Coupon list whose adapter reports item events to the host activity. A host that does not
 * implement CouponListAdapter2.CouponListListener fails with a ClassCastException in onCreateView.
 */
public class CouponListFragment extends Fragment {

    /**
     * Callback through which onItemChanged reports that the list has changed.
     */
    public interface CouponListListener {
        void onCouponListChanged();
    }

    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CouponListAdapter2 adapter;
    private CouponListListener listener;

    @NonNull
    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the listener across activity recreation, but onCreateView
        // still runs again, so the adapter and any keyword set on it start fresh.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        // The list uses the smooth-scrolling manager, built on the application context.
        recyclerView.setLayoutManager(new SmoothScrollLayoutManager(getActivity().getApplicationContext()));
        adapter = new CouponListAdapter2((CouponListAdapter2.CouponListListener) getActivity());
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the list does not pass nested scroll events to a scrolling
        // parent; setHasFixedSize(false) lets content changes resize it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void scrollToPosition(final int position) {
        // Goes through SmoothScrollLayoutManager, so the move is animated and snaps as set there.
        recyclerView.smoothScrollToPosition(position);
    }

    public void setListener(@Nullable final CouponListListener listener) {
        this.listener = listener;
    }

    public void onItemChanged(final int position) {
        // Does nothing without a listener. With one, the position is passed to setCouponCount,
        // every row is rebound, and only then is the listener told.
        if (listener != null) {
            adapter.setCouponCount(position);
            adapter.notifyDataSetChanged();
            listener.onCouponListChanged();
        }
    }

    public void applyFilter(@Nullable final String filter) {
        // A null filter is passed to the adapter unchanged.
        adapter.setKeyword(filter);
    }

    /**
     * Vertical linear manager whose smooth scroll uses a custom scroller; each call makes a new
     * scroller aimed at the given position.
     */
    private class SmoothScrollLayoutManager extends LinearLayoutManager {

        public SmoothScrollLayoutManager(final Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
            final LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                public PointF computeScrollVectorForPosition(final int targetPosition) {
                    // The direction comes from LinearLayoutManager, which the scroller needs to
                    // find a target that is not yet laid out.
                    return SmoothScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                // Snap to the start whenever there is vertical movement
                @Override
                protected int getVerticalSnapPreference() {
                    // -1 is SNAP_TO_START and 0 is SNAP_TO_ANY; mTargetVector stays null until the
                    // scroller has worked out a direction.
                    return mTargetVector != null && mTargetVector.y != 0.0F ? -1 : 0;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
