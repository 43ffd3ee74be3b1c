/*
 * Hosts a coupon list in a RecyclerView whose layout manager smooth-scrolls a target row to the
 * top. onCreateView builds the adapter with the hosting activity as its listener. scrollToPosition
 * animates through the custom layout manager. selectItemAt passes a position to the adapter,
 * refreshes it and notifies the load listener, but only when a listener is set. The fragment takes
 * no arguments, and setRetainInstance keeps the instance across configuration changes.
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

import app.adapter.CouponListAdapter2;
import net.brisavik.android.R;

public class RecyclerListFragment extends Fragment {

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public CouponListAdapter2 adapter;

    public OnRecyclerListLoadCompleteListener listener;
    public View rootView;

    @NonNull
    public static RecyclerListFragment newInstance() {
        RecyclerListFragment fragment = new RecyclerListFragment();

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycler_list, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_2);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity().getApplicationContext()));

        // The hosting activity must implement CouponListAdapter2.CouponListListener, or this cast
        // throws.
        adapter = new CouponListAdapter2((CouponListAdapter2.CouponListListener) getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 指定された位置へスクロールする
     *
     * @param position 位置
     */
    public void scrollToPosition(int position) {
        // RecyclerView passes this to the layout manager's smoothScrollToPosition, which is
        // overridden below.
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * 読み込み完了を通知するリスナーを設定します。
     *
     * @param listener イベントの通知先
     */
    public void setOnLoadCompleteListener(@Nullable OnRecyclerListLoadCompleteListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        adapter.setKeyword(keyword);
    }

    public interface OnRecyclerListLoadCompleteListener {
        /**
         * 一覧の更新が完了した場合に呼び出される。
         */
        void onLoadComplete();
    }

    /**
     * With no listener, nothing happens at all; the adapter is not updated either.
     */
    public void selectItemAt(int position) {
        if (listener != null) {
            adapter.setCouponCount(position);
            adapter.notifyDataSetChanged();
            listener.onLoadComplete();
        }
    }

    /**
     * Replaces the default smooth scroll with a LinearSmoothScroller whose vertical snapping puts
     * the target row at the top of the list.
     */
    public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
        public SmoothScrollLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // Uses LinearLayoutManager's direction, which points up or down
                            // depending on whether the target comes before or after the first
                            // visible child.
                            return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        public int getVerticalSnapPreference() {
                            // 0 is LinearSmoothScroller.SNAP_TO_ANY and -1 is SNAP_TO_START. With
                            // no vector, or one with no vertical part, it scrolls just far enough
                            // to show the row. Otherwise the row's top lines up with the list's
                            // top.
                            return (null == mTargetVector || mTargetVector.y == 0)
                                    ? 0 : -1;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
