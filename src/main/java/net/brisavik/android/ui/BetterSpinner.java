/*
 * Registers the spinner itself as both its item-selected and touch listener and forwards events to
 * the caller's listeners, but drops one selection callback while ignoreNextSelection is set.
 * Setting a listener or calling setSelection(position, false) sets the flag. Calling
 * setSelection(position), an animated setSelection, any touch, or one dropped callback clears it.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

public class BetterSpinner extends AppCompatSpinner implements OnItemSelectedListener, View.OnTouchListener {

  public boolean ignoreNextSelection; // 次の選択を無視するためのフラグ
  public OnItemSelectedListener userItemSelectedListener;
  public View.OnTouchListener userTouchListener;

  public BetterSpinner(Context context) {
    super(context);
  }

  public BetterSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BetterSpinner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Exposes the protected detach callback so an owner can call it directly.
   */
  public void detachFromWindow() {
    onDetachedFromWindow();
  }

  @Override
  public void setSelection(int position) {
    ignoreNextSelection = false;
    super.setSelection(position);
  }

  //-------------------------------------------------
  // OnItemSelectedListener to ignore first selection
  //-------------------------------------------------

  @Override
  public void setSelection(int position, boolean animate) {
    ignoreNextSelection = !animate;
    super.setSelection(position, animate);
  }

  @Override
  public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
    // Sets the flag so that the selection callback which follows attaching a listener is not
    // forwarded. Calling setOnTouchListener below installs this spinner as touch listener even
    // when no user touch listener was ever given.
    ignoreNextSelection = true;
    userItemSelectedListener = listener;
    super.setOnItemSelectedListener(this);
    setOnTouchListener(userTouchListener);
  }

  @Override
  public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
    // With no user listener this returns before the flag is checked, so a set flag stays set.
    if (userItemSelectedListener == null) return;
    if (ignoreNextSelection) {
      ignoreNextSelection = false;
      return;
    }
    userItemSelectedListener.onItemSelected(parent, view, position, id);
  }

  @Override
  public void onNothingSelected(final AdapterView<?> parent) {
    if (userItemSelectedListener == null) return;
    userItemSelectedListener.onNothingSelected(parent);
  }

  //----------------------------------------------
  // OnTouchListener: a touch stops ignoring the next selection
  //----------------------------------------------

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    ignoreNextSelection = false;
    // A touch means the next selection comes from the user. The event counts as consumed only if
    // the user listener says so; otherwise false lets the spinner handle it.
    return (userTouchListener != null && userTouchListener.onTouch(v, event));
  }

  @Override
  public void setOnTouchListener(@Nullable final View.OnTouchListener listener) {
    userTouchListener = listener;
    super.setOnTouchListener(this);
  }
}
