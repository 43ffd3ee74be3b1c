/*
 * Binding class for TopMemberInfoHeaderView that finds each required child view by id under the
 * source view and assigns it to the matching field. rank_label is bound as a plain View to match
 * its field type, while the others are cast to their declared widget types. Each lookup fails,
 * quoting the field name, if the id is missing or the type does not match. The point_logo_double
 * and point_logo_single ids fill mPointLogoRight and mPointLogoLeft in that order.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;

import butterknife.internal.Utils;

public class TopMemberInfoHeaderView_ViewBinding implements Unbinder {
    public TopMemberInfoHeaderView target;

    @UiThread
    public TopMemberInfoHeaderView_ViewBinding(TopMemberInfoHeaderView target, View source) {
        this.target = target;

        target.mStageLabelRect = Utils.findRequiredView(source, R.id.rank_label, "field 'mStageLabelRect'");
        target.mStageLabel = Utils.findRequiredViewAsType(source, R.id.rank_icon, "field 'mStageLabel'", ImageView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
        target.mHonorific = Utils.findRequiredViewAsType(source, R.id.honorific, "field 'mHonorific'", TextView.class);
        target.mPointNum = Utils.findRequiredViewAsType(source, R.id.point_num, "field 'mPointNum'", TextView.class);
        target.mPointText = Utils.findRequiredViewAsType(source, R.id.point_txt, "field 'mPointText'", TextView.class);
        target.mShowPoint = Utils.findRequiredViewAsType(source, R.id.show_point, "field 'mShowPoint'", MaterialButton.class);
        target.mAboutPoint = Utils.findRequiredViewAsType(source, R.id.about_point, "field 'mAboutPoint'", TextView.class);
        target.mPointLogoRight = Utils.findRequiredViewAsType(source, R.id.point_logo_double, "field 'mPointLogoRight'", ImageView.class);
        target.mPointLogoLeft = Utils.findRequiredViewAsType(source, R.id.point_logo_single, "field 'mPointLogoLeft'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopMemberInfoHeaderView target = this.target;
        // unbind may run only once; it clears the target reference and leaves the fields assigned.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
