/*
 * Fills a ListView with hotel search results read from a cursor that AdvertisementDao returns for
 * the COLUMNS projection. getView inflates one of two row layouts, chosen by the YADO_0043 test
 * segment, and caches the row's views in a ViewHolder. It then calls reset to clear whatever the
 * recycled row last showed and runs bindHeader, bindLabels and bindPlanGlimpse in that order, each
 * reading columns by name from the cursor moved to the row. The order matters: bindHeader makes
 * the badge row visible, bindLabels hides it again when no label ended up visible, and
 * bindPlanGlimpse sets the final outlines and card foreground. The conditions, searchKey and
 * display flags are mutable fields read at bind time, so their setters only affect rows bound
 * afterwards.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Outline;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import abtest.AbTestRepository;
import app.database.AdvertisementDao;
import app.database.HotelPlanDao;
import app.database.HotelSyncDao;
import app.database.PlanGlimpseDao;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.auth.R;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.RoomRateView;
import net.brisavik.android.ui.labelview.BaseLabelView;
import net.brisavik.android.ui.labelview.StageLimitedLabelView;
import app.search.CalendarUtils;
import app.search.DateRangeUtils;
import util.DisplayUtils;
import app.search.FeatureToggle;
import app.search.PlanBadgeUtils;
import app.search.AppSettings;

/**
 * 宿ヒット一覧表示 Adapter
 */
public final class HotelListAdapter2 extends androidx.cursoradapter.widget.CursorAdapter {

    /**
     * Projection passed to AdvertisementDao.query. The bind methods look columns up by name with
     * getColumnIndexOrThrow, not by the index noted beside each entry, so reordering is harmless.
     * Removing a name that a bind method reads throws IllegalArgumentException when the first row
     * is bound.
     */
    public static final String[] COLUMNS = {
        "_id",                              // 0
        "hotel_code",                       // 1
        "hotel_name",                       // 2
        "prefecture_name",                  // 3
        "large_area_name",                  // 4
        "small_area_name",                  // 5
        "summary",                          // 6
        "picture_url",                      // 7
        "picture2_url",                     // 8
        "picture3_url",                     // 9
        "picture4_url",                     // 10
        "picture5_url",                     // 11
        "nearest_station_1",                // 12
        "room_rate",                        // 13
        "distance",                         // 14
        "get_usable_discount_coupon_flg",   // 15
        "gtt_policy_icon_name_1",           // 16
        "stay_start_day_1",                 // 17
        "stay_end_day_1",                   // 18
        "gtt_policy_icon_name_2",           // 19
        "stay_start_day_2",                 // 20
        "stay_end_day_2",                   // 21
        "point_reward_campaign_icon_name",  // 22
        "point_reward_campaign_end_date",   // 23
        "stage_limited_display_cd",         // 24
        "midnight",                         // 25
        "onsen_name",                       // 26
        "rating",                           // 27
        "rating_count",                     // 28
        "advCd",                            // 29
        "advDispCd",                        // 30
        "badge",                            // 31
        "badge_array",                      // 32
        "access_summary",                   // 33
        "plan_count",                       // 34
        "hotel_detail_url",                 // 35
        "x",                                // 36
        "y",                                // 37
    };

    /**
     * Callback for the plan preview button under a row. Despite its name, planPosition receives
     * the list type that supplied the shown plan, 1 or 2 as picked in bindPlanGlimpse, not a row
     * position.
     */
    public interface OnPlanClickListener {
        void onPlanClicked(int planPosition, String hotelCode);
    }

    /**
     * Obtained from the Activity in the constructor and used only in getView to inflate new rows;
     * rows are inflated with a null parent and attached by the ListView.
     */
    public final LayoutInflater inflater;

    /**
     * Pixel sizes converted once from 16, 5 and 2 dp in the constructor: the top margin given only
     * to the first row, the corner radius and the side inset shared by every outline provider.
     */
    public final int firstItemTopMargin;
    public final int cornerRadius;
    public final int outlineInset;

    /**
     * Holds the application context rather than the Activity. It is handed to each ViewHolder for
     * colors and drawables and to every DAO created during binding.
     */
    public Context context;

    /**
     * Passed straight to RoomRateView.setSamplePrice in bindHeader for each row.
     */
    public final boolean showSamplePrice;
    /**
     * Fixed for the adapter's life and decides which views getView looks up. When true, badgeText
     * is found; when false, campaignLabel, planButtonContainer and planPriceText are found. Only
     * the views that were found may be touched later.
     */
    public final boolean isSpecialPlan;
    /**
     * Pixel height given to the picture area of every row. It is the photo width from
     * computeItemWidth, so the photo box has that width as its height.
     */
    public final int itemHeight;
    /**
     * Keys the HotelPlanDao, PlanGlimpseDao and HotelSyncDao lookups in bindPlanGlimpse; when null
     * or empty the plan preview is skipped.
     */
    public String searchKey;

    public HotelCondition hotelCondition;
    public SearchCondition searchCondition;
    /**
     * Starts false, so the plan preview stays off until setPlanGlimpseEnabled(true) is called.
     */
    public boolean planGlimpseEnabled;
    public OnPlanClickListener planListener;
    /**
     * Starts false, so bindDistance shows the access summary instead of the distance until
     * setShowDistance(true) is called.
     */
    public boolean showDistance;

    /**
     * Hotel codes read from AppSettings by loadFavoriteHotelCodes; bindHeader tests each row's
     * hotel_code against this list to show the favorite ribbon.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public ArrayList<String> favoriteHotelCodes;

    @AbTestAnnotation(targetVersion = "YADO_0043")
    public final boolean showFavoriteMark;

    /**
     * Test segment fetched once in the constructor. isYado0043AOrB(userSegment) picks the
     * alternative row layout in getView, and only then is favoriteMark looked up and used.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public final String userSegment;

    /**
     * Same as the full constructor with showFavoriteMark set to false, so rows built by this
     * adapter never show the favorite ribbon.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public HotelListAdapter2(final Activity activity, final AdvertisementDao db, final HotelCondition hotelCondition,
                             final SearchCondition searchCondition, final boolean showSamplePrice, final boolean isSpecialPlan,
                             @Nullable final String searchKey) {
        this(activity, db, hotelCondition, searchCondition, showSamplePrice, isSpecialPlan, searchKey, false);
    }

    public HotelListAdapter2(final Activity activity, final AdvertisementDao db, final HotelCondition hotelCondition,
                             final SearchCondition searchCondition, final boolean showSamplePrice, final boolean isSpecialPlan,
                             @Nullable final String searchKey, final boolean showFavoriteMark) {
        // Runs the first query immediately; autoRequery is false, so new data only arrives through
        // applyQuery.
        super(activity, db.query(COLUMNS), false);
        // context must be assigned first: the dp conversions, computeItemWidth, the segment lookup
        // and loadFavoriteHotelCodes below all read it.
        this.context = activity.getApplicationContext();
        this.hotelCondition = hotelCondition;
        this.searchCondition = searchCondition;
        this.showSamplePrice = showSamplePrice;
        this.isSpecialPlan = isSpecialPlan;
        this.searchKey = searchKey;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.firstItemTopMargin = DisplayUtils.dpToPx(context, 16);
        this.cornerRadius = DisplayUtils.dpToPx(context, 5);
        this.outlineInset = DisplayUtils.dpToPx(context, 2);

        // Depends on context set above; the value is fixed for the adapter's life, so a later
        // change of screen width is not reflected.
        this.itemHeight = computeItemWidth();

        this.showFavoriteMark = showFavoriteMark;
        // Must be set before any getView call, because both the layout choice and the favoriteMark
        // lookup depend on it.
        userSegment = AbTestRepository.ensureInstance(context.getApplicationContext()).getYado0043Case();
        loadFavoriteHotelCodes();
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
    }

    /**
     * Per-row cache of view lookups, stored as the row's tag. Which fields are non-null depends on
     * the layout and on isSpecialPlan at inflate time, so reset checks each field before touching
     * it.
     */
    public static final class ViewHolder {
        public Context context;
        public ViewGroup container;

        public FlowLayout badgeFlow;

        public ConstraintLayout rootLayout;
        public FrameLayout cardFrame;
        @AbTestAnnotation(targetVersion = "YADO_0043")
        public View favoriteMark;
        public TextView hotelName;
        public ImageView starIcon;
        public TextView badgeText;
        public TextView campaignLabel;
        public TextView planLabel;
        public TextView distanceText;
        public RoomRateView rateView;

        public ConstraintLayout pictureLayout;
        public PicassoImageView pictureView;
        public ImageView pictureFallback;

        public BaseLabelView couponLabel;
        public StageLimitedLabelView stageLimitedLabel;
        public BaseLabelView policyLabel1;
        public BaseLabelView policyLabel2;
        public BaseLabelView pointCampaignLabel;
        public ImageView midnightIcon;

        public TextView summaryText;
        public TextView areaText;
        public TextView onsenText;

        public LinearLayout footerLayout;

        public ViewGroup planButtonContainer;
        public TextView planPriceText;

        public ViewHolder(final Context context) {
            this.context = context;
        }

        /**
         * Returns every cached view to its default state before a recycled row is rebound: labels
         * hidden, texts cleared, picture fallback shown, white backgrounds and the rounded card
         * foreground restored. The bind methods only switch things on, so any state they set that
         * is not cleared here carries over from the previous row.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void reset() {
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.common_white));
            }

            if (badgeFlow != null) {
                badgeFlow.setVisibility(View.GONE);
            }
            if (campaignLabel != null) {
                campaignLabel.setVisibility(View.GONE);
            }

            if (cardFrame != null) {
                cardFrame.setOnClickListener(null);
                cardFrame.setForeground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.shape_rect_corner5_https_04a));
            }
            if (footerLayout != null) {
                footerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.common_white));
            }

            if (favoriteMark != null) {
                favoriteMark.setVisibility(View.GONE);
            }
            if (hotelName != null) {
                hotelName.setText(null);
            }
            if (starIcon != null) {
                starIcon.setVisibility(View.GONE);
            }
            if (badgeText != null) {
                badgeText.setVisibility(View.GONE);
            }
            if (planLabel != null) {
                planLabel.setText(null);
                planLabel.setVisibility(View.GONE);
            }

            if (distanceText != null) {
                distanceText.setText(null);
                distanceText.setVisibility(View.GONE);
                // bindDistance adds a train icon and padding only in its access-summary branch, so
                // both are stripped here, or a distance row would inherit the icon.
                distanceText.setCompoundDrawablePadding(0);
                distanceText.setCompoundDrawables(null, null, null, null);
            }
            if (rateView != null) {
                rateView.setText(null);
            }
            if (pictureLayout != null) {
                pictureLayout.setVisibility(View.GONE);
            }
            if (pictureView != null) {
                pictureView.setImageUrl(null);
            }
            // The fallback image starts visible and bindPicture hides it only when the row has a
            // picture URL.
            if (pictureFallback != null) {
                pictureFallback.setVisibility(View.VISIBLE);
            }

            // Coupon color is reset because bindLabels recolors the label for rows with a usable
            // coupon.
            if (couponLabel != null) {
                couponLabel.setTextColor(ContextCompat.getColor(context, R.color.list_item_coupon_text_color));
                couponLabel.setBackgroundResource(R.color.list_item_coupon_text_color);
                couponLabel.setText(null);
                couponLabel.setVisibility(View.GONE);
            }
            if (stageLimitedLabel != null) {
                stageLimitedLabel.setVisibility(View.GONE);
            }
            if (policyLabel1 != null) {
                policyLabel1.setVisibility(View.GONE);
            }
            if (policyLabel2 != null) {
                policyLabel2.setVisibility(View.GONE);
            }
            if (pointCampaignLabel != null) {
                pointCampaignLabel.setVisibility(View.GONE);
            }
            if (midnightIcon != null) {
                midnightIcon.setVisibility(View.GONE);
            }

            if (summaryText != null) {
                summaryText.setText(null);
            }
            if (areaText != null) {
                areaText.setText(null);
            }
            if (onsenText != null) {
                onsenText.setVisibility(View.GONE);
            }

            if (planButtonContainer != null) {
                planButtonContainer.setVisibility(View.GONE);
            }
            if (planPriceText != null) {
                planPriceText.setText(null);
            }
        }
    }

    @Override
    public View newView(final Context context, final Cursor c, final ViewGroup parent) {
        return null;
    }

    /**
     * Builds and binds each row itself rather than going through the base class's newView and
     * bindView. A new row gets the layout for the test segment and a fresh ViewHolder; a recycled
     * row reuses the holder from its tag. Either way reset runs before binding, and nothing is
     * bound when the cursor is null or cannot move to the position.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            if (AbTestRepository.isYado0043AOrB(userSegment)) {
                view = inflater.inflate(R.layout.view_hotel_list_item2_t88, null, false);
            } else {
                view = inflater.inflate(R.layout.view_hotel_list_item2, null, false);
            }

            holder = new ViewHolder(context);
            holder.container = (ViewGroup) view.findViewById(R.id.container);

            holder.badgeFlow = (FlowLayout) view.findViewById(R.id.hotel_detail_flow_group);

            holder.cardFrame = (FrameLayout) view.findViewById(R.id.card_layout);
            holder.rootLayout = (ConstraintLayout) view.findViewById(R.id.hotel_detail_content_layout);
            if (AbTestRepository.isYado0043AOrB(userSegment)) {
                holder.favoriteMark = view.findViewById(R.id.favorite_ribbon);
            }
            holder.hotelName = (TextView) view.findViewById(android.R.id.text1);
            holder.planLabel = (TextView) view.findViewById(R.id.list_item_plan_label);
            holder.distanceText = (TextView) view.findViewById(R.id.list_item_distance);
            holder.rateView = (RoomRateView) view.findViewById(R.id.list_item_samplerate);

            holder.pictureLayout = (ConstraintLayout) view.findViewById(R.id.hotel_detail_head_layout);
            holder.pictureView = (PicassoImageView) view.findViewById(R.id.list_item_image);
            holder.pictureFallback = (ImageView) view.findViewById(R.id.thumbnail_no_image);

            holder.couponLabel = (BaseLabelView) view.findViewById(R.id.list_item_coupon_label);
            holder.stageLimitedLabel = (StageLimitedLabelView) view.findViewById(R.id.stage_limited);
            holder.policyLabel1 = (BaseLabelView) view.findViewById(R.id.id_policy_label_1);
            // The green text color is applied once at inflate time because reset does not change
            // it and no bind method recolors the policy labels.
            holder.policyLabel1.setTextColor(ContextCompat.getColor(context, R.color.light_green_700));
            holder.policyLabel2 = (BaseLabelView) view.findViewById(R.id.id_policy_label_2);
            holder.policyLabel2.setTextColor(ContextCompat.getColor(context, R.color.light_green_700));
            holder.pointCampaignLabel = (BaseLabelView) view.findViewById(R.id.id_point_reward_campaign);
            holder.midnightIcon = (ImageView) view.findViewById(R.id.list_item_midnight_icon);

            holder.summaryText = (TextView) view.findViewById(R.id.summary_text);
            holder.areaText = (TextView) view.findViewById(android.R.id.text2);
            holder.onsenText = (TextView) view.findViewById(R.id.list_item_onsen);
            // Which of these views exist fixes which bind branches may run: the ad branch in
            // bindHeader uses campaignLabel and the plan preview uses planButtonContainer, and
            // both are reached only when isSpecialPlan is false.
            if (isSpecialPlan) {
                holder.badgeText = (TextView) view.findViewById(R.id.hotel_badge_text);
            } else {
                holder.campaignLabel = (TextView) view.findViewById(R.id.list_item_campaign_label);
                holder.planButtonContainer = (ViewGroup) view.findViewById(R.id.btn_display_plan);
                holder.planPriceText = (TextView) view.findViewById(R.id.price_text);
            }

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.reset();

        final Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            // A non-empty advCd marks a promoted (advertised) row. This flag changes the header
            // styling, suppresses the favorite ribbon and disables the plan preview.
            final boolean hasAd = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("advCd")));

            // bindHeader must run before bindLabels because it sets badgeFlow visible and
            // bindLabels may hide it again. bindPlanGlimpse runs last so its outline and
            // foreground settings win.
            bindHeader(holder, cursor, hasAd);
            bindLabels(holder, cursor, hasAd, position, parent);
            bindPlanGlimpse(holder, cursor, hasAd);

            // The parent is cast to ListView, so this adapter only works inside a ListView.
            final ListView listView = (ListView) parent;
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
            // Only adapter position 0 in a list without header views gets the 16 dp top margin;
            // with one header added, even the first hotel gets 0 because the header sits above it.
            params.setMargins(params.leftMargin,
                    listView.getHeaderViewsCount() == 0 && position == 0 ? firstItemTopMargin : 0,
                    params.rightMargin,
                    params.bottomMargin);
            holder.container.setLayoutParams(params);
        }

        return view;
    }

    /**
     * Sets the hotel name, the favorite ribbon and one of three header styles, then distance and
     * sample price. Special-plan rows show their badge text and a fixed price label with badgeFlow
     * hidden. Ad rows get the attention background, the campaign label and a price label chosen by
     * the badge column. Normal rows just show badgeFlow.
     */
    public final void bindHeader(@NonNull final ViewHolder holder, @NonNull final Cursor cursor,
                                 final boolean hasAd) {
        holder.hotelName.setText(cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")));

        if (AbTestRepository.isYado0043AOrB(userSegment)) {
            // Shown only for non-ad rows when the flag is on and the hotel code is in the
            // favorites list. Because that list holds one empty string when nothing is stored, a
            // row whose hotel_code is empty would match.
            if (!hasAd &&
                    showFavoriteMark &&
                    favoriteHotelCodes.contains(cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")))) {
                holder.favoriteMark.setVisibility(View.VISIBLE);
            }
        }

        if (isSpecialPlan) {
            // 特別プラン
            bindBadges(holder, cursor);
            holder.planLabel.setText("特別プラン価格");
            holder.planLabel.setVisibility(View.VISIBLE);
            holder.badgeFlow.setVisibility(View.GONE);
        } else if (hasAd) {
            // 注目プラン
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.attention_plan_bg));

            holder.campaignLabel.setVisibility(View.VISIBLE);

            final String badge = cursor.getString(cursor.getColumnIndexOrThrow("badge"));
            // A badge of exactly "01" selects the limited-period price label; any other value,
            // null included, selects the attention label.
            if (!TextUtils.isEmpty(badge) && "01".equals(badge)) {
                holder.planLabel.setText("期間限定プラン価格");
            } else {
                holder.planLabel.setText("注目プラン価格");
            }
            holder.planLabel.setVisibility(View.VISIBLE);
            holder.badgeFlow.setVisibility(View.VISIBLE);
        } else {
            // 通常プラン
            holder.badgeFlow.setVisibility(View.VISIBLE);
        }

        bindDistance(holder, cursor);

        holder.rateView.setSamplePrice(cursor.getString(cursor.getColumnIndexOrThrow("room_rate")), showSamplePrice, true);
    }

    /**
     * Sets the row's clip outline and card foreground, then for plain rows may add a plan preview
     * button under the card. The default outline starts cornerRadius above the view, so the top
     * corners fall outside it and only the bottom corners are rounded, inset by outlineInset on
     * the sides and bottom.
     */
    public final void bindPlanGlimpse(@NonNull final ViewHolder holder, @NonNull final Cursor cursor,
                                      final boolean hasAd) {
        holder.rootLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                outline.setRoundRect(outlineInset,
                        -cornerRadius,
                        view.getWidth() - outlineInset,
                        view.getHeight() - outlineInset,
                        cornerRadius);
            }
        });
        holder.rootLayout.setClipToOutline(true);
        holder.cardFrame.setForeground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.shape_rect_corner5_https_04a));

        // The preview needs a normal row with no ad, a non-empty searchKey and the feature
        // switched on; otherwise the default outline set above stays.
        if (!isSpecialPlan && !hasAd &&
                !TextUtils.isEmpty(searchKey) &&
                planGlimpseEnabled) {
            final String hotelCode = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"));

            DpHotelPlan planA = new HotelPlanDao(context, searchKey, 1)
                    .findPlanByHotelCode(hotelCode);
            DpHotelPlan planB = new HotelPlanDao(context, searchKey, 2)
                    .findPlanByHotelCode(hotelCode);

            // 表示した履歴
            DpPlanGlimpseCondition conditionA = new PlanGlimpseDao(context, searchKey, 1)
                    .findCondition(hotelCode);
            DpPlanGlimpseCondition conditionB = new PlanGlimpseDao(context, searchKey, 2)
                    .findCondition(hotelCode);

            // A plan stored as already shown for this hotel wins, list 1 before list 2, so the
            // same row shows the same list on every rebind. Without one, the cheaper adult price
            // wins. For example, 12000 against 10000 picks list 2, and 9000 against 10000 picks
            // list 1. Equal prices are decided by Math.random()*2 cast to int, giving 0 or 1 with
            // even odds.
            int selectedListType = 0;
            DpHotelPlan plan = null;
            if (conditionA != null && "1".equals(conditionA.isSelected)
                    && planA != null) {
                selectedListType = 1;
                plan = planA;
            } else if (conditionB != null && "1".equals(conditionB.isSelected)
                    && planB != null) {
                selectedListType = 2;
                plan = planB;
            } else {
                // 選択されたプラン
                if (planA != null) {
                    if (planB != null) {
                        if (planA.roomPlanPriceAdult >= planB.roomPlanPriceAdult) {
                            // 同額の場合はランダムに選ぶ
                            if ((planA.roomPlanPriceAdult <= planB.roomPlanPriceAdult) && ((int) (Math.random() * 2) == 0)) {
                                selectedListType = 1;
                                plan = planA;
                            } else {
                                selectedListType = 2;
                                plan = planB;
                            }
                        } else {
                            selectedListType = 1;
                            plan = planA;
                        }
                    } else {
                        selectedListType = 1;
                        plan = planA;
                    }
                } else {
                    if (planB != null) {
                        selectedListType = 2;
                        plan = planB;
                    }
                }

                // Marking the chosen condition as selected lets the first branches above reuse
                // this choice next time. If no condition row exists, nothing is stored, and a
                // price tie may flip on the next bind.
                if (selectedListType == 1) {
                    // 表示した履歴
                    if (conditionA != null) {
                        conditionA.isSelected = "1";
                        new PlanGlimpseDao(context, searchKey, 1)
                                .updateCondition(conditionA, hotelCode);
                    }
                } else if (selectedListType == 2) {
                    // 表示した履歴
                    if (conditionB != null) {
                        conditionB.isSelected = "1";
                        new PlanGlimpseDao(context, searchKey, 2)
                                .updateCondition(conditionB, hotelCode);
                    }
                }
            }

            if (plan != null) {
                // Counts the room plans in the list the plan came from, using the same searchKey
                // and list type, and formats the count into the button text.
                final int planCount = new HotelSyncDao(context, searchKey, selectedListType).getRoomPlanCount(hotelCode);

                holder.planPriceText.setText(String.format(context.getString(R.string.planglimpse_plancount), planCount));

                // With the button present, the card's outline also extends cornerRadius below the
                // view, so it has no rounded corners. The button gets the rounded-bottom outline
                // instead, and the foreground switches to the variant without a bottom edge so
                // card and button read as one shape.
                holder.rootLayout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(final View view, final Outline outline) {
                        outline.setRoundRect(outlineInset,
                                -cornerRadius,
                                view.getWidth() - outlineInset,
                                view.getHeight() + cornerRadius,
                                cornerRadius);
                    }
                });
                holder.rootLayout.setClipToOutline(true);
                holder.planButtonContainer.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(final View view, final Outline outline) {
                        outline.setRoundRect(outlineInset,
                                -cornerRadius,
                                view.getWidth() - outlineInset,
                                view.getHeight() - outlineInset,
                                cornerRadius);
                    }
                });
                holder.planButtonContainer.setClipToOutline(true);

                holder.cardFrame.setForeground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.shape_rect_corner5_https_04a_without_bottom));

                holder.planButtonContainer.setVisibility(View.VISIBLE);

                // Copied into final locals so the click lambda captures the values chosen for this
                // bind.
                final int type = selectedListType;
                final DpHotelPlan p = plan;
                holder.planButtonContainer.setOnClickListener(v -> notifyPlanClicked(type, p, v));
            }
        }
    }

    /**
     * Forwards the list type and the plan's hotel code; a click does nothing while no listener is
     * set.
     */
    private void notifyPlanClicked(final int type, final DpHotelPlan plan, final View view) {
        if (planListener != null) {
            planListener.onPlanClicked(type, plan.hotelCode);
        }
    }

    /**
     * Sizes and clips the picture area, binds the photo and the badge labels, summary, area and
     * hot-spring name, and wires the card click. The picture outline extends cornerRadius below
     * the view, so only its top corners are rounded.
     */
    public final void bindLabels(@NonNull final ViewHolder holder, @NonNull final Cursor cursor,
                                 final boolean hasAd, final int position, final ViewGroup parent) {
        final ViewGroup.LayoutParams params = holder.pictureLayout.getLayoutParams();
        params.height = itemHeight;
        holder.pictureLayout.setLayoutParams(params);
        holder.pictureLayout.setVisibility(View.VISIBLE);

        holder.pictureLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                outline.setRoundRect(outlineInset,
                        outlineInset,
                        view.getWidth() - outlineInset,
                        view.getHeight() + cornerRadius,
                        cornerRadius);
            }
        });
        holder.pictureLayout.setClipToOutline(true);

        bindPicture(holder, cursor);

        // While FeatureToggle is enabled, the coupon, stage, policy and point labels are all
        // skipped and stay hidden from reset.
        if (!FeatureToggle.isEnabled()) {
            // お得クーポン
            if (1 == cursor.getInt(cursor.getColumnIndexOrThrow("get_usable_discount_coupon_flg"))) {
                holder.couponLabel.setBackgroundColor(ContextCompat.getColor(context, R.color.jalan_design_primary));
                holder.couponLabel.setTextColor(ContextCompat.getColor(context, R.color.common_white));
                holder.couponLabel.setText(context.getString(R.string.label_benefit_coupon));
                holder.couponLabel.setVisibility(View.VISIBLE);
            }

            // ステージ別 limit
            bindStageLimited(holder, cursor);

            // ポリシーラベル1
            final String policyIcon1 = cursor.getString(cursor.getColumnIndexOrThrow("gtt_policy_icon_name_1"));
            final String stdt1 = cursor.getString(cursor.getColumnIndexOrThrow("stay_start_day_1"));
            final String endt1 = cursor.getString(cursor.getColumnIndexOrThrow("stay_end_day_1"));

            // A policy label shows only when it has an icon name and DateRangeUtils places the
            // searched stay within that policy's start and end days.
            if (!TextUtils.isEmpty(policyIcon1) && DateRangeUtils.isInDateRange(searchCondition.stayDate, searchCondition.stayCount, stdt1, endt1, searchCondition.midnight)) {
                holder.policyLabel1.setText(context.getString(R.string.policy_label, policyIcon1));
                holder.policyLabel1.setVisibility(View.VISIBLE);
            }

            // ポリシーラベル2
            final String policyIcon2 = cursor.getString(cursor.getColumnIndexOrThrow("gtt_policy_icon_name_2"));
            final String stdt2 = cursor.getString(cursor.getColumnIndexOrThrow("stay_start_day_2"));
            final String endt2 = cursor.getString(cursor.getColumnIndexOrThrow("stay_end_day_2"));

            if (!TextUtils.isEmpty(policyIcon2) && DateRangeUtils.isInDateRange(searchCondition.stayDate, searchCondition.stayCount, stdt2, endt2, searchCondition.midnight)) {
                holder.policyLabel2.setText(context.getString(R.string.policy_label, policyIcon2));
                holder.policyLabel2.setVisibility(View.VISIBLE);
            }

            // point reward campaign
            bindPointCampaign(holder, cursor);
        }

        // midnight
        if (1 == cursor.getInt(cursor.getColumnIndexOrThrow("midnight"))) {
            // Re-checks advCd instead of using hasAd, with the same effect: ad rows never get the
            // midnight icon.
            if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("advCd")))) {
                holder.midnightIcon.setVisibility(View.VISIBLE);
            }
        }

        // Relies on reset having hidden every label first. If none was turned on above, the whole
        // badge row is hidden, which also overrides the visibility bindHeader set for normal and
        // ad rows.
        if (holder.couponLabel.getVisibility() == View.GONE &&
                holder.stageLimitedLabel.getVisibility() == View.GONE &&
                holder.policyLabel1.getVisibility() == View.GONE &&
                holder.policyLabel2.getVisibility() == View.GONE &&
                holder.pointCampaignLabel.getVisibility() == View.GONE &&
                holder.midnightIcon.getVisibility() == View.GONE
        ) {
            holder.badgeFlow.setVisibility(View.GONE);
        }

        // キャッチフレーズ
        holder.summaryText.setText(cursor.getString(cursor.getColumnIndexOrThrow("summary")));

        // エリア
        holder.areaText.setText(context.getString(
                R.string.address,
                cursor.getString(cursor.getColumnIndexOrThrow("prefecture_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("large_area_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("small_area_name"))
        ));

        // 温泉地
        final String onsenName = cursor.getString(cursor.getColumnIndexOrThrow("onsen_name"));
        // The hot-spring name needs a non-special row, a name, and a hotel condition whose
        // hotSpring value is "1"; a null hotelCondition keeps it hidden.
        if (!isSpecialPlan && !TextUtils.isEmpty(onsenName)) {
            if (hotelCondition != null && "1".equals(hotelCondition.hotSpring)) {
                holder.onsenText.setVisibility(View.VISIBLE);
                holder.onsenText.setText(onsenName);
            }
        }

        // hotel brief clicked
        holder.cardFrame.setOnClickListener(v -> performItemClick(parent, position, v));
    }

    /**
     * ListView positions count header views while adapter positions do not, so the header count is
     * added. With one header, adapter position 0 is reported as list position 1, and the view's id
     * is passed as the item id.
     */
    public static void performItemClick(final ViewGroup parent, final int position, final View view) {
        final ListView list = (ListView) parent;
        list.performItemClick(view, position + list.getHeaderViewsCount(), view.getId());
    }

    /**
     * 画像をセットする
     */
    public final void bindPicture(@NonNull final ViewHolder holder, @NonNull final Cursor cursor) {
        // Swaps the first "/pictM/" path segment for "/pict2L/" before loading; a URL without it
        // loads unchanged. With no URL, the picture stays empty and the fallback stays visible.
        final String pictureUrl = cursor.getString(cursor.getColumnIndexOrThrow("picture_url"));
        if (!TextUtils.isEmpty(pictureUrl)) {
            holder.pictureFallback.setVisibility(View.GONE);
            holder.pictureView.setImageUrl(pictureUrl.replace("/pictM/", "/pict2L/"));
        }
    }

    /**
     * 距離をセットする
     */
    public final void bindDistance(@NonNull final ViewHolder holder, @NonNull final Cursor cursor) {
        // Distance text needs both a value and showDistance; otherwise a non-empty access summary
        // is shown with a train icon and 2 dp padding, and with neither the text stays hidden.
        final String distance = cursor.getString(cursor.getColumnIndexOrThrow("distance"));
        final String accessSummary = cursor.getString(cursor.getColumnIndexOrThrow("access_summary"));

        if (!TextUtils.isEmpty(distance) && showDistance) {
            holder.distanceText.setText(distance);
            holder.distanceText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(accessSummary)) {
            holder.distanceText.setText(accessSummary);
            holder.distanceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.train_pill_icon3, 0, 0, 0);
            holder.distanceText.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 2));
            holder.distanceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * キャンペーンをセットする
     */
    public final void bindPointCampaign(@NonNull final ViewHolder holder, @NonNull final Cursor cursor) {
        // The label needs a search condition, an icon name and an end date that parses with the
        // date_format_y_m_d pattern; a parse failure leaves d null and the label hidden.
        final String iconName = cursor.getString(cursor.getColumnIndexOrThrow("point_reward_campaign_icon_name"));
        final String endDate = cursor.getString(cursor.getColumnIndexOrThrow("point_reward_campaign_end_date"));

        Date d = null;
        if (!TextUtils.isEmpty(endDate)) {
            try {
                d = new SimpleDateFormat(context.getString(R.string.date_format_y_m_d),
                        Locale.getDefault()).parse(endDate);
            } catch (Exception e) {
            }
        }

        if (searchCondition != null && !TextUtils.isEmpty(iconName) && d != null) {
            holder.pointCampaignLabel.setText(iconName);
            // With no stay date in the search, the label is shown whenever the campaign data is
            // present.
            if (searchCondition.stayDate == null) {
                holder.pointCampaignLabel.setVisibility(View.VISIBLE);
            } else {
                // Checkout day is the stay date plus stayCount days, compared with the end date as
                // whole days in the Tokyo calendar. A stay on day 10 for 2 nights gives day 12: an
                // end day of 12 shows the label, 11 hides it.
                Calendar stayDate = CalendarUtils.getTokyoCalendar();
                stayDate.setTime(searchCondition.stayDate);
                stayDate.add(Calendar.DAY_OF_MONTH, searchCondition.stayCount);
                CalendarUtils.clearTimeOfDay(stayDate);

                Calendar c = CalendarUtils.getTokyoCalendar();
                c.setTime(d);
                CalendarUtils.clearTimeOfDay(c);

                if (!stayDate.after(c)) {
                    holder.pointCampaignLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 特別プランのバッジをつける
     */
    public final void bindBadges(@NonNull final ViewHolder holder, @NonNull final Cursor cursor) {
        // badge_array is comma separated, and each entry is appended by PlanBadgeUtils. The first
        // gets no gap and later ones get the spacing_sm dimension, decided by whether the builder
        // already holds text.
        final String badgeArray = cursor.getString(cursor.getColumnIndexOrThrow("badge_array"));

        if (!TextUtils.isEmpty(badgeArray)) {
            String[] badges = badgeArray.split(",");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (String badge : badges) {
                PlanBadgeUtils.appendBadge(context, builder, badge, (builder.length() == 0) ? 0 : context.getResources().getDimensionPixelSize(R.dimen.spacing_sm));
            }
            holder.badgeText.setText(builder);
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }
    }

    /**
     * Only display codes "1" through "5" show the label; null, empty or any other value leaves it
     * hidden.
     */
    public final void bindStageLimited(@NonNull final ViewHolder holder, @NonNull final Cursor cursor) {
        String stageLimitedDisplayCode = cursor.getString(cursor.getColumnIndexOrThrow("stage_limited_display_cd"));
        if (!isStageLimitedCode(stageLimitedDisplayCode)) {
            return;
        }
        holder.stageLimitedLabel.setStageLimitedLabel(stageLimitedDisplayCode, StageLimitedLabelView.DisplayType.HOTEL_LIST_STAGE_LIMITED_LABEL);
        holder.stageLimitedLabel.setVisibility(View.VISIBLE);
    }

    /**
     * changeCursor swaps in a fresh query and closes the old cursor. Passing null drops the data,
     * so the list shows no rows.
     */
    public void applyQuery(final AdvertisementDao db) {
        if (db != null) {
            changeCursor(db.query(COLUMNS));
        } else {
            changeCursor(null);
        }
    }

    /**
     * Only stored; rows already on screen keep their hot-spring display until they are bound
     * again.
     */
    public void setHotelCondition(final HotelCondition hotelCondition) {
        this.hotelCondition = hotelCondition;
    }

    /**
     * Only stored; read by the policy and point campaign checks on the next bind.
     */
    public void setSearchCondition(final SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    /**
     * Converts the screen width to dp, subtracts 16 dp of side padding and takes 0.4235 of the
     * rest. For example, 1080 px at density 2.625 is about 411.4 dp; minus 16 gives 395.4 dp;
     * times 0.4235 gives about 167.5 dp, roughly 440 px.
     */
    public final int computeItemWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 全体の幅（dp）
        float fullWidthDp = dm.widthPixels / dm.density;
        // コンテンツ余白（左右８ｄｐずつ）
        float paddingDp = 16;
        // コンテンツ幅（dp）
        float elementWidthDp = fullWidthDp - paddingDp;
        // 写真の幅
        float imageWidthDp = elementWidthDp * 0.4235f;

        return DisplayUtils.dpToPx(context, imageWidthDp);
    }

    public final boolean isStageLimitedCode(String stageLimitedDisplayCode) {
        if (TextUtils.isEmpty(stageLimitedDisplayCode)) {
            return false;
        }
        switch (stageLimitedDisplayCode) {
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
                return true;
        }
        return false;
    }

    @AbTestAnnotation(targetVersion = "YADO_0043")
    public void loadFavoriteHotelCodes() {
        String codeString = AppSettings.getAlreadyReadHotelArray(context);
        String[] array = TextUtils.isEmpty(codeString) ? new String[]{""} : codeString.split(",");
        favoriteHotelCodes = new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Affects only rows bound afterwards; null or empty turns the plan preview off.
     */
    public void setSearchKey(@Nullable String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Pass null to stop plan button clicks from being reported.
     */
    public void setPlanListener(@Nullable OnPlanClickListener listener) {
        this.planListener = listener;
    }

    /**
     * Read in bindPlanGlimpse; the adapter is not notified, so visible rows change only when they
     * are bound again.
     */
    public void setPlanGlimpseEnabled(final boolean planGlimpseEnabled) {
        this.planGlimpseEnabled = planGlimpseEnabled;
    }

    /**
     * Chooses between the distance and the access summary in bindDistance for rows bound
     * afterwards.
     */
    public void setShowDistance(final boolean showDistance) {
        this.showDistance = showDistance;
    }
}
