/*
 * Builds the scrollable cart screen for a combined flight-and-hotel booking from two sources: a
 * server cart response, and three caller-supplied cursors holding itinerary days, flight segments
 * and hotel stays. The list runs alert row, price row, coupon row, one row per itinerary-cursor
 * row, then a closing footer. When the A/B group equals the group-A value, a spacer row sits after
 * the alert and every later position moves down by one. Each holder pulls what it needs from the
 * adapter at bind time: the response via Listener.getCartResponse, the cursors, tripType, the
 * rate-policy widget model and the agreement flag. Row actions go back out through the Listener.
 * Callers swap cursors in, call loadWidgetModel once a response exists, then request refreshes,
 * because swapping does not notify the list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.search.AirlineLogos;
import app.search.CommonUtils;
import app.search.DpUtils;
import app.search.PlanBadgeUtils;
import app.search.AppSettings;
import app.search.AuthUriBuilder;

import abtest.AbTestRepository;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.LinkTouchMovementMethod;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.model.DpItinerary;
import net.brisavik.android.model.DpItineraryAirInfo;
import net.brisavik.android.model.DpItineraryHotelInfo;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.rest.DpCartShowResponse;
import net.brisavik.android.rest.HotelBrowseCountApi;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.PicassoImageView;

/**
 * Positions are derived rather than stored: getItemCount and getItemViewType compute the layout
 * from the itinerary cursor's size and the A/B group. The offsets in bindItinerary,
 * refreshCursorItems and refreshStatusRow must stay in step with them, or rows bind the wrong
 * cursor row.
 */
public class CartAdapter
        extends RecyclerView.Adapter<CartAdapter.ItemViewHolder> {
    /**
     * View-type codes are saved in each holder and read back in onBindViewHolder to choose the
     * bind method. Codes 1 to 3 are the leading rows, 4 an itinerary row, 5 the footer and 6 the
     * group-A spacer.
     */
    private static final int VIEW_TYPE_ALERT = 1;

    private static final int VIEW_TYPE_PRICE = 2;

    private static final int VIEW_TYPE_COUPON = 3;

    private static final int VIEW_TYPE_ITINERARY = 4;

    private static final int VIEW_TYPE_FOOTER = 5;

    private static final int VIEW_TYPE_SPACER = 6;

    /**
     * Compared with abTestGroup in several places. When equal, a spacer occupies position 1, and
     * the price row, coupon row and itinerary rows each shift down one position.
     */
    private static final String ABTEST_GROUP_A_STRING = "SMJALAN_21285_A";

    /**
     * Used by every holder for strings, dimensions, colours, inflation and the settings lookups,
     * so it must outlive the adapter's views.
     */
    private final Context context;

    /**
     * May be null, since the constructor accepts null. bindPrice, bindItinerary and the private
     * forwarding methods at the end test it before use.
     */
    private final Listener listener;

    /**
     * Selects carrier-dependent behaviour. 1 picks the business/economy seat label and the
     * tripType-1 agreement, notice and information strings. 2 enables the extra text alerts in the
     * alert and footer rows. Both values select a refusal setting in the footer.
     */
    private final int tripType;

    /**
     * Null until loadWidgetModel runs with a non-null response. bindRatePolicy hides the rate
     * container and bindHotels hides the badge while it is null.
     */
    private DpGttWidgetModel widgetModel;

    /**
     * Agreement-checkbox state, kept on the adapter rather than the holder so it survives the
     * footer row being recycled and rebound. Written by onAgreeChanged, read by bindFooter.
     */
    private boolean agreed;

    /**
     * Read once in the constructor. getItemCount, getItemViewType and both refresh methods branch
     * on it, so it fixes the row layout for the adapter's lifetime.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21285")
    private String abTestGroup;

    /**
     * One row per itinerary day. While it is null, getItemCount returns 0, so the list stays empty
     * until a cursor is swapped in.
     */
    private Cursor itineraryCursor;

    /**
     * Flight segments. Column 3 holds the date string that bindFlights compares with each
     * itinerary's useDate.
     */
    private Cursor airCursor;

    /**
     * Hotel stays. Column 3 holds the stay date matched in bindHotels. bindPrice also reads its
     * first row for the hotel name passed with coupons.
     */
    private Cursor hotelCursor;

    private boolean expanded = false;

    /**
     * agreed starts false, so a footer needing agreement shows its checkbox unchecked and its
     * button disabled. The A/B group is looked up through the application context.
     */
    public CartAdapter( @NonNull Context context, int tripType, @Nullable Listener l) {
        super();

        this.context = context;
        this.tripType = tripType;
        this.listener = l;
        this.agreed = false;
        abTestGroup = AbTestRepository.ensureInstance(context.getApplicationContext()).getSmjalan21285Case();
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
        case VIEW_TYPE_ALERT:
            return new AlertHolder(parent);
        case VIEW_TYPE_PRICE:
            return new PriceHolder(parent);
        case VIEW_TYPE_COUPON:
            return new CouponHolder(parent);
        case VIEW_TYPE_ITINERARY:
            return new ItineraryHolder(parent);
        case VIEW_TYPE_SPACER:
            return new SpacerHolder(parent);
        case VIEW_TYPE_FOOTER:
            return new FooterHolder(parent, this);
        default:
            // Any code other than 1 to 6 cannot occur from getItemViewType, so it fails
            // immediately instead of returning a holder no bind method understands.
            throw new IllegalArgumentException(
                    String.format(Locale.getDefault(), "Invalid ViewType %d", viewType));
        }
    }

    @Override
    public void onBindViewHolder( ItemViewHolder holder, int position) {
        switch (holder.getViewType()) {
            case VIEW_TYPE_COUPON:
                ((CouponHolder) holder).bindCoupon(this);
                break;

            case VIEW_TYPE_PRICE:
                ((PriceHolder) holder).bindPrice(this);
                break;

            case VIEW_TYPE_ITINERARY:
                ((ItineraryHolder) holder).bindItinerary(this, position);
                break;

            default:
                if (holder.getViewType() ==VIEW_TYPE_ALERT) {
                    ((AlertHolder) holder).bindAlerts(this);
                } else if (holder.getViewType() == VIEW_TYPE_FOOTER) {
                    ((FooterHolder) holder).bindFooter(this);
                }
                break;
        }
    }

    // viewType(1 or 2 or 3) までのitem
    private static final int[] leadingViewTypes = new int[] { VIEW_TYPE_ALERT, VIEW_TYPE_PRICE, VIEW_TYPE_COUPON};
    // viewType(5) のitem
    private static final int[] trailingViewTypes = new int[] {VIEW_TYPE_FOOTER};

    @Override
    public int getItemCount() {
        if (itineraryCursor != null) {
            int addViewCount  = 0;
            // Only the group-A layout adds the spacer row, matching the extra case in
            // getItemViewType.
            if (ABTEST_GROUP_A_STRING.equals(abTestGroup)) {
                addViewCount = 1;
            }
            return leadingViewTypes.length + addViewCount + itineraryCursor.getCount() + trailingViewTypes.length;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (ABTEST_GROUP_A_STRING.equals(abTestGroup)) {
            if (position==0) {
                // AlertHolder
                return VIEW_TYPE_ALERT;
            } else if (position==1) {
                // SpacerHolder
                return VIEW_TYPE_SPACER;
            } else if (position==2)  {
                // PriceHolder
                return VIEW_TYPE_PRICE;
            } else if (position==3) {
                // CouponHolder
                return VIEW_TYPE_COUPON;
            } else if (position == getItemCount() - 1) {
                // FooterHolder
                return VIEW_TYPE_FOOTER;
            } else {
                // ItineraryHolder
                return VIEW_TYPE_ITINERARY;
            }
        } else {
            // Layout without the spacer. Example with 3 itineraries: 0 alert, 1 price, 2 coupon, 3
            // to 5 itinerary, 6 footer. With none, position 3 is the footer.
            if (position==0) {
                return VIEW_TYPE_ALERT;
            } else if (position==1) {
                return VIEW_TYPE_PRICE;
            } else if (position==2) {
                return VIEW_TYPE_COUPON;
            } else if (position == getItemCount() - 1) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ITINERARY;
            }
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Nullable
    public Cursor swapAirCursor(@Nullable Cursor cursor) {
        Cursor old = airCursor;
        airCursor = cursor;
        return old;
    }

    @Nullable
    public Cursor swapHotelCursor(@Nullable Cursor cursor) {
        Cursor old = hotelCursor;
        hotelCursor = cursor;
        return old;
    }

    @Nullable
    public Cursor swapItineraryCursor(@Nullable Cursor cursor) {
        Cursor old = itineraryCursor;
        itineraryCursor = cursor;
        return old;
    }

    /**
     * Marks only the itinerary rows as changed. They start after the three leading rows, plus the
     * spacer in group A. Example: group A with 3 itineraries notifies positions 4 to 6; otherwise
     * 3 to 5. It reads itineraryCursor.getCount, so that cursor must already be set.
     */
    public void refreshCursorItems() {
        if (ABTEST_GROUP_A_STRING.equals(abTestGroup)) {
            notifyItemRangeChanged(leadingViewTypes.length + 1, itineraryCursor.getCount());
        } else {
            notifyItemRangeChanged(leadingViewTypes.length, itineraryCursor.getCount());
        }
    }

    // PriceHolder の位置
    public void refreshStatusRow() {
        // The price row sits at position 2 when the spacer precedes it and at 1 otherwise,
        // matching getItemViewType.
        if (ABTEST_GROUP_A_STRING.equals(abTestGroup)) {
            notifyItemChanged(2);
        } else {
            notifyItemChanged(1);
        }
    }

    /**
     * Copies the five rate-policy fields from the current response into a widget model, or clears
     * it when there is no response. Price and itinerary rows read the model at bind time, so call
     * this before they bind; it triggers no refresh itself.
     */
    public void loadWidgetModel() {
        final DpCartShowResponse.Response response = listener.getCartResponse();
        if( response != null ) {
            widgetModel = new DpGttWidgetModel(response.ratePolicyTourRate,
                    response.ratePolicyTourName,
                    response.ratePolicyTourApplyCondNotes,
                    response.ratePolicyTourLpLinkPath,
                    response.ratePolicyTourIconName);
        } else {
            widgetModel = null;
        }
    }

    /**
     * Only stores the flag. The footer holder updates its own button when the checkbox changes,
     * and bindFooter reads the flag on the next bind.
     */
    public void setAgreed(boolean isAgreed) {
        this.agreed = isAgreed;
    }

    /**
     * Base for every row. It inflates the row layout with attachToRoot false, because RecyclerView
     * attaches item views itself, and records the view type that onBindViewHolder dispatches on.
     */
    abstract static class ItemViewHolder
            extends RecyclerView.ViewHolder {
        private final int viewType;

        ItemViewHolder( ViewGroup parent, @LayoutRes int layoutId, int viewType) {
            super(LayoutInflater.from(parent.getContext())
                          .inflate(layoutId, parent, false));
            this.viewType = viewType;
        }

        int getViewType() {
            return viewType;
        }
    }

    /**
     * Top row: a container listing one inflated row per displayable cart error, and a separate
     * tripType-2 text alert with a divider between them.
     */
    private static class AlertHolder
            extends ItemViewHolder {
        private final View alertContainer;

        private final ViewGroup alertList;

        private final View alertDivider;

        private final View flightAlertRow;

        private final TextView starFlyerText;

        AlertHolder(ViewGroup parent) {
            super(parent, R.layout.row_cart_alert, VIEW_TYPE_ALERT);
            alertContainer = this.itemView.findViewById(R.id.cart_layout_alert_container);
            alertList = this.itemView.findViewById(R.id.cart_layout_alert_list);
            alertDivider = this.itemView.findViewById(R.id.diminish_divider);
            flightAlertRow = this.itemView.findViewById(R.id.star_flyer_message_row);
            starFlyerText = this.itemView.findViewById(R.id.star_flyer_text);
        }

        /**
         * Returns before touching any view when there is no response, so the holder keeps whatever
         * it showed on its previous bind.
         */
        public void bindAlerts(CartAdapter cartAdapter) {
            final DpCartShowResponse.Response response =
                    cartAdapter.listener.getCartResponse();
            if( response == null ) {
                return;
            }

            // Everything starts hidden and the list is emptied because rows are appended below and
            // the holder may be recycled. Only errors that produce a row make the container
            // visible again.
            alertContainer.setVisibility(View.GONE);
            alertList.removeAllViews();
            alertDivider.setVisibility(View.GONE);
            flightAlertRow.setVisibility(View.GONE);

            if (response.errorList != null) {
                for (DpCartShowResponse.CartShowError error : response.errorList) {
                    if (error.errorInfo == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(error.errorInfo.errorCategory)) {
                        continue;
                    }
                    final int category;
                    // Maps the server's category codes to internal numbers: "1" to 0, "2" to 1,
                    // "5" to 2, "4" to 3, "6" to 4, "3" to 5, and anything else to -1.
                    switch (error.errorInfo.errorCategory) {
                        case "1":
                            category = 0;
                            break;
                        case "2":
                            category = 1;
                            break;
                        case "4":
                            category = 3;
                            break;
                        case "5":
                            category = 2;
                            break;
                        case "6":
                            category = 4;
                            break;
                        case "3":
                            category = 5;
                            break;
                        default:
                            category = -1;
                            break;
                    }
                    // Category 0 adds a fixed warning string. Categories 1 to 4 add the error's
                    // own detail text with line breaks converted, or skip the error when it has
                    // none; the continue moves to the next error. Categories 5 and -1 add nothing.
                    switch (category) {
                        case 0:
                            alertContainer.setVisibility(View.VISIBLE);
                            alertList.addView(createAlertRow(cartAdapter.context, cartAdapter.context.getString(R.string.dp_alert_warning_error)));
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            if (TextUtils.isEmpty(error.errorInfo.messageDetail)) {
                                continue;
                            }
                            alertContainer.setVisibility(View.VISIBLE);
                            alertList.addView(createAlertRow(cartAdapter.context,
                                    DpUtils.convertBreaksToNewlines(error.errorInfo.messageDetail)));
                            break;
                    }
                }
            }

            // スターフライヤー
            if (cartAdapter.tripType == 2) {
                flightAlertRow.setVisibility(View.GONE);

                if( response.starFlyerAlert != null ) {
                    // showText reports whether it put the alert message into the text view, and
                    // the row is revealed only in that case.
                    final boolean shown = AuthUriBuilder.showText(response.starFlyerAlert.message,
                                                                    cartAdapter.listener.getActivity(),
                                                                    starFlyerText);
                    if (shown) {
                        flightAlertRow.setVisibility(View.VISIBLE);
                        // The divider appears only when the generic alert list above is also
                        // showing, so a lone text alert has no divider over it.
                        if (alertContainer.getVisibility()
                                    == View.VISIBLE) {
                            alertDivider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The listener is told when the message could not be shown, and the row
                        // stays hidden.
                        cartAdapter.listener.onAlertNotMatched();
                    }
                }
            }
        }

        @NonNull
        private ViewGroup createAlertRow(@NonNull Context context, @NonNull String text) {
            final ViewGroup row =
                    (ViewGroup) LayoutInflater.from(context).inflate(R.layout.row_dp_alert,
                                                                     null);
            final TextView alertText =
                    row.findViewById(R.id.alertText);
            alertText.setText(text);
            return row;
        }
    }

    /**
     * Price breakdown row: per-passenger-type prices, styled total, points, coupons, rate-policy
     * widget and surcharge note. All are shown or hidden from the cart response on each bind.
     */
    private static class PriceHolder
            extends ItemViewHolder {
        private final TextView adultLabel;

        private final TextView adultPrice;

        private final TextView childLabel;

        private final TextView childPrice;

        private final View bedMealRow;

        private final TextView bedMealPrice;

        private final View mealOnlyRow;

        private final TextView mealOnlyPrice;

        private final View bedOnlyRow;

        private final TextView bedOnlyPrice;

        private final View noBedMealRow;

        private final TextView noBedMealPrice;

        private final View accompaniedRow;

        private final TextView accompaniedPrice;

        private final TextView totalPrice;

        private final TextView pointsText;

        private final View couponRow;

        private final CouponGetView couponView;

        private final ViewGroup rateContainer;

        private final TextView surchargeText;

        PriceHolder(ViewGroup parent) {
            super(parent, R.layout.row_cart_price, VIEW_TYPE_PRICE);
            adultLabel = itemView.findViewById(R.id.adult_label);
            adultPrice = itemView.findViewById(R.id.adult_price);
            childLabel = itemView.findViewById(R.id.child_label);
            childPrice = itemView.findViewById(R.id.child_price);
            bedMealRow = itemView.findViewById(R.id.bed_meal_price_row);
            bedMealPrice = itemView.findViewById(R.id.bed_meal_price);
            mealOnlyRow = itemView.findViewById(R.id.meal_only_price_row);
            mealOnlyPrice = itemView.findViewById(R.id.meal_only_price);
            bedOnlyRow = itemView.findViewById(R.id.bed_only_price_row);
            bedOnlyPrice = itemView.findViewById(R.id.bed_only_price);
            noBedMealRow = itemView.findViewById(R.id.no_bed_meal_price_row);
            noBedMealPrice = itemView.findViewById(R.id.no_bed_meal_price);
            accompaniedRow = itemView.findViewById(R.id.accompanied_price_row);
            accompaniedPrice = itemView.findViewById(R.id.accompanied_price);
            totalPrice = itemView.findViewById(R.id.total_price);
            pointsText = itemView.findViewById(R.id.points_text);
            couponRow = itemView.findViewById(R.id.coupon_variation_layout);
            couponView = itemView.findViewById(R.id.couponDpView);
            rateContainer = itemView.findViewById(R.id.rate_policy_container);
            surchargeText = itemView.findViewById(R.id.row_cart_price_surcharge_description);
        }

        /**
         * Returns early without a listener or response, leaving the previous contents in place.
         */
        void bindPrice(@NonNull CartAdapter cartAdapter) {
            if( cartAdapter.listener == null ) {
                return;
            }

            final DpCartShowResponse.Response response =
                    cartAdapter.listener.getCartResponse();
            if( response == null ) {
                return;
            }

            // Each optional price line follows one rule. Label and value are hidden when the price
            // is empty, the count is empty, or the count is exactly "0"; otherwise both strings
            // fill the price_count pattern. Example: count "00" still shows the line, because only
            // the string "0" is tested.
            if( TextUtils.isEmpty(response.adultPrice)
                        || TextUtils.isEmpty(response.adultCount)
                        || "0".equals(response.adultCount)) {
                adultLabel.setVisibility(View.GONE);
                adultPrice.setVisibility(View.GONE);
            } else {
                adultLabel.setVisibility(View.VISIBLE);
                adultPrice.setVisibility(View.VISIBLE);
                adultPrice.setText(
                        String.format(cartAdapter.context.getString(R.string.price_count),
                                      response.adultPrice,
                                      response.adultCount));
            }

            // Same visibility rule applied to the sc price and count.
            if( TextUtils.isEmpty(response.scPrice)
                        || TextUtils.isEmpty(response.scCount)
                        || "0".equals(response.scCount)) {
                childLabel.setVisibility(View.GONE);
                childPrice.setVisibility(View.GONE);
            } else {
                childLabel.setVisibility(View.VISIBLE);
                childPrice.setVisibility(View.VISIBLE);
                childPrice.setText(
                        String.format(cartAdapter.context.getString(R.string.price_count),
                                      response.scPrice, response.scCount));
            }

            // The next five blocks apply the same rule to the lc price and count pairs. Each hides
            // or shows its whole row together with the value text.
            if( TextUtils.isEmpty(response.lcBedMealPrice)
                        || TextUtils.isEmpty(response.lcBedMealCount)
                        || "0".equals(response.lcBedMealCount)) {
                bedMealRow.setVisibility(View.GONE);
                bedMealPrice.setVisibility(View.GONE);
            } else {
                bedMealRow.setVisibility(View.VISIBLE);
                bedMealPrice.setVisibility(View.VISIBLE);
                bedMealPrice.setText(
                        String.format(cartAdapter.context.getString(R.string.price_count),
                                      response.lcBedMealPrice,
                                      response.lcBedMealCount));
            }

            if( TextUtils.isEmpty(response.lcMealOnlyPrice)
                        || TextUtils.isEmpty(response.lcMealOnlyCount)
                        || "0".equals(response.lcMealOnlyCount)) {
                mealOnlyRow.setVisibility(View.GONE);
                mealOnlyPrice.setVisibility(View.GONE);
            } else {
                mealOnlyRow.setVisibility(View.VISIBLE);
                mealOnlyPrice.setVisibility(View.VISIBLE);
                mealOnlyPrice.setText(
                        String.format(cartAdapter.context.getString(R.string.price_count),
                                      response.lcMealOnlyPrice,
                                      response.lcMealOnlyCount));
            }

            if( TextUtils.isEmpty(response.lcBedOnlyPrice)
                        || TextUtils.isEmpty(response.lcBedOnlyCount)
                        || "0".equals(response.lcBedOnlyCount)) {
                bedOnlyRow.setVisibility(View.GONE);
                bedOnlyPrice.setVisibility(View.GONE);
            } else {
                bedOnlyRow.setVisibility(View.VISIBLE);
                bedOnlyPrice.setVisibility(View.VISIBLE);
                bedOnlyPrice.setText(
                        String.format(cartAdapter.context.getString(R.string.price_count),
                                      response.lcBedOnlyPrice,
                                      response.lcBedOnlyCount));
            }

            if( TextUtils.isEmpty(response.lcNoBedMealPrice)
                        || TextUtils.isEmpty(response.lcNoBedMealCount)
                        || "0".equals(response.lcNoBedMealCount)) {
                noBedMealRow.setVisibility(View.GONE);
                noBedMealPrice.setVisibility(View.GONE);
            } else {
                noBedMealRow.setVisibility(View.VISIBLE);
                noBedMealPrice.setVisibility(View.VISIBLE);
                noBedMealPrice.setText(
                        String.format(cartAdapter.context.getString(R.string.price_count),
                                      response.lcNoBedMealPrice,
                                      response.lcNoBedMealCount));
            }

            if( TextUtils.isEmpty(response.lcAccompaniedPrice)
                        || TextUtils.isEmpty(response.lcAccompaniedCount)
                        || "0".equals(response.lcAccompaniedCount)) {
                accompaniedRow.setVisibility(View.GONE);
                accompaniedPrice.setVisibility(View.GONE);
            } else {
                accompaniedRow.setVisibility(View.VISIBLE);
                accompaniedPrice.setVisibility(View.VISIBLE);
                accompaniedPrice.setText(
                        String.format(cartAdapter.context.getString(R.string.price_count),
                                      response.lcAccompaniedPrice,
                                      response.lcAccompaniedCount));
            }

            // An empty total hides the view; otherwise the total is built by buildTotalPriceText.
            if( !TextUtils.isEmpty(response.totalPrice) ) {
                totalPrice.setVisibility(View.VISIBLE);
                totalPrice.setText(buildTotalPriceText(cartAdapter, response));
            } else {
                totalPrice.setVisibility(View.GONE);
            }

            // The value is parsed as a plain integer, so a non-numeric string throws
            // NumberFormatException here. Values below 1 hide the points text.
            if( !TextUtils.isEmpty(response.acquisitionPoint) ) {
                final int points = Integer.parseInt(response.acquisitionPoint);
                if( points >= 1 ) {
                    pointsText.setVisibility(View.VISIBLE);
                    final SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The count is formatted with a DecimalFormat pattern taken from resources.
                    // The unit text after it gets the middle text size over the span from start to
                    // the end of the builder.
                    final DecimalFormat df = new DecimalFormat(cartAdapter.context.getString(R.string.list_item_point_value));
                    String pointsStr = df.format(points);
                    builder.append(pointsStr);
                    int start = builder.length();
                    builder.append(cartAdapter.context.getString(R.string.point_unit));
                    builder.setSpan(new AbsoluteSizeSpan(
                                            cartAdapter.context.getResources()
                                                    .getDimensionPixelSize(R.dimen.middle_text_size)),
                                    start, builder.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pointsText.setText(builder);
                } else {
                    pointsText.setVisibility(View.GONE);
                }
            } else {
                pointsText.setVisibility(View.GONE);
            }

            // A null or empty coupon list hides the coupon row.
            if (response.discountCouponList == null || response.discountCouponList.isEmpty()) {
                couponRow.setVisibility(View.GONE);
            } else {
                // Coupons are shown only when the hotel cursor has a first row, whose hotel is
                // paired with the coupons. If that cursor is empty, the coupon row's visibility is
                // left as it was.
                if (cartAdapter.hotelCursor.moveToFirst()) {
                    final DpItineraryHotelInfo hotelInfo = DpContract.DpItineraryHotelInfo.loadFromCursor(cartAdapter.hotelCursor);
                    final ArrayList<DiscountCoupon> coupons = DpUtils.toCoupons(response.discountCouponList);
                    // Coupon statuses are adjusted using a visibility flag from the A/B repository
                    // before they reach the view.
                    DpUtils.syncCouponStatus(coupons, AbTestRepository.ensureInstance(cartAdapter.context).isVisible24_4());
                    // The click handler captures this bind's coupon list and hotel row, so a later
                    // click reports what was displayed, not the current cursor.
                    couponView.setDpView(coupons,
                            v -> showCouponList(cartAdapter, coupons, hotelInfo, v));
                    couponRow.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the price lines because it rereads the response and reuses the total
            // price text inside the discount widget.
            bindRatePolicy(cartAdapter);

            // The flag is a boxed value, so the null test comes first to avoid unboxing null. Only
            // the value 1 shows the surcharge note.
            if (null != response.fuelSurchargeApplyFlg &&
                        1 == response.fuelSurchargeApplyFlg) {
                surchargeText.setVisibility(View.VISIBLE);
            } else {
                surchargeText.setVisibility(View.GONE);
            }
        }

        @NonNull
        private SpannableStringBuilder buildTotalPriceText( CartAdapter cartAdapter,
                                                            DpCartShowResponse.Response response) {
            Resources res = cartAdapter.context.getResources();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(res.getString(R.string.cart_item_total_price));
            builder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.dark_blue,
                                                                             null)),
                            0,
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.normal_text_size)),
                            0,
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int start = builder.length();
            // If the total already contains the special name, the large style stops at its first
            // occurrence. Otherwise it covers the whole total.
            boolean existSpecialName = response.totalPrice.contains(res.getString(R.string.special_syuku_name));
            int special_name_point = existSpecialName ? response.totalPrice.indexOf(res.getString(R.string.special_syuku_name)) : response.totalPrice.length();
            int end = start + special_name_point;


            builder.append(response.totalPrice);
            builder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.error, null)),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.price_large_text_size)),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The special name is appended only when absent, so it appears exactly once after the
            // price.
            if(!existSpecialName) {
                builder.append(res.getString(R.string.special_syuku_name));
            }
            // Whichever way the suffix arrived, the smaller style covers everything from end to
            // the builder's end.
            builder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(res, R.color.error, null)),
                            end,
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.price_normal_text_size)),
                            end,
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD),
                            end,
                            builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return builder;
        }

        /**
         * Passes the coupons and the hotel name captured at bind time to the listener; the clicked
         * view is not consulted.
         */
        private static void showCouponList( @NonNull CartAdapter cartAdapter, @NonNull ArrayList<DiscountCoupon> coupons, @NonNull DpItineraryHotelInfo hotelInfo, @NonNull View view) {
            cartAdapter.listener.showCouponDetails(coupons, hotelInfo.hotelName);
        }

        /**
         * Rereads the response, and is reached only from bindPrice after its null check. The
         * widget is hidden unless the response flag is "1", a widget model has been loaded and its
         * rate is positive.
         */
        private void bindRatePolicy(CartAdapter cartAdapter) {
            DpCartShowResponse.Response response = cartAdapter.listener
                                                           .getCartResponse();
            if (!TextUtils.equals(response.ratePolicyContainFlg, "1")
                        || cartAdapter.widgetModel == null
                        || cartAdapter.widgetModel.getRatePolicyRateForInt()
                                   <= 0) {
                rateContainer.setVisibility(View.GONE);
                return;
            }

            // Cleared before inflating, so rebinding does not stack a second widget in the
            // container.
            rateContainer.removeAllViews();

            View row;
            // A non-empty discount text selects the discount layout. Inflating with a root
            // attaches the layout and returns the container, so the lookups below search the
            // container's new children.
            if (!TextUtils.isEmpty(response.dpTotalPriceRateDiscount)) {
                row = LayoutInflater.from(cartAdapter.context)
                              .inflate(
                                      R.layout.view_dp_rate_policy_discount_price_widget,
                                      rateContainer);
                TextView totalPriceText = row.findViewById(R.id.total_price_text);
                TextView ratePolicyDiscountText = row.findViewById(R.id.rate_policy_discount_text);
                // The original total is struck through, and the discounted text is shown beside
                // it.
                totalPriceText.setText(PlanBadgeUtils.appendStrikethrough(
                        new SpannableStringBuilder(),
                        response.totalPrice));
                ratePolicyDiscountText.setText(
                        response.dpTotalPriceRateDiscount);
                View discountText = row.findViewById(R.id.price_discount_text);
                discountText.setVisibility(View.VISIBLE);
            } else {
                row = LayoutInflater.from(cartAdapter.context)
                              .inflate(
                                      R.layout.view_dp_rate_policy_price_widget,
                                      rateContainer);
            }

            TextView ratePolicyTitle = row.findViewById(R.id.rate_policy_title);
            View policyLpLink = row.findViewById(R.id.rate_policy_lp_link);
            TextView ratePolicyMessage = row.findViewById(R.id.rate_policy_message);

            // The title comes from the widget model, using the container's context for resources.
            ratePolicyTitle.setText(
                    cartAdapter.widgetModel.getWidgetTitle(rateContainer.getContext()));

            // The link view is revealed and wired only when the model has a landing-page path.
            if (!TextUtils.isEmpty(
                    cartAdapter.widgetModel.getRatePolicyLpLinkPath())) {
                policyLpLink.setVisibility(View.VISIBLE);
                policyLpLink.setOnClickListener(v -> openRatePolicyLink(cartAdapter, v));
            }

            ratePolicyMessage.setText(
                    cartAdapter.widgetModel.getRawPolicyApplyCondNotes());

            rateContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Reads the path from the adapter's widget model at click time, so a later loadWidgetModel
         * changes where the link goes.
         */
        private static void openRatePolicyLink( @NonNull CartAdapter cartAdapter, @NonNull View view) {
            cartAdapter.listener.openRatePolicy(
                    cartAdapter.widgetModel.getRatePolicyLpLinkPath());
        }
    }

    /**
     * Coupon-acquisition row: a container shown for longer itineraries, plus a label and button
     * offered only to flagged users.
     */
    private static class CouponHolder extends ItemViewHolder {

        public final FrameLayout couponContainer;
        public final TextView couponLabel;
        public final TextView couponButton;
        public final TextView contentLayout;

        CouponHolder(ViewGroup parent) {
            super(parent, R.layout.row_cart_coupon, VIEW_TYPE_COUPON);
            couponContainer = itemView.findViewById(R.id.detail_fragment_coupon_variation_layout);
            couponLabel = itemView.findViewById(R.id.coupon_label);
            couponButton = itemView.findViewById(R.id.get_coupon_button);
            contentLayout = itemView.findViewById(R.id.fragment);
        }

        /**
         * Everything is hidden first, so a recycled holder never keeps a previous bind's button or
         * listener.
         */
        public void bindCoupon(CartAdapter cartAdapter) {
            clearCouponViews();
            if(cartAdapter == null ) return;

            // The container is revealed only when the itinerary cursor has more than two rows,
            // e.g. three days or more.
            if (cartAdapter.itineraryCursor != null && cartAdapter.itineraryCursor.getCount() > 2) {
                couponContainer.setVisibility(View.VISIBLE);
            }

            final DpCartShowResponse.Response response = cartAdapter.listener.getCartResponse();
            if( response == null ) return;

            // The label and button appear only when the response flag is exactly "1". The bottom
            // padding is then the smaller margin; otherwise it is the normal margin.
            if ("1".equals(response.dpPromotionCouponUserFlg)) {
                couponLabel.setVisibility(View.VISIBLE);
                couponButton.setVisibility(View.VISIBLE);
                couponButton.setOnClickListener(v -> onCouponButtonClicked(cartAdapter,v));
                contentLayout.setPadding(0,0,0, cartAdapter.context.getResources().getDimensionPixelSize(R.dimen.normal_margin_small_size));
            } else {
                contentLayout.setPadding(0,0,0, cartAdapter.context.getResources().getDimensionPixelSize(R.dimen.normal_margin_size));
            }
        }

        private static void onCouponButtonClicked(CartAdapter cartAdapter, View v) {
            cartAdapter.listener.onCouponRequested();
        }

        /**
         * Detaching the click listener here means a hidden button from an earlier bind cannot
         * trigger a coupon request.
         */
        public void clearCouponViews() {
            if (this.couponContainer != null) {
                this.couponContainer.setVisibility(View.GONE);
            }

            if (this.couponLabel != null) {
                this.couponLabel.setVisibility(View.GONE);
            }

            if (this.couponButton != null) {
                this.couponButton.setVisibility(View.GONE);
                this.couponButton.setOnClickListener(null);
            }
        }
    }

    /**
     * One itinerary day: a numbered header, up to three flight rows, an error area, and either the
     * matched hotel's details or an entry button when no hotel covers that date.
     */
    private static class ItineraryHolder
            extends ItemViewHolder {
        private final TextView flightHeader;

        private final ViewGroup flightContainer;

        private final ViewGroup flightErrorContainer;

        private final ViewGroup flightSection;

        /**
         * Icons for the second and third flight rows only. Slot 0 stays null, so every loop over
         * it skips index 0.
         */
        private final ImageView[] airlineIcons = new ImageView[3];

        /**
         * Up to three flight rows per day, filled in cursor order by bindFlights.
         */
        private final ViewGroup[] flightRows = new ViewGroup[3];

        /**
         * Views of each flight row, resolved once in the constructor so binding avoids repeated
         * lookups.
         */
        private final FlightRowHolder[] flightViewHolders = new FlightRowHolder[3];

        private final ViewGroup hotelSection;

        private final ViewGroup hotelRoomContainer;

        private Button noHotelButton;

        private final ViewGroup hotelDetailArea;

        private final TextView browseCountText;

        private final TextView hotelNameText;

        private final PicassoImageView hotelImage;

        private final TextView planNameText;

        private final TextView renpakuText1;

        private final TextView renpakuText2;

        private final TextView roomTypeText;

        private final TextView bathToiletText;

        private final TextView occupancyText;

        private final TextView mealText;

        private final Button changeButton;

        private final Button cancelButton;

        private final Button detailButton;

        private final MaterialButton selectButton;

        private final TextView ratePolicyText;

        /**
         * Each flight row's child views are looked up within that row, since all three rows share
         * the same child ids.
         */
        ItineraryHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.row_cart_itinerary, VIEW_TYPE_ITINERARY);
            flightRows[0] = itemView.findViewById(R.id.air_depart_layout);
            flightRows[1] = itemView.findViewById(R.id.air_around_layout);
            flightRows[2] = itemView.findViewById(R.id.air_come_layout);
            airlineIcons[0] = null;
            airlineIcons[1] = itemView.findViewById(R.id.around_corp_img);
            airlineIcons[2] = itemView.findViewById(R.id.comeback_corp_img);
            for (int i = 0; i < flightViewHolders.length; i++) {
                flightViewHolders[i] = new FlightRowHolder();
                flightViewHolders[i].setIcon(flightRows[i].findViewById(R.id.air_row_icon_imageview));
                flightViewHolders[i].setFlightNumberText(flightRows[i].findViewById(R.id.air_row_flight_number_text_textview));
                flightViewHolders[i].setCodeshareBadge(flightRows[i].findViewById(R.id.air_row_codeshare_cartShowError_badge));
                flightViewHolders[i].setDepartureAirportText(flightRows[i].findViewById(R.id.air_row_departure_airport_name_text));
                flightViewHolders[i].setDepartureTimeText(flightRows[i].findViewById(R.id.air_row_departure_time_text));
                flightViewHolders[i].setArrivalAirportText(flightRows[i].findViewById(R.id.air_row_arrival_airport_name_text));
                flightViewHolders[i].setArrivalTimeText(flightRows[i].findViewById(R.id.air_row_arrival_time_text));
                flightViewHolders[i].setSeatText(flightRows[i].findViewById(R.id.air_row_class_text_textview));
            }
            flightSection = itemView.findViewById(R.id.flight_content_layout);
            hotelSection = itemView.findViewById(R.id.hotel_content_layout);
            hotelRoomContainer = itemView.findViewById(R.id.no_hotel_layout);
            noHotelButton = itemView.findViewById(R.id.hotel_entry_button);
            hotelDetailArea =
                    itemView.findViewById(R.id.hotel_detail_layout);
            browseCountText = itemView.findViewById(R.id.hotel_count_text);
            hotelNameText =
                    itemView.findViewById(R.id.hotel_name_textview);
            hotelImage = itemView.findViewById(R.id.hotel_image);
            planNameText = itemView.findViewById(R.id.hotel_plan_name_textview);
            renpakuText1 =
                    itemView.findViewById(R.id.hotel_renpaku_text_1_textview);
            renpakuText2 =
                    itemView.findViewById(R.id.hotel_renpaku_text_2_textview);
            roomTypeText =
                    itemView.findViewById(R.id.hotel_room_name_text);
            bathToiletText =
                    itemView.findViewById(R.id.hotel_bath_toilet_text);
            occupancyText =
                    itemView.findViewById(R.id.hotel_info_room_count_text);
            mealText =
                    itemView.findViewById(R.id.hotel_info_meal_count_text);
            changeButton = itemView.findViewById(R.id.hotel_info_know_btn);
            cancelButton = itemView.findViewById(R.id.hotel_info_cancel_btn);
            detailButton =
                    itemView.findViewById(R.id.button_second_to_last_hotel_detail);
            noHotelButton = itemView.findViewById(R.id.hotel_entry_button);

            selectButton = itemView.findViewById(R.id.rakuten_points_reserve_btn);
            ratePolicyText = itemView.findViewById(R.id.rate_policy_badge);
            flightHeader = itemView.findViewById(R.id.flight_header_textview);
            flightContainer = itemView.findViewById(R.id.error_layout);
            flightErrorContainer = itemView.findViewById(R.id.error_message_list);
        }


        /**
         * Does nothing when a cursor or the listener is missing. The holder then keeps its
         * previous content.
         */
        void bindItinerary( @Nullable CartAdapter cartAdapter, int position) {
            if (cartAdapter == null || hasMissingCursor(cartAdapter) || cartAdapter.listener == null) {
                return;
            }

            int movePosition;
            // The group is read again from the repository rather than the adapter field. The
            // offset agrees with getItemViewType only while the repository returns the value read
            // at construction.
            if (ABTEST_GROUP_A_STRING.equals(AbTestRepository.ensureInstance(cartAdapter.context.getApplicationContext())
                    .getSmjalan21285Case())) {
                // Converts an adapter position to a cursor row. Example: in group A, position 4
                // becomes 4 - 3 - 1 = 0; otherwise position 3 becomes 0.
                movePosition = position - leadingViewTypes.length - 1;
            } else {
                movePosition = position - leadingViewTypes.length;
            }


            // An out-of-range row leaves the holder unbound.
            if (!cartAdapter.itineraryCursor.moveToPosition(movePosition)) {
                return;
            }
            final DpItinerary itinerary = DpContract.DpItinerary.loadFromCursor(cartAdapter.itineraryCursor);
            // Both the date used for matching and its display label are required; without them the
            // row is left as it was.
            if (TextUtils.isEmpty(itinerary.useDate) || TextUtils.isEmpty(itinerary.useDateLabel)) {
                return;
            }

            // The header number is the cursor row plus one, so the first day reads 1 in the
            // conte_title pattern.
            flightHeader.setVisibility(View.VISIBLE);
            flightHeader.setText(String.format(cartAdapter.context.getString(R.string.conte_title), movePosition + 1, itinerary.useDateLabel));
            flightContainer.setVisibility(View.GONE);
            // Error area and backgrounds are reset to gray before binding, because a recycled
            // holder may still carry the error colours set for another day.
            flightErrorContainer.removeAllViews();
            flightContainer.setBackgroundResource(R.color.dp_list_gray_color);
            flightSection.setBackgroundResource(R.color.dp_list_gray_color);
            hotelSection.setBackgroundResource(R.color.dp_list_gray_color);

            // Flights bind before hotels so that bindHotels can switch the shared backgrounds to
            // the error colour after the flight rows are filled.
            bindFlights(cartAdapter, cartAdapter.airCursor, itinerary, cartAdapter.tripType);
            bindHotels(cartAdapter, cartAdapter.hotelCursor, itinerary, cartAdapter.listener);
        }


        /**
         * All three cursors are needed, because flights and hotels are matched to the itinerary's
         * date by scanning the other two.
         */
        private boolean hasMissingCursor(@NonNull CartAdapter cartAdapter) {
            return cartAdapter.itineraryCursor == null
                           || cartAdapter.airCursor == null
                           || cartAdapter.hotelCursor == null;
        }

        /**
         * Shows each flight segment whose date equals this day's useDate, in cursor order, then
         * tags the section with the round-trip flag used when it is clicked.
         */
        private void bindFlights( @NonNull CartAdapter cartAdapter, @NonNull Cursor airCursor, @NonNull DpItinerary itinerary, int tripType) {
            final Context context = cartAdapter.context;

            flightSection.setVisibility(View.GONE);
            // Hides every row, and the icons for rows 1 and 2, before matching. A day with no
            // segments keeps the whole section hidden.
            for (int i = 0; i < 3; i++) {
                if (i != 0) airlineIcons[i].setVisibility(View.GONE);
                flightRows[i].setVisibility(View.GONE);
            }

            int actualRowIdx = 0;
            // The scan moves the shared air cursor, so its position afterwards is past the last
            // row.
            for (airCursor.moveToFirst(); !airCursor.isAfterLast(); airCursor.moveToNext()) {
                // Column 3 is the segment date. Only exact string equality with useDate counts as
                // a match.
                if (itinerary.useDate.equals(airCursor.getString(3))) {
                    final DpItineraryAirInfo airInfo = DpContract.DpItineraryAirInfo.loadFromCursor(airCursor);
                    flightSection.setVisibility(View.VISIBLE);
                    if (actualRowIdx != 0) {
                        // actualRowIdx counts matches, not cursor rows, so the first matching
                        // segment fills row 0 and its icon slot is skipped.
                        airlineIcons[actualRowIdx].setVisibility(View.VISIBLE);
                    }
                    flightRows[actualRowIdx].setVisibility(View.VISIBLE);
                    final FlightRowHolder flightHolder = flightViewHolders[actualRowIdx];
                    // The logo resource is chosen from trip type, codeshare value and carrier
                    // code.
                    flightHolder.getIcon().setImageResource(AirlineLogos.getCarrierLogoId(context, tripType, airInfo.codeshareValue, airInfo.carrierCode, ""));
                    flightHolder.getFlightNumberText().setText(String.format(context.getString(R.string.flight_number_text), airInfo.flightNumber));

                        // The codeshare badge appears only when DpUtils.isCarrierMatch returns
                        // true for this segment.
                        flightHolder.getCodeshareBadge().setVisibility(DpUtils.isCarrierMatch(tripType, airInfo.codeshareValue, airInfo.carrierCode) ? View.VISIBLE : View.GONE);
                        flightHolder.getDepartureAirportText().setText(airInfo.departureAirportName);
                        flightHolder.getDepartureTimeText().setText(airInfo.departureTime);
                        flightHolder.getArrivalAirportText().setText(airInfo.arrivalAirportName);
                        flightHolder.getArrivalTimeText().setText(airInfo.arrivalTime);

                    // A class label is added only for tripType 1: "J" gives business and any other
                    // value economy. Other trip types leave the class part empty.
                    String flightClass = "";
                    if (tripType == 1) {
                        flightClass = context.getString("J".equals(airInfo.airClass) ? R.string.business_class_text : R.string.economy_class_text);
                    }
                    // A null seat count becomes an empty string, so the seat pattern still
                    // formats.
                    String airCount = "";
                    if (itinerary.airSeatCount != null) {
                        airCount = itinerary.airSeatCount.toString();
                    }
                    flightHolder.getSeatText().setText(String.format(context.getString(R.string.seat_format), airCount, flightClass));

                    actualRowIdx++;
                }
            }

            // Tag value: 1 when outFlag is "1", else 2 when inFlag is "1", else 0. outFlag wins if
            // both are set.
            int value = "1".equals(itinerary.outFlag) ? 1 :  ("1".equals(itinerary.inFlag) ? 2 : 0 );
            flightSection.setTag(value);
            // The listener is set even when no segment matched, but a hidden section cannot be
            // tapped.
            flightSection.setOnClickListener(v -> onFlightSeatClicked(cartAdapter,v));
        }

        private void onFlightSeatClicked( @NonNull CartAdapter cartAdapter, @NonNull View v) {
            // The tag is read when clicked, so it reflects the last bind of this holder.
            Integer roundTripFlag = (Integer) v.getTag();
            if( roundTripFlag != null ) {
                cartAdapter.onSeatSelected(roundTripFlag,
                                    getAdapterPosition());
            }
        }

        /**
         * Shows this day's hotel, with per-day error messages, or an entry prompt when no hotel
         * row carries the day's date. Days with inFlag "1" show no hotel section at all.
         */
        private void bindHotels( @NonNull CartAdapter cartAdapter, @NonNull Cursor hotelCursor, @NonNull DpItinerary itinerary, @NonNull Listener listener) {
            final Context context = cartAdapter.context;

            // All hotel areas start hidden; only a matched hotel or the no-hotel branch reveals
            // them.
            hotelSection.setVisibility(View.GONE);
            hotelRoomContainer.setVisibility(View.GONE);
            hotelDetailArea.setVisibility(View.GONE);

            // Days flagged inFlag "1" return here, so they get neither hotel details nor the entry
            // prompt.
            if ("1".equals(itinerary.inFlag)) {
                return;
            }

            String useDate = itinerary.useDate;
            // The previous night is needed to tell whether the same hotel and plan continue from
            // the night before.
            String prevDate = previousDate(useDate);

            boolean matchedHotel = false;
            // An unparseable date gives a null previous date, and the method stops with the
            // section hidden.
            if (TextUtils.isEmpty(useDate) || TextUtils.isEmpty(prevDate)) {
                return;
            }
            DpItineraryHotelInfo resolvedPrevHotelInfo = null;
            // The scan stops at the first row dated useDate. The previous-night row is therefore
            // captured only if it comes earlier in the cursor.
            for (hotelCursor.moveToFirst(); !hotelCursor.isAfterLast(); hotelCursor.moveToNext()) {
                String rowDate = hotelCursor.getString(3);
                if (prevDate.equals(rowDate)) resolvedPrevHotelInfo = DpContract.DpItineraryHotelInfo.loadFromCursor(hotelCursor);
                if (useDate.equals(rowDate)) {
                    DpItineraryHotelInfo currentHotel = DpContract.DpItineraryHotelInfo.loadFromCursor(hotelCursor);
                    matchedHotel = true;

                    hotelSection.setVisibility(View.VISIBLE);
                    hotelDetailArea.setVisibility(View.VISIBLE);
                    // Tracks the latest error in the list, up to this point, that belongs to the
                    // previous night. Used to avoid repeating the same hotel error on consecutive
                    // nights.
                    DpCartShowResponse.CartShowError resolvedCartError = null;
                    // Errors come from the listener, not from the response held by the adapter.
                    List<DpCartShowResponse.CartShowError> cartErrorsList = listener.getCouponErrors();
                    if( cartErrorsList != null ) {
                        for (int cartIdx = 0; cartIdx < cartErrorsList.size(); cartIdx++) {
                            DpCartShowResponse.CartShowError error = cartErrorsList.get(cartIdx);
                            if (error == null || error.errorInfo == null)
                                continue;

                            if (prevDate.equals(error.errorInfo.useDate))
                                resolvedCartError = error;

                            // Flight errors, category "1" with an error number, are tied to a day
                            // through the listener's date table.
                            if ("1".equals(error.errorInfo.errorCategory)
                                    && !TextUtils.isEmpty(error.errorInfo.airErrorNumber)) {
                                // 飛行機のエラー示す
                                String mappedDate = null;
                                // Numbers "1" and "2" map to date index 1, and "3" and "4" to
                                // index 2. Other numbers leave the date null, so no day matches.
                                switch (error.errorInfo.airErrorNumber) {
                                    case "1":
                                    case "2":
                                        mappedDate = listener.getUseDateForIndex(1);
                                        break;
                                    case "3":
                                    case "4":
                                        mappedDate = listener.getUseDateForIndex(2);
                                        break;
                                }
                                // On the matching day, the flight and hotel sections turn to the
                                // error colour, the error area opens, and the message is added
                                // only if its detail text is non-empty.
                                if (useDate.equals(mappedDate)) {
                                    flightSection.setBackgroundResource(R.color.error_backgound);
                                    hotelSection.setBackgroundResource(R.color.error_backgound);
                                    flightContainer.setVisibility(View.VISIBLE);
                                    flightContainer.setBackgroundResource(R.color.error_backgound);
                                    if (!TextUtils.isEmpty(error.errorInfo.messageDetail)) {
                                        flightErrorContainer.addView(createErrorRow(context, DpUtils.convertBreaksToNewlines(error.errorInfo.messageDetail)));
                                    }
                                }
                            }

                            // Hotel errors, categories "4", "5" and "6", apply to the day whose
                            // useDate equals the error's date.
                            if (useDate.equals(error.errorInfo.useDate) && error.errorInfo.errorCategory != null) {
                                switch (error.errorInfo.errorCategory) {
                                    case "4":
                                    case "5":
                                    case "6":
                                        String message = null;
                                        flightSection.setBackgroundResource(R.color.error_backgound);
                                        hotelSection.setBackgroundResource(R.color.error_backgound);
                                        // The error colour is always applied for these categories,
                                        // but the message is added only when the previous night
                                        // differs. That means a different error category, or a
                                        // different plan or room type. Example: two nights on one
                                        // plan with the same category show the message only on the
                                        // first night.
                                        if (!isSameErrorCategory(error, resolvedCartError) || !isSamePlan(currentHotel, resolvedPrevHotelInfo)) {
                                            flightContainer.setVisibility(View.VISIBLE);
                                            flightContainer.setBackgroundResource(R.color.error_backgound);
                                            switch (error.errorInfo.errorCategory) {
                                                case "4":
                                                    message = context.getString(R.string.dp_hotel_error_foreign);
                                                    break;
                                                case "5":
                                                    message = context.getString(R.string.dp_hotel_error_national);
                                                    break;
                                                case "6":
                                                    message = context.getString(R.string.dp_hotel_plan_error);
                                                    break;
                                            }
                                        }
                                        // message stays null when the repeat check suppressed it,
                                        // so nothing is added.
                                        if (!TextUtils.isEmpty(message)) {
                                            flightErrorContainer.addView(createErrorRow(context,message));
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    // The browse count is hidden by default and shown only for the first night at
                    // a hotel whose code differs from the previous night's.
                    browseCountText.setVisibility(View.GONE);
                    if (resolvedPrevHotelInfo == null || !resolvedPrevHotelInfo.hotelCode.equals(currentHotel.hotelCode)) {
                        List<HotelBrowseCountApi.Data> dataList = cartAdapter.listener.getBrowseCounts();
                        if (dataList != null) {
                            for (HotelBrowseCountApi.Data data : dataList) {
                                if (!isValidBrowseData(data)) continue;
                                if (hasBrowseCount(data)) {
                                    // The prefix is removed from the tag so the remainder can be
                                    // compared with the hotel code.
                                    final String yadoCode = data.getKey().getOrgTagYado().replace("jn1prd:", "");
                                    int uuCount = data.getValue().getUuCount();
                                    if (currentHotel.hotelCode.equals(yadoCode)) {
                                        SpannableStringBuilder builder = new SpannableStringBuilder();
                                        builder.append(context.getString(R.string.yesterday_front_jp));
                                        int start = builder.length();
                                        // The count is formatted with a DecimalFormat pattern from
                                        // resources. The first matching entry wins, and the loop
                                        // breaks.
                                        DecimalFormat df = new DecimalFormat(context.getString(R.string.price_unit));
                                        builder.append(df.format(uuCount));
                                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(context.getString(R.string.yesterday_body_jp));
                                        // Bold covers just the number; the colour runs from the
                                        // number through the body text. The closing text is
                                        // appended after both spans.
                                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.gtt_hotel_browse_count_body_font_color)), start, builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(context.getString(R.string.yesterday_end_jp));
                                        browseCountText.setText(builder);
                                        browseCountText.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    hotelNameText.setText(currentHotel.hotelName);
                    // An empty URL is passed as null rather than as an empty string.
                    hotelImage.setImageUrl(
                            TextUtils.isEmpty(currentHotel.pictureUrl)
                                    ? null
                                    : currentHotel.pictureUrl);
                    planNameText.setText(currentHotel.planName);

                    // Each optional message line is shown only when non-empty.
                    if (!TextUtils.isEmpty(currentHotel.renpakuMessage1)) {
                        renpakuText1.setVisibility(View.VISIBLE);
                        renpakuText1.setText(currentHotel.renpakuMessage1);
                    } else {
                        renpakuText1.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(currentHotel.renpakuMessage2)) {
                        renpakuText2.setVisibility(View.VISIBLE);
                        renpakuText2.setText(currentHotel.renpakuMessage2);
                    } else {
                        renpakuText2.setVisibility(View.GONE);
                    }

                    // One colour is reused for the three field labels. Each label is coloured,
                    // then the unstyled value is appended.
                    int color = ContextCompat.getColor(context, R.color.dark_blue);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(context.getString(R.string.room_type_text));
                    builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(currentHotel.roomTypeName);
                    roomTypeText.setText(builder);

                    // An empty label, from a missing or unmapped code, hides the bath/toilet line.
                    String bathToiletLabel = bathToiletLabel(context, currentHotel.roomBathToiletCode);
                    if (TextUtils.isEmpty(bathToiletLabel)) {
                        bathToiletText.setVisibility(View.GONE);
                    } else {
                        bathToiletText.setVisibility(View.VISIBLE);
                        bathToiletText.setText(bathToiletLabel);
                    }

                    builder = new SpannableStringBuilder();
                    builder.append(context.getString(R.string.room_occupant_number));
                    builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(context.getString(R.string.room_stay_count, currentHotel.roomCount.toString()));
                    occupancyText.setText(builder);

                    builder = new SpannableStringBuilder();
                    builder.append(context.getString(R.string.hotel_info_meal_count_label));
                    builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Dinner and breakfast flags become "1" only for the exact string "1", and "0"
                    // for anything else, including null.
                    builder.append(String.format(context.getString(R.string.hotel_info_meal_count_text), "1".equals(currentHotel.dinnerFlag) ? "1" : "0", "1".equals(currentHotel.breakfastFlag) ? "1" : "0"));
                    mealText.setText(builder);

                    // The click handlers capture this night's hotel row, so a click reports what
                    // was shown.
                    changeButton.setOnClickListener(v -> onHotelChangeClicked(cartAdapter,currentHotel,v));
                    cancelButton.setOnClickListener(v -> onHotelCancelClicked(cartAdapter,currentHotel,v));

                    // The detail button is hidden when the hotel cursor holds a single row.
                    if (hotelCursor.getCount() == 1) {
                        detailButton.setVisibility(View.GONE);
                    } else {
                        detailButton.setVisibility(View.VISIBLE);
                        detailButton.setText(R.string.hotel_info_detail_text);
                        detailButton.setOnClickListener(v -> onHotelDetailClicked(cartAdapter,currentHotel,v));
                    }

                    selectButton.setOnClickListener(v -> onHotelSelectClicked(cartAdapter,currentHotel,v));

                    DpGttWidgetModel widgetModel = cartAdapter.widgetModel;
                    // The rate-policy badge needs both a loaded widget model and the hotel's flag
                    // "1"; the badge text is the model's icon name.
                    if (widgetModel == null || !TextUtils.equals(currentHotel.ratePolicyYadFlg, "1")) {
                        ratePolicyText.setVisibility(View.GONE);
                    } else {
                        ratePolicyText.setText(widgetModel.getRatePolicyIconName());
                        ratePolicyText.setVisibility(View.VISIBLE);
                    }
                    // Only the first row matching useDate is displayed.
                    break;
                }
            }

            // No hotel row for this date, so the entry prompt is shown. Its button reports this
            // day's useDate.
            if (!matchedHotel) {
                hotelSection.setVisibility(View.VISIBLE);
                hotelRoomContainer.setVisibility(View.VISIBLE);
                noHotelButton.setOnClickListener(v -> onNoHotelClicked(cartAdapter,itinerary,v));
            }
        }

        @Nullable
        private String previousDate(@NonNull String yyyMmDd) {
            final Calendar previousCal = Calendar.getInstance();
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            try {
                previousCal.setTime(format.parse(yyyMmDd));
                previousCal.add(Calendar.DATE, -1);
                return format.format(previousCal.getTime());
            } catch (ParseException e) {
                return null;
            }
        }

        /**
         * Entries without a key or tag cannot be matched to a hotel and are skipped.
         */
        private boolean isValidBrowseData(@NonNull HotelBrowseCountApi.Data data) {
            return data.getKey() != null
                           && data.getKey().getOrgTagYado() != null;
        }

        /**
         * A count of zero or less is treated as no data, so nothing is shown for that entry.
         */
        private boolean hasBrowseCount(@NonNull HotelBrowseCountApi.Data data) {
            return data.getValue() != null
                           && data.getValue()
                                      .getUuCount() > 0;
        }

        /**
         * False when there is no previous-night error. The caller has already checked that the
         * current error's category is non-null.
         */
        private boolean isSameErrorCategory( @NonNull DpCartShowResponse.CartShowError cartError, @Nullable DpCartShowResponse.CartShowError prevCartError) {
            return prevCartError != null && prevCartError.errorInfo != null && cartError.errorInfo.errorCategory.equals(prevCartError.errorInfo.errorCategory);
        }

        /**
         * True only when both rows exist and both the plan code and the room type code are
         * non-null and equal.
         */
        private boolean isSamePlan( @Nullable DpItineraryHotelInfo currentHotel, @Nullable DpItineraryHotelInfo prevHotel) {
            return currentHotel != null && prevHotel != null && currentHotel.planCode != null && currentHotel.planCode.equals(prevHotel.planCode)
                           && currentHotel.roomTypeCode != null && currentHotel.roomTypeCode.equals(prevHotel.roomTypeCode);
        }

        @NonNull
        private String bathToiletLabel(@NonNull Context context, @Nullable String code) {
            if (!TextUtils.isEmpty(code)) {
                int index = -1;
                switch (code) {
                    case "0":
                        index = 0;
                        break;
                    case "1":
                        index = 1;
                        break;
                    case "2":
                        index = 2;
                        break;
                    case "3":
                        index = 3;
                        break;
                }
                if (index == 0) {
                    return context.getString(R.string.common_value_unused);
                } else if (index == 1) {
                    return context.getString(R.string.common_value_used);
                } else if (index == 2) {
                    return context.getString(R.string.common_value_unit);
                }
            }
            return "";
        }

        /**
         * getAdapterPosition is read at click time, so it follows the row's current position, not
         * the one from binding.
         */
        private void onNoHotelClicked( @NonNull CartAdapter cartAdapter, @NonNull DpItinerary itinerary, @NonNull View view) {
            cartAdapter.onStringSelected(itinerary.useDate,getAdapterPosition());
        }

        /**
         * The select button reaches Listener.onHotelInfoRequested through onHotelInfoClicked.
         */
        private void onHotelSelectClicked( @NonNull CartAdapter cartAdapter, @NonNull DpItineraryHotelInfo hotelInfo, @NonNull View view) {
            cartAdapter.onHotelInfoClicked(hotelInfo,
                    getAdapterPosition());
        }

        /**
         * Reaches Listener.onHotelDetailRequested through onHotelDetailOpened.
         */
        private void onHotelDetailClicked( @NonNull CartAdapter cartAdapter, @NonNull DpItineraryHotelInfo hotelInfo, @NonNull View view) {
            cartAdapter.onHotelDetailOpened(hotelInfo, getAdapterPosition());
        }

        /**
         * The cancel button reaches Listener.onRoomSelected through onHotelRoomSelected.
         */
        private void onHotelCancelClicked( @NonNull CartAdapter cartAdapter, @NonNull DpItineraryHotelInfo hotelInfo, @NonNull View view) {
            cartAdapter.onHotelRoomSelected(hotelInfo, getAdapterPosition());
        }

        /**
         * The change button reaches Listener.onPlanSelected through onHotelPlanSelected.
         */
        private void onHotelChangeClicked( @NonNull CartAdapter cartAdapter, @NonNull DpItineraryHotelInfo hotelInfo, @NonNull View view) {
            cartAdapter.onHotelPlanSelected(hotelInfo, getAdapterPosition());
        }

        @NonNull
        private ViewGroup createErrorRow(@NonNull Context context, @NonNull String text) {
            final ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.row_dp_error, null);
            final TextView errorText = row.findViewById(R.id.alertText);
            errorText.setText(text);
            return row;
        }

        /**
         * Holds the eight views of one flight row. Set once in the ItineraryHolder constructor and
         * read by bindFlights.
         */
        public static class FlightRowHolder {
            private ImageView icon;
            private TextView flightNumberText;
            private TextView codeshareBadge;
            private TextView departureAirportText;
            private TextView departureTimeText;
            private TextView arrivalAirportText;
            private TextView arrivalTimeText;
            private TextView seatText;

            public ImageView getIcon() {
                return this.icon;
            }

            public void setIcon(ImageView icon) {
                this.icon = icon;
            }

            public TextView getFlightNumberText() {
                return this.flightNumberText;
            }

            public void setFlightNumberText(TextView flightNumberText) {
                this.flightNumberText = flightNumberText;
            }

            public TextView getCodeshareBadge() {
                return this.codeshareBadge;
            }

            public void setCodeshareBadge(TextView codeshareBadge) {
                this.codeshareBadge = codeshareBadge;
            }

            public TextView getDepartureAirportText() {
                return this.departureAirportText;
            }

            public void setDepartureAirportText(TextView departureAirportText) {
                this.departureAirportText = departureAirportText;
            }

            public TextView getDepartureTimeText() {
                return this.departureTimeText;
            }

            public void setDepartureTimeText(TextView departureTimeText) {
                this.departureTimeText = departureTimeText;
            }

            public TextView getArrivalAirportText() {
                return this.arrivalAirportText;
            }

            public void setArrivalAirportText(TextView arrivalAirportText) {
                this.arrivalAirportText = arrivalAirportText;
            }

            public TextView getArrivalTimeText() {
                return this.arrivalTimeText;
            }

            public void setArrivalTimeText(TextView arrivalTimeText) {
                this.arrivalTimeText = arrivalTimeText;
            }

            public TextView getSeatText() {
                return this.seatText;
            }

            public void setSeatText(TextView seatText) {
                this.seatText = seatText;
            }
        }
    }

    /**
     * Empty row that takes position 1 in the group-A layout. It has no fields and nothing to bind.
     */
    private static class SpacerHolder extends ItemViewHolder {

        SpacerHolder(ViewGroup parent) {
            super(parent, R.layout.row_cart_spacer, VIEW_TYPE_SPACER);
        }

    }

    /**
     * Closing row: the agreement text and checkbox, notices and terms, carrier alerts, the
     * airport-area hotel table, and the main action button. The button's enabled state and click
     * target come from the cart errors and the refusal settings.
     */
    private static class FooterHolder
            extends ItemViewHolder {
        private final TextView partnerAirlineAlertText;

        private final TextView galaxyFlightAlertText;

        private final View airportAreaAlertLayout;

        private final TextView outwardAlertText;

        private final TextView homewardAlertText;

        private final TextView airportHotelLabel;

        private final TableLayout airportHotelTable;

        private final CheckBox agreeCheckBox;

        private final ViewGroup termsContainer;

        private final TextView termsText;

        private final TextView notesText;

        /**
         * Its enabled state and click listener are replaced on every bind according to the reserve
         * action.
         */
        private Button actionButton;

        /**
         * Set in bindFooter and read by onAgreeChanged, so ticking the checkbox cannot enable a
         * blocked button.
         */
        private boolean reserveBlocked;

        FooterHolder(ViewGroup parent,  CartAdapter cartAdapter) {
            super(parent, R.layout.row_cart_footer, VIEW_TYPE_FOOTER);
            partnerAirlineAlertText = itemView.findViewById(R.id.dp_alert_air_star_flyer_tv);
            galaxyFlightAlertText = itemView.findViewById(R.id.dp_alert_air_gala_flight_tv);
            airportAreaAlertLayout = itemView.findViewById(R.id.dp_airport_area_alert_layout);
            outwardAlertText = itemView.findViewById(R.id.dp_airport_area_alert_outward_alert_text);
            homewardAlertText = itemView.findViewById(R.id.dp_airport_area_alert_homeward_alert_text);
            airportHotelLabel = itemView.findViewById(R.id.dp_airport_area_alert_airport_hotel_text);
            airportHotelTable = itemView.findViewById(R.id.dp_airport_area_alert_airport_hotel_table);
            agreeCheckBox = itemView.findViewById(R.id.cart_checkbox_agree);
            // Installed once for the holder's lifetime; each change is written to the adapter's
            // agreed flag.
            agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeChanged(cartAdapter, buttonView, isChecked));
            termsContainer = itemView.findViewById(R.id.cart_layout_terms_container);
            termsText = itemView.findViewById(R.id.cart_text_terms);
            notesText = itemView.findViewById(R.id.cart_notes);
            actionButton = itemView.findViewById(R.id.cart_button_action);
        }

        /**
         * Stores the choice on the adapter first, then enables the button only when it is checked
         * and reserving is not blocked.
         */
        private void onAgreeChanged( CartAdapter cartAdapter,
                                     CompoundButton buttonView, boolean isChecked) {
            cartAdapter.setAgreed(isChecked);
            actionButton.setEnabled(isChecked && !reserveBlocked);
        }

        /**
         * This and onFooterSecondaryClicked both send onFooterActionRequested.
         */
        private static void onFooterPrimaryClicked( CartAdapter cartAdapter, View view) {
            cartAdapter.listener.onFooterActionRequested();
        }

        private static void onFooterSecondaryClicked( CartAdapter cartAdapter, View view) {
            cartAdapter.listener.onFooterActionRequested();
        }

        /**
         * Opens the text captured from the reserve-action "2" error's popup message.
         */
        private static void openReserveLink( CartAdapter cartAdapter, String url, View view) {
            cartAdapter.listener.openUrl(url);
        }

        /**
         * The agreement, modify and notice texts are set before the response check, so they appear
         * even without a response.
         */
        void bindFooter( CartAdapter cartAdapter) {
            String scVid = AppSettings.getScVid(cartAdapter.context);
            TextView agreeText = itemView.findViewById(
                    R.id.cart_text_agreement);
            // The agreement text is picked by trip type and rendered from HTML markup held in
            // resources.
            agreeText.setText(Html.fromHtml(cartAdapter.context.getString(
                    cartAdapter.tripType == 1
                            ? R.string.dp_checkbox_jal_description
                            : R.string.dp_checkbox_ana_description)));

            TextView modifyNotes = itemView.findViewById(R.id.cart_modify_notes);

            modifyNotes.setText(Html.fromHtml(cartAdapter.context.getString(R.string.modify_notes)));
            TextView noticeText =
                    itemView.findViewById(R.id.cart_text_notice);
            // The stored scVid setting is appended to the notice text before HTML parsing. The
            // custom movement method makes its links respond to touch.
            noticeText.setText(Html.fromHtml(CommonUtils.appendScVid(
                    cartAdapter.context.getString(
                            cartAdapter.tripType == 1
                                    ? R.string.dp_cart_notes_jal
                                    : R.string.dp_cart_notes_ana), scVid)));
            noticeText.setMovementMethod(new LinkTouchMovementMethod());
            notesText.setVisibility(View.VISIBLE);

            final DpCartShowResponse.Response response = cartAdapter.listener.getCartResponse();
            if( response == null ) return;

            // The alerts, airport-area block and terms start hidden. Each is revealed below only
            // when its data is present.
            partnerAirlineAlertText.setVisibility(View.GONE);
            galaxyFlightAlertText.setVisibility(View.GONE);
            airportAreaAlertLayout.setVisibility(View.GONE);
            termsContainer.setVisibility(View.GONE);

            // Flags summarise the error list: three flight categories, any of the hotel
            // categories, and the three reserve actions.
            boolean airError1 = false,
                    airError2 = false,
                    airError3 = false,
                    hotelError456 = false,
                    actionReserve1 = false,
                    actionReserve2 = false,
                    actionReserve3 = false;

            String link = null;
            String airError3Summary = null;

            if (response.errorList != null) {
                for (DpCartShowResponse.CartShowError error : response.errorList) {
                    if (!TextUtils.isEmpty(error.reserveAction)) {
                        switch (error.reserveAction) {
                            case "1":
                                actionReserve1 = true;
                                break;
                            case "2":
                                actionReserve2 = true;
                                // When several errors carry action "2", the last one's popup
                                // message becomes the link.
                                link = DpUtils.convertBreaksToNewlines(error.popupMessage);
                                break;
                            case "3":
                                actionReserve3 = true;
                                break;
                        }
                    }

                    if (error.errorInfo != null && !TextUtils.isEmpty(error.errorInfo.errorCategory)) {
                        switch (error.errorInfo.errorCategory) {
                            case "1":
                                airError1 = true;
                                break;
                            case "2":
                                airError2 = true;
                                break;
                            case "3":
                                airError3 = true;
                                // The last category-3 error's summary is kept for the airport-area
                                // alert.
                                airError3Summary = error.errorInfo.messageSummary;
                                break;
                            case "5":
                            case "4":
                            case "6":
                                hotelError456 = true;
                                break;
                        }
                    }
                }
            }

            // Two text alerts are shown only for tripType 2, each through showText. The listener
            // is told whenever one cannot be shown.
            if (cartAdapter.tripType == 2) {
                galaxyFlightAlertText.setVisibility(View.GONE);

                if( response.galaxyFlightAlert != null ) {
                    final boolean shown = AuthUriBuilder.showText(response.galaxyFlightAlert.message,
                                                                    cartAdapter.listener.getActivity(),
                                                                    galaxyFlightAlertText);
                    if (!shown) {
                        cartAdapter.listener.onAlertNotMatched();
                    }
                }
                partnerAirlineAlertText.setVisibility(View.GONE);
                if( response.partnerAirlineAlert != null ) {
                    final boolean shown = AuthUriBuilder.showText(response.partnerAirlineAlert.message,
                                                                    cartAdapter.listener.getActivity(),
                                                                    partnerAirlineAlertText);
                    if (!shown) {
                        cartAdapter.listener.onAlertNotMatched();
                    }
                }
            }

            airportAreaAlertLayout.setVisibility(View.GONE);

            // A refusal setting for the trip type suppresses the airport-area alert, even when the
            // response contains one.
            boolean ignoreAirportAlert = false;
            if (cartAdapter.tripType == 1) {
                ignoreAirportAlert = AppSettings.isDpTopJalRefused(cartAdapter.context);
            } else if (cartAdapter.tripType == 2) {
                ignoreAirportAlert = AppSettings.isDpTopAnaRefused(cartAdapter.context);
            }
            // The three texts are set only when their sources are non-empty; otherwise each keeps
            // its layout or previous text.
            if (response.airportAreaAlert != null && !ignoreAirportAlert) {
                airportAreaAlertLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(airError3Summary)) {
                    outwardAlertText.setText(airError3Summary);
                }

                DpCartShowResponse.AirportAreaAlertAir alertAir = response.airportAreaAlert.outwardAirportAreaAlert;
                if (alertAir != null && !TextUtils.isEmpty(alertAir.arrivalAirportName)) {
                    homewardAlertText.setText(String.format(cartAdapter.context.getString(R.string.dp_airport_area_alert_outward_description), alertAir.arrivalAirportName));
                }
                alertAir = response.airportAreaAlert.homewardAirportAreaAlert;
                if (alertAir != null && !TextUtils.isEmpty(alertAir.departureAirportName)) {
                    airportHotelLabel.setText(String.format(cartAdapter.context.getString(R.string.dp_airport_area_alert_homeward_text), alertAir.departureAirportName));
                }
                // The table is cleared first, so rebinding does not duplicate rows. Null hotel
                // entries are skipped.
                if (response.airportAreaAlert.airportAreaAlertHotelList != null) {
                    airportHotelTable.removeAllViews();
                    List<DpCartShowResponse.AirportAreaAlertHotel> hotels = response.airportAreaAlert.airportAreaAlertHotelList;
                    for (int i = 0; i < hotels.size(); i++) {
                        DpCartShowResponse.AirportAreaAlertHotel alertHotel = hotels.get(i);
                        if (alertHotel == null) {
                            continue;
                        }
                        // Inflating with the table as root attaches the row, so the last child is
                        // the row just added. Its first two children are the date and address
                        // texts.
                        LayoutInflater.from(cartAdapter.context).inflate(R.layout.row_cart_footer_hotel, airportHotelTable);
                        ViewGroup row = (TableRow) airportHotelTable.getChildAt(airportHotelTable.getChildCount() - 1);
                        TextView dateText = (TextView) row.getChildAt(0);
                        dateText.setText(String.format(cartAdapter.context.getString(R.string.dp_airport_area_alert_booking_date), alertHotel.stayDate));
                        TextView addressText = (TextView) row.getChildAt(1);
                        addressText.setText(alertHotel.hotelAddress);
                    }
                    airportHotelTable.setVisibility(View.VISIBLE);
                }
            }

            // Terms text comes from stored settings, tripType 1 using one key and every other type
            // the other.
            String aggrementScript;
            if (cartAdapter.tripType == 1) {
                aggrementScript = AppSettings.getDpItineraryJalInformation(cartAdapter.context);
            } else {
                aggrementScript = AppSettings.getDpItineraryAnaInformation(cartAdapter.context);
            }
            // An empty setting becomes null. Otherwise line breaks are normalised and the text
            // trimmed, so whitespace-only settings also stay hidden.
            if (TextUtils.isEmpty(aggrementScript)) {
                aggrementScript = null;
            } else {
                aggrementScript = DpUtils.normalizeBreaks(aggrementScript).trim();
            }
            if (!TextUtils.isEmpty(aggrementScript)) {
                termsContainer.setVisibility(View.VISIBLE);
                // The link movement method makes links in the parsed HTML terms tappable.
                termsText.setMovementMethod(LinkMovementMethod.getInstance());
                termsText.setText(CommonUtils.parseHtmlWithImages(cartAdapter.context, aggrementScript));
            }

            // Category "1" hides the notes text. The enabled state set in this block is replaced
            // by the reserve-action branch below, which sets it in every case.
            if (airError1) {
                actionButton.setEnabled(false);
                notesText.setVisibility(View.GONE);
            } else {
                actionButton.setEnabled(hotelError456 || airError2);
            }

            // The checkbox appears only when category "3" is the only flight or hotel error
            // present.
            if (airError3 && !airError1 && !hotelError456 && !airError2) {
                // setChecked triggers onAgreeChanged only when the state actually changes. At that
                // moment reserveBlocked still holds the previous bind's value, but the branch
                // below decides the final state anyway.
                agreeCheckBox.setChecked(cartAdapter.agreed);
                agreeCheckBox.setVisibility(View.VISIBLE);
            } else {
                agreeCheckBox.setVisibility(View.GONE);
            }

            // The same refusal setting that hides the airport alert also blocks reserving.
            boolean disableReserve = false;
            if (cartAdapter.tripType == 1) {
                disableReserve = AppSettings.isDpTopJalRefused(cartAdapter.context);
            } else if (cartAdapter.tripType == 2) {
                disableReserve = AppSettings.isDpTopAnaRefused(cartAdapter.context);
            }

            // Priority order: a block, then action "2", then "3", then the default. Example:
            // errors with actions "2" and "3" open the link, and the agreement is not required.
            reserveBlocked = actionReserve1 || disableReserve;
            if (actionReserve1 || disableReserve) {
                actionButton.setEnabled(false);
            } else if (actionReserve2) {
                actionButton.setEnabled(true);
                final String popupMessage = link;
                actionButton.setOnClickListener(v -> openReserveLink(cartAdapter,popupMessage,v));
            } else if (actionReserve3) {
                actionButton.setEnabled(cartAdapter.agreed);
                actionButton.setOnClickListener(v -> onFooterPrimaryClicked(cartAdapter,v));
            } else {
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(v -> onFooterSecondaryClicked(cartAdapter,v));
            }
        }

    }

    /**
     * Supplies the cart data and receives every row action. Positions passed back are adapter
     * positions, which include the leading rows and any spacer.
     */
    public interface Listener {
        /**
         * May return null; bindAlerts, bindPrice, bindCoupon and bindFooter then leave their rows
         * unfilled.
         */
        @Nullable
        DpCartShowResponse.Response getCartResponse();

        /**
         * Receives the itinerary day's useDate when a day has no hotel.
         */
        void onStringSelected(@NonNull String value, int adapterPosition);

        void onRoomSelected(@NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition);

        /**
         * Per-day errors used by bindHotels, kept separate from the response's own error list.
         */
        List<DpCartShowResponse.CartShowError> getCouponErrors();

        /**
         * Passed to showText when the text alerts are rendered.
         */
        Activity getActivity();

        List<HotelBrowseCountApi.Data> getBrowseCounts();

        void onCouponRequested();

        void showCouponDetails(@NonNull ArrayList<DiscountCoupon> coupons, @NonNull String hotelName);

        void openRatePolicy( @NonNull String url);

        void onHotelDetailRequested(@NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition);

        void onHotelInfoRequested(@NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition);

        void onPlanSelected(@NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition);

        /**
         * Called with index 1 or 2 to place flight errors on a day. A null result means no day
         * shows the error.
         */
        @Nullable
        String getUseDateForIndex(int index);

        /**
         * Called each time a text alert message could not be displayed.
         */
        void onAlertNotMatched();

        /**
         * roundTripFlag is the section tag: 1 for outFlag, 2 for inFlag, 0 otherwise.
         */
        void onSeatAction( int roundTripFlag, int adapterPosition);

        void openUrl(@NonNull String url);
        void onFooterActionRequested();
    }

    /**
     * These forwarding methods drop the event when no listener was given; holders reach them
     * through the adapter reference they are passed.
     */
    private void onSeatSelected(int roundTripFlag, int adapterPosition) {
        if( listener != null ) {
            listener.onSeatAction(roundTripFlag, adapterPosition);
        }
    }

    private void onHotelRoomSelected( @NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition) {
        if( listener != null ) {
            listener.onRoomSelected(hotelInfo, adapterPosition);
        }
    }

    private void onHotelInfoClicked(@NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition) {
        if (listener != null) {
            listener.onHotelInfoRequested(hotelInfo, adapterPosition);
        }
    }

    private void onHotelPlanSelected(@NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition) {
        if( listener != null ) {
            listener.onPlanSelected(hotelInfo, adapterPosition);
        }
    }

    private void onHotelDetailOpened(@NonNull DpItineraryHotelInfo hotelInfo, int adapterPosition) {
        if (listener != null) {
            listener.onHotelDetailRequested(hotelInfo, adapterPosition);
        }
    }

    private void onStringSelected(@NonNull String value,int adapterPosition) {
        if( listener != null ) {
            listener.onStringSelected(value,adapterPosition);
        }
    }
}
