/*
 * Verifies that GroupedTextAdapter shows a row's group title only when the row's name differs from
 * the name of the row before it. Three rows go into a MatrixCursor, two of them sharing a name.
 * Each row view is built fresh with no recycled view, and titleVisibility reads its title.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;

import net.brisavik.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area list (B4) shows a prefecture's title only on the first of its rows. */
@RunWith(RobolectricTestRunner.class)
public class GroupedTextAdapterTest {

    @Test
    public void groupTitleShowsOnlyWhereTheNameChanges() {
        Context context = RuntimeEnvironment.getApplication();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name", "code", "detail"});
        cursor.addRow(new Object[] {1, "北海道", "010000", "札幌"});
        cursor.addRow(new Object[] {2, "北海道", "010000", "函館"});
        cursor.addRow(new Object[] {3, "青森県", "020000", "青森"});
        GroupedTextAdapter adapter = new GroupedTextAdapter(context);
        adapter.displayMode = 3;
        adapter.changeCursor(cursor);
        FrameLayout parent = new FrameLayout(context);

        // Row 0 has no row before it, so its title shows. Row 1 repeats row 0's name and hides its
        // title. Row 2 brings a new name and shows its title again.
        assertEquals(View.VISIBLE, titleVisibility(adapter.getView(0, null, parent)));
        assertEquals(View.GONE, titleVisibility(adapter.getView(1, null, parent)));
        assertEquals(View.VISIBLE, titleVisibility(adapter.getView(2, null, parent)));
    }

    /**
     * Each row layout must contain R.id.group_title, or findViewById returns null and this throws
     * a NullPointerException.
     */
    private static int titleVisibility(View row) {
        return row.findViewById(R.id.group_title).getVisibility();
    }
}
