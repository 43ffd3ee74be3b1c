/*
 * Shows discount coupons in a RecyclerView, with a fixed notes row on top and one status row at
 * the bottom; each coupon takes one row between them. Callers add coupon data through addCoupons
 * or addCouponResponse, which also record each coupon's acquisition state in the
 * DiscountCouponSyncInfo singleton, and they change the bottom row through setLoadState.
 * CouponViewHolder.bindCoupon draws each coupon row from the coupons list and from a CouponUiState
 * kept in expandedStates by coupon id, so expansion and check-box choices survive view recycling.
 * User taps become CouponListener calls, and the holders reach the listener, activity and data
 * through the adapter passed to their bind methods.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import abtest.AbTestRepository;

import util.DisplayUtils;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.model.DiscountCouponCombined;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.rest.coupon.CouponListGetApi;
import net.brisavik.android.rest.coupon.CouponListGetApi.Response.CouponInfoList;
import net.brisavik.android.ui.TrailingNewlineTextView;
import net.brisavik.android.ui.labelview.CouponCombinedLabelView;

/**
 * Row positions follow a fixed layout: position 0 is the notes row, positions 1 through
 * getCouponCount() are coupons at coupons index position minus 1, and the last position is the
 * status row.
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.BaseViewHolder> {

    /**
     * Tells the listener which coupon control was tapped. NOTES_ON_USE comes from the notes row
     * with a null coupon, and the other two come from a coupon's calendar and plan buttons.
     */
    public enum CouponAction {
        NOTES_ON_USE,
        TARGET_CALENDAR,
        TARGET_PLAN
    }
    /**
     * Receives every user action from the list; the holders call it through adapter.listener, and
     * binding is skipped entirely while it is null.
     */
    public interface CouponListener {
        // クーポンゲットボタンをクリック
        void onCouponSelected(String discountCouponId, String checkedFlag, String discountCouponName);
        // プラン確認や利用日確認をクリック
        void onCouponAction(CouponAction action, @Nullable CouponInfoList coupon);
        // クーポンのリトライをクリック
        void onRetry();
        // リンクテキストをクリック
        void onNoteLinkClick(String url);
    }
    /**
     * Decides what the status row shows: a loading indicator, one of two error messages with a
     * retry button, or nothing.
     */
    public enum LoadState {
        LOADING,
        NETWORK_UNAVAILABLE,
        FAILED_TO_GET_INFO,
        HIDE
    }
    /**
     * Screen-only state of one coupon row, shared by reference between expandedStates and the
     * holder currently showing that coupon, so click handlers update the map without another put.
     * A coupon seen for the first time starts collapsed and checked.
     */
    public static class CouponUiState {
        public boolean expanded = false;
        public boolean checked = true;
    }

    // クーポンリクエスト時のデータを保持しておく
    public List<CouponInfoList> coupons = new ArrayList<>();
    // 展開状態等のクーポンの画面上の状態を保持しておく
    public Map<String, CouponUiState> expandedStates = new HashMap<>();

    /**
     * Used by the holders for resources, strings, drawables and the AB test lookup, and by
     * addCoupons to reach the application object.
     */
    public Activity activity;
    public CouponListener listener;
    /**
     * Read by StatusViewHolder.bindState; it is null until setLoadState is first called.
     */
    public LoadState loadState;

    /**
     * Both arguments are stored as given; the list starts empty, so a new adapter reports two
     * rows, the notes row and the status row.
     */
    public CouponListAdapter(@NonNull Activity activity, @NonNull CouponListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    // クーポン取得結果を受け取った場合のメソッド
    @SuppressWarnings("ConstantConditions")
    public void addCoupons(List<CouponInfoList> couponInfoList) {
        // Taken before the insert: with n coupons already present this is n + 2, so length - 1 = n
        // + 1 is the current status-row position, where the new coupons go while the status row
        // moves down. Example: with 3 coupons, length is 5 and the new rows start at position 4.
        int length = getItemCount();
        DiscountCouponSyncInfo didInfo = DiscountCouponSyncInfo.getInstance();

        // The acquisition status of the whole batch goes into the shared sync info before the rows
        // are inserted, because bindGetButton reads it when the new rows are drawn.
        didInfo.updateCouponAcquisitionStatus(couponInfoList.stream()
                        .map(CouponInfoList::getDiscountCoupon)
                        .collect(Collectors.toSet()),
                (JalanApplication)activity.getApplication());

        coupons.addAll(couponInfoList);
        notifyItemRangeInserted(length - 1, couponInfoList.size());
    }

    // クーポン取得結果を受け取った場合のメソッド
    @AbTestAnnotation(targetVersion = "24_4_0_1")
    @SuppressWarnings("ConstantConditions")
    public void addCouponResponse(@NonNull CouponListGetApi.Response response) {
        // Each coupon is added and announced one at a time; after the add, getItemCount() - 2 is
        // the coupon just appended, right above the status row. Example: with 2 coupons before,
        // the third lands at position 3 and the status row moves to 4.
        DiscountCouponSyncInfo didInfo = DiscountCouponSyncInfo.getInstance();
        for (CouponInfoList couponInfoList : response.getCouponInfoList()) {
            // The get flag is stored before the row is inserted, so a bind of that row already
            // sees it.
            didInfo.putCouponGetStatus(couponInfoList.getDiscountCouponId(), couponInfoList.isGotDiscountCouponFlg());
            coupons.add(couponInfoList);
            notifyItemInserted(getItemCount() - 2);
        }
    }

    /**
     * Always two more than the coupon count, so even with no coupons the notes and status rows are
     * shown.
     */
    @SuppressWarnings({"ConstantConditions"})
    @Override// 行数
    public int getItemCount() {
        // クーポン数 + 注意事項 + ステータス
        return getCouponCount() + 2;
    }

    /**
     * Maps positions to the view types used by onCreateViewHolder: 1 is notes, 2 is coupon and 3
     * is status. Position 0 is tested first, so with zero coupons position 0 is notes and position
     * 1, the last, is status.
     */
    @Override// 指定した行の種類を返す
    public int getItemViewType(int position) {
        if (position == 0) {
            // 0行目は注意事項
            return 1;
        } else if (getItemCount() - 1 == position) {
            // 最終行はステータス
            return 3;
        } else {
            // クーポン
            return 2;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:// 注意事項
                return new NotesViewHolder(parent);
            case 2:// クーポン
                return new CouponViewHolder(parent);
            case 3:// ステータス
                return new StatusViewHolder(parent);
        }
        // Any other view type falls back to a coupon row.
        return new CouponViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Without a listener nothing is rebound, so the holder keeps whatever it showed before.
        if (listener == null) {
            return;
        }
        // Dispatches on the type recorded in the holder when it was created, not on position; each
        // cast relies on that holder having been created for the matching view type.
        switch (holder.getItemType()) {
            case 1:
                ((NotesViewHolder)holder).bindNotes(this);
                break;
            case 2:
            default:
                ((CouponViewHolder) holder).bindCoupon(this, position);
                break;
            case 3:
                ((StatusViewHolder)holder).bindState(this);
                break;
        }
    }

    /**
     * Base for the three row holders. It inflates the layout without attaching it to the parent,
     * as RecyclerView expects, and keeps the type 1, 2 or 3 it was built for.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public int itemType;

        public BaseViewHolder(@NonNull ViewGroup viewGroup, @LayoutRes int layoutId, int itemType) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Keeps the context and listener from the last bind, because the clickable span and the link
     * click handler read them later, when tapped.
     */
    public static class NotesViewHolder extends BaseViewHolder {

        public TextView notesText;
        public TextView linkText;

        public Context context;
        public CouponListener listener;

        public NotesViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.coupon_list_note_item, 1);
            notesText = itemView.findViewById(R.id.text_coupon_note);
            linkText = itemView.findViewById(R.id.text_coupon_note_link);
        }

        public final void bindNotes(CouponListAdapter adapter) {
            if (adapter.listener == null) {
                return;
            }
            // Saved on the holder for the span and link callbacks, which run after bindNotes has
            // returned.
            context = itemView.getContext();
            listener = adapter.listener;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getString(R.string.coupon_notes));
            // The span covers characters 9 through 18 of the coupon_notes string. These offsets
            // are fixed, so that string must be at least 19 characters long or setSpan throws
            // IndexOutOfBoundsException, and the tappable text shifts if the wording changes.
            ssb.setSpan(createNoteSpan(context.getString(R.string.coupon_use_notes)), 9, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod lets a TextView pass taps on to a ClickableSpan; the same
            // instance is given to both text views.
            MovementMethod movementMethod = LinkMovementMethod.getInstance();
            notesText.setText(ssb);
            notesText.setMovementMethod(movementMethod);

            // The link text uses a plain click listener, not a span, and always sends the privacy
            // policy URL string.
            linkText.setOnClickListener(this::onLinkClick);
            linkText.setMovementMethod(movementMethod);
        }

        /**
         * A non-empty URL is sent to onNoteLinkClick and drawn underlined; an empty one sends
         * NOTES_ON_USE with a null coupon instead and is drawn without underline. The colour is
         * the same in both cases.
         */
        public final ClickableSpan createNoteSpan(String noteUrl) {
            return new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (!TextUtils.isEmpty(noteUrl)) {
                        listener.onNoteLinkClick(noteUrl);
                    } else {
                        listener.onCouponAction(CouponAction.NOTES_ON_USE, null);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Uses the context saved by bindNotes, so this span only draws correctly after
                    // a bind.
                    ds.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.blue_0050d0));
                    ds.setUnderlineText(!TextUtils.isEmpty(noteUrl));
                }
            };
        }

        private void onLinkClick(View view) {
            listener.onNoteLinkClick(context.getString(R.string.url_privacy_policy));
        }
    }

    // 展開状態に応じて表示と矢印の上下を行う
    public final void showDetails(@NonNull View detailsGroup, TextView expandButton, int rowIndex) {
        // Expands the details area by letting it take its content height and making it visible,
        // then points the arrow up.
        detailsGroup.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        detailsGroup.setVisibility(View.VISIBLE);
        expandButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(activity, R.drawable.ic_coupon_up_24_e),
                null);
        // Rebinds this row in a later layout pass; by then onExpandClick has flipped
        // state.expanded, so bindExpandToggle applies the same layout again and the row is
        // measured with its new height.
        notifyItemChanged(rowIndex);
    }
    public final void hideDetails(@NonNull View detailsGroup, TextView expandButton, int rowIndex) {
        // Height 0 together with INVISIBLE collapses the area while keeping it in the layout; the
        // arrow points down again.
        detailsGroup.getLayoutParams().height = 0;
        detailsGroup.setVisibility(View.INVISIBLE);
        expandButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(activity, R.drawable.ic_coupon_down_24_e),
                null);
        notifyItemChanged(rowIndex);
    }

    /**
     * state points at the CouponUiState of the coupon last bound here. checkedFlag is the "1" or
     * "0" value passed to onCouponSelected when the get button is tapped.
     */
    public static class CouponViewHolder extends BaseViewHolder {

        /**
         * Holds "1" only while the planning check box is shown and checked; bindCheckBox sets it
         * again on every bind.
         */
        public String checkedFlag = "0";
        public CouponUiState state;

        public CouponCombinedLabelView labelView;
        public TextView useTogetherText;
        public TextView alertText;
        public TextView maxUseText;
        public TextView priceText;
        public FrameLayout titleContainer;
        public TextView discountText;
        public TextView dateText;
        public TextView keywordsText;
        public MaterialButton calendarButton;
        public MaterialButton planButton;
        public MaterialButton getButton;
        public CheckBox checkBox;
        public TextView couponIdText;
        public TextView statusText;
        public TextView expandButton;
        public ViewGroup detailsGroup;
        public TextView conditionsTitle;
        public TextView conditionsText;
        public TextView precautionsText;

        /**
         * All view references are looked up once here and reused on every bind of this recycled
         * holder.
         */
        public CouponViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.coupon_list_item, 2);

            labelView = itemView.findViewById(R.id.coupon_label_view);
            useTogetherText = itemView.findViewById(R.id.text_coupon_label_use_together);
            alertText = itemView.findViewById(R.id.text_coupon_alert_message);

            maxUseText = itemView.findViewById(R.id.text_coupon_max_use);
            priceText = itemView.findViewById(R.id.text_coupon_price_container);
            titleContainer = itemView.findViewById(R.id.container_coupon_title);
            discountText = itemView.findViewById(R.id.text_coupon_discount);
            dateText = itemView.findViewById(R.id.text_coupon_date);
            keywordsText = itemView.findViewById(R.id.text_coupon_keyword);

            planButton = itemView.findViewById(R.id.btn_coupon_plan);
            calendarButton = itemView.findViewById(R.id.btn_calendar);
            getButton = itemView.findViewById(R.id.btn_get_coupon);
            checkBox = itemView.findViewById(R.id.cb_planning_coupon);

            couponIdText = itemView.findViewById(R.id.text_coupon_id);
            statusText = itemView.findViewById(R.id.text_coupon_status);
            expandButton = itemView.findViewById(R.id.btn_coupon_more);
            detailsGroup = itemView.findViewById(R.id.group_coupon_details);
            conditionsTitle = itemView.findViewById(R.id.text_coupon_condition_title);
            conditionsText = itemView.findViewById(R.id.text_coupon_condition_contents);
            precautionsText = itemView.findViewById(R.id.text_coupon_precaution_container);
        }

        /**
         * Order matters. resetViews first clears what an earlier coupon left in this recycled
         * holder, and then each part is set from the coupon. bindGetButton runs before bindStatus,
         * so a used, expired or unused status can still make the get button non-clickable
         * afterwards.
         */
        public final void bindCoupon(CouponListAdapter adapter, int rowIndex) {
            if (adapter.listener == null) {
                return;
            }
            resetViews();

            // Position 0 is the notes row, so row n shows coupons index n - 1; for example,
            // position 1 shows the first coupon.
            CouponInfoList info = adapter.coupons.get(rowIndex - 1);
            if (info == null) {
                return;
            }
            Resources res = adapter.activity.getResources();

            // 画面の操作状態を取得する
            String couponId = info.getDiscountCouponId();
            // Reuses the stored state for this coupon id, so expansion and the check choice follow
            // the coupon and not the recycled holder. A new state is saved into the map at the end
            // of this method.
            CouponUiState uiState = adapter.expandedStates.get(couponId);
            if (uiState != null) {
                state = uiState;
            } else {
                state = new CouponUiState();
            }

            DiscountCouponCombined combined = DiscountCouponCombined
                    .fromCouponListResponse(adapter.activity.getApplicationContext(), info);

            // ラベルと併用可否の設定
            labelView.applyCombinedType(combined.getCombinedType());
            useTogetherText.setText(combined.getCombinedUseTogether());

            // 最大利用回数の設定
            maxUseText.setText(res.getString(R.string.format_coupon_max_use, info.getMaxUseCount()));

            // 最安値と人数の設定
            bindPrice(info, res);

            // タイトルの設定
            addTitleView(adapter, info.getDiscountCouponName());

            // クーポン個別価格の設定
            discountText.setText(res.getString(R.string.format_coupon_discount, info.getDiscountPrice()));

            // クーポン有効日付と宿泊利用日付の設定
            bindDates(info, res);

            // プラン限定クーポンの設定
            if ("1".equals(info.getDiscountCouponType())) {
                // For type "1" coupons, one keyword uses the single-keyword format. Several
                // keywords are each wrapped in 【】 and joined, so ["A","B"] becomes "【A】【B】", and
                // kwdKbn then picks the format. Several keywords with no kwdKbn hide the line, and
                // a null or empty list shows the all-plans text.
                if (info.getPlanNameKeywords() != null &&
                        !info.getPlanNameKeywords().isEmpty()) {
                    if (info.getPlanNameKeywords().size() == 1) {
                        // 1つの場合はキーワードのみ
                        keywordsText.setText(res.getString(R.string.format_coupon_keyword, info.getPlanNameKeywords().get(0)));
                        keywordsText.setVisibility(View.VISIBLE);
                    } else if (info.getKwdKbn() != null){
                        ArrayList<String> keywordList = info.getPlanNameKeywords();
                        StringBuilder keywordTextBuilder = new StringBuilder();
                        for (String keyword : keywordList) {
                            // 【】で囲ってビルダーに入れる
                            keywordTextBuilder.append("【").append(keyword).append("】");
                        }
                        // kwdKbn 1 uses the "or" format and 2 the "and" format; any other value
                        // sets no text, so the line keeps the cleared text from resetViews but is
                        // still made visible below.
                        switch (info.getKwdKbn()){
                            case 1:
                                keywordsText.setText(res.getString(R.string.format_coupon_keyword_or, keywordTextBuilder.toString()));
                                break;
                            case 2:
                                keywordsText.setText(res.getString(R.string.format_coupon_keyword_and, keywordTextBuilder.toString()));
                                break;
                        }
                        keywordsText.setVisibility(View.VISIBLE);
                    } else {
                        keywordsText.setVisibility(View.GONE);
                    }
                } else {
                    // クーポンにプランが紐づいていない
                    keywordsText.setText(res.getString(R.string.coupon_all_plan_apply));
                    keywordsText.setVisibility(View.VISIBLE);
                 }
            } else if ("0".equals(info.getDiscountCouponType())) {
                // Type "0" coupons show either the all-plans text or, when not all plans apply, a
                // plan button that reports TARGET_PLAN. Other coupon types show neither, so both
                // stay hidden from resetViews.
                if (info.isAllPlanApplyFlg()) {
                    keywordsText.setText(res.getString(R.string.coupon_all_plan_apply));
                    keywordsText.setVisibility(View.VISIBLE);
                } else {
                    // 一般クーポン限定プランをタップした際の処理の設定
                    planButton.setOnClickListener(view -> onPlanClick(adapter, info, view));
                    planButton.setVisibility(View.VISIBLE);
                }
            }

            // カレンダーボタンをタップした際の処理の設定
            calendarButton.setOnClickListener(view -> onCalendarClick(adapter, info, view));

            // ゲットボタンをタップした際の処理の設定
            bindGetButton(info, adapter, res);

            // チェックボックスの設定
            bindCheckBox(info.getDiscountCouponType(), info.isPlanningCouponFlg());

            // クーポンIDの設定
            couponIdText.setText(adapter.activity.getString(R.string.coupon_id, info.getDiscountCouponId()));

            // ステータスの設定
            bindStatus(info, res);

            // 詳細エリアの開閉ボタンの設定
            bindExpandToggle(rowIndex, adapter);

            // 利用条件
            bindConditions(info, res);

            // 注意事項
            precautionsText.setText(combined.getPrecautionsWord());

            // 状態を記憶しておく
            adapter.expandedStates.put(couponId, state);
        }

        /**
         * A new title view is created on each bind, and resetViews removes the previous one so
         * titles do not pile up in the container. The title is 16 dip, bold and centred.
         */
        public final void addTitleView(CouponListAdapter adapter, String title) {
            TrailingNewlineTextView titleView = new TrailingNewlineTextView(adapter.activity);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(title);
            titleContainer.addView(titleView);
        }

        /**
         * Adds a newline only when the builder already has text, so the first condition never
         * starts with a blank line.
         */
        public final void appendSeparator(StringBuilder text) {
            if (text.length() > 0) {
                text.append("\n");
            }
        }

        /**
         * The builder arrives holding a label prefix and gets one range phrase appended. Equal
         * bounds such as 2 and 2 use the single format, unequal bounds such as 1 and 4 use the
         * range format, and a lone bound uses the min or max format. When both are null the
         * builder, prefix included, is cleared, so the empty result tells callers there is no
         * condition on that side.
         */
        public final String buildRangeText(StringBuilder builder, Integer min, Integer max, Resources res) {
            if (min != null && max != null) {
                if (min.equals(max)) {
                    builder.append(res.getString(R.string.coupon_person_single, min));
                } else {
                    builder.append(res.getString(R.string.coupon_person_range, min, max));
                }
            } else if (min != null) {
                builder.append(res.getString(R.string.coupon_person_min, min));
            } else if (max != null) {
                builder.append(res.getString(R.string.coupon_person_max, max));
            } else {
                builder.setLength(0);
            }
            return builder.toString();
        }

        /**
         * Returns the short person text shown next to the price, or null when a child bound is
         * above 0 or when an adult max above 0 is below the adult min. Adults 2 to 2 give the
         * adult-only text with 2, adults 3 to 5 give the from-N format with 3, and an adult min of
         * 1 or null gives the everyone text. An adult max of 0 skips the second check, so a min of
         * 3 with a max of 0 still gives the from-3 text.
         */
        @Nullable
        public final String buildPersonText(@NonNull CouponInfoList info, @NonNull Resources res) {

            Integer adultMin = info.getMinAdultNum();
            Integer adultMax = info.getMaxAdultNum();
            Integer childMin = info.getMinChildNum();
            Integer childMax = info.getMaxChildNum();
            if ((childMin != null && childMin > 0)
                    || (childMax != null && childMax > 0)) {
                // 子供の人数条件がある場合は表示しない
                return null;
            }
            if (adultMax != null && adultMin != null
                    && adultMax > 0 && adultMax < adultMin) {
                // 大人の最大人数が最小人数より小さい場合は表示しない
                return null;
            }

            if (adultMin != null && adultMin.equals(adultMax)) {
                // 大人の最小人数と最大人数が同じ場合
                return res.getString(R.string.coupon_person_adult_only, adultMin);
            } else if (adultMin != null && adultMin >= 2) {
                // 大人が２以上の場合は２名〜の形式
                return res.getString(R.string.coupon_person_fullbusiness, adultMin);
            } else {
                // それ以外は全員向けの表示
                return res.getString(R.string.coupon_person_all);
            }
        }

        // クーポン有効日付と宿泊利用日付の設定
        public final void bindDates(CouponInfoList info, Resources res) {
            // Server strings are parsed with zero-padded fields and re-formatted without padding
            // on month, day and hour; both formats use the device locale.
            DateFormat sourceFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            DateFormat viewFormat = new SimpleDateFormat("yyyy/M/d H:mm", Locale.getDefault());
            String validStart;
            String validEnd;
            String rsvStart;
            String rsvEnd;
            try {
                validStart = viewFormat.format(sourceFormat.parse(info.getGetStrDateTime()));
                validEnd = viewFormat.format(sourceFormat.parse(info.getGetEndDateTime()));
                rsvStart = viewFormat.format(sourceFormat.parse(info.getRsvStrDateTime()));
                rsvEnd = viewFormat.format(sourceFormat.parse(info.getRsvEndDateTime()));
            } catch (ParseException e) {
                throw new IllegalArgumentException("DateStringの形式が不正です");
            }

            // The formatted strings are compared. When the acquisition period equals the stay
            // period, one range is shown centred. Otherwise both ranges are shown left-aligned, at
            // 10 dip on small screens and 12 dip elsewhere; resetViews sets the size back to 12 so
            // a recycled row does not keep the smaller size.
            if (validStart.equals(rsvStart) && validEnd.equals(rsvEnd)) {
                dateText.setText(res.getString(R.string.coupon_date_single, validStart, validEnd));
                dateText.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.isSmallScreen(dateText.getContext()) ? 10 : 12);
                dateText.setText(res.getString(R.string.coupon_date_range, validStart, validEnd, rsvStart, rsvEnd));
                dateText.setGravity(Gravity.START);
            }
        }

        // 最安値と人数の設定
        public final void bindPrice(@NonNull CouponInfoList info, @NonNull Resources res) {
            StringBuilder priceBuilder = new StringBuilder();

            Integer minPrice = info.getMinTotalPrice();
            // A null or zero lowest price both show the not-set text.
            if (minPrice != null && minPrice != 0) {
                priceBuilder.append(res.getString(R.string.format_coupon_price, minPrice));
            } else {
                priceBuilder.append(res.getString(R.string.format_coupon_price_not_set));
            }

            // A null result from buildPersonText shows the no-person-condition text instead.
            String personText = buildPersonText(info, res);
            if (!TextUtils.isEmpty(personText)) {
                priceBuilder.append(personText);
            } else {
                priceBuilder.append(res.getString(R.string.coupon_person_not_effect));
            }
            priceText.setText(priceBuilder);
        }

        // ステータスの設定
        public final void bindStatus(CouponInfoList info, Resources res) {
            // Codes "02" to "06" show a status label and disable the row's controls. "07" and "08"
            // show the coupon's alert message and keep the controls enabled, while "01" and any
            // other code hide both labels.
            switch (info.getDiscountCouponStatus()) {
                case "02":
                case "03":
                    statusText.setText(res.getString(R.string.coupon_status_used));
                    statusText.setVisibility(View.VISIBLE);
                    setButtonsEnabled(false);
                    break;
                case "04":
                    statusText.setText(res.getString(R.string.coupon_status_expired));
                    statusText.setVisibility(View.VISIBLE);
                    setButtonsEnabled(false);
                    break;
                case "05":
                    statusText.setText(res.getString(R.string.coupon_status_expired_date));
                    statusText.setVisibility(View.VISIBLE);
                    setButtonsEnabled(false);
                    break;
                case "06":
                    statusText.setText(res.getString(R.string.coupon_status_not_used));
                    statusText.setVisibility(View.VISIBLE);
                    setButtonsEnabled(false);
                    break;
                case "07":
                case "08":
                    statusText.setVisibility(View.GONE);
                    alertText.setText(info.getUseAlertMessage());
                    alertText.setVisibility(View.VISIBLE);
                    setButtonsEnabled(true);
                    break;
                case "01":
                default:
                    statusText.setVisibility(View.GONE);
                    alertText.setVisibility(View.GONE);
                    setButtonsEnabled(true);
                    break;
            }
        }

        // 詳細エリアの開閉ボタンの設定
        public final void bindExpandToggle(int rowIndex, CouponListAdapter adapter) {
            // The height and visibility are applied here, from the stored state, as showDetails and
            // hideDetails set them. Collapsed rows get height 0 and INVISIBLE, expanded rows
            // WRAP_CONTENT and VISIBLE, with the arrow pointing up when expanded.
            if (state.expanded) {
                detailsGroup.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                detailsGroup.setVisibility(View.VISIBLE);
                expandButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(adapter.activity, R.drawable.ic_coupon_up_24_e),
                        null);
            } else {
                detailsGroup.getLayoutParams().height = 0;
                detailsGroup.setVisibility(View.INVISIBLE);
                expandButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(adapter.activity, R.drawable.ic_coupon_down_24_e),
                        null);
            }
            // The listener captures the position at bind time, which showDetails and hideDetails
            // pass to notifyItemChanged.
            expandButton.setOnClickListener(view -> onExpandClick(adapter, rowIndex, view));
        }

        // チェックボックスの設定
        public final void bindCheckBox(String couponType, boolean isPlanningCoupon) {
            // Only type "0" coupons that are not planning coupons show the check box; every other
            // coupon sends "0" as the checked flag.
            if ("0".equals(couponType) && !isPlanningCoupon) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(state.checked);
                // The flag starts from the stored state, as the box shows it.
                checkedFlag = state.checked ? "1" : "0";
                // On a user tap both listeners fire: onCheckedChanged keeps checkedFlag in step
                // with the box, and onCheckClick flips the stored state.
                checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
                checkBox.setOnClickListener(this::onCheckClick);
            } else {
                checkBox.setVisibility(View.GONE);
                checkedFlag = "0";
            }
        }

        /**
         * Disabling also makes the get button non-clickable, but enabling leaves the get button
         * alone, because bindGetButton sets its state.
         */
        public final void setButtonsEnabled(boolean enabled) {
            if (enabled) {
                calendarButton.setEnabled(true);
                planButton.setEnabled(true);
                checkBox.setEnabled(true);
            } else {
                calendarButton.setEnabled(false);
                planButton.setEnabled(false);
                // setOnClickListener makes a view clickable again, so this takes effect only
                // because it runs after bindGetButton within bindCoupon.
                getButton.setClickable(false);
                checkBox.setEnabled(false);
            }
        }

        // 取得状態に応じたゲットボタンの設定
        public final void bindGetButton(CouponInfoList info, CouponListAdapter adapter, Resources res) {
            DiscountCouponSyncInfo didInfo = DiscountCouponSyncInfo.getInstance();
            // The AB test flag picks which acquisition record in the sync info is read for this
            // coupon id; addCoupons and addCouponResponse write that info through different calls.
            boolean isCouponGot = AbTestRepository.ensureInstance(adapter.activity).isVisible24_4()
                    ? didInfo.isCouponAcquired(info.getDiscountCouponId())
                    : didInfo.getGotDiscountCouponFlg(info.getDiscountCouponId());

            // An acquired coupon gets a disabled button with the completed text and no new click
            // listener.
            if (isCouponGot) {
                getButton.setEnabled(false);
                getButton.setText(res.getString(R.string.coupon_title_get_completed));
            } else {
                getButton.setEnabled(true);
                // The label is built in three pieces sized 10, 14 and 16 dip, where the true
                // argument means dip. The first span also covers the newline, and each later span
                // starts at the length recorded before its append.
                SpannableStringBuilder getClaim = new SpannableStringBuilder();
                getClaim.append(res.getString(R.string.coupon_title_getting));
                getClaim.append("\n");
                getClaim.setSpan(new AbsoluteSizeSpan(10, true), 0, getClaim.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = getClaim.length();
                getClaim.append(res.getString(R.string.coupon_title_coupon_get));
                getClaim.setSpan(new AbsoluteSizeSpan(14, true), start, getClaim.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = getClaim.length();
                getClaim.append(res.getString(R.string.coupon_title_coupon));
                getClaim.setSpan(new AbsoluteSizeSpan(16, true), start, getClaim.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                getButton.setText(getClaim);
                // onGetClick reads checkedFlag when tapped, so a check-box change made after
                // binding is the value sent.
                getButton.setOnClickListener(view -> onGetClick(adapter, info, view));
            }
        }

        public final void bindConditions(CouponInfoList info, Resources res) {
            // Conditions are added in a fixed order, each on its own line: minimum stay, minimum
            // rooms, card payment, age, then persons.
            StringBuilder conditionsBuilder = new StringBuilder();
            // 最小宿泊数
            if (info.getMinStayCount() != null) {
                conditionsBuilder.append(res.getString(R.string.coupon_condition_min_stay, info.getMinStayCount()));
            }

            // 最小部屋数
            if (info.getMinRoomCount() != null) {
                appendSeparator(conditionsBuilder);
                conditionsBuilder.append(res.getString(R.string.coupon_condition_min_room, info.getMinRoomCount()));
            }

            // クレジットカード利用可否
            switch (info.getCardSettleKbn()) {
                case "0":
                    appendSeparator(conditionsBuilder);
                    String content = res.getString(R.string.coupon_credit_not_to_use);
                    conditionsBuilder.append(res.getString(R.string.coupon_condition_credit, content));
                    break;
                case "2":
                    appendSeparator(conditionsBuilder);
                    content = res.getString(R.string.coupon_credit_to_use);
                    conditionsBuilder.append(res.getString(R.string.coupon_condition_credit, content));
                    break;
            }

            // 利用者年齢
            Integer min = info.getMinAge();
            Integer max = info.getMaxAge();
            // Both ages give a range line, and a single bound gives the min-only or max-only line;
            // with neither, no age line is added.
            if (min != null && max != null) {
                appendSeparator(conditionsBuilder);
                conditionsBuilder.append(res.getString(R.string.coupon_condition_age_range, min, max));
            } else if (min != null) {
                appendSeparator(conditionsBuilder);
                conditionsBuilder.append(res.getString(R.string.coupon_condition_age_min, min));
            } else if (max != null) {
                appendSeparator(conditionsBuilder);
                conditionsBuilder.append(res.getString(R.string.coupon_condition_age_max, max));
            }

            appendPersonCondition(conditionsBuilder, info, res);

            // When no condition was added, the title and text are hidden and the expand button
            // gets the no-more text instead of the more text.
            if (!TextUtils.isEmpty(conditionsBuilder)) {
                conditionsTitle.setVisibility(View.VISIBLE);
                conditionsText.setText(conditionsBuilder);
                conditionsText.setVisibility(View.VISIBLE);
                expandButton.setText(res.getString(R.string.coupon_more));
            } else {
                conditionsTitle.setVisibility(View.GONE);
                conditionsText.setVisibility(View.GONE);
                expandButton.setText(res.getString(R.string.coupon_no_more));
            }
        }

        /**
         * Builds the adult and child ranges with one builder, clearing it and refilling it with
         * the child prefix in between; this works because the adult text was already returned as a
         * separate String. When both exist and the child max is exactly 0, the adult line is
         * followed by a separate disabled-person line instead of the pair format. Example: adults
         * 1 to 2 with a child max of 0 give the adult line plus that line.
         */
        public final void appendPersonCondition(StringBuilder conditionsBuilder, CouponInfoList info, Resources res) {
            Integer cMax = info.getMaxChildNum();
            StringBuilder builder = new StringBuilder().append(res.getString(R.string.coupon_condition_adult));
            String adult = buildRangeText(builder, info.getMinAdultNum(), info.getMaxAdultNum(), res);
            builder.setLength(0);
            builder.append(res.getString(R.string.coupon_condition_child));
            String child = buildRangeText(builder, info.getMinChildNum(), cMax, res);
            if (!TextUtils.isEmpty(adult) && !TextUtils.isEmpty(child)) {
                appendSeparator(conditionsBuilder);
                if (cMax != null && cMax.equals(0)) {
                    conditionsBuilder.append(res.getString(R.string.coupon_condition_person_format, adult));
                    appendSeparator(conditionsBuilder);
                    conditionsBuilder.append(res.getString(R.string.coupon_condition_person_disabled));
                } else {
                    conditionsBuilder.append(res.getString(R.string.coupon_condition_person_format_pair, adult, child));
                }
            } else if (!TextUtils.isEmpty(adult)) {
                appendSeparator(conditionsBuilder);
                conditionsBuilder.append(res.getString(R.string.coupon_condition_person_format, adult));
            } else if (!TextUtils.isEmpty(child)) {
                appendSeparator(conditionsBuilder);
                conditionsBuilder.append(res.getString(R.string.coupon_condition_person_format, child));
            }
        }

        /**
         * Clears what bindCoupon sets, so nothing from the coupon shown earlier in this recycled
         * holder remains. The keyword line, plan button, check box and status go back to GONE, and
         * the get button goes back to disabled.
         */
        public void resetViews() {
            labelView.applyCombinedType(null);
            useTogetherText.setText(null);
            alertText.setVisibility(View.GONE);
            maxUseText.setText(null);
            priceText.setText(null);
            titleContainer.removeAllViews();
            discountText.setText(null);
            dateText.setText(null);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            keywordsText.setText(null);
            keywordsText.setVisibility(View.GONE);
            planButton.setVisibility(View.GONE);
            getButton.setEnabled(false);
            checkBox.setVisibility(View.GONE);
            couponIdText.setText(null);
            statusText.setVisibility(View.GONE);
            conditionsText.setText(null);
            precautionsText.setText(null);
        }

        private void onPlanClick(CouponListAdapter adapter, CouponInfoList info, View view) {
            adapter.listener.onCouponAction(CouponAction.TARGET_PLAN, info);
        }

        private void onCalendarClick(CouponListAdapter adapter, CouponInfoList info, View view) {
            adapter.listener.onCouponAction(CouponAction.TARGET_CALENDAR, info);
        }

        private void onGetClick(CouponListAdapter adapter, CouponInfoList info, View view) {
            adapter.listener.onCouponSelected(info.getDiscountCouponId(), checkedFlag, info.getDiscountCouponName());
        }

        /**
         * Calls hideDetails or showDetails before flipping state.expanded; since the state object
         * is shared, expandedStates sees the change as well.
         */
        private void onExpandClick(CouponListAdapter adapter, int rowIndex, View view) {
            if (state.expanded) {
                adapter.hideDetails(detailsGroup, expandButton, rowIndex);
                state.expanded = false;
            } else {
                adapter.showDetails(detailsGroup, expandButton, rowIndex);
                state.expanded = true;
            }
        }

        private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkedFlag = (isChecked) ? "1" : "0";
        }

        /**
         * Kept apart from onCheckedChanged: the stored state flips only on user clicks, while
         * checkedFlag follows every checked change while a listener is attached.
         */
        private void onCheckClick(View view) {
            // 直前の状態を反転した状態をchecked状態とする
            state.checked = !state.checked;
        }
    }

    /**
     * Bottom-row holder that shows the loading group or the error group with a retry button.
     */
    public static class StatusViewHolder extends BaseViewHolder {

        public Group loadingGroup;
        public Group errorGroup;
        public TextView errorText;
        public MaterialButton retryButton;

        public StatusViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.coupon_list_status_item, 3);
            loadingGroup = itemView.findViewById(R.id.group_getting_coupon);
            errorGroup = itemView.findViewById(R.id.group_error_retry);
            errorText = itemView.findViewById(R.id.text_error_retry);
            retryButton = itemView.findViewById(R.id.btn_coupon_retry);
        }

        /**
         * resetViews first hides both groups and clears the retry listener, so only the two error
         * states leave a working retry button; HIDE and any unlisted value show nothing.
         */
        public final void bindState(CouponListAdapter adapter) {
            if (adapter.listener == null) {
                return;
            }
            resetViews();
            switch (adapter.loadState) {
                case LOADING:
                    loadingGroup.setVisibility(View.VISIBLE);
                    break;
                case NETWORK_UNAVAILABLE:
                    errorGroup.setVisibility(View.VISIBLE);
                    errorText.setText(adapter.activity.getString(R.string.error_duplication_coupons_message));
                    retryButton.setOnClickListener(view -> adapter.listener.onRetry());
                    break;
                case FAILED_TO_GET_INFO:
                    errorGroup.setVisibility(View.VISIBLE);
                    errorText.setText(adapter.activity.getString(R.string.coupon_query_no_result));
                    retryButton.setOnClickListener(view -> adapter.listener.onRetry());
                    break;
                default:
                case HIDE:
                    loadingGroup.setVisibility(View.GONE);
                    errorGroup.setVisibility(View.GONE);
                    break;
            }
        }

        public void resetViews() {
            loadingGroup.setVisibility(View.GONE);
            errorGroup.setVisibility(View.GONE);
            errorText.setText(null);
            retryButton.setOnClickListener(null);
        }
    }

    // 読み込み状態の設定
    public void setLoadState(LoadState loadState) {
        // Notifies only the last row, the status row, so the coupon rows are not rebound.
        this.loadState = loadState;
        notifyItemChanged(getItemCount() - 1);
    }

    public int getCouponCount() {
        // A null list counts as zero coupons, which keeps getItemCount at 2.
        return coupons != null ? coupons.size() : 0;
    }

    // 取得状態が変わった後に全行を描き直す (bindGetButton reads DiscountCouponSyncInfo again)
    public void resetLoad() {
        // Rebinds every row, the notes and status rows included, without telling RecyclerView
        // which positions changed.
        notifyDataSetChanged();
    }
}
