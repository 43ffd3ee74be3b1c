/*
 * ScrollView that won't take over a gesture while its summed horizontal movement exceeds the
 * vertical one, leaving it to the child. It also reports scroll position changes to one optional
 * listener.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class MotionableScrollView extends ScrollView {

    public interface ScrollViewChangedListener {
        void onScrollChanged(MotionableScrollView view, int x, int y, int oldx, int oldy);
    }

    public float totalDeltaX;
    public float totalDeltaY;
    public float lastX;
    public float lastY;
    public ScrollViewChangedListener scrollViewListener;

    public MotionableScrollView(Context context) {
        super(context);
    }

    public MotionableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each ACTION_DOWN; the totals grow by absolute step sizes, so they
                // measure path length rather than net displacement.
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                float currentX = ev.getX();
                float currentY = ev.getY();
                totalDeltaX += Math.abs(currentX - lastX);
                float totalDeltaY = this.totalDeltaY += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                // 横方向の動きが大きい場合は子Viewに任せる
                if (totalDeltaX > totalDeltaY) {
                    // Returning false keeps this MOVE with the child. The check runs again on the
                    // next MOVE, so the ScrollView can still intercept once vertical movement
                    // catches up.
                    return false;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        // Runs after the ScrollView's own handling and receives the new and old offsets unchanged.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public void setOnScrollViewListener(ScrollViewChangedListener l) {
        this.scrollViewListener = l;
    }
}
