/*
 * Holds a stage label view and a bindable text provider variable, with an abstract setter left to
 * a concrete subclass. The getter returns the stored provider, or null if none has been set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.StageLabelView;
import text.TextProvider;

public abstract class StageLabelBinding2 extends ViewDataBinding {
  @NonNull
  public final StageLabelView stageLabel;

  @Bindable
  public TextProvider mViewModel;

  public StageLabelBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      StageLabelView stageLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stageLabel = stageLabel;
  }

  public abstract void setViewModel(@Nullable TextProvider viewModel);

  @Nullable
  public TextProvider getViewModel() {
    return mViewModel;
  }
}
