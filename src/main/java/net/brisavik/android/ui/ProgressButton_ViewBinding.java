/*
 * Binds the inner button and progress text of ProgressButton to views under a source view and
 * clears them on unbind. Both lookups are required, so a layout missing either id fails at bind
 * time. unbind throws if called twice.
 */
package net.brisavik.android.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import butterknife.internal.Utils;
import net.brisavik.android.R;

public class ProgressButton_ViewBinding implements Unbinder {
  public ProgressButton target;

  @UiThread
  public ProgressButton_ViewBinding(ProgressButton target, View source) {
    this.target = target;

    target.mButton = Utils.findRequiredViewAsType(source, R.id.button_2, "field 'mButton'", MaterialButton.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", ProgressText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mProgressText = null;
  }
}
