/*
 * Binds the ViewSwitcher and the souvenir tab RadioButton onto a SightseeingActivity, and clears
 * both fields on unbind. Each lookup in the constructor fails if its view is missing or has the
 * wrong type.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.ViewSwitcher;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public final class SightseeingActivity_ViewBinding implements Unbinder {
  public SightseeingActivity target;

  @UiThread
  public SightseeingActivity_ViewBinding(SightseeingActivity target, View source) {
    this.target = target;

    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitcher, "field 'mViewSwitcher'", ViewSwitcher.class);
    target.mSouvenirTab = Utils.findRequiredViewAsType(source, R.id.souvenir_tab_button, "field 'mSouvenirTab'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SightseeingActivity target = this.target;
    // Target is set to null before the fields are cleared, so a second unbind throws rather than
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewSwitcher = null;
    target.mSouvenirTab = null;
  }
}
