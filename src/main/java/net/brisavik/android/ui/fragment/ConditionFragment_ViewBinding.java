/*
 * Butter Knife binding for ConditionFragment: the constructor looks up six views by id in source
 * and stores them in the target's fields, and unbind clears them. unbind may run only once per
 * binding, since it nulls target first and a second call finds it null and throws
 * IllegalStateException.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public final class ConditionFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind.
     */
    public ConditionFragment target;

    @UiThread
    public ConditionFragment_ViewBinding(ConditionFragment target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field description if the id is absent from source or
        // the view is not of the given type.
        target.mOtherWithCheckBoxText = Utils.findRequiredViewAsType(source, R.id.search_condition_other_with_checkBoxText, "field 'mOtherWithCheckBoxText'", TextView.class);
        target.mNoSmokingLayout = Utils.findRequiredViewAsType(source, R.id.search_condition_no_smoking, "field 'mNoSmokingLayout'", LinearLayout.class);
        target.mOnsenLayout = Utils.findRequiredViewAsType(source, R.id.search_condition_onsen, "field 'mOnsenLayout'", LinearLayout.class);
        target.mNoSmokingCheckBox = Utils.findRequiredViewAsType(source, R.id.search_condition_no_smoking_checkBox, "field 'mNoSmokingCheckBox'", CheckBox.class);
        target.mOnsenCheckBox = Utils.findRequiredViewAsType(source, R.id.search_condition_onsen_checkBox, "field 'mOnsenCheckBox'", CheckBox.class);
        target.mRoomSumText = Utils.findRequiredViewAsType(source, R.id.search_condition_other_room_sum_text, "field 'mRoomSumText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConditionFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later unbind call reaches the exception above.
        this.target = null;

        target.mOtherWithCheckBoxText = null;
        target.mNoSmokingLayout = null;
        target.mOnsenLayout = null;
        target.mNoSmokingCheckBox = null;
        target.mOnsenCheckBox = null;
        target.mRoomSumText = null;
    }
}
