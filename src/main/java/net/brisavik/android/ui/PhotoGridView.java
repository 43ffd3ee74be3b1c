/*
 * A GridView that recomputes its column count from the measured width on every measure pass.
 * Example: a width of 1080 px and an album_preview_photo_width of 300 px give 1080 / 300 = 3
 * columns, and the remainder is dropped.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import net.brisavik.android.R;

/**
 * 画面横幅による列数の切り替えのみ行う
 */
public final class PhotoGridView extends GridView {

    /**
     * Last computed count; 0 until the first measure.
     */
    public int columnCount;

    public PhotoGridView(Context context) {
        super(context);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getNumberOfColumns() {
        return columnCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        columnCount = MeasureSpec.getSize(widthMeasureSpec) / getResources().getDimensionPixelSize(R.dimen.album_preview_photo_width);
        // Set before super.onMeasure so the measurement lays out with the new count.
        setNumColumns(columnCount);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
