/*
 * Shows a member header with nickname, total points, a stage badge and point-type logos, plus a
 * guest state when no member is given. bindMember is the entry point for data: it first clears the
 * logos, then either shows the guest layout with both logos or fills in the member's details and
 * picks one logo from the main point type. init binds the views and calls bindMember(null), so a
 * new view starts in the guest state. setOnClickListener attaches a listener to one of three child
 * views chosen by ClickTarget.
 */
package net.brisavik.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;

import app.search.LogUtils;

import net.brisavik.android.R;
import net.brisavik.android.activity.MemberRank;
import net.brisavik.android.auth.json.model.LimitedPoint;
import net.brisavik.android.auth.json.model.MailAddress;

@SuppressLint("NonConstantResourceId")
public class TopMemberInfoHeaderView extends ConstraintLayout {
    /**
     * Chooses which child view setOnClickListener attaches to.
     */
    public enum ClickTarget {
        ABOUT_POINT,
        SHOW_POINT,
        STAGE_LABEL,
    }

    /**
     * Log tag used when parsing point values fails.
     */
    public static final String TAG = TopMemberInfoHeaderView.class.getSimpleName();

    @BindView(R.id.nick_name)
    TextView mNickName;

    @BindView(R.id.honorific)
    TextView mHonorific;

    @BindView(R.id.rank_label)
    View mStageLabelRect;

    @BindView(R.id.rank_icon)
    ImageView mStageLabel;

    @BindView(R.id.point_num)
    TextView mPointNum;

    @BindView(R.id.point_txt)
    TextView mPointText;

    @BindView(R.id.show_point)
    MaterialButton mShowPoint;

    @BindView(R.id.about_point)
    TextView mAboutPoint;

    @BindView(R.id.point_logo_double)
    ImageView mPointLogoRight;

    @BindView(R.id.point_logo_single)
    ImageView mPointLogoLeft;

    public TopMemberInfoHeaderView(Context context) {
        super(context);
        init(context);
    }

    public TopMemberInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopMemberInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides both logos and drops their drawables; bindMember applies this reset before every bind.
     */
    public final void hidePointLogos() {
        if (mPointLogoRight == null || mPointLogoLeft == null) {
            return;
        }

        mPointLogoRight.setVisibility(GONE);
        mPointLogoLeft.setVisibility(GONE);
        mPointLogoRight.setImageDrawable(null);
        mPointLogoLeft.setImageDrawable(null);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_top_member_info_header, this);
        ButterKnife.bind(this);
        bindMember(null);
    }

    /**
     * The guest state shows both logos at once.
     */
    public final void showPointLogos() {
        if (mPointLogoRight == null || mPointLogoLeft == null) {
            return;
        }

        mPointLogoRight.setImageResource(R.drawable.top_member_info_header_view_image);
        mPointLogoLeft.setImageResource(R.drawable.top_member_info_header_view_image_2);
        mPointLogoRight.setVisibility(VISIBLE);
        mPointLogoLeft.setVisibility(VISIBLE);
    }

    public final void setPointLogoByType(@NonNull MailAddress mailAddress) {
        if (mPointLogoRight == null || mPointLogoLeft == null) {
            return;
        }
        // The left logo stays hidden for members; only the right slot shows a logo.
        mPointLogoLeft.setVisibility(GONE);
        // Without point data or a main type, the right logo stays hidden from hidePointLogos.
        if (mailAddress.point == null || TextUtils.isEmpty(mailAddress.point.mainPointType)) {
            return;
        }
        // ポイントの種別によって表示するロゴを変える。
        switch (mailAddress.point.mainPointType) {
            case "1":
                mPointLogoRight.setImageResource(R.drawable.top_member_info_header_view_image_3);
                mPointLogoRight.setVisibility(VISIBLE);
                break;
            case "2":
                mPointLogoRight.setImageResource(R.drawable.top_member_info_header_view_image);
                mPointLogoRight.setVisibility(VISIBLE);
                break;
            case "3":
                mPointLogoRight.setImageResource(R.drawable.top_member_info_header_view_image_2);
                mPointLogoRight.setVisibility(VISIBLE);
                break;
        }
    }

    public void bindMember(@Nullable MailAddress mailAddress) {
        hidePointLogos();
        if (mailAddress == null) {
            // Guest state: default nickname text, point number and label hidden, show-point button
            // visible, stage badge hidden.
            mNickName.setText(R.string.top_member_info_header_view_text);
            mPointNum.setVisibility(GONE);
            mPointText.setVisibility(GONE);
            mShowPoint.setVisibility(VISIBLE);
            mStageLabelRect.setVisibility(GONE);
            showPointLogos();
            return;
        }

        // ニックネームの表示
        if (TextUtils.isEmpty(mailAddress.nickName)) {
            mNickName.setText(R.string.top_member_info_header_view_text);
        } else {
            mNickName.setText(mailAddress.nickName);
        }

        // ポイントの表示
        StringBuilder sbPointNum = new StringBuilder();
        try {
            if (mailAddress.point != null) {
                int point = 0;
                if (mailAddress.point.totalCommonGetPoint != null) {
                    // Integer.valueOf throws on non-numeric text; the catch below logs it and
                    // leaves the text empty, so one bad value blanks the whole total.
                    point += Integer.valueOf(mailAddress.point.totalCommonGetPoint);
                }
                if (mailAddress.point.limitedPointList != null) {
                    for (LimitedPoint limitedPoint : mailAddress.point.limitedPointList) {
                        point += Integer.valueOf(limitedPoint.limitedPoint);
                    }
                }
                sbPointNum.append(NumberFormat.getNumberInstance().format(point));
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
        }
        // The number and label are shown even when the text is empty, as when point is null or
        // parsing failed.
        mPointNum.setText(sbPointNum);
        mPointNum.setVisibility(VISIBLE);
        mPointText.setVisibility(VISIBLE);
        mShowPoint.setVisibility(GONE);

        // ステージラベルの表示
        if (!TextUtils.isEmpty(mailAddress.memberStageName)) {
            this.mStageLabelRect.setVisibility(View.VISIBLE);
            // MemberRank maps the stage name to the badge drawable.
            this.mStageLabel.setImageResource(MemberRank.getIconRes(mailAddress.memberStageName));
        } else {
            this.mStageLabelRect.setVisibility(View.GONE);
        }

        setPointLogoByType(mailAddress);
    }

    /**
     * Overloads View.setOnClickListener with a target; the listener goes to a child view, not to
     * this header.
     */
    public void setOnClickListener(@NonNull ClickTarget target, @NonNull OnClickListener onClickListener) {
        switch (target) {
            case ABOUT_POINT:
                mAboutPoint.setOnClickListener(onClickListener);
                break;
            case SHOW_POINT:
                mShowPoint.setOnClickListener(onClickListener);
                break;
            case STAGE_LABEL:
                mStageLabelRect.setOnClickListener(onClickListener);
                break;
            default:
                break;
        }
    }
}
