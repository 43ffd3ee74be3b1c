/*
 * Opens the plan detail screen for a tapped plan row, passing the hotel's code and name, the row's
 * plan code, room code and plan name from cursor columns 1 to 3, and the activity's search and
 * hotel conditions.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/** A plan of the list: opens its detail under the hotel's stay condition. */
final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    private final ForeignHotelDetailActivity activity;

    SearchResultItemClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that have no cursor item, such as header or footer rows, yield null or another
        // object and open nothing.
        if (!(item instanceof Cursor)) {
            return;
        }
        Cursor cursor = (Cursor) item;
        // The hotel name extra is null until hotelDetail has loaded.
        activity.startActivity(new Intent(activity, ForeignPlanDetailActivity.class)
                .putExtra("foreign_hotel_code", activity.hotelCode)
                .putExtra("foreign_hotel_name", activity.hotelDetail != null ? activity.hotelDetail.name : null)
                .putExtra("foreign_plan_code", cursor.getString(1))
                .putExtra("foreign_room_code", cursor.getString(2))
                .putExtra("foreign_plan_name", cursor.getString(3))
                .putExtra("foreign_search_condition", activity.searchCondition)
                .putExtra("foreign_hotel_condition", activity.hotelCondition));
    }
}
