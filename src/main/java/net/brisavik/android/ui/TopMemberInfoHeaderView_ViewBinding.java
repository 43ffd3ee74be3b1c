package net.brisavik.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;

import viewbinding.ViewBindingUtils;

/**
 * Assigns all ten view fields of the header from the inflated layout by id.
 */
public class TopMemberInfoHeaderView_ViewBinding implements Unbinder {
    public TopMemberInfoHeaderView target;

    @UiThread
    public TopMemberInfoHeaderView_ViewBinding(TopMemberInfoHeaderView target, View source) {
        this.target = target;

        // Looked up without a type because the field is a plain View. Every other field is looked
        // up with its declared type.
        target.mStageLabelRect = ViewBindingUtils.findRequiredView(source, R.id.rank_label, "field 'mStageLabelRect'");
        target.mStageLabel = ViewBindingUtils.findRequiredViewAsType(source, R.id.rank_icon, "field 'mStageLabel'", ImageView.class);
        target.mNickName = ViewBindingUtils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
        target.mHonorific = ViewBindingUtils.findRequiredViewAsType(source, R.id.honorific, "field 'mHonorific'", TextView.class);
        target.mPointNum = ViewBindingUtils.findRequiredViewAsType(source, R.id.point_num, "field 'mPointNum'", TextView.class);
        target.mPointText = ViewBindingUtils.findRequiredViewAsType(source, R.id.point_txt, "field 'mPointText'", TextView.class);
        target.mShowPoint = ViewBindingUtils.findRequiredViewAsType(source, R.id.show_point, "field 'mShowPoint'", MaterialButton.class);
        target.mAboutPoint = ViewBindingUtils.findRequiredViewAsType(source, R.id.about_point, "field 'mAboutPoint'", TextView.class);
        // point_logo_double binds mPointLogoRight and point_logo_single binds mPointLogoLeft. The
        // header's logo methods go by the field names.
        target.mPointLogoRight = ViewBindingUtils.findRequiredViewAsType(source, R.id.point_logo_double, "field 'mPointLogoRight'", ImageView.class);
        target.mPointLogoLeft = ViewBindingUtils.findRequiredViewAsType(source, R.id.point_logo_single, "field 'mPointLogoLeft'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopMemberInfoHeaderView target = this.target;
        // Unbinding twice throws. Only this reference is cleared; the header's fields stay
        // assigned.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
