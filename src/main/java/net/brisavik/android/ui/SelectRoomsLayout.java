/*
 * A two-child ViewGroup that places a main panel at the origin and a side panel just beyond its
 * right edge. When sidePanelOpen is true, the side panel moves left by sideWidth and covers all of
 * the main panel except a left strip. Both children are found by id after inflation, and
 * ScrollSyncHandler and TouchDragHandler are then created with this layout and the side view.
 * sidePanelOpen and listener are package-visible, and onLayout reads the flag, so a change appears
 * at the next layout pass.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.brisavik.android.R;

/**
 * Lays out a main view with a side view placed at its right edge.
 */
public class SelectRoomsLayout extends ViewGroup {
    private Context context;
    private View mainView;
    private View sideView;
    private ScrollSyncHandler scrollSyncHandler;
    private TouchDragHandler touchDragHandler;
    SelectRoomsListener listener;
    boolean sidePanelOpen = false;
    private int sideWidth = 0;

    public SelectRoomsLayout(Context context) {
        this(context, null);
    }

    public SelectRoomsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Converts 84dp to pixels, rounding by adding 0.5 before truncating: density 1.5 gives 126.5,
     * stored as 126, and density 3.0 gives 252.
     */
    public static int getSideMarginPx(final Resources resources) {
        return (int) (84 * resources.getDisplayMetrics().density + 0.5f);
    }

    public boolean isSidePanelOpen() {
        return sidePanelOpen;
    }

    /**
     * Measures the main view at this layout's own measured width.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        // The main view's width spec uses this layout's measured width with the parent's mode.
        // This depends on onMeasure having called super.onMeasure before measureChildren, so the
        // measured width is already set.
        if (child == mainView) {
            int parentMode = MeasureSpec.getMode(parentWidthMeasureSpec);
            int widthSize = getMeasuredWidth();
            int smallestWidthSpec = MeasureSpec.makeMeasureSpec(widthSize,
                    parentMode);
            super.measureChild(child, smallestWidthSpec,
                    parentHeightMeasureSpec);
        } else {
            super.measureChild(child, parentWidthMeasureSpec,
                    parentHeightMeasureSpec);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // sideWidth is the display width minus the side margin: on a 1080px display at density
        // 3.0, that is 1080 - 252 = 828. It uses the display's width, not this layout's width.
        sideWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() - getSideMarginPx(getResources());
        // onLayout uses both views without null checks, so the inflated layout must contain both
        // main_panel and side_panel.
        mainView = findViewById(R.id.main_panel);
        sideView = findViewById(R.id.side_panel);
        scrollSyncHandler = new ScrollSyncHandler(this, sideView);
        touchDragHandler = new TouchDragHandler(this, sideView);
    }

    /**
     * Places the main view at the origin and the side view to its right,
     * shifted left by the side width while the side panel is open.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        mainView.layout(0, 0, mainView.getMeasuredWidth(),
                mainView.getMeasuredHeight());
        // With a main width of 1080 and sideWidth 828, the open side panel starts at x = 252,
        // leaving that much of the main panel visible on the left; when closed it starts at 1080.
        // In both cases its height is this layout's full height, b - t.
        if (sidePanelOpen) {
            sideView.layout(mainView.getMeasuredWidth() - sideWidth, 0, mainView
                    .getMeasuredWidth() - sideWidth + sideView.getMeasuredWidth(), b - t);
        }
        else {
            sideView.layout(mainView.getMeasuredWidth(), 0, mainView
                    .getMeasuredWidth() + sideView.getMeasuredWidth(), b - t);
        }
    }

    /**
     * Measures this layout and all of its children.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this layout's own size first, and measureChildren then sends each
        // non-GONE child through the measureChild override above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(SelectRoomsListener listener) {
        this.listener = listener;
    }
}
