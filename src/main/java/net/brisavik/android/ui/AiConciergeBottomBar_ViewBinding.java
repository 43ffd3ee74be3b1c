/*
 * Connects AiConciergeBottomBar's button field to the view with id btn_ai_concierge inside a
 * source view, and releases it again on unbind.
 */
package net.brisavik.android.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public class AiConciergeBottomBar_ViewBinding implements Unbinder {
  public AiConciergeBottomBar target;

  @UiThread
  public AiConciergeBottomBar_ViewBinding(AiConciergeBottomBar target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a MaterialButton; the quoted field name
    // appears in that error.
    target.mAiConciergeButton = Utils.findRequiredViewAsType(source, R.id.btn_ai_concierge, "field 'mAiConciergeButton'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    AiConciergeBottomBar target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAiConciergeButton = null;
  }
}
