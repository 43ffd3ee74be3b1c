/*
 * Opens the destination picker from the hotel list, carrying the list's title, prefecture and
 * large area codes, and its search and hotel conditions.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionExtras;

/** The list's destination row: the destination picker, whose choice comes back as request 0. */
final class ForeignHotelsAreaClickListener implements View.OnClickListener {

    private final ForeignHotelsActivity owner;

    ForeignHotelsAreaClickListener(ForeignHotelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, ForeignDestinationActivity.class)
                .putExtra("page", Page.KAIGAI_HOTELS)
                .putExtra("title", owner.title)
                .putExtra("foreign_prefecture_code", owner.prefectureCode)
                .putExtra("foreign_large_area_code", owner.largeAreaCode)
                .putExtra("requestCode", 0);
        // ConditionExtras adds both conditions in one call, the same way as the condition header
        // listeners.
        ConditionExtras.putConditions(intent, owner.searchCondition, owner.hotelCondition);
        // Request 0 lets the list's result handling tell a new destination apart from the
        // condition screen's results, which use requests 1, 2 and 10.
        owner.startActivityForResult(intent, 0);
    }
}
