/*
 * Butter Knife binding for SightseeingSouvenirDetailActivity. The constructor fills the activity's
 * action bar and view switcher from the source view and throws if either id is missing or has the
 * wrong type, and unbind sets both fields back to null.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;
import net.brisavik.android.ui.JalanActionBar;

import butterknife.internal.Utils;

public final class SightseeingSouvenirDetailActivity_ViewBinding implements Unbinder {

    public SightseeingSouvenirDetailActivity target;

    @UiThread
    public SightseeingSouvenirDetailActivity_ViewBinding(SightseeingSouvenirDetailActivity target, View source) {
        this.target = target;

        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", JalanActionBar.class);
        target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SightseeingSouvenirDetailActivity target = this.target;
        // A second unbind throws, because the first one clears target before nulling the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBar = null;
        target.mViewSwitcher = null;
    }
}
