/*
 * Lets taps reach the carousel's child views while drags still move the MotionLayout. The layout
 * takes over the gesture only once the finger has moved more than 5 pixels on either axis from
 * where it went down.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

public class ClickableCarouselMotionLayout extends MotionLayout {

  /**
   * Raw screen position of the last ACTION_DOWN, compared with each later move.
   */
  public int downX;
  public int downY;

  public ClickableCarouselMotionLayout(@NonNull Context context) {
    super(context);
  }

  public ClickableCarouselMotionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ClickableCarouselMotionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // 子ビューのクリックを優先するため通常はイベントを横取りせず、閾値を超えて動いたときだけ
  // ACTION_DOWN として onTouchEvent に渡してから横取りする
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    int downXThreshold = 5;
    int downYThreshold = 5;

    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        int motionDiffX = Math.abs((int)event.getRawX() - downX);
        int motionDiffY = Math.abs((int)event.getRawY() - downY);

        // Either axis alone is enough: down at (100, 200) and a move to (104, 207) give 4 and 7,
        // and 7 > 5 intercepts.
        if (motionDiffX > downXThreshold || motionDiffY > downYThreshold) {
          MotionEvent eventCopy = MotionEvent.obtain(event);
          // The copy is turned into a down event so MotionLayout starts its gesture at the current
          // point; the original event is left unchanged.
          eventCopy.setAction(MotionEvent.ACTION_DOWN);
          onTouchEvent(eventCopy);
          // Returning true takes the rest of the gesture from the child, which the framework then
          // sends ACTION_CANCEL.
          return true;
        } else {
          return false;
        }

      case MotionEvent.ACTION_DOWN:
        downX = (int)event.getRawX();
        downY = (int)event.getRawY();
        return false;

      default:
        return false;
    }
  }
}
