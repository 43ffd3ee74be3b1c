/*
 * Shows a coupon summary as one RecyclerView whose rows are a mixed list of view-info objects: a
 * header, then either tab rows with their cassettes or a single empty-message row. The host calls
 * showTabs, showEmpty or showHeaderOnly. Each of these wraps the banner URLs and HTML text in a
 * HeaderViewInfo, builds the row list and hands it to the adapter created in onCreateView. Coupon
 * and cassette taps in the adapter go through adapterListener to the hosting context, which
 * onAttach requires to implement CouponSummaryListener.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.adapter.CouponDividerDecoration;
import net.brisavik.android.adapter.CouponSummaryRecyclerAdapter;
import net.brisavik.android.model.OneToOneCassetteInfo;
import net.brisavik.android.model.OneToOneCoupon;
import net.brisavik.android.model.OneToOneCouponInfo;
import net.brisavik.android.rest.OneToOneCouponListResponse;

public final class CouponSummaryFragment extends Fragment {

    /**
     * Set in onAttach from the host context; the click callbacks check it for null before
     * forwarding.
     */
    @Nullable
    public CouponSummaryListener listener;

    /**
     * Created only in onCreateView when the RecyclerView is found; until then submitItems drops
     * its input.
     */
    @Nullable
    public CouponSummaryRecyclerAdapter adapter;

    /**
     * Passed to the adapter so that row taps reach the host; each callback does nothing while
     * listener is null.
     */
    public CouponSummaryRecyclerAdapter.OnCouponActionListener adapterListener = new CouponSummaryRecyclerAdapter.OnCouponActionListener() {

        @Override
        public void onCouponClick(@NonNull String discountCouponId) {
            if (listener != null) {
                listener.onCouponClicked(discountCouponId);
            }
        }

        @Override
        public void onCassetteClick(@NonNull OneToOneCassetteInfo oneToOneCassetteInfo, @NonNull ArrayList<OneToOneCouponInfo> arrayList) {
            if (listener != null) {
                listener.onCassetteClicked(oneToOneCassetteInfo, arrayList);
            }
        }
    };

    /**
     * Static accessor returning the fragment's current listener, which may be null.
     */
    public static CouponSummaryListener getListener(CouponSummaryFragment fragment) {
        return fragment.listener;
    }

    /**
     * Flattens tabs into adapter rows in display order: the header, then for each tab its
     * TabViewInfo followed directly by one CassetteViewInfo per cassette. For example, tab A with
     * two cassettes and tab B with none give [header, A, cassette, cassette, B]. Every tab and
     * cassette starts open. Each tab's tabId must be non-null because it is unboxed.
     */
    public final ArrayList<Object> buildTabItems(@NonNull OneToOneCoupon.HeaderViewInfo headerViewInfo, @NonNull List<OneToOneCouponListResponse.TabInfo> list) {
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(headerViewInfo);
        for (OneToOneCouponListResponse.TabInfo tabInfo : list) {
            OneToOneCoupon.TabViewInfo tabViewInfo = new OneToOneCoupon.TabViewInfo(tabInfo.tabId.intValue(), tabInfo.tabName, true);
            arrayList.add(tabViewInfo);
            ArrayList<OneToOneCouponListResponse.CassetteInfoWrapper> arrayList2 = tabInfo.cassetteInfoList;
            // A tab with a null or empty cassette list still gets its tab row, just no cassettes.
            if (!(arrayList2 == null || arrayList2.isEmpty())) {
                for (OneToOneCouponListResponse.CassetteInfoWrapper cassetteInfoWrapper : tabInfo.cassetteInfoList) {
                    OneToOneCoupon.CassetteViewInfo cassetteViewInfo = new OneToOneCoupon.CassetteViewInfo();
                    cassetteViewInfo.tabId = tabViewInfo.id;
                    cassetteViewInfo.isOpen = true;
                    cassetteViewInfo.cassetteInfo = cassetteInfoWrapper.cassetteInfo;
                    // Starts empty so that a cassette with no coupons still has a non-null list.
                    cassetteViewInfo.couponInfoList = new ArrayList();
                    OneToOneCouponListResponse.CassetteInfoResponse cassetteInfoResponse = cassetteInfoWrapper.cassetteInfo;
                    ArrayList<OneToOneCouponListResponse.CouponInfoWrapper> arrayList3;
                    // Coupons are copied only when the cassette info and its coupon list exist and
                    // are non-empty; otherwise the cassette is still added below with an empty
                    // list.
                    if (!(cassetteInfoResponse == null || (arrayList3 = cassetteInfoResponse.couponInfoList) == null || arrayList3.isEmpty())) {
                        for (OneToOneCouponListResponse.CouponInfoWrapper couponInfoWrapper : cassetteInfoWrapper.cassetteInfo.couponInfoList) {
                            // Null wrappers and wrappers without couponInfo are skipped, so the
                            // list holds only real coupon entries.
                            if (!(couponInfoWrapper == null || couponInfoWrapper.couponInfo == null)) {
                                cassetteViewInfo.couponInfoList.add(couponInfoWrapper.couponInfo);
                            }
                        }
                    }
                    arrayList.add(cassetteViewInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * The header followed by one row carrying the message, which may be null.
     */
    public final ArrayList<Object> buildEmptyItems(@NonNull OneToOneCoupon.HeaderViewInfo headerViewInfo, @Nullable String message) {
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(headerViewInfo);
        arrayList.add(new OneToOneCoupon.EmptyViewInfo(message));
        return arrayList;
    }

    public final ArrayList<Object> buildHeaderItems(@NonNull OneToOneCoupon.HeaderViewInfo headerViewInfo) {
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(headerViewInfo);
        return arrayList;
    }

    /**
     * Replaces the whole row list and redraws every row with notifyDataSetChanged.
     */
    public final void submitItems(@NonNull List<Object> list) {
        CouponSummaryRecyclerAdapter couponSummaryRecyclerAdapter = adapter;
        if (couponSummaryRecyclerAdapter != null) {
            couponSummaryRecyclerAdapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void showTabs(@Nullable String bannerLargeUrl, @Nullable String bannerSmallUrl, @Nullable String htmlText, @NonNull List<OneToOneCouponListResponse.TabInfo> list) {
        submitItems(buildTabItems(new OneToOneCoupon.HeaderViewInfo(bannerLargeUrl, bannerSmallUrl, htmlText), list));
    }

    public void showEmpty(@Nullable String bannerLargeUrl, @Nullable String bannerSmallUrl, @Nullable String htmlText, @Nullable String message) {
        submitItems(buildEmptyItems(new OneToOneCoupon.HeaderViewInfo(bannerLargeUrl, bannerSmallUrl, htmlText), message));
    }

    public void showHeaderOnly(@Nullable String bannerLargeUrl, @Nullable String bannerSmallUrl, @Nullable String htmlText) {
        submitItems(buildHeaderItems(new OneToOneCoupon.HeaderViewInfo(bannerLargeUrl, bannerSmallUrl, htmlText)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Throws IllegalArgumentException if the host does not implement CouponSummaryListener, so a
     * host without the callback fails at attach time rather than on a tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CouponSummaryListener) {
            this.listener = (CouponSummaryListener) context;
            return;
        }
        throw new IllegalArgumentException(context.toString() + " must implement Listener");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance, together with its adapter and listener, across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_coupon_summary, (ViewGroup) null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_coupon_summary);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(false);
            recyclerView.addItemDecoration(new CouponDividerDecoration(getContext()));
            // The adapter receives the application context rather than the activity.
            CouponSummaryRecyclerAdapter couponSummaryRecyclerAdapter = new CouponSummaryRecyclerAdapter(getActivity().getApplicationContext(), this.adapterListener);
            adapter = couponSummaryRecyclerAdapter;
            recyclerView.setAdapter(couponSummaryRecyclerAdapter);
        }
        return inflate;
    }

    /**
     * Implemented by the hosting context; it receives coupon taps by id and cassette taps with
     * that cassette's coupon list.
     */
    public interface CouponSummaryListener {

        void onCassetteClicked(@NonNull OneToOneCassetteInfo oneToOneCassetteInfo, @NonNull ArrayList<OneToOneCouponInfo> arrayList);

        void onCouponClicked(@NonNull String discountCouponId);
    }
}
