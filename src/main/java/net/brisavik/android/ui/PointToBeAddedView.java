/*
 * Shows the points a reservation is expected to earn as a total, two breakdown blocks and an
 * optional STGP line, in a layout the caller picks. Each showPoints call clears the children,
 * inflates the given layout into this view and binds the child fields through ButterKnife. It then
 * runs two steps in order: createPointTexts turns the nullable point counts into display strings
 * held in a PointTexts, and applyPointTexts writes those strings into the bound views, hiding any
 * view whose string is null or empty. Null counts are treated as 0, and the ReservationScreen
 * value picks which string resources format each total.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import net.brisavik.android.R;

/**
 * 予約ユーザー加算予定ポイント表記View
 */
public class PointToBeAddedView extends LinearLayout {
    @BindView(R.id.point_to_be_added_view_view)
    @Nullable
    TextView mHalfRightParenthesis;
    @BindView(R.id.point_to_be_added_view_view_2)
    TextView mLimitedCmpPoint;
    @BindView(R.id.point_to_be_added_view_view_3)
    @Nullable
    TextView mLimitedCmpPointBehindSlash;
    @BindView(R.id.point_to_be_added_view_view_4)
    TextView mLimitedCommonPoint;
    @BindView(R.id.point_to_be_added_view_view_5)
    @Nullable
    LinearLayout mLimitedPointBreakDownRect;
    @BindView(R.id.point_to_be_added_view_view_6)
    TextView mLimitedTotalPoint;
    @BindView(R.id.point_to_be_added_view_view_7)
    TextView mMainCmpPoint;
    @BindView(R.id.point_to_be_added_view_view_8)
    TextView mMainCommonPoint;
    @BindView(R.id.point_to_be_added_view_view_9)
    @Nullable
    LinearLayout mMainPointBreakDownRect;
    @BindView(R.id.point_to_be_added_view_view_10)
    TextView mMainTotalPoint;
    @BindView(R.id.point_to_be_added_view_view_11)
    TextView mStgpGetPoint;
    @BindView(R.id.point_to_be_added_view_view_12)
    ViewGroup mStgpGetPointFrame;
    @BindView(R.id.point_to_be_added_view_view_13)
    TextView mTotalPoint;

    /**
     * The constructors inflate nothing, so every bound field stays null until showPoints has run.
     */
    public PointToBeAddedView(Context context) {
        super(context);
    }

    public PointToBeAddedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointToBeAddedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the formatting in the three build methods. RESERVATION_DETAIL and RESERVATION_CONFIRM
     * wrap each formatted number in point_to_be_added_view_text_3, while RESERVATION_LIST_PAST
     * uses other resources. A null screen makes all three totals null, so those views are hidden.
     */
    public enum ReservationScreen {
        RESERVATION_DETAIL,
        RESERVATION_CONFIRM,
        RESERVATION_LIST_PAST
    }

    /**
     * @param rootView 配下にPointToBeAddedView_ViewBindingで必須とされたViewを持つレイアウト
     * @param screen 表示する画面
     * @param common 合計ポイント
     * @param mainCommon 通常ポイント
     * @param mainCmp 通常ポイントのcmpポイント
     * @param limitedCommon 限定ポイント
     * @param limitedCmp 限定ポイントのcmpポイント
     * @param stgpPoint STGPポイント
     * @param limitKind 通常ポイントの見出しの種別("1", "2", "3", それ以外)
     */
    public void showPoints(@LayoutRes int rootView, ReservationScreen screen, @Nullable Integer common, @Nullable Integer mainCommon, @Nullable Integer mainCmp,
                           @Nullable Integer limitedCommon, @Nullable Integer limitedCmp, @Nullable Integer stgpPoint, @Nullable String limitKind) {
        Context context = getContext();
        // Old children are removed first, so repeated calls swap the layout instead of stacking a
        // second copy under the first.
        removeAllViews();

        // Passing this as the root attaches the inflated views as children, which ButterKnife.bind
        // then searches for the annotated ids, so binding must come after inflating.
        LayoutInflater.from(context).inflate(rootView, this);
        ButterKnife.bind(this);

        PointTexts points = createPointTexts(context, screen, common, mainCommon, mainCmp, limitedCommon, limitedCmp, stgpPoint, limitKind);

        applyPointTexts(points, screen);
    }

    /**
     * Builds every display string without touching views. Common alone goes to totalPoint.
     * mainCommon plus mainCmp, under the limitKind heading, goes to mainTotalPoint. limitedCommon
     * plus limitedCmp plus stgpPoint goes to limitedTotalPoint.
     */
    @NonNull
    public final PointTexts createPointTexts(@NonNull Context context, ReservationScreen screen,
                                        @Nullable Integer common, @Nullable Integer mainCommon, @Nullable Integer mainCmp,
                                        @Nullable Integer limitedCommon, @Nullable Integer limitedCmp, @Nullable Integer stgpPoint, @Nullable String limitKind) {
        PointTexts points = new PointTexts();

        String totalPoint;
        String totalLimitedPoint;
        String totalStgpPoint;
        totalPoint = buildCommonPointText(context, screen, common);
        totalLimitedPoint = buildLimitedPointText(context, screen, mainCommon, mainCmp, limitKind);
        totalStgpPoint = buildTotalPointText(context, screen, limitedCommon, limitedCmp, stgpPoint);

        // A null count is shown as 0, so the four breakdown strings are always formatted; for
        // example, a null mainCmp gives the main_cmp_point text with "0". The limited lines reuse
        // the same two format resources as the main lines.
        String mainCommonPoint = context.getString(R.string.point_to_be_added_view_main_common_point, formatNumber(mainCommon != null ? mainCommon : 0));
        String mainCmpPoint = context.getString(R.string.point_to_be_added_view_main_cmp_point, formatNumber(mainCmp != null ? mainCmp : 0));
        String limitedCommonPoint = context.getString(R.string.point_to_be_added_view_main_common_point, formatNumber(limitedCommon != null ? limitedCommon : 0));
        String limitedCmpPoint = context.getString(R.string.point_to_be_added_view_main_cmp_point, formatNumber(limitedCmp != null ? limitedCmp : 0));

        // Stays null when stgpPoint is null, which applyPointTexts reads as the signal to hide the
        // STGP frame.
        String stgpPointText = null;
        if (stgpPoint != null) {
            stgpPointText = context.getString(R.string.point_to_be_added_view_text, formatNumber(stgpPoint));
        }

        points.setTotalPoint(totalPoint);
        points.setMainTotalPoint(totalLimitedPoint);
        points.setMainCommonPoint(mainCommonPoint);
        points.setMainCmpPoint(mainCmpPoint);
        points.setLimitedTotalPoint(totalStgpPoint);
        points.setLimitedCommonPoint(limitedCommonPoint);
        points.setLimitedCmpPoint(limitedCmpPoint);
        points.setStgpGetPoint(stgpPointText);
        return points;
    }

    /**
     * Uses the default locale's number format, so grouping follows the device; for example,
     * 1234567 becomes "1,234,567" in an English locale. A new formatter is made on each call.
     */
    public final String formatNumber(@NonNull Integer cmp) {
        NumberFormat format = NumberFormat.getNumberInstance();
        return format.format(cmp);
    }

    /**
     * Sums three nullable counts, with null as 0, and formats the sum. For example, 100, 20 and
     * null give "120", which the detail and confirm screens wrap in text_3 and then text_2, while
     * the past list puts it straight into text_2. The sum is plain int addition, so totals past
     * Integer.MAX_VALUE wrap around. A screen outside both branches, such as null, returns null.
     */
    @Nullable
    public final String buildTotalPointText(@NonNull Context context, ReservationScreen screen, @Nullable Integer common, @Nullable Integer mainCmp, @Nullable Integer stgpPoint) {
        String totalPointText = null;
        int commonPoint = common != null ? common : 0;
        int cmpPoint = mainCmp != null ? mainCmp : 0;
        int stgPoint = stgpPoint != null ? stgpPoint : 0;
        if (ReservationScreen.RESERVATION_DETAIL == screen || ReservationScreen.RESERVATION_CONFIRM == screen) {
            totalPointText = context.getString(R.string.point_to_be_added_view_text_2,
                context.getString(R.string.point_to_be_added_view_text_3, formatNumber(commonPoint + cmpPoint + stgPoint)));
        } else if (ReservationScreen.RESERVATION_LIST_PAST == screen) {
            totalPointText = context.getString(R.string.point_to_be_added_view_text_2, formatNumber(commonPoint + cmpPoint + stgPoint));
        }
        return totalPointText;
    }

    /**
     * limitKind "1", "2" or "3" selects one of three heading resources. Any other value, null
     * included since TextUtils.equals accepts null, keeps promotion_kind. The heading and the
     * formatted sum of the two counts fill text_7, with the sum wrapped in text_3 except on the
     * past list. For example, "2", 300 and null give text_7(text_5, text_3("300")).
     */
    @Nullable
    public final String buildLimitedPointText(@NonNull Context context, ReservationScreen screen, @Nullable Integer common, @Nullable Integer cmp, @Nullable String limitKind) {
        int promotionKind = R.string.point_to_be_added_view_promotion_kind;
        if (TextUtils.equals("1", limitKind)) {
            promotionKind = R.string.point_to_be_added_view_text_4;
        } else if (TextUtils.equals("2", limitKind)) {
            promotionKind = R.string.point_to_be_added_view_text_5;
        } else if (TextUtils.equals("3", limitKind)) {
            promotionKind = R.string.point_to_be_added_view_text_6;
        }

        String limitedPointText = null;
        int mainCommon = common != null ? common : 0;
        int mainCmp = cmp != null ? cmp : 0;
         if (ReservationScreen.RESERVATION_DETAIL == screen || ReservationScreen.RESERVATION_CONFIRM == screen) {
            limitedPointText = context.getString(R.string.point_to_be_added_view_text_7,
                    context.getString(promotionKind),
                    context.getString(R.string.point_to_be_added_view_text_3, formatNumber(mainCommon + mainCmp)));
        } else if (ReservationScreen.RESERVATION_LIST_PAST == screen) {
            limitedPointText = context.getString(R.string.point_to_be_added_view_text_7,
                    context.getString(promotionKind), formatNumber(mainCommon + mainCmp));
        }
        return limitedPointText;
    }

    /**
     * Formats one count, with null as 0, into text_3 on the detail and confirm screens or into
     * text_8 on the past list; any other screen gives null.
     */
    @Nullable
    public final String buildCommonPointText(@NonNull Context context, ReservationScreen screen, @Nullable Integer common) {
        String commonPointText = null;
        int point = common != null ? common : 0;
        if (ReservationScreen.RESERVATION_DETAIL == screen || ReservationScreen.RESERVATION_CONFIRM == screen) {
            commonPointText = context.getString(R.string.point_to_be_added_view_text_3, formatNumber(point));
        } else if (ReservationScreen.RESERVATION_LIST_PAST == screen) {
            commonPointText = context.getString(R.string.point_to_be_added_view_text_8, formatNumber(point));
        }
        return commonPointText;
    }

    /**
     * Sets visibility on every call, so a view shown by an earlier call is hidden again when its
     * new string is empty.
     */
    public final void applyPointTexts(@NonNull PointTexts points, ReservationScreen screen) {
        // If any of the seven required TextViews is unbound, for example before the first
        // showPoints or after unbind, nothing is changed at all.
        if (mTotalPoint == null || mMainTotalPoint == null ||
                mMainCommonPoint == null || mMainCmpPoint == null ||
                mLimitedTotalPoint == null || mLimitedCommonPoint == null || mLimitedCmpPoint == null) return;

        String totalPoint = points.getTotalPoint();
        String totalLimitedPoint = points.getMainTotalPoint();
        String mainCommonPoint = points.getMainCommonPoint();
        String mainCmpPoint = points.getMainCmpPoint();
        String totalStgpPoint = points.getLimitedTotalPoint();
        String limitedCommonPoint = points.getLimitedCommonPoint();
        String limitedCmpPoint = points.getLimitedCmpPoint();
        String stgpPointText = points.getStgpGetPoint();

        // 全部のポイントの合計
        if (!TextUtils.isEmpty(totalPoint)) {
            mTotalPoint.setText(totalPoint);
            mTotalPoint.setVisibility(View.VISIBLE);
        } else {
            mTotalPoint.setVisibility(View.GONE);
        }

        // 通常ポイント
        if (!TextUtils.isEmpty(totalLimitedPoint)) {
            mMainTotalPoint.setText(totalLimitedPoint);
            mMainTotalPoint.setVisibility(View.VISIBLE);
        } else {
            mMainTotalPoint.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mainCommonPoint)) {
            mMainCommonPoint.setText(mainCommonPoint);
            mMainCommonPoint.setVisibility(View.VISIBLE);
        } else {
            mMainCommonPoint.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mainCmpPoint)) {
            mMainCmpPoint.setText(mainCmpPoint);
            mMainCmpPoint.setVisibility(View.VISIBLE);
        } else {
            mMainCmpPoint.setVisibility(View.GONE);
        }
        // The breakdown containers are optional in the layout and, when present, are made visible
        // whatever the strings hold.
        if (mMainPointBreakDownRect != null) {
            mMainPointBreakDownRect.setVisibility(View.VISIBLE);
        }

        // 限定ポイント
        if (!TextUtils.isEmpty(totalStgpPoint)) {
            mLimitedTotalPoint.setText(totalStgpPoint);
            mLimitedTotalPoint.setVisibility(View.VISIBLE);
        } else {
            mLimitedTotalPoint.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(limitedCommonPoint)) {
            mLimitedCommonPoint.setText(limitedCommonPoint);
            mLimitedCommonPoint.setVisibility(View.VISIBLE);
        } else {
            mLimitedCommonPoint.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(limitedCmpPoint)) {
            mLimitedCmpPoint.setText(limitedCmpPoint);
            mLimitedCmpPoint.setVisibility(View.VISIBLE);
        } else {
            mLimitedCmpPoint.setVisibility(View.GONE);
        }
        // STGPポイント
        if (!TextUtils.isEmpty(stgpPointText)) {
            // The STGP line is shown or hidden through its frame, not through the text view
            // itself.
            mStgpGetPoint.setText(stgpPointText);
            mStgpGetPointFrame.setVisibility(View.VISIBLE);
            // Only on the past list, and only when the layout has both optional views, the STGP
            // value decides which of them appears. With a value, the slash view shows and the
            // half-width parenthesis hides; without one, the reverse happens.
            if (mHalfRightParenthesis != null && mLimitedCmpPointBehindSlash != null && ReservationScreen.RESERVATION_LIST_PAST == screen) {
                mHalfRightParenthesis.setVisibility(View.GONE);
                mLimitedCmpPointBehindSlash.setVisibility(View.VISIBLE);
            }
        } else {
            mStgpGetPointFrame.setVisibility(View.GONE);
            if (mHalfRightParenthesis != null && mLimitedCmpPointBehindSlash != null && ReservationScreen.RESERVATION_LIST_PAST == screen) {
                mHalfRightParenthesis.setVisibility(View.VISIBLE);
                mLimitedCmpPointBehindSlash.setVisibility(View.GONE);
            }
        }
        if (mLimitedPointBreakDownRect != null) {
            mLimitedPointBreakDownRect.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Holder for the eight display strings passed from createPointTexts to applyPointTexts. Every
     * field starts null, which applyPointTexts treats as hiding that view. The fields are public
     * and also reachable through the accessors.
     */
    public static class PointTexts {
        @Nullable public String totalPoint = null;
        @Nullable public String mainTotalPoint = null;
        @Nullable public String mainCommonPoint = null;
        @Nullable public String mainCmpPoint = null;
        @Nullable public String limitedTotalPoint = null;
        @Nullable public String limitedCommonPoint = null;
        @Nullable public String limitedCmpPoint = null;
        @Nullable public String stgpGetPoint = null;

        @Nullable
        public String getTotalPoint() {
            return totalPoint;
        }

        @Nullable
        public String getMainTotalPoint() {
            return mainTotalPoint;
        }

        @Nullable
        public String getMainCommonPoint() {
            return mainCommonPoint;
        }

        @Nullable
        public String getMainCmpPoint() {
            return mainCmpPoint;
        }

        @Nullable
        public String getLimitedTotalPoint() {
            return limitedTotalPoint;
        }

        @Nullable
        public String getLimitedCommonPoint() {
            return limitedCommonPoint;
        }

        @Nullable
        public String getLimitedCmpPoint() {
            return limitedCmpPoint;
        }

        @Nullable
        public String getStgpGetPoint() {
            return stgpGetPoint;
        }

        public void setTotalPoint(@Nullable String totalPoint) {
            this.totalPoint = totalPoint;
        }

        public void setMainTotalPoint(@Nullable String mainTotalPoint) {
            this.mainTotalPoint = mainTotalPoint;
        }

        public void setMainCommonPoint(@Nullable String mainCommonPoint) {
            this.mainCommonPoint = mainCommonPoint;
        }

        public void setMainCmpPoint(@Nullable String mainCmpPoint) {
            this.mainCmpPoint = mainCmpPoint;
        }

        public void setLimitedTotalPoint(@Nullable String limitedTotalPoint) {
            this.limitedTotalPoint = limitedTotalPoint;
        }

        public void setLimitedCommonPoint(@Nullable String limitedCommonPoint) {
            this.limitedCommonPoint = limitedCommonPoint;
        }

        public void setLimitedCmpPoint(@Nullable String limitedCmpPoint) {
            this.limitedCmpPoint = limitedCmpPoint;
        }

        public void setStgpGetPoint(@Nullable String stgpGetPoint) {
            this.stgpGetPoint = stgpGetPoint;
        }
    }
}
