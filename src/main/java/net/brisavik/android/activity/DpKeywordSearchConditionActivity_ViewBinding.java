/*
 * Binds the condition activity's action bar and OK button from a root view and clears them on
 * unbind. Both lookups are required and type-checked, so a missing id or a wrong class throws.
 * unbind refuses a second call by checking the stored target.
 */
package net.brisavik.android.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;
import net.brisavik.android.ui.JalanActionBar;

import butterknife.internal.Utils;

public class DpKeywordSearchConditionActivity_ViewBinding implements Unbinder {
    public DpKeywordSearchConditionActivity target;

    @UiThread
    public DpKeywordSearchConditionActivity_ViewBinding(DpKeywordSearchConditionActivity dpKeywordSearchConditionActivity, View view) {
        this.target = dpKeywordSearchConditionActivity;
        dpKeywordSearchConditionActivity.mActionBar = Utils.findRequiredViewAsType(view, R.id.action_bar, "field 'mActionBar'", JalanActionBar.class);
        dpKeywordSearchConditionActivity.mOKButton = Utils.findRequiredViewAsType(view, R.id.ok, "field 'mOKButton'", MaterialButton.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        DpKeywordSearchConditionActivity dpKeywordSearchConditionActivity = this.target;
        if (dpKeywordSearchConditionActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        dpKeywordSearchConditionActivity.mActionBar = null;
        dpKeywordSearchConditionActivity.mOKButton = null;
    }
}
