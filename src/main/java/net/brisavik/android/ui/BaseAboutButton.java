/*
 * Shows a text view styled as an about button. After construction it replaces the text color,
 * text, background, left drawable, drawable padding and gravity with values from overridable
 * getDefault hooks, and it supplies a default text size only when the layout gave none. Subclasses
 * change the look by overriding those hooks.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import net.brisavik.android.R;

public class BaseAboutButton extends AppCompatTextView {

  public BaseAboutButton(Context context) {
    super(context);
    applyAttributes(null);
  }

  public BaseAboutButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs);
  }

  public BaseAboutButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(attrs);
  }

  /**
   * Every constructor runs this, so a subclass's overrides of the getDefault hooks execute before
   * that subclass's own field initializers and must not rely on them. Any color, text, background,
   * gravity or left drawable set in XML is replaced here.
   */
  public final void applyAttributes(@Nullable AttributeSet attrs) {
    if (attrs != null) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.textSize });
      // Index 0 is the only attribute requested, textSize. The default size is applied only when
      // the XML omits it, and never when the view is built in code with no attributes.
      if (! ta.hasValue(0)) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getDefaultTextSize());
      }
      ta.recycle();
    }
    setTextColor(getDefaultTextColor());
    setText(getDefaultText());
    setBackgroundDrawable(getDefaultBackgroundDrawable());

    setCompoundDrawablesWithIntrinsicBounds(getDefaultDrawableLeft(), null, null, null);
    setCompoundDrawablePadding(getDefaultDrawablePadding());
    setGravity(getDefaultGravity());
  }

  @Dimension
  public int getDefaultTextSize() {
    return getResources().getDimensionPixelSize(R.dimen.about_button_default_text_size);
  }

  @ColorInt
  public int getDefaultTextColor() {
    return ResourcesCompat.getColor(getResources(), R.color.text_color_about, null);
  }

  @Nullable
  public String getDefaultText() {
    // A null default leaves the button with empty text.
    return null;
  }

  @Nullable
  public Drawable getDefaultBackgroundDrawable() {
    return getResources().getDrawable(R.drawable.default_selector, null);
  }

  @Nullable
  public Drawable getDefaultDrawableLeft() {
    return getResources().getDrawable(R.drawable.about);
  }

  @Dimension
  public int getDefaultDrawablePadding() {
    return getResources().getDimensionPixelSize(R.dimen.about_button_default_drawable_left_padding);
  }

  public int getDefaultGravity() {
    return Gravity.CENTER_VERTICAL;
  }
}
