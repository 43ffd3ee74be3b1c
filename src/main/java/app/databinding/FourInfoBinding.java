/*
 * Binds a block with title, subtitle, caption and footer text to four TextProvider variables:
 * start, middle, end and extra info. The views are fixed at construction. The providers sit in
 * public bindable fields that this class only reads back through its getters, while the abstract
 * setters leave assigning them and updating views to subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class FourInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final TextView footerText;

  /**
   * Each TextProvider field may be null, and the getters return it unchanged, so callers must
   * handle null.
   */
  @Bindable
  public TextProvider mEndInfo;

  @Bindable
  public TextProvider mMiddleInfo;

  @Bindable
  public TextProvider mExtraInfo;

  @NonNull
  public final TextView subtitle;

  @Bindable
  public TextProvider mStartInfo;

  /**
   * Views arrive in the order title, subtitle, container, caption, footer, footerText, which
   * differs from the field declaration order; callers must pass them in this parameter order.
   */
  public FourInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, TextView subtitle, ConstraintLayout container, TextView caption,
      ConstraintLayout footer, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.subtitle = subtitle;
    this.container = container;
    this.caption = caption;
    this.footer = footer;
    this.footerText = footerText;
  }

  public abstract void setStartInfo(@Nullable TextProvider startInfo);

  public abstract void setEndInfo(@Nullable TextProvider endInfo);

  public abstract void setMiddleInfo(@Nullable TextProvider middleInfo);

  public abstract void setExtraInfo(@Nullable TextProvider extraInfo);

  @Nullable
  public TextProvider getEndInfo() {
    return mEndInfo;
  }

  @Nullable
  public TextProvider getExtraInfo() {
    return mExtraInfo;
  }

  @Nullable
  public TextProvider getMiddleInfo() {
    return mMiddleInfo;
  }

  @Nullable
  public TextProvider getStartInfo() {
    return mStartInfo;
  }
}
