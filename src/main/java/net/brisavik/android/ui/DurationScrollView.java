/*
 * A ScrollView with smooth scrolling turned off that gets hold of the superclass's private
 * mScroller field by reflection and wraps itself in a ReflectiveScroller held as scrollDelegate.
 * It also reports a finished scroll to a listener whenever a scroll change leaves the vertical
 * offset where it was on the previous change.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.lang.reflect.Field;

@SuppressWarnings("rawtypes")
public class DurationScrollView extends ScrollView {
    ScrollDelegate scrollDelegate = null;
    private int lastScrollY;
    public ScrollFinishedListener scrollFinishedListener;
    private Field scrollerField;

    public DurationScrollView(Context context) {
        this(context, null);
    }

    public DurationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setSmoothScrollingEnabled(false);

        initScroller();
    }

    public DurationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setSmoothScrollingEnabled(false);

        initScroller();
    }

    /**
     * Any failure, such as the field not existing, is swallowed; scrollDelegate then stays null.
     */
    private void initScroller() {
        try {
            // ScrollView's private scroller, opened up by reflection
            Class superclass = ScrollView.class;
            scrollerField = superclass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            scrollDelegate = new ReflectiveScroller(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offsets are ints, so "less than 1" means the same offset as before: last 120 and now 120
        // fires the listener, while 121 does not. lastScrollY is updated only after this check, so
        // each call compares with the previous call's value.
        if ((this.scrollFinishedListener != null)
                && (Math.abs(t - this.lastScrollY) < 1)) {
            this.scrollFinishedListener.onScrollFinished(this);
        }
        this.lastScrollY = t;
    }

    public void setOnScrollFinishedListener(ScrollFinishedListener listener) {
        this.scrollFinishedListener = listener;
    }
}
