package app.core.base.util;

import android.content.Context;
import android.widget.ListView;

import net.brisavik.android.R;

/** The list style of the hotel lists: their row selector. */
public final class ListViewStyler {
    private ListViewStyler() {
    }

    public static void apply(Context context, ListView listView) {
        listView.setSelector(R.drawable.bg_list_selector);
    }
}
