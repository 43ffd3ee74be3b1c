/*
 * Shows a member's nickname, point total, stage label, stage term, benefit text, cumulative score
 * and stage message in an inflated layout whose child views ButterKnife binds into the annotated
 * fields. Callers pass a MailAddress to setMemberInfo and setMemberStageViews, which fill in texts
 * and only ever make views visible, so reset is what hides them again before another member is
 * shown. Click handling is attached per column through the ColumnType overload of
 * setOnClickListener, and setScoreCompensation reveals the compensation frame. Every constructor
 * calls initView, which must inflate and bind the layout before any other method touches a field.
 */
package net.brisavik.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.search.CommonUtils;
import app.search.LogUtils;

import net.brisavik.android.R;
import net.brisavik.android.activity.MemberRank;
import net.brisavik.android.auth.json.model.BenefitsInfo;
import net.brisavik.android.auth.json.model.LimitedPoint;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.ui.labelview.StageLabelView;

/**
 * マイページ ユーザ情報部
 */
@SuppressLint("NonConstantResourceId")
public class MyPageMemberInfoView extends LinearLayout {
    /**
     * Log tag passed to LogUtils when formatting the score or parsing points fails.
     */
    public static final String TAG = MyPageMemberInfoView.class.getSimpleName();

    /**
     * 項目種別
     */
    public enum ColumnType {
        /**
         * Picks which child view setOnClickListener(ColumnType, ...) attaches a listener to; each
         * constant maps to exactly one view.
         */
        SHOW_DETAIL,    // もっと見る
        POINT_COLUMN,   // ポイント
        SCORE_COLUMN,   // スコア
        SHOW_STAGE_SCORE_TRANSITION // 累計スコアの遷移

    }

    @BindView(R.id.comm_info)
    View mNicknameView;

    @BindView(R.id.user_name)
    TextView mNickname;

    @BindView(R.id.member_label)
    StageLabelView mStageLabel;

    @BindView(R.id.stage_period_msg)
    TextView mExpirationMsg;

    /**
     * Shows the first non-empty benefit text; setMemberStageViews sets its text colour from the
     * member stage.
     */
    @BindView(R.id.stage_rank_msg)
    TextView mBenefitsInfo;

    @BindView(R.id.show_detail_btn)
    MaterialButton mShowDetail;

    @BindView(R.id.point_column)
    View mPointView;

    @BindView(R.id.point)
    TextView mPoint;

    @BindView(R.id.score_column)
    View mScoreView;

    @BindView(R.id.score)
    TextView mScore;

    /**
     * Made visible together with mStageRankMsgFrame when stageRankMsg is non-empty.
     */
    @BindView(R.id.next_stage_msg)
    TextView mStageRankMsg;

    @BindView(R.id.show_stage_score_transiton_btn)
    MaterialButton mShowFutureStageScoreTransition;

    @BindView(R.id.stage_rank_root)
    View mStageRankMsgFrame;

    @BindView(R.id.score_compensation_frame)
    View mScoreCompensationFrame;

    @BindView(R.id.score_compensation_detail_btn)
    MaterialButton mScoreCompensationDetailBtn;

    public MyPageMemberInfoView(Context context) {
        super(context);
        // Each constructor inflates and binds right away, so the bound fields can be used as soon
        // as construction returns.
        initView(context);
    }

    public MyPageMemberInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyPageMemberInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 累計スコアなどに適切なスタイルを適用する
     *
     * @param spannableString 対象文字列
     * @param value           適用開始位置
     */
    public final void applyScoreSpans(final SpannableStringBuilder spannableString, final int value) {
        // 適用サイズ
        if (spannableString.length() < 11) {
            // The length check measures the whole builder, not just the part from value onward. In
            // setMemberStageViews the builder holds only the formatted score at this point, so
            // "9,999,999" (9 chars) takes this size, while "100,000,000" (11 chars) takes the _11
            // dimension.
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.mypage_header_score_font_size)), value, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.mypage_header_score_font_size_11)), value, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ボールド適用
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), value, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void initView(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.mypage_member_info, this);
        ButterKnife.bind(this);
    }

    /**
     * レスポンス文字列を期日文字列に
     */
    public final String formatExpirationDate(String inParam) {
        // Parses with date_format and formats with date_dot_format, both in the default locale,
        // after moving the parsed date back one day. A string that does not match date_format
        // returns null instead of throwing.
        SimpleDateFormat sdf = new SimpleDateFormat(getContext().getString(R.string.date_format),
                Locale.getDefault());
        try {
            Date myDate = sdf.parse(inParam);
            // 有効期限日は、一日マイナス
            Calendar cal = Calendar.getInstance();
            cal.setTime(myDate);
            // Subtracting from DAY_OF_MONTH rolls over month and year boundaries; for example, the
            // 1st of January becomes the 31st of December of the year before.
            cal.add(Calendar.DAY_OF_MONTH, -1);

            SimpleDateFormat sdfOutput = new SimpleDateFormat(getResources().getString(R.string.date_dot_format), Locale.getDefault());
            return sdfOutput.format(cal.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * ユーザコンポーネントの初期化
     */
    public void setMemberStageViews(@NonNull final MailAddress mailAddress) {

        // ステージラベル
        if (!TextUtils.isEmpty(mailAddress.memberStageName)) {
            // setStage reports whether the label accepted the stage name. Only when it does is the
            // label shown and the benefit text recoloured; otherwise both keep their earlier
            // state.
            if (mStageLabel.setStage(mailAddress.memberStageName)) {
                mStageLabel.setVisibility(View.VISIBLE);
                // The レギュラー stage uses a fixed default colour; any other stage gets its colour
                // from MemberRank.getColorRes.
                mBenefitsInfo.setTextColor(ContextCompat
                        .getColor(getContext(), ("レギュラー".equals(mailAddress.memberStageName)) ?
                                R.color.mypage_member_default_rank_info_color :
                                MemberRank.getColorRes(mailAddress.memberStageName)));
            }

            // 特典情報
            if (mailAddress.benefitsInfoList != null) {
                // Benefit entries are read only when the stage name is non-empty. The first entry
                // with non-empty text wins and the rest are ignored; if none has text, the benefit
                // row and the detail button stay as they were.
                for (final BenefitsInfo benefits : mailAddress.benefitsInfoList) {
                    // 特典情報が存在する場合
                    if (!TextUtils.isEmpty(benefits.benefitsInfo)) {
                        // マイページ特典情報を見る
                        mBenefitsInfo.setText(benefits.benefitsInfo);
                        mBenefitsInfo.setVisibility(View.VISIBLE);
                        mShowDetail.setVisibility(View.VISIBLE);

                        // 1件のみ
                        break;
                    }
                }
            }
        }

        // 期限(≠レギュラー要素)
        if (!"レギュラー".equals(mailAddress.memberStageName)) {
            // 情報あり
            if (!TextUtils.isEmpty(mailAddress.stageStartDate) && !TextUtils.isEmpty(mailAddress.stageEndDate)) {

                // 開始日から有効期限までの期間
                final String string = new StringBuilder()
                        .append(CommonUtils.reformatDate(mailAddress.stageStartDate, getResources().getString(R.string.date_format), getResources().getString(R.string.date_dot_format))).append(getResources().getString(R.string.stage_term))
                        .append(formatExpirationDate(mailAddress.stageEndDate)).append(getResources().getString(R.string.stage_term_end)).toString();
                // The term reads as the start date reformatted from date_format to
                // date_dot_format, then stage_term, then the end date shown one day earlier, then
                // stage_term_end. This runs for any stage other than レギュラー, including a null or
                // empty stage name, as long as both dates are present.
                mExpirationMsg.setText(string);

                mExpirationMsg.setVisibility(View.VISIBLE);
            }
        }

        // 累計スコア
        final SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Always 0 because ssb is new; the score spans cover from here to the end of the score
        // text and are set before the unit is appended.
        final int startIdx = ssb.length();
        // A null totalScore leaves the score column's text and visibility unchanged.
        if (mailAddress.totalScore != null) {
            try {
                // スコアの配置
                ssb.append(NumberFormat.getNumberInstance().format((int) mailAddress.totalScore));
            } catch (Exception e) {
                // If formatting fails, the score text stays empty, but the spans, the unit and the
                // visible column are still applied below.
                LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
            }
            applyScoreSpans(ssb, startIdx);
            // The unit starts where the score ends. The score spans are EXCLUSIVE_EXCLUSIVE and do
            // not grow over appended text, so only the unit's own size span applies to the unit.
            final int unitStartIdx = ssb.length();
            ssb.append(getResources().getString(R.string.mypage_gear_score_unit));
            ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.mypage_gear_score_unit_font_size)), unitStartIdx, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mScore.setText(ssb);
            mScoreView.setVisibility(View.VISIBLE);
        }

        // スコア及びステージメッセージ
        // コピーがない場合は非表示
        if (!TextUtils.isEmpty(mailAddress.stageRankMsg)) {
            // An empty message leaves the message view and its frame unchanged, so a frame already
            // revealed by setScoreCompensation stays visible.
            mStageRankMsg.setText(mailAddress.stageRankMsg);
            mStageRankMsgFrame.setVisibility(View.VISIBLE);
            mStageRankMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 各ビューにクリックイベント設定する
     */
    public void setOnClickListener(@NonNull ColumnType type, @NonNull OnClickListener onClickListener) {
        // Overloads View.setOnClickListener instead of replacing it, so this view's own click
        // listener is left alone; a null type throws from the enum switch.
        switch (type) {
            case SHOW_DETAIL:
                mShowDetail.setOnClickListener(onClickListener);
                break;
            case POINT_COLUMN:
                mPointView.setOnClickListener(onClickListener);
                break;
            case SCORE_COLUMN:
                mScoreView.setOnClickListener(onClickListener);
                break;
            case SHOW_STAGE_SCORE_TRANSITION:
                mShowFutureStageScoreTransition.setOnClickListener(onClickListener);
                break;
        }
    }

    public void setScoreCompensation(OnClickListener listener) {
        // Reveals the stage rank frame regardless of what setMemberStageViews decided, then the
        // compensation frame; reset hides both.
        if (mStageRankMsgFrame.getVisibility() != View.VISIBLE) {
            mStageRankMsgFrame.setVisibility(View.VISIBLE);
        }
        mScoreCompensationFrame.setVisibility(View.VISIBLE);
        // The button is bound as required, so it is null only after the binding has been unbound.
        if (mScoreCompensationDetailBtn != null) {
            mScoreCompensationDetailBtn.setOnClickListener(listener);
        }
    }

    /** The member's nickname and point total (common points plus every limited point). */
    public void setMemberInfo(@NonNull MailAddress mailAddress) {
        // The nickname view is shown even when nickName is null, which leaves an empty name.
        mNickname.setText(mailAddress.nickName);
        mNicknameView.setVisibility(View.VISIBLE);
        StringBuilder pointText = new StringBuilder();
        try {
            if (mailAddress.point != null) {
                // Example: totalCommonGetPoint "1200" with limited points "300" and "50" sums to
                // 1550, shown as "1,550" with the default locale's grouping. The sum uses plain
                // int addition, so totals beyond Integer.MAX_VALUE wrap.
                int point = 0;
                if (mailAddress.point.totalCommonGetPoint != null) {
                    point += Integer.parseInt(mailAddress.point.totalCommonGetPoint);
                }
                if (mailAddress.point.limitedPointList != null) {
                    for (LimitedPoint limitedPoint : mailAddress.point.limitedPointList) {
                        // Integer.parseInt throws NumberFormatException for a null, non-numeric or
                        // out-of-range string. The catch then skips the append, so one bad entry
                        // leaves the whole point text empty.
                        point += Integer.parseInt(limitedPoint.limitedPoint);
                    }
                }
                pointText.append(NumberFormat.getNumberInstance().format(point));
            }
        } catch (NumberFormatException e) {
            LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
        }
        // A null point object also gives empty text, yet the column is still made visible.
        mPoint.setText(pointText);
        mPointView.setVisibility(View.VISIBLE);
    }

    /** Clears the member's data and hides the parts a member load shows. */
    public void reset() {
        // Clears the nickname and point texts but leaves their columns, the score text and the
        // stage message view as they are; only the views listed below are hidden.
        mNickname.setText(null);
        mPoint.setText(null);
        mStageLabel.setVisibility(View.GONE);
        mExpirationMsg.setVisibility(View.GONE);
        mBenefitsInfo.setVisibility(View.GONE);
        mShowDetail.setVisibility(View.GONE);
        mScoreView.setVisibility(View.GONE);
        mStageRankMsgFrame.setVisibility(View.GONE);
        mScoreCompensationFrame.setVisibility(View.GONE);
    }
}
