/*
 * Holds direct references to the views of a bottom bar layout (the bar itself, a button, a nested
 * plan item binding and a toolbar) and one bindable search condition view model. getModel only
 * returns mModel, and nothing in this class assigns that field, so its value comes from a
 * subclass's setModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;

import viewmodel2.SearchConditionViewModel;

public abstract class BottomBarBinding2 extends ViewDataBinding {
  @NonNull
  public final BottomBarLayout bottomBar;

  @NonNull
  public final MaterialButton button;

  /**
   * header is itself a binding, so its own views and variables are reached through it rather than
   * through fields of this class.
   */
  @NonNull
  public final PlanItemBinding header;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  public SearchConditionViewModel mModel;

  public BottomBarBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      BottomBarLayout bottomBar, MaterialButton button, PlanItemBinding header, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBar = bottomBar;
    this.button = button;
    this.header = header;
    this.toolbar = toolbar;
  }

  public abstract void setModel(@Nullable SearchConditionViewModel model);

  @Nullable
  public SearchConditionViewModel getModel() {
    return mModel;
  }
}
