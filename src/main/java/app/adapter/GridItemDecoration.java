/*
 * Adds small_space below every grid item and to the right of each item except every seventh, so a
 * seven-column grid has gaps between columns but none at its right edge.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @NonNull
    public final Context context;

    // コンストラクタです。
    public GridItemDecoration(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Positions 6, 13, 20 and so on are treated as right-edge items. NO_POSITION (-1) also
        // gives a remainder of 0 and gets the edge spacing.
        int elementPosition = params.getViewAdapterPosition();

        int spaceSizeInPixels = context.getResources().getDimensionPixelSize(R.dimen.small_space);

        // 各要素の余白を設定
        if ((elementPosition + 1) % 7 == 0) {
            // 右端の要素は右側の余白なし
            outRect.set(0, 0, 0, spaceSizeInPixels);
        } else {
            outRect.set(0, 0, spaceSizeInPixels, spaceSizeInPixels);
        }
    }

}
