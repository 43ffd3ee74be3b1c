/*
 * Connects MyPageMemberInfoView's @BindView fields to the views of its inflated layout and later
 * clears them. The constructor runs through ButterKnife.bind in initView. It looks up each id
 * under source and writes the result straight into the target's package-private fields, which is
 * why this class shares the view's package. unbind reverses that and can succeed only once per
 * binding.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;
import net.brisavik.android.ui.labelview.StageLabelView;

import butterknife.internal.Utils;

/**
 * マイページ ユーザ情報部
 */
public class MyPageMemberInfoView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    public MyPageMemberInfoView target;

    @UiThread
    public MyPageMemberInfoView_ViewBinding(MyPageMemberInfoView target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw IllegalStateException naming the field
        // when an id is missing under source. The AsType variant also casts to the given class, so
        // a layout element of the wrong type fails here instead of at first use.
        target.mNicknameView = Utils.findRequiredView(source, R.id.comm_info, "field 'mNicknameView'");
        target.mNickname = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mNickname'", TextView.class);
        target.mStageLabel = Utils.findRequiredViewAsType(source, R.id.member_label, "field 'mStageLabel'", StageLabelView.class);
        target.mExpirationMsg = Utils.findRequiredViewAsType(source, R.id.stage_period_msg, "field 'mExpirationMsg'", TextView.class);
        target.mBenefitsInfo = Utils.findRequiredViewAsType(source, R.id.stage_rank_msg, "field 'mBenefitsInfo'", TextView.class);
        target.mShowDetail = Utils.findRequiredViewAsType(source, R.id.show_detail_btn, "field 'mShowDetail'", MaterialButton.class);
        target.mPointView = Utils.findRequiredView(source, R.id.point_column, "field 'mPointView'");
        target.mPoint = Utils.findRequiredViewAsType(source, R.id.point, "field 'mPoint'", TextView.class);
        target.mScoreView = Utils.findRequiredView(source, R.id.score_column, "field 'mScoreView'");
        target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
        target.mStageRankMsg = Utils.findRequiredViewAsType(source, R.id.next_stage_msg, "field 'mStageRankMsg'", TextView.class);
        target.mShowFutureStageScoreTransition = Utils.findRequiredViewAsType(source, R.id.show_stage_score_transiton_btn, "field 'mShowFutureStageScoreTransition'", MaterialButton.class);
        target.mStageRankMsgFrame = Utils.findRequiredView(source, R.id.stage_rank_root, "field 'mStageRankMsgFrame'");
        target.mScoreCompensationFrame = Utils.findRequiredView(source, R.id.score_compensation_frame, "field 'mScoreCompensationFrame'");
        target.mScoreCompensationDetailBtn = Utils.findRequiredViewAsType(source, R.id.score_compensation_detail_btn, "field 'mScoreCompensationDetailBtn'", MaterialButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPageMemberInfoView target = this.target;
        if (target == null) {
            // A second unbind fails with this exception instead of nulling the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so this binding stops referencing the view even though the
        // fields are still being nulled.
        this.target = null;

        // After these assignments, any method of the view that reads a bound field dereferences
        // null, so unbind belongs only where the view is no longer used.
        target.mNicknameView = null;
        target.mNickname = null;
        target.mStageLabel = null;
        target.mExpirationMsg = null;
        target.mBenefitsInfo = null;
        target.mShowDetail = null;
        target.mPointView = null;
        target.mPoint = null;
        target.mScoreView = null;
        target.mScore = null;
        target.mStageRankMsg = null;
        target.mShowFutureStageScoreTransition = null;
        target.mStageRankMsgFrame = null;
        target.mScoreCompensationFrame = null;
        target.mScoreCompensationDetailBtn = null;
    }
}
