/*
 * Lays children out left to right and starts a new row when the next child would pass the content
 * width. onMeasure measures each visible child and sums the row heights plus padding, and onLayout
 * then places them. The default mode uses each child's measured size and advances rows by the
 * tallest child; with stretchRows every cell takes the first child's size and the horizontal gap
 * grows so full rows span the width. GONE children are skipped throughout.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.brisavik.android.R;

/**
 * 子ビューを水平方向に並べ、幅を超えたら折り返す {@link ViewGroup} の実装。
 */
public class FlowLayout extends ViewGroup {

    /**
     * Read from the FlowLayout styled attributes in the attribute-taking constructors with
     * defaults false and 0; the context-only constructor leaves those defaults.
     */
    public boolean stretchRows;
    /**
     * Gap in pixels between cells and between rows.
     */
    public int spacing;

    public FlowLayout(final Context context) {
        super(context);
    }

    public FlowLayout(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FlowLayout(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);

        // The typed array is recycled in finally so it is released even if reading fails.
        TypedArray sa = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FlowLayout, 0, 0);
        try {
            stretchRows = sa.getBoolean(0, false);
            spacing = sa.getDimensionPixelSize(3, 0);
        } finally {
            sa.recycle();
        }


    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top,
                         final int right, final int bottom) {
        final int contentWidth = (right - left) - getPaddingStart() - getPaddingEnd();
        final int paddingStart = getPaddingStart();
        final int paddingTop = getPaddingTop();
        // パディングを除いた位置
        int x = 0;
        int y = 0;

        final int childCount = getChildCount();
        if (stretchRows && childCount > 0) {
            // 先頭の子のサイズで揃え、余白を行内で均等に配分する
            View child = getChildAt(0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Cells per row from the first child's width. Example: content 320, width 100, spacing
            // 8 gives floor(220 / 108) + 1 = 3 cells, and the gap becomes max(round(20 / 2), 8) =
            // 10, placing cells at x 0, 110 and 220.
            int rowCount = (int) Math.floor((float) (contentWidth - width) / (width + spacing)) + 1;
            // This local gap is used only horizontally; rows still advance by the field spacing.
            // With one cell, or a child wider than the content, the field value is kept.
            int spacing = rowCount > 1
                    ? Math.max(Math.round((float) (contentWidth - rowCount * width) / (rowCount - 1)), this.spacing)
                    : this.spacing;

            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // Every cell takes the first child's width and height, whatever its own
                    // measured size.
                    if (x + width > contentWidth) {
                        x = 0;
                        y += height + this.spacing;
                    }
                    child.layout(paddingStart + x, paddingTop + y, paddingStart + x + width, paddingTop + y + height);
                    x += width + spacing;
                }
            }
        } else {
            int maxChildHeight = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();

                    // On wrap, y moves down by the tallest child of the finished row, and the new
                    // row's height starts from this child.
                    if (x + childWidth > contentWidth) {
                        x = 0;
                        y += maxChildHeight + spacing;
                        maxChildHeight = childHeight;
                    }
                    maxChildHeight = Math.max(childHeight, maxChildHeight);
                    child.layout(paddingStart + x, paddingTop + y, paddingStart + x + childWidth, paddingTop + y + childHeight);
                    x += childWidth + spacing;
                }
            }
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec size whatever its mode, so this view always reports the full offered
        // width.
        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart() - getPaddingEnd();
        int height = getPaddingTop() + getPaddingBottom();

        final int count = getChildCount();
        int childLeft = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured against this view's own specs with no used space
                // subtracted.
                child.measure(
                        getChildMeasureSpec(widthMeasureSpec, 0,
                                child.getLayoutParams().width),
                        getChildMeasureSpec(heightMeasureSpec, 0,
                                child.getLayoutParams().height));

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Example: width 300, spacing 8, three children 100 wide and 40 high: the third
                // starts at 216, 216 + 100 passes 300, so a row of 40 + 8 is added and it opens
                // the second row; the last row adds 40 more.
                if (childLeft + childWidth > width) {
                    height += maxChildHeight + spacing;
                    childLeft = 0;
                    maxChildHeight = childHeight;
                }
                maxChildHeight = Math.max(childHeight, maxChildHeight);
                childLeft += childWidth + spacing;
            }
        }
        // Adds the height of the last row, which the loop never adds itself.
        height += maxChildHeight;
        setMeasuredDimension(width + getPaddingStart() + getPaddingEnd(), height);
    }
}
