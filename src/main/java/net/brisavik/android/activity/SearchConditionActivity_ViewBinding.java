/*
 * Binds the person tab RadioButton onto SearchConditionActivity.mPersonButton and clears it on
 * unbind. The constructor fails when the view is missing or has the wrong type, and calling unbind
 * a second time throws because target has already been set to null.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public final class SearchConditionActivity_ViewBinding implements Unbinder {
  public SearchConditionActivity target;

  @UiThread
  public SearchConditionActivity_ViewBinding(SearchConditionActivity target, View source) {
    this.target = target;

    target.mPersonButton = Utils.findRequiredViewAsType(source, R.id.person_tab_button, "field 'mPersonButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SearchConditionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPersonButton = null;
  }
}
