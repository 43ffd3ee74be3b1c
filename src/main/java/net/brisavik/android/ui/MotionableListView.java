/*
 * ListView that splits each gesture by direction. Horizontal motion goes to the
 * ImageHorizontialListView last reported through onMotionUp, and vertical motion scrolls the list
 * itself. Movement is summed from ACTION_DOWN and judged at each MOVE and at UP, where a small
 * total becomes a tap and a mostly horizontal one becomes a fling.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MotionableListView extends ListView implements ImageHorizontialListView.OnNotifyMotionUpListener {

    public interface ScrollChangedListener {
        void onScrollChanged(MotionableListView view, int x, int y, int oldx, int oldy);
    }

    /**
     * Tap threshold as a fraction of the touched list's width: a 1000 px list allows under 55 px
     * of movement on each axis.
     */
    public final float tapSlop = 0.055f;
    /**
     * Both totals are path lengths since ACTION_DOWN, summed from absolute steps, so moving right
     * 20 px and back left 20 px gives 40, not 0.
     */
    public float totalDeltaX;
    public float totalDeltaY;
    public float lastX;
    public float lastY;
    public ImageHorizontialListView touchedList;
    public long touchedItemId;
    public ScrollChangedListener scrollViewListener;

    public MotionableListView(Context context) {
        super(context);
    }

    public MotionableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The only place touchedList is set. ACTION_UP routes a tap or fling only if this ran earlier
     * in the gesture, and every ACTION_UP outcome clears it again.
     */
    @Override
    public void onMotionUp(ImageHorizontialListView view, long itemId) {
        touchedList = view;
        touchedItemId = itemId;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_UP: {
                float currentX = ev.getX();
                float currentY = ev.getY();
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                // It is a tap when both axis totals stay under the slop, each compared against the
                // touched list's width; the event is consumed and never reaches the ListView.
                if (touchedList != null && totalDeltaX < touchedList.getWidth() * tapSlop && totalDeltaY < touchedList.getWidth() * tapSlop) {
                    touchedList.onTapUp(ev, touchedItemId);
                    touchedList = null;
                    return true;
                }
                else if (totalDeltaX > totalDeltaY) {
                    if (touchedList != null) {
                        touchedList.onFlingUp(ev, touchedItemId);
                    }
                    touchedList = null;
                    return true;
                }
                else {
                    touchedList = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentX = ev.getX();
                float currentY = ev.getY();
                totalDeltaX += Math.abs(currentX - lastX);
                float totalDeltaY = this.totalDeltaY += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                // 横への動きのみ認識しとく
                if (totalDeltaX > totalDeltaY) {
                    if (touchedList != null) {
                        touchedList.onScrollDrag(ev, touchedItemId);
                    }
                } else {
                    super.onTouchEvent(ev);
                }
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    // スクロール座標変化時のリスナーをセットするメソッド
    public void setOnScrollViewListener(ScrollChangedListener l) {
        this.scrollViewListener = l;
    }
}
