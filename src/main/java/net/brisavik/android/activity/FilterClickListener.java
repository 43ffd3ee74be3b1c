/*
 * Opens the stay condition screen from the plan list, carrying the detail activity's current
 * search and hotel conditions and the page tag.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.analytics.Page;

/** The plan list's condition button: the stay condition screen, whose result searches again. */
final class FilterClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    FilterClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ForeignSearchConditionActivity.class)
                .putExtra("foreign_search_condition", activity.searchCondition)
                .putExtra("foreign_hotel_condition", activity.hotelCondition)
                .putExtra("page", Page.KAIGAI_HOTEL_DETAIL)
                .putExtra("requestCode", 1);
        // The code 1 is sent both as the requestCode extra and as the request code of the result;
        // keep the two equal.
        activity.startActivityForResult(intent, 1);
    }
}
