/*
 * Feeds a RecyclerView with one row per cursor row of a keyword hotel search followed by a footer
 * notice, or with a single error row when there are no rows but an error is set. Callers supply
 * the cursor through swapCursor and the error through setError. getItemCount and getItemViewType
 * read both to decide the row layout, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder dispatches on the holder's stored view type. Hotel rows read hotel fields from
 * the cursor and, for the first three positions only, pick one of two stored plans through the
 * DAOs and record that pick. Clicks, touches and retry buttons report back to the activity through
 * DpKeywordHotelListener.
 */
package net.brisavik.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import app.search.CommonUtils;
import app.search.PlanBadgeUtils;
import app.search.AppSettings;
import app.search.SearchErrors;
import app.search.DpUtils;

import net.brisavik.android.activity.DpKeywordHotelListActivity;
import net.brisavik.android.auth.R;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.RoomRateView;

import app.database.HotelPlanDao;
import app.database.PlanGlimpseDao;

/**
 * The cursor is read in place during binding, so it must stay open for as long as the adapter uses
 * it.
 */
public class DpKeywordHotelListRecyclerAdapter extends RecyclerView.Adapter<DpKeywordHotelListRecyclerAdapter.BaseViewHolder> {

    // ViewType
    private static final int VIEW_TYPE_HOTEL_PLAN = 1;
    /**
     * View type ids. Each holder also keeps its id in BaseViewHolder.viewType so binding can
     * switch on it.
     */
    private static final int VIEW_TYPE_EMPTY_MESSAGE = 2;
    private static final int VIEW_TYPE_LOADING_FOOTER = 3;

    /**
     * Supplies the Context for settings, DAOs and resources, and the selectingHotel flag that the
     * touch handlers read.
     */
    @NonNull
    public final DpKeywordHotelListActivity activity;

    /**
     * Same object as activity, typed as the callback interface.
     */
    @NonNull
    public final DpKeywordHotelListener listener;

    /**
     * One row per hotel. Null means no result yet, and in that case only an error row can be
     * shown.
     */
    @Nullable
    public Cursor cursor;

    @Nullable
    public String errorMessage;

    /**
     * Stays null until setError is called; it is compared against NO_ERROR to decide whether the
     * error row exists.
     */
    public SearchErrors.ErrorResult errorType;

    /**
     * Assigning activity to listener compiles only because DpKeywordHotelListActivity implements
     * DpKeywordHotelListener.
     */
    public DpKeywordHotelListRecyclerAdapter(@NonNull DpKeywordHotelListActivity activity) {
        this.activity = activity;
        this.listener = activity;
    }

    /**
     * Dispatches on the view type fixed when the holder was created, not on a fresh
     * getItemViewType call. Only hotel rows use position, as the cursor row index.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getViewType()) {
            case VIEW_TYPE_EMPTY_MESSAGE:
                EmptyStateViewHolder messageViewHolder = ((EmptyStateViewHolder) holder);
                messageViewHolder.bindError(this, errorMessage, errorType);
                break;

            case VIEW_TYPE_HOTEL_PLAN:
                HotelAndPlanViewHolder hotelPlanViewHolder = ((HotelAndPlanViewHolder) holder);
                hotelPlanViewHolder.bind(this, position);
                break;

            case VIEW_TYPE_LOADING_FOOTER:
                FooterViewHolder footerViewHolder = ((FooterViewHolder) holder);
                footerViewHolder.showSearchNotice();
                break;
        }
    }

    /**
     * The hotel layout is chosen from isLabelShown at this moment, so a later change of that flag
     * affects only holders created afterwards.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HOTEL_PLAN:
                return new HotelAndPlanViewHolder(parent, listener.isLabelShown());

            case VIEW_TYPE_EMPTY_MESSAGE:
                return new EmptyStateViewHolder(parent);

            case VIEW_TYPE_LOADING_FOOTER:
                return new FooterViewHolder(parent);

            default:
                // Any other type id is a programming error and stops with an exception.
                throw new RuntimeException(String.format(Locale.getDefault(), "Invalid ViewType %d", viewType));
        }
    }

    /**
     * アイテム数設定
     */
    @Override
    public int getItemCount() {
        // カーソルがnullの場合
        if (cursor == null) {
            // エラーが存在する場合は1件分の表示を行う
            return TextUtils.isEmpty(errorMessage) && errorType == SearchErrors.ErrorResult.NO_ERROR ? 0 : 1;
        }

        // With rows present, the footer adds one item and any error is not shown. For example, 5
        // rows give 6 items: positions 0 to 4 are hotels and position 5 is the footer.
        int count = cursor.getCount();
        if (count == 0) {
            // エラーが存在する場合は1件分の表示を行う
            return TextUtils.isEmpty(errorMessage) && errorType == SearchErrors.ErrorResult.NO_ERROR ? 0 : 1;
        }

        // フッターの分1足す
        return count + 1;
    }

    /**
     * 表示する種類（種類に応じてViewHolder生成される際使用）
     */
    @Override
    public int getItemViewType(int position) {
        // カーソルがnullの場合
        if (cursor == null) {
            // エラーテキスト表示とする
            return VIEW_TYPE_EMPTY_MESSAGE;
        }

        // カーソルのアイテム件数が0の場合
        if (cursor.getCount() == 0 && position == 0) {
            // エラーまたはエラーメッセージが存在する場合はエラーテキスト表示とする
            if (!TextUtils.isEmpty(errorMessage) ||  errorType != SearchErrors.ErrorResult.NO_ERROR) {
                // When the cursor is empty and no error is set, getItemCount is 0, so this method
                // is not reached for position 0.
                return VIEW_TYPE_EMPTY_MESSAGE;
            }
        }

        // カーソルのアイテム件数と要求されているポジションが一致した場合
        if (cursor.getCount() == position) {
            // A position equal to the row count is one past the last row, which is the footer
            // slot; with 5 rows this is position 5.
            return VIEW_TYPE_LOADING_FOOTER;
        }

        // Every other position maps to the cursor row with the same index.
        return VIEW_TYPE_HOTEL_PLAN;
    }

    /**
     * エラー設定
     *
     * @param errorMessage エラー時の何らかのメッセージ。null設定でメッセージなしに
     */
    public void setError(@Nullable String errorMessage, SearchErrors.ErrorResult errorType) {
        // The fields are stored even when the error is being cleared. Clearing returns before any
        // notify call, so refreshing is left to whoever next changes the data.
        this.errorMessage = errorMessage;
        this.errorType = errorType;
        if (TextUtils.isEmpty(errorMessage) && this.errorType == SearchErrors.ErrorResult.NO_ERROR) {
            return;
        }
        // The count is 1 only when the error row is the sole item (cursor null or empty). With
        // rows present the count is rows plus footer, so nothing is redrawn here.
        if (getItemCount() == 1) {
            // エラー表示の1件のみの場合はRecyclerViewをリフレッシュする
            notifyDataSetChanged();
        }
    }

    @Nullable
    public Cursor swapCursor(@Nullable Cursor newCursor) {
        // Under a lock on this, the old cursor is returned unclosed and no notify call is made, so
        // closing it and refreshing the list are left to the caller.
        synchronized (this) {
            Cursor returnCursor = cursor;
            cursor = newCursor;
            return returnCursor;
        }
    }

    public static class FooterViewHolder extends BaseViewHolder {

        public final ListFooterView footerView;

        public FooterViewHolder(ViewGroup parent) {
            // Inflates the footer layout. Its root must be a ViewGroup, because the ListFooterView
            // is added to it below.
            super(parent, R.layout.adapter_item_footer, VIEW_TYPE_LOADING_FOOTER);
            footerView = new ListFooterView(parent.getContext());
            // ローディング表示を消す
            footerView.setLoading(false);
            ((ViewGroup) itemView).addView(footerView);
        }

        /**
         * Shows a fixed sort notice and hides the load-more control. It is called on every bind
         * and sets the same state each time.
         */
        public void showSearchNotice() {
            String literalAsc = "合致順";
            footerView.setDescriptionText(String.format("検索結果は宿泊施設を%sで表示しています。", literalAsc));
            footerView.setLoadMoreVisibility(View.GONE);
        }
    }

    /**
     * One holder covers both the plain message and the framed error; bindError decides which of
     * the two is visible.
     */
    public static class EmptyStateViewHolder extends BaseViewHolder {
        @Nullable
        public final TextView messageText;
        public final View errorFrame;
        public final ImageView errorImage;
        public final TextView errorTitleText;
        public final TextView errorDescriptionText;
        public final Button retryButton;

        public EmptyStateViewHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_item_empty_message, VIEW_TYPE_EMPTY_MESSAGE);
            // Each view is looked up once by id. hideViews null-checks the views, since an id
            // missing from the layout leaves its field null.
            messageText = itemView.findViewById(R.id.message);
            errorFrame = itemView.findViewById(R.id.jalan_error_frame);
            errorImage = itemView.findViewById(R.id.error_image);
            errorTitleText = itemView.findViewById(R.id.error_title);
            errorDescriptionText = itemView.findViewById(R.id.error_description);
            retryButton = itemView.findViewById(R.id.retry);
        }

        /**
         * Starts from everything hidden, because a recycled holder may carry a previous state.
         * NO_ERROR and ERROR_TEXT_ONLY use only the message text; every other type shows the
         * frame.
         */
        public void bindError(DpKeywordHotelListRecyclerAdapter adapter, @Nullable String errorMessage, SearchErrors.ErrorResult errorType) {
            hideViews();
            boolean useFrame;
            if(errorType == SearchErrors.ErrorResult.NO_ERROR || errorType == SearchErrors.ErrorResult.ERROR_TEXT_ONLY) {
                useFrame = false;
            } else {
                useFrame = true;
            }
            Resources res = itemView.getResources();

            // No-result shows the image and a button without an icon. The network and system cases
            // hide the image and put the refresh icon on the button's left.
            if (errorType == SearchErrors.ErrorResult.ERROR_NO_RESULT) {
                errorImage.setVisibility(View.VISIBLE);

                errorTitleText.setText(res.getString(R.string.err_search_no_result_title));
                errorDescriptionText.setText(res.getString(R.string.err_search_no_result_description));

                retryButton.setText(res.getString(R.string.err_search_no_result_button_text));
                retryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Each branch replaces the click listener, so a recycled button never keeps the
                // previous error's action.
                retryButton.setOnClickListener(view -> onNoResultClick(adapter, view));
            } else if (errorType == SearchErrors.ErrorResult.ERROR_NETWORK) {
                errorImage.setVisibility(View.GONE);

                errorTitleText.setText(res.getString(R.string.err_search_network_title));
                errorDescriptionText.setText(res.getString(R.string.err_search_network_description));

                retryButton.setText(res.getString(R.string.err_search_button_text));
                retryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refresh_white_18dp, 0, 0, 0);
                retryButton.setOnClickListener(view -> onNetworkErrorClick(adapter, view));
            } else if (errorType == SearchErrors.ErrorResult.ERROR_SYSTEM) {
                errorImage.setVisibility(View.GONE);

                errorTitleText.setText(res.getString(R.string.err_search_system_title));
                errorDescriptionText.setText(res.getString(R.string.err_search_system_description));

                retryButton.setText(res.getString(R.string.err_search_system_button_text));
                retryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refresh_white_18dp, 0, 0, 0);
                retryButton.setOnClickListener(view -> onSystemErrorClick(adapter, view));
            }

            // Framed errors ignore errorMessage; the plain path shows the message only when it is
            // nonempty.
            if (useFrame) {
                errorFrame.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(errorMessage)) {
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(errorMessage);
                }
            }
        }

        public void hideViews() {
            if(messageText != null) {
                messageText.setVisibility(View.GONE);
            }
            if(errorFrame != null) {
                errorFrame.setVisibility(View.GONE);
            }
            if(errorImage != null) {
                errorImage.setVisibility(View.GONE);
            }
        }

        /**
         * The no-result button asks for a new search, while the network and system buttons both
         * call onRetry.
         */
        public static void onNoResultClick(DpKeywordHotelListRecyclerAdapter adapter, View view) {
            DpKeywordHotelListener listener = getListener(adapter);
            if (listener != null) {
                listener.onSearchAgain();
            }
        }

        public static void onNetworkErrorClick(DpKeywordHotelListRecyclerAdapter adapter, View view) {
            DpKeywordHotelListener listener = getListener(adapter);
            if (listener != null) {
                listener.onRetry();
            }
        }

        public static void onSystemErrorClick(DpKeywordHotelListRecyclerAdapter adapter, View view) {
            DpKeywordHotelListener listener = getListener(adapter);
            if (listener != null) {
                listener.onRetry();
            }
        }

    }

    /**
     * Fields are package-private and non-final because the generated binding class assigns and
     * clears them.
     */
    public static class HotelAndPlanViewHolder extends BaseViewHolder {

        /**
         * ホテルボタン
         */
        @BindView(R.id.dp_keyword_hotel)
        View mHotelFrame;

        /**
         * ホテル画像
         */
        @BindView(R.id.dp_keyword_hotel_image)
        PicassoImageView mHotelImage;

        /**
         * ホテルキャッチ
         */
        @BindView(R.id.dp_keyword_hotel_catch)
        TextView mHotelCatchText;

        /**
         * ホテル名
         */
        @BindView(R.id.dp_keyword_hotel_name)
        TextView mHotelNameText;

        /**
         * エリア
         */
        @BindView(R.id.dp_keyword_hotel_area)
        TextView mAreaText;

        /**
         * アクセス
         */
        @BindView(R.id.dp_keyword_hotel_access)
        TextView mAccessText;

        /**
         * 先頭人気プラン
         */
        @BindView(R.id.dp_plan_glimpse_0)
        View mDpPlanGlimpseFrame;

        /**
         * 時点ラベル
         */
        @BindView(R.id.dp_plan_search_tag)
        TextView mDpPlanLabel;

        /**
         * ルーム設備
         */
        @BindView(R.id.dp_plan_facility)
        TextView mDpPlanFacility;

        /**
         * ルーム在庫
         */
        @BindView(R.id.dp_plan_room_stock)
        TextView mDpPlanRoomStock;

        /**
         * ルーム名
         */
        @BindView(R.id.dp_plan_name)
        TextView mDpPlanName;

        /**
         * ルーム検索日時
         */
        @BindView(R.id.dp_plan_search_date)
        TextView mDpPlanSearchDate;

        /**
         * ルーム料金
         */
        @BindView(R.id.dp_plan_room_rate)
        RoomRateView mDpPlanRoomRate;

        /**
         * 航空券フレーム
         */
        @BindView(R.id.carrier_selectable_frame)
        View mCarrierSelectableFrame;

        /**
         * JAL選択可バナー
         */
        @BindView(R.id.selectable_jal)
        View mSelectableJal;

        /**
         * ANA選択可バナー
         */
        @BindView(R.id.selectable_ana)
        View mSelectableAna;

        /**
         * JR選択可バナー
         */
        @BindView(R.id.selectable_jr)
        View mSelectableJr;

        /**
         * Both layouts must contain every bound id, since the binding class requires each one;
         * showLabel only chooses which layout is inflated.
         */
        public HotelAndPlanViewHolder(@NonNull ViewGroup parent, boolean showLabel) {
            super(parent, showLabel ? R.layout.adapter_item_dp_keyword_hotel_with_label : R.layout.adapter_item_dp_keyword_hotel, VIEW_TYPE_HOTEL_PLAN);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Hands the hotel captured when the row was bound to the listener.
         */
        public static void onHotelClick(DpKeywordHotelListener listener, DpKeywordHotel hotelInfo, View view) {
            listener.onHotelSelected(hotelInfo);
        }

        /**
         * An OnTouchListener that returns true consumes the event, so the row's click never fires
         * while the activity's selectingHotel is true. A null activity lets touches through.
         */
        public static boolean onHotelTouch(DpKeywordHotelListRecyclerAdapter adapter, View view, MotionEvent motionEvent) {
            DpKeywordHotelListActivity activity = getActivity(adapter);
            return activity != null && activity.selectingHotel;
        }

        /**
         * planType is the 1 or 2 chosen in bindPlan, and the codes come from the plan captured at
         * bind time.
         */
        public static void onPlanClick(DpKeywordHotelListRecyclerAdapter adapter, int planType, DpHotelPlan planInfo, View view) {
            DpKeywordHotelListener listener = getListener(adapter);
            if (listener != null) {
                listener.onPlanSelected(planType, planInfo.hotelCode, planInfo.planCode, planInfo.roomTypeCode);
            }
        }

        public static boolean onPlanTouch(DpKeywordHotelListRecyclerAdapter adapter, View view, MotionEvent motionEvent) {
            DpKeywordHotelListActivity activity = getActivity(adapter);
            return activity != null && activity.selectingHotel;
        }

        /**
         * The guards leave the holder unchanged when the adapter, cursor or listener is missing or
         * moveToPosition fails, so views from a previous row can remain. The cursor is moved
         * before loadFromCursor reads the current row.
         */
        public void bind(@Nullable DpKeywordHotelListRecyclerAdapter adapter, int position) {
            if (adapter == null
                    || getCursor(adapter) == null
                    || getListener(adapter) == null) {
                return;
            }

            if (!getCursor(adapter).moveToPosition(position)) {
                return;
            }

            DpKeywordHotel hotelInfo = DpContract.DpKeywordHotel.loadFromCursor(getCursor(adapter));
            bindHotel(hotelInfo, getListener(adapter));
            updateSelectableFlags(getActivity(adapter), hotelInfo);

            String hotelCode = hotelInfo.yadNo;
            bindPlan(hotelCode, position, adapter);

            // Touch listeners are set on every bind; the click listeners are set inside bindHotel
            // and bindPlan.
            mHotelFrame.setOnTouchListener((v, event) -> onHotelTouch(adapter, v, event));
            mDpPlanGlimpseFrame.setOnTouchListener((v, event) -> onPlanTouch(adapter, v, event));
        }

        /**
         * キャリア選択可能フラグ設定
         */
        public final void updateSelectableFlags(@NonNull Context context, @NonNull DpKeywordHotel hotelInfo) {
            // A banner shows only when the hotel's flag is the string "1" and the matching refusal
            // setting is false; a null flag gives GONE. For example, jalRefFlg "1" with the JAL
            // refusal set hides mSelectableJal. The frame itself is always made visible.
            boolean refusedJal = AppSettings.isDpTopJalRefused(context);
            boolean refusedAna = AppSettings.isDpTopAnaRefused(context);
            boolean refusedJr = AppSettings.isDpTopJrRefused(context);
            mCarrierSelectableFrame.setVisibility(View.VISIBLE);
            mSelectableJal.setVisibility("1".equals(hotelInfo.jalRefFlg) && !refusedJal ? View.VISIBLE : View.GONE);
            mSelectableAna.setVisibility("1".equals(hotelInfo.anaRefFlg) && !refusedAna ? View.VISIBLE : View.GONE);
            mSelectableJr.setVisibility("1".equals(hotelInfo.ntaRefFlg) && !refusedJr ? View.VISIBLE : View.GONE);
        }

        /**
         * Every view is set even when its value is empty, which clears text left by the recycled
         * row; setImageUrl receives null when there is no URL.
         */
        public final void bindHotel(@NonNull DpKeywordHotel hotelInfo, @NonNull DpKeywordHotelListener listener) {
            // ホテル画像
            if (!TextUtils.isEmpty(hotelInfo.yadImageUrl)) {
                mHotelImage.setImageUrl(hotelInfo.yadImageUrl);
            } else {
                mHotelImage.setImageUrl(null);
            }

            // ホテルのキャッチコピー
            if (!TextUtils.isEmpty(hotelInfo.yadCat)) {
                mHotelCatchText.setText(hotelInfo.yadCat);
            } else {
                mHotelCatchText.setText(null);
            }

            // ホテル名
            if (!TextUtils.isEmpty(hotelInfo.yadoName)) {
                mHotelNameText.setText(hotelInfo.yadoName);
            } else {
                mHotelNameText.setText(null);
            }

            // エリア
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(hotelInfo.kenName)) {
                sb.append(hotelInfo.kenName);
            }
            // For example, kenName "A" and hugeAreaName "B" give "A > B". The separator is
            // appended only between a nonempty kenName and a nonempty hugeAreaName.
            if (sb.length() != 0 && !TextUtils.isEmpty(hotelInfo.hugeAreaName)) {
                sb.append(" > ");
            }
            if (!TextUtils.isEmpty(hotelInfo.hugeAreaName)) {
                sb.append(hotelInfo.hugeAreaName);
            }
            if (sb.length() != 0) {
                mAreaText.setText(sb);
            } else {
                mAreaText.setText(null);
            }

            // アクセス
            if (!TextUtils.isEmpty(hotelInfo.acsSummary)) {
                mAccessText.setText(hotelInfo.acsSummary);
            } else {
                mAccessText.setText(null);
            }

            // The listener captures this row's hotelInfo, so it is replaced on each bind.
            mHotelFrame.setOnClickListener(view -> onHotelClick(listener, hotelInfo, view));
        }

        public final void bindPlan(@NonNull String hotelCode, int position, @NonNull DpKeywordHotelListRecyclerAdapter adapter) {
            // Hidden first, so a recycled holder never shows the previous hotel's plan. Only
            // positions 0, 1 and 2 go further, so from the fourth row on the frame stays hidden.
            mDpPlanGlimpseFrame.setVisibility(View.GONE);

            if (position >= 3) {
                return;
            }

            DpKeywordHotelListActivity activity = getActivity(adapter);
            if (activity == null || getListener(adapter) == null) {
                return;
            }

            // 検索IDを取得する
            String searchId = getListener(adapter).getSearchId();
            // Types 1 and 2 each get a plan DAO and a condition DAO under the same searchId, and
            // all four lookups use the same hotel code.
            HotelPlanDao noUserPlanDao = new HotelPlanDao(activity, searchId, 1);
            DpHotelPlan planNoUser = noUserPlanDao.findPlanByHotelCode(hotelCode);
            HotelPlanDao ryokanUserPlanDao = new HotelPlanDao(activity, searchId, 2);
            DpHotelPlan planRyokanUser = ryokanUserPlanDao.findPlanByHotelCode(hotelCode);
            PlanGlimpseDao planGlimpseNoUserDao = new PlanGlimpseDao(activity, searchId, 1);
            DpPlanGlimpseCondition noCondition = planGlimpseNoUserDao.findCondition(hotelCode);
            PlanGlimpseDao planGlimpseUserDao = new PlanGlimpseDao(activity, searchId, 2);
            DpPlanGlimpseCondition ryokanCondition = planGlimpseUserDao.findCondition(hotelCode);
            int choicePlanType = 0;
            DpHotelPlan targetPlan = null;
            // A condition whose isSelected is "1" wins, with type 1 checked before type 2, but
            // only if that type's plan exists.
            if (noCondition != null && "1".equals(noCondition.isSelected) && planNoUser != null) {
                choicePlanType = 1;
                targetPlan = planNoUser;
            } else if (ryokanCondition != null && "1".equals(ryokanCondition.isSelected) && planRyokanUser != null) {
                choicePlanType = 2;
                targetPlan = planRyokanUser;
            } else {
                // 大人料金の安い方を選択し、同額の場合はランダムに選択する
                if (planNoUser != null) {
                    // Type 1 wins when type 2 is missing or type 1's adult price is lower. On
                    // equal prices, Math.random()*2 truncates to 0 or 1, so each type has half the
                    // chance. For example, 8000 vs 9000 picks type 1, 9000 vs 8000 picks type 2,
                    // and 8000 vs 8000 is a coin toss.
                    if (planRyokanUser == null
                            || planNoUser.roomPlanPriceAdult < planRyokanUser.roomPlanPriceAdult
                            || planNoUser.roomPlanPriceAdult <= planRyokanUser.roomPlanPriceAdult
                            && (int) (Math.random() * 2) == 0) {
                        choicePlanType = 1;
                        targetPlan = planNoUser;
                    } else {
                        choicePlanType = 2;
                        targetPlan = planRyokanUser;
                    }
                } else if (planRyokanUser != null) {
                    choicePlanType = 2;
                    targetPlan = planRyokanUser;
                }
                // 選択したプランを記録する
                if (choicePlanType == 1 && noCondition != null) {
                    noCondition.isSelected = "1";
                    new PlanGlimpseDao(activity, searchId, 1).updateCondition(noCondition, hotelCode);
                } else if (choicePlanType == 2 && ryokanCondition != null) {
                    ryokanCondition.isSelected = "1";
                    new PlanGlimpseDao(activity, searchId, 2).updateCondition(ryokanCondition, hotelCode);
                }
            }
            // When neither type has a plan, the frame stays hidden.
            if (targetPlan == null) {
                return;
            }
            // 表示更新
            mDpPlanLabel.setText(getListener(adapter).isLabelShown() ? R.string.label_typical_search : R.string.label_random_search);
            mDpPlanFacility.setText(PlanBadgeUtils.buildPlanIcons(getActivity(adapter).getApplicationContext(), targetPlan));
            CommonUtils.bindVacancyCount(getActivity(adapter), mDpPlanRoomStock, targetPlan.stockRoomCount);
            mDpPlanName.setText(targetPlan.planName);

            // 検索日時を整形して表示する
            if (targetPlan.createDateLabel != null) {
                // A missing createDateLabel clears the date, so the recycled row's text does not
                // remain.
                String createDateLabelBM = DpUtils.formatMonthDayHour(targetPlan.createDateLabel);
                mDpPlanSearchDate.setText(String.format(getActivity(adapter).getString(R.string.dp_plan_search_tag_format), createDateLabelBM));
            } else {
                mDpPlanSearchDate.setText(null);
            }
            Resources resources = getActivity(adapter).getResources();
            // The adult price and the per-room price use different red colors and the same
            // superscript size, and they are joined with two spaces; the last argument is their
            // only other difference.
            SpannableStringBuilder pricePerAdultStr = RoomRateView.createRateText(resources, targetPlan.roomPlanPriceAdultLabel, ContextCompat.getColor(activity, R.color.holo_red_dark), resources.getDimensionPixelSize(R.dimen.room_rate_super_text_size), false);
            SpannableStringBuilder pricePerRoomStr = RoomRateView.createRateText(resources, targetPlan.roomPlanPriceLabel, ContextCompat.getColor(activity, R.color.emphasis_red_dark), resources.getDimensionPixelSize(R.dimen.room_rate_super_text_size), true);
            SpannableStringBuilder rateText = pricePerAdultStr.append("  ").append(pricePerRoomStr);
            mDpPlanRoomRate.setText(rateText);
            mDpPlanGlimpseFrame.setVisibility(View.VISIBLE);
            // Keeps the plan frame from taking on the pressed state of its parent row.
            mDpPlanGlimpseFrame.setDuplicateParentStateEnabled(false);
            // Copied into effectively final locals, as the lambda capture requires.
            int finalChoicePlanType = choicePlanType;
            DpHotelPlan finalTargetPlan = targetPlan;
            mDpPlanGlimpseFrame.setOnClickListener((view -> onPlanClick(adapter, finalChoicePlanType, finalTargetPlan, view)));
        }

    }


    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public BaseViewHolder(ViewGroup parent, @LayoutRes int layout, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself; parent
            // still supplies the layout params.
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            // Stored so onBindViewHolder switches on the type used at creation.
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

    }

    /**
     * Static accessors the nested holders use to reach adapter state. They dereference adapter
     * directly, so it must not be null.
     */
    public static Cursor getCursor(DpKeywordHotelListRecyclerAdapter adapter) {
        return adapter.cursor;
    }

    public static DpKeywordHotelListener getListener(DpKeywordHotelListRecyclerAdapter adapter) {
        return adapter.listener;
    }

    public static DpKeywordHotelListActivity getActivity(DpKeywordHotelListRecyclerAdapter adapter) {
        return adapter.activity;
    }

    /**
     * getSearchId keys the plan DAOs and isLabelShown picks the layout and label; the remaining
     * methods receive the row actions and error-button actions.
     */
    public interface DpKeywordHotelListener {

        String getSearchId();

        boolean isLabelShown();

        void onSearchAgain();

        void onRetry();

        void onHotelSelected(DpKeywordHotel hotelInfo);

        void onPlanSelected(int planType, String hotelCode, String planCode, String roomTypeCode);
    }

}
