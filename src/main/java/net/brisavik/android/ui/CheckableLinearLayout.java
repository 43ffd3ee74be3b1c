/*
 * Makes a linear layout checkable by passing isChecked, setChecked and toggle to the child with
 * android.R.id.checkbox, which is looked up once after inflation. Until then, or if no such child
 * exists, it reports unchecked and ignores changes.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

  public Checkable checkable;

  public CheckableLinearLayout(Context context) {
    super(context);
  }

  public CheckableLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean isChecked() {
    return (checkable == null ? false : checkable.isChecked());
  }

  @Override
  public void onFinishInflate() {
    // The found child must implement Checkable or the cast throws.
    checkable = (Checkable)findViewById(android.R.id.checkbox);
    super.onFinishInflate();
  }

  @Override
  public void setChecked(final boolean checked) {
    if (checkable == null) return;
    checkable.setChecked(checked);
  }

  @Override
  public void toggle() {
    if (checkable == null) return;
    checkable.toggle();
  }
}
