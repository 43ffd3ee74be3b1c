/*
 * The button is never added to the view tree. This text view measures it in onMeasure, places it
 * in onLayout and paints it after the text in onDraw, and it grows its own left or right padding
 * by the button's width so the label does not run under it. SavedState keeps the checked flag as
 * one byte.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import net.brisavik.android.R;

/**
 * A View that displays a {@link android.widget.CheckBox} or a {@link android.widget.RadioButton}
 * beside a label. This can be used as a replacement for a CheckedTextView.
 * <p>
 * The checked state of this View is managed through this View instead of the
 * embedded button: use {@link #setChecked(boolean)} and {@link #isChecked()} to
 * mutate and query the state.
 */
public class CheckableTextView extends AppCompatTextView implements Checkable {

  public CompoundButton button;
  /**
   * Read from the styled attributes; it also decides which padding side onMeasure grows.
   */
  public int buttonPosition;
  /**
   * Button width already added to the padding, so each measure pass adds only the change; it
   * starts at 0.
   */
  public int lastButtonWidth;

  public CheckableTextView(Context context) {
    this(context, null);
  }

  public CheckableTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableTextView);
    // Styleable indices 2, 1 and 0 give the button type, the style resource and the position, each
    // defaulting to 0.
    int buttonType = a.getInt(2, 0);
    int buttonStyle = a.getResourceId(1, 0);
    buttonPosition = a.getInt(0, 0);
    a.recycle();
    initButton(buttonType, buttonStyle);
  }

  public final void initButton(int buttonType, int buttonStyle) {
    // The style resource becomes the button's theme. A type of 1 yields a radio button and any
    // other value a check box.
    ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), buttonStyle);
    button = ((buttonType == 1) ? new AppCompatRadioButton(wrapper) : new AppCompatCheckBox(wrapper));
    button.setId(R.id.checkbox);
    button.setText("");
    button.setHint("");

    // Zero padding and zero minimum sizes let the button measure to just its drawable, so the
    // padding added in onMeasure matches it.
    button.setPadding(0, 0, 0, 0);
    button.setMinWidth(0);
    button.setMinHeight(0);

    ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    button.setLayoutParams(buttonLayoutParams);
  }

  @Override public void onRestoreInstanceState(Parcelable state) {
    // The cast requires state produced by onSaveInstanceState here; any other Parcelable throws
    // ClassCastException.
    SavedState savedState = (SavedState)state;
    super.onRestoreInstanceState(savedState.getSuperState());
    setChecked(savedState.checked);
  }

  @Override public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.checked = isChecked();
    return ss;
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // translate the canvas into position and draw the button
    canvas.translate(button.getLeft(), button.getTop());
    button.draw(canvas);
  }

  @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // center the button vertically
    int buttonTop = (int)(((getMeasuredHeight() - button.getMeasuredHeight()) / 2) + 0.5);
    // The 0.5 is added after integer division, so the cast truncates: height 50 and button 21 give
    // 29 / 2 = 14, then 14.5, so top 14.
    int buttonBottom = buttonTop + button.getMeasuredHeight();
    // position 0 places the button at the right, otherwise at the left
    int buttonLeft = (buttonPosition == 0 ? right - button.getMeasuredWidth() - left : 0);
    // Coordinates are relative to this view, so right - left is its width: width 300 and button 48
    // place the button at 252 to 300.
    int buttonRight = (buttonPosition == 0 ? right - left : button.getMeasuredWidth());
    button.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
    int heightMode = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
    button.measure(widthMode, heightMode);

    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int buttonWidth = button.getMeasuredWidth();

    // Example with position 0: on the first pass, width 48 against last 0 adds 48 to the right
    // padding; a later width of 40 subtracts 8; an equal width leaves the padding unchanged.
    if (lastButtonWidth != buttonWidth) {
      if (buttonPosition == 0) {
        paddingRight += buttonWidth - lastButtonWidth;
      }
      else {
        paddingLeft += buttonWidth - lastButtonWidth;
      }
      lastButtonWidth = buttonWidth;
    }

    setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());
  }

  @Override
  public boolean isChecked() {
    return button.isChecked();
  }

  @Override
  public void setChecked(boolean checked) {
    // An unchanged state returns early. Otherwise the layout request makes measure and layout run
    // again, because the button is not a child and gets no pass of its own.
    if (button.isChecked() == checked) return;
    button.setChecked(checked);
    // show the new state without the drawable transition
    button.jumpDrawablesToCurrentState();
    requestLayout();
  }

  @Override
  public void toggle() {
    setChecked(!isChecked());
  }

  /**
   * Carries the checked flag on top of the TextView state. The Parcel constructor must read in the
   * same order that writeToParcel writes.
   */
  public static class SavedState extends View.BaseSavedState {

    public boolean checked;

    public SavedState(Parcel in) {
      super(in);
      checked = (in.readByte() == 1);
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeByte((byte)(checked ? 1 : 0));
    }

    @NonNull @Override public String toString() {
      return "CheckableTextView.SavedState{"
              + Integer.toHexString(System.identityHashCode(this))
              + " checked="
              + checked
              + "}";
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
