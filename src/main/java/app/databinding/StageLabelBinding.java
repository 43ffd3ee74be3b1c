/*
 * Abstract binding that exposes a container layout, a stage label view and a title text. It
 * declares no bindable variables, so the views are only held for callers.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.StageLabelView;

public abstract class StageLabelBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final StageLabelView stageLabel;

  @NonNull
  public final TextView titleText;

  public StageLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, StageLabelView stageLabel, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.stageLabel = stageLabel;
    this.titleText = titleText;
  }
}
