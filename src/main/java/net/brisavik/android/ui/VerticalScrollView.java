/*
 * Lets a vertical ScrollView sit inside a parent that also handles horizontal drags by deciding,
 * per gesture, which direction wins and telling the parent whether it may intercept. The decision
 * only adjusts the parent; the scroll view's own interception is always left to super.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    /**
     * Minimum travel in raw pixels before a gesture counts as a vertical or horizontal drag.
     */
    public int touchSlop = 30;
    public int startX = 0;
    public int startY = 0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int)ev.getRawX();
                startY = (int)ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs((int)ev.getRawX() - startX);
                int deltaY = Math.abs((int)ev.getRawY() - startY);

                // Example: a move of 10 px sideways and 40 px down gives deltaY 40, above both 10
                // and 30, so the parent is blocked from taking the gesture. Equal deltas, or
                // travel within 30 px, change nothing.
                if (deltaY > deltaX && deltaY > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                else if (deltaX > deltaY && deltaX > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger hands interception back to the parent for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
