/*
 * Drives a RecyclerView of coupon summary rows built from one mixed list of header, tab, cassette
 * and empty-message info objects. getItemViewType maps each item's class to a type code from 1 to
 * 4, and onCreateViewHolder builds the matching holder. onBindViewHolder casts the holder back by
 * that code and calls its bind, which re-reads the item from the adapter's shared items list.
 * Tapping a tab row flips its open state and calls setCassetteOpen, which updates every cassette
 * with that tab id and requests a rebind, so those cassettes collapse or expand on their next
 * bind. Coupon taps and the acquisition link report out through OnCouponActionListener.
 */
package net.brisavik.android.adapter;

import app.search.CommonUtils;
import util.DisplayUtils;
import app.widget.VerticallyCenteredDrawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.brisavik.android.activity.LinkTouchMovementMethod;
import net.brisavik.android.auth.R;
import net.brisavik.android.model.OneToOneCassetteInfo;
import net.brisavik.android.model.OneToOneCoupon;
import net.brisavik.android.model.OneToOneCouponInfo;
import net.brisavik.android.ui.PicassoImageView;

import com.squareup.picasso.Picasso;

public class CouponSummaryRecyclerAdapter extends RecyclerView.Adapter<CouponSummaryRecyclerAdapter.BaseViewHolder> {

    /**
     * Holders read this context during bind for resources, layout inflation and screen-size
     * checks.
     */
    @NonNull
    public Context context;
    @NonNull
    public OnCouponActionListener listener;
    /**
     * Shared list read by every holder's bind and by setCassetteOpen. It stays null until setItems
     * is called, and while it is null the adapter reports zero rows. Info objects are read by
     * reference, so open-state changes made by tab clicks and setCassetteOpen persist across
     * binds.
     */
    public List<Object> items;

    public CouponSummaryRecyclerAdapter(@NonNull Context context, @NonNull OnCouponActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Dispatches on the code the holder stored at creation rather than on the item, so each cast
     * matches the holder class built for that code. An unknown code binds nothing.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getViewType()) {
            case 1:
                ((HeaderViewHolder) holder).bind(this, position);
                break;
            case 2:
                ((TabViewHolder) holder).bind(this, position);
                break;
            case 3:
                ((CassetteViewHolder) holder).bind(this, position);
                break;
            case 4:
                ((EmptyViewHolder) holder).bind(this, position);
                break;
            default:
                break;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These type codes match getItemViewType: 1 is header, 2 tab, 3 cassette and 4 empty. Any
        // other code, including the -1 returned for an unrecognized item, throws
        // IllegalArgumentException.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(parent);
            case 2:
                return new TabViewHolder(parent);
            case 3:
                return new CassetteViewHolder(parent);
            case 4:
                return new EmptyViewHolder(parent);
            default:
                throw new IllegalArgumentException(String.format(Locale.getDefault(), "Invalid ViewType %d", viewType));
        }
    }

    /**
     * Stores the list reference as given and sends no change notification.
     */
    public void setItems(@NonNull List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Returns the first matching class. A position past the end, or an item of any other class,
     * gives -1, which onCreateViewHolder rejects.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && (items.size() > position)) {
            Object t = items.get(position);
            if (t instanceof OneToOneCoupon.HeaderViewInfo) {
                return 1;
            } else if (t instanceof OneToOneCoupon.TabViewInfo) {
                return 2;
            } else if (t instanceof OneToOneCoupon.CassetteViewInfo) {
                return 3;
            } else if (t instanceof OneToOneCoupon.EmptyViewInfo) {
                return 4;
            }
        }
        return -1;

    }

    /**
     * CouponSummaryRecyclerAdapterの静的class
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Inflates the row layout with parent supplied for layout params but not attached, as
         * RecyclerView requires. It also records the type code that onBindViewHolder later
         * switches on.
         */
        public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId, int viewType) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            this.viewType = viewType;
        }

        public int viewType;

        public int getViewType() {
            return viewType;
        }
    }

    public static class HeaderViewHolder extends BaseViewHolder {
        @NonNull
        public PicassoImageView headerImage;
        @NonNull
        public TextView headerText;

        public HeaderViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon_summary_recycler, 1);
            headerImage = (PicassoImageView) itemView.findViewById(R.id.coupon_header_image);
            headerText = (TextView) itemView.findViewById(R.id.coupon_header_text);
        }

        /**
         * Clears the views first, so a recycled holder shows nothing from its previous header when
         * the item is missing or of another class.
         */
        public void bind(@NonNull CouponSummaryRecyclerAdapter adapter, int position) {
            clearViews();
            if (adapter.items != null && adapter.items.size() > position && adapter.items.get(position) instanceof OneToOneCoupon.HeaderViewInfo) {
                OneToOneCoupon.HeaderViewInfo info = (OneToOneCoupon.HeaderViewInfo) adapter.items.get(position);
                // Small screens get the small banner URL; all other screens get the large one.
                String url = DisplayUtils.isSmallScreen(adapter.context) ? info.bannerSmallUrl : info.bannerLargeUrl;
                headerImage.setImageUrl(url, new PicassoImageView.TargetCallback() {
                    @Override
                    public void onPrepareLoad(Drawable placeholderDrawable) {
                        headerImage.getImageView().setImageDrawable(placeholderDrawable);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom callback) {
                        // Scales the row height to the image's aspect ratio across the full
                        // display width. For example, a 1000x250 bitmap gives 0.25, so on a
                        // 1080-pixel-wide screen the height becomes 270 pixels.
                        DisplayMetrics metrics = adapter.context.getResources().getDisplayMetrics();
                        float percent = (float) bitmap.getHeight() / bitmap.getWidth();
                        int calcHeight = (int) ((float) metrics.widthPixels * percent);
                        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
                        params.height = calcHeight;
                        headerImage.setLayoutParams(params);
                        headerImage.getImageView().setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        headerImage.getImageView().setImageDrawable(errorDrawable);
                    }
                });
                
                headerText.setText(!TextUtils.isEmpty(info.htmlText) ? CommonUtils.parseHtml(info.htmlText) : null);
                headerText.setMovementMethod(new LinkTouchMovementMethod());
            }
        }

        /**
         * Resets both header views before each bind.
         */
        public void clearViews() {
            headerImage.setImageUrl(null);
            headerText.setText(null);
        }
    }

    public static class TabViewHolder extends BaseViewHolder {
        @NonNull
        public TextView titleView;
        @NonNull
        public ImageView iconView;

        public TabViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon_summary_recycler_2, 2);
            titleView = (TextView) itemView.findViewById(R.id.tabTitle);
            iconView = (ImageView) itemView.findViewById(R.id.imageView_tab);
        }

        /**
         * The click listener changes the shared TabViewInfo, so the open state survives rebinding.
         * The listener updates this row's icon directly and updates the cassettes of the same tab
         * id through setCassetteOpen.
         */
        public void bind(@NonNull final CouponSummaryRecyclerAdapter adapter, int position) {
            clearViews();
            if (adapter.items != null && adapter.items.size() > position && adapter.items.get(position) instanceof OneToOneCoupon.TabViewInfo) {
                final OneToOneCoupon.TabViewInfo info = (OneToOneCoupon.TabViewInfo) adapter.items.get(position);
                titleView.setText(info.name);
                setIconOpen(info.isOpen);
                itemView.setOnClickListener(view -> {
                    info.isOpen = !info.isOpen;
                    setIconOpen(info.isOpen);
                    adapter.setCassetteOpen(info.isOpen, info.id);
                });
            }
        }

        /**
         * The cleared icon is the same drawable that setIconOpen uses for the open state.
         */
        public void clearViews() {
            titleView.setText(null);
            iconView.setImageResource(R.drawable.area_tree_adapter_image_2);
        }

        /**
         * Open shows area_tree_adapter_image_2 and closed shows area_tree_adapter_image.
         */
        public final void setIconOpen(boolean isOpen){
            iconView.setImageResource(isOpen ?
                    R.drawable.area_tree_adapter_image_2 : R.drawable.area_tree_adapter_image);
        }
    }

    /**
     * Shows one cassette: its price, area, periods, up to three coupon buttons inflated on each
     * bind, an acquisition link and a status overlay. Collapsed cassettes are still fully bound,
     * but their row is shrunk to zero height.
     */
    public static class CassetteViewHolder extends BaseViewHolder {
        @BindView(R.id.cassette_total_price_and_min_adult_num)
        TextView mTotalPriceAndMinAdultNum;
        @BindView(R.id.cassette_area_name)
        TextView mAreaName;
        @BindView(R.id.area_and_count_spacer)
        View mAreaAndCountSpacer;
        @BindView(R.id.cassette_max_use_count)
        TextView mMaxUseCount;
        @BindView(R.id.cassette_coupon_discount_price)
        TextView mCouponDiscountPrice;
        @BindView(R.id.cassette_get_and_reserve_period)
        TextView mGetAndReservePeriod;
        @BindView(R.id.cassette_get_period)
        TextView mGetPeriod;
        @BindView(R.id.cassette_reserve_period)
        TextView mReservePeriod;
        @BindView(R.id.cassette_departure_period_common)
        TextView mDeparturePeriodCommon;
        @BindViews({R.id.cassette_departure_period_1, R.id.cassette_departure_period_2, R.id.cassette_departure_period_3})
        List<TextView> mDeparturePeriodList;
        @BindView(R.id.cassette_acquisition_condition_link)
        TextView mAcquisitionConditionLink;
        @BindView(R.id.cassette_gray_out_overlay)
        TextView mCassetteGrayOutOverlay;
        @BindView(R.id.cassette_get_buttons_frame)
        ViewGroup mGetButtonsFrame;

        /**
         * Per-bind lists of the three frames, icons and titles taken from the inflated button
         * layout. resetViews empties them, so bindCoupons can use indexes 0 to 2 again on the next
         * bind.
         */
        @NonNull
        public ArrayList<ViewGroup> groupFrames = new ArrayList<>();
        @NonNull
        public ArrayList<ImageView> icons = new ArrayList<>();
        @NonNull
        public ArrayList<TextView> titles = new ArrayList<>();

        /**
         * True when the row that follows exists and is not a cassette; it is set in bind and is
         * false after resetViews.
         */
        public boolean hasDivider;

        public CassetteViewHolder(ViewGroup parent) {
            // The layout is chosen by screen size once, when the holder is created.
            super(parent, DisplayUtils.isSmallScreen(parent.getContext()) ? R.layout.item_coupon_summary_recycler_3 : R.layout.item_coupon_summary_recycler_4, 3);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Resets first because each bind step only shows views or adds children. Without the
         * reset, a recycled holder would keep the previous cassette's periods, buttons and
         * overlay.
         */
        public void bind(@NonNull final CouponSummaryRecyclerAdapter adapter, int position) {
            resetViews();
            if (adapter.items != null && adapter.items.size() > position && adapter.items.get(position) instanceof OneToOneCoupon.CassetteViewInfo) {
                final OneToOneCoupon.CassetteViewInfo info = (OneToOneCoupon.CassetteViewInfo) adapter.items.get(position);
                // An item lacking cassette info or a coupon list stays in its reset state. For the
                // divider, take items [tab, cassette, cassette, tab]: the cassette at 1 gets no
                // divider because another cassette follows, while the cassette at 2 gets one
                // because a tab follows.
                if (info != null && info.cassetteInfo != null && info.couponInfoList != null) {
                    // A divider follows unless this is the last item or the next item is another cassette
                    hasDivider = !((adapter.items.size() == position + 1) || ((adapter.items.size() > position + 1) && (adapter.items.get(position + 1) instanceof OneToOneCoupon.CassetteViewInfo)));
                    bindTotalPrice(adapter.context, info.cassetteInfo);
                    bindArea(adapter.context, info.cassetteInfo);
                    bindDiscountPrice(info.cassetteInfo);
                    bindGetAndReservePeriod(adapter.context, info.cassetteInfo);
                    bindCoupons(adapter, info.cassetteInfo, info.couponInfoList);
                    // This runs after bindCoupons, so it reads the coupon list with non-discount
                    // entries already removed.
                    bindDeparturePeriod(adapter.context, info.cassetteInfo, info.couponInfoList);
                    bindAcquisitionLink(adapter, info.cassetteInfo, info.couponInfoList);
                    bindGrayOutOverlay(adapter.context, info.cassetteInfo.cassetteStatus);
                    // A collapsed cassette is bound in full before it shrinks, so a later expand
                    // only needs the layout change and a rebind.
                    if (!info.isOpen) {
                        collapseView(itemView);
                    } else {
                        expandView(itemView);
                    }
                }
            }
        }

        public boolean getHasDivider() {
            return hasDivider;
        }

        /**
         * Builds the text in three parts. The first part is the no-price string, or the price
         * string formatted with minTotalPrice. Next comes a fixed separator string, then an
         * adult-count string. A minimum of 0 or 1 uses the plain form, while a minimum of 3, for
         * example, formats text_5 with 3.
         */
        public final void bindTotalPrice(@NonNull Context context, @NonNull OneToOneCassetteInfo info) {
            StringBuilder sb = new StringBuilder();
            Resources resources = context.getResources();
            if (TextUtils.isEmpty(info.minTotalPrice)) {
                sb.append(resources.getString(R.string.coupon_summary_recycler_adapter_text));
            } else {
                sb.append(resources.getString(R.string.coupon_summary_recycler_adapter_text_2, info.minTotalPrice));
            }
            sb.append(resources.getString(R.string.coupon_summary_recycler_adapter_text_3));
            int minAdultNum = info.cassetteMinAdultNum;
            if (minAdultNum <= 1) {
                sb.append(resources.getString(R.string.coupon_summary_recycler_adapter_text_4));
            } else {
                sb.append(resources.getString(R.string.coupon_summary_recycler_adapter_text_5, minAdultNum));
            }
            mTotalPriceAndMinAdultNum.setText(sb.toString());
        }

        /**
         * Starts with all three views visible, then hides some. The area and spacer hide when the
         * area name is empty or equals the fixed literal. The count and spacer hide when
         * maxUseCountDispDigit exceeds 6. The spacer therefore shows only when both neighbours
         * show; for example, a digit count of 7 with a named area shows the area alone.
         */
        public final void bindArea(@NonNull Context context, @NonNull OneToOneCassetteInfo info) {
            mAreaName.setVisibility(View.VISIBLE);
            mAreaAndCountSpacer.setVisibility(View.VISIBLE);
            mMaxUseCount.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(info.areaName) || "全国".equals(info.areaName)) {
                mAreaName.setVisibility(View.GONE);
                mAreaAndCountSpacer.setVisibility(View.GONE);
            } else {
                mAreaName.setText(info.areaName);
            }
            if (info.maxUseCountDispDigit > 6) {
                mMaxUseCount.setVisibility(View.GONE);
                mAreaAndCountSpacer.setVisibility(View.GONE);
            } else {
                mMaxUseCount.setText(context.getString(R.string.coupon_summary_recycler_adapter_text_6, info.maxUseCountDisp));
            }
        }

        public final void bindDiscountPrice(@NonNull OneToOneCassetteInfo info) {
            mCouponDiscountPrice.setText(info.discountPrice);
        }

        /**
         * Only one form appears: the combined get-and-reserve period when allGetRsvDateMatchFlg is
         * set, otherwise separate get and reserve periods.
         */
        public final void bindGetAndReservePeriod(@NonNull Context context, @NonNull OneToOneCassetteInfo info) {
            Resources resources = context.getResources();
            if (info.allGetRsvDateMatchFlg) {
                mGetAndReservePeriod.setText(resources.getString(R.string.coupon_summary_recycler_adapter_text_7,
                        info.getStrDate, info.getEndDate));
                mGetAndReservePeriod.setVisibility(View.VISIBLE);
            } else {
                mGetPeriod.setText(resources.getString(R.string.coupon_summary_recycler_adapter_text_8, info.getStrDate, info.getEndDate));
                mGetPeriod.setVisibility(View.VISIBLE);
                mReservePeriod.setText(resources.getString(R.string.coupon_summary_recycler_adapter_text_9, info.rsvStrDate, info.rsvEndDate));
                mReservePeriod.setVisibility(View.VISIBLE);
            }
        }

        public final void bindDeparturePeriod(@NonNull Context context, @NonNull OneToOneCassetteInfo info, @NonNull ArrayList<OneToOneCouponInfo> couponInfos) {
            Resources resources = context.getResources();
            if (info.allTourDateMatchFlg) {
                mDeparturePeriodCommon.setText(resources.getString(R.string.coupon_summary_recycler_adapter_text_10, info.cassetteTourStrDate, info.cassetteTourEndDate));
                mDeparturePeriodCommon.setVisibility(View.VISIBLE);
            } else {
                int size = Math.min(couponInfos.size(), 3);
                for (int i = 0; i < size; i++) {
                    OneToOneCouponInfo couponInfo = couponInfos.get(i);
                    int textId = 0;
                    // The first flag equal to 1 wins, in the order nta, jal, ana, the same
                    // precedence as getCouponIconRes. bindCoupons has already removed coupons
                    // with none of them, so textId is never left at 0 here.
                    if (couponInfo.ntaDiscountCoupon == 1) {
                        textId = R.string.coupon_summary_recycler_adapter_text_11;
                    } else if (couponInfo.jalDiscountCoupon == 1) {
                        textId = R.string.coupon_summary_recycler_adapter_text_12;
                    } else if (couponInfo.anaDiscountCoupon == 1) {
                        textId = R.string.coupon_summary_recycler_adapter_text_13;
                    }
                    mDeparturePeriodList.get(i).setText(resources.getString(textId, couponInfo.tourStrDate, couponInfo.tourEndDate));
                    mDeparturePeriodList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Filters the caller's list in place, so bindDeparturePeriod, bindAcquisitionLink and the
         * cassette click callback all see the filtered list. One button layout, sized for
         * min(count, 3) coupons, is then appended to mGetButtonsFrame. When no coupons remain,
         * nothing is added.
         */
        public final void bindCoupons(@NonNull CouponSummaryRecyclerAdapter adapter, @NonNull OneToOneCassetteInfo info, @NonNull ArrayList<OneToOneCouponInfo> couponInfos) {
            removeNonDiscountCoupons(couponInfos);

            int itemCount = couponInfos.size();

            if (itemCount == 0) {
                return;
            }

            if (itemCount > 3) {
                itemCount = 3;
            }

            @LayoutRes int layoutId = getCouponLayoutRes(adapter.context, itemCount);
            // The layout is inflated with no parent, so its root gets no layout params from
            // mGetButtonsFrame.
            View getButtonsLayout = LayoutInflater.from(adapter.context).inflate(layoutId, null);

            // All three lookups run for every layout, but the loop below reads only the first
            // itemCount entries.
            groupFrames.add((ViewGroup) getButtonsLayout.findViewById(R.id.coupon_1_frame));
            groupFrames.add((ViewGroup) getButtonsLayout.findViewById(R.id.coupon_2_frame));
            groupFrames.add((ViewGroup) getButtonsLayout.findViewById(R.id.coupon_3_frame));

            icons.add((ImageView) getButtonsLayout.findViewById(R.id.coupon_1_image));
            icons.add((ImageView) getButtonsLayout.findViewById(R.id.coupon_2_image));
            icons.add((ImageView) getButtonsLayout.findViewById(R.id.coupon_3_image));

            titles.add((TextView) getButtonsLayout.findViewById(R.id.coupon_1_title));
            titles.add((TextView) getButtonsLayout.findViewById(R.id.coupon_2_title));
            titles.add((TextView) getButtonsLayout.findViewById(R.id.coupon_3_title));

            Resources resources = adapter.context.getResources();

            int cassetteStatus = info.cassetteStatus;

            // For each coupon: a cassette status of 4, or a coupon status from 1 to 3, shows
            // text_14. Otherwise a coupon status of 4 shows text_15. Both of these cases leave the
            // frame unclickable. Only the remaining coupons get their id as a tag and a click
            // listener.
            for (int i = 0; i < itemCount; i++) {
                ViewGroup couponGroup = groupFrames.get(i);
                ImageView icon = icons.get(i);
                TextView title = titles.get(i);
                title.setVisibility(View.GONE);
                OneToOneCouponInfo couponInfo = couponInfos.get(i);
                icon.setImageResource(getCouponIconRes(couponInfo));
                int couponStatus = couponInfo.couponStatus;
                if (cassetteStatus == 4 || isCouponUnavailable(couponStatus)) {
                    title.setText(resources.getString(R.string.coupon_summary_recycler_adapter_text_14));
                    title.setVisibility(View.VISIBLE);
                    title.setClickable(false);
                    couponGroup.setOnClickListener(null);
                    couponGroup.setClickable(false);
                } else {
                    if (couponStatus == 4) {
                        title.setText(resources.getString(R.string.coupon_summary_recycler_adapter_text_15));
                        title.setVisibility(View.VISIBLE);
                        title.setClickable(false);
                        couponGroup.setOnClickListener(null);
                        couponGroup.setClickable(false);
                    } else {
                        title.setVisibility(View.GONE);
                        // The id travels as the view tag and is read back inside the listener, so
                        // the listener holds no reference to couponInfo.
                        couponGroup.setTag(couponInfo.discountCouponId);
                        couponGroup.setOnClickListener(v -> adapter.listener.onCouponClick((String) v.getTag()));
                    }
                }
            }
            mGetButtonsFrame.addView(getButtonsLayout);
        }

        /**
         * Keeps only coupons that have at least one of the three discount flags equal to 1.
         * Collecting the others first and removing them afterwards keeps the for-each loop from
         * failing with ConcurrentModificationException. ArrayList.remove drops the first element
         * equal to each collected entry.
         */
        public final void removeNonDiscountCoupons(@NonNull ArrayList<OneToOneCouponInfo> couponInfos) {
            ArrayList<OneToOneCouponInfo> listCoupon = new ArrayList<>();
            for (OneToOneCouponInfo couponInfo : couponInfos) {
                if (couponInfo.ntaDiscountCoupon != 1
                        && couponInfo.jalDiscountCoupon != 1
                        && couponInfo.anaDiscountCoupon != 1) {
                    listCoupon.add(couponInfo);
                }
            }
            for (OneToOneCouponInfo couponInfo : listCoupon) {
                couponInfos.remove(couponInfo);
            }
        }

        /**
         * The text carries the cassette's discount price, and a tap passes the cassette and the
         * already filtered coupon list to onCassetteClick.
         */
        public final void bindAcquisitionLink(@NonNull final CouponSummaryRecyclerAdapter adapter, @NonNull final OneToOneCassetteInfo info, @NonNull final ArrayList<OneToOneCouponInfo> couponInfos) {
            Resources resources = adapter.context.getResources();
            Drawable icon = ResourcesCompat.getDrawable(resources, R.drawable.coupon_summary_recycler_adapter_icon, null);
            mAcquisitionConditionLink.setCompoundDrawables(new VerticallyCenteredDrawable(icon), null, null, null);
            mAcquisitionConditionLink.setText(resources.getString(R.string.coupon_summary_recycler_adapter_text_16, info.discountPrice));
            mAcquisitionConditionLink.setOnClickListener(v -> adapter.listener.onCassetteClick(info, couponInfos));
        }

        /**
         * Uses the same flag precedence as bindDeparturePeriod. It returns 0 for a coupon with
         * none of the flags, but removeNonDiscountCoupons keeps such coupons out of bindCoupons.
         */
        @DrawableRes
        public final int getCouponIconRes(@NonNull OneToOneCouponInfo info) {
            if (info.ntaDiscountCoupon == 1) {
                return R.drawable.coupon_summary_recycler_adapter_image;
            } else if (info.jalDiscountCoupon == 1) {
                return R.drawable.coupon_summary_recycler_adapter_image_2;
            } else if (info.anaDiscountCoupon == 1) {
                return R.drawable.coupon_summary_recycler_adapter_image_3;
            } else {
                return 0;
            }
        }

        @LayoutRes
        public final int getCouponLayoutRes(@NonNull Context context, int numCoupons) {
            if (DisplayUtils.isSmallScreen(context)) {
                switch (numCoupons) {
                    case 1:
                        return R.layout.item_coupon_summary_recycler_5;
                    case 2:
                        return R.layout.item_coupon_summary_recycler_6;
                    case 3:
                    default:
                        return R.layout.item_coupon_summary_recycler_7;
                }
            } else {
                switch (numCoupons) {
                    case 1:
                        return R.layout.item_coupon_summary_recycler_8;
                    case 2:
                        return R.layout.item_coupon_summary_recycler_9;
                    case 3:
                    default:
                        return R.layout.item_coupon_summary_recycler_10;
                }
            }
        }

        /**
         * Codes 1 to 4 each select their own overlay text. Any other non-zero code shows the
         * overlay with empty text, and 0 leaves it hidden from resetViews.
         */
        public final void bindGrayOutOverlay(@NonNull Context context, int cassetteStatus) {
            Resources resources = context.getResources();
            String title = "";
            switch (cassetteStatus) {
                case 1:
                    title = resources.getString(R.string.coupon_summary_recycler_adapter_text_17);
                    break;
                case 2:
                    title = resources.getString(R.string.coupon_summary_recycler_adapter_text_18);
                    break;
                case 3:
                    title = resources.getString(R.string.coupon_summary_recycler_adapter_text_19);
                    break;
                case 4:
                    title = resources.getString(R.string.coupon_summary_recycler_adapter_text_20);
                    break;
                default:
                    break;
            }
            if (cassetteStatus != 0) {
                mCassetteGrayOutOverlay.setText(title);
                mCassetteGrayOutOverlay.setVisibility(View.VISIBLE);
                mCassetteGrayOutOverlay.setClickable(false);
            }
        }

        /**
         * Undoes every bind step. It hides each view that a bind step may show, clears the texts,
         * removes the inflated buttons and empties the per-bind lists.
         */
        public void resetViews() {
            mTotalPriceAndMinAdultNum.setText(null);
            mAreaName.setVisibility(View.GONE);
            mAreaAndCountSpacer.setVisibility(View.GONE);
            mMaxUseCount.setVisibility(View.GONE);
            mCouponDiscountPrice.setText(null);
            mGetAndReservePeriod.setVisibility(View.GONE);
            mGetPeriod.setVisibility(View.GONE);
            mReservePeriod.setVisibility(View.GONE);
            mDeparturePeriodCommon.setVisibility(View.GONE);
            mDeparturePeriodList.get(0).setVisibility(View.GONE);
            mDeparturePeriodList.get(1).setVisibility(View.GONE);
            mDeparturePeriodList.get(2).setVisibility(View.GONE);
            mAcquisitionConditionLink.setText(null);
            mCassetteGrayOutOverlay.setVisibility(View.GONE);
            mGetButtonsFrame.removeAllViews();
            groupFrames.clear();
            icons.clear();
            titles.clear();
            hasDivider = false;
        }

        /**
         * Coupon statuses 1, 2 and 3 count as unavailable. Status 4 is handled separately in
         * bindCoupons, and any other value leaves the button clickable.
         */
        public final boolean isCouponUnavailable(int couponStatus) {
            return couponStatus == 1
                    || couponStatus == 2
                    || couponStatus == 3;
        }

    }

    public static class EmptyViewHolder extends BaseViewHolder {
        @NonNull
        public TextView messageView;

        public EmptyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon_summary_recycler_11, 4);
            messageView = (TextView) itemView.findViewById(R.id.message);
        }

        /**
         * Clears the message, then shows it again only when the item at this position is an
         * EmptyViewInfo.
         */
        public void bind(@NonNull CouponSummaryRecyclerAdapter adapter, int position) {
            clearViews();
            if (adapter.items != null && adapter.items.size() > position && adapter.items.get(position) instanceof OneToOneCoupon.EmptyViewInfo) {
                OneToOneCoupon.EmptyViewInfo info = (OneToOneCoupon.EmptyViewInfo) adapter.items.get(position);
                messageView.setText(info.message);
            }
        }

        public void clearViews() {
            messageView.setText(null);
        }

    }

    /**
     * Updates every cassette whose tabId matches and requests a rebind of each, so
     * CassetteViewHolder.bind applies collapseView or expandView. Other rows, including the tab
     * itself, are not notified.
     */
    public final void setCassetteOpen(boolean isOpen, int tabId) {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Object object = items.get(i);
                if (object instanceof OneToOneCoupon.CassetteViewInfo
                        && ((OneToOneCoupon.CassetteViewInfo) object).tabId == tabId) {
                    ((OneToOneCoupon.CassetteViewInfo) object).isOpen = isOpen;
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Restores wrap-content height and visibility after collapseView; like collapseView, it needs
     * layout params already set on the view.
     */
    public static void expandView(@NonNull View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
    }

    // Shrinks the view to zero height and hides it
    public static void collapseView(@NonNull View view) {
        // Zero height removes the row's space in the layout, and INVISIBLE stops it from drawing,
        // while the item still counts in the adapter and is still bound.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Callbacks for the two tap targets in cassette rows, called from the click listeners set in
     * bindCoupons and bindAcquisitionLink.
     */
    public interface OnCouponActionListener {
        /**
         * クーポンクリック時
         *
         * @param discountCouponId クーポンID
         */
        void onCouponClick(@NonNull String discountCouponId);

        /**
         * カセットリンククリック時
         *
         * @param cassetteInfo        カセット
         * @param couponDiscountInfos クーポン
         */
        void onCassetteClick(@NonNull OneToOneCassetteInfo cassetteInfo,
                @NonNull ArrayList<OneToOneCouponInfo> couponDiscountInfos);
    }

}
