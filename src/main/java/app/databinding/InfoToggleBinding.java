/*
 * Holds a container, a label and a heading view, along with two bindable values: a TextProvider
 * for the info and a Boolean enabled flag. Both setters are abstract, and no getters are declared,
 * so code reads the values from the public mInfo and mEnabled fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.SecondHeadingTextView;

import text.TextProvider;

public abstract class InfoToggleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView label;

  @Bindable
  public TextProvider mInfo;

  /**
   * A boxed Boolean, so it can be null as well as true or false; code that reads it must check for
   * null before unboxing.
   */
  @Bindable
  public Boolean mEnabled;

  @NonNull
  public final SecondHeadingTextView heading;

  public InfoToggleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, TextView label, SecondHeadingTextView heading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.label = label;
    this.heading = heading;
  }

  public abstract void setEnabled(@Nullable Boolean enabled);

  public abstract void setInfo(@Nullable TextProvider info);
}
