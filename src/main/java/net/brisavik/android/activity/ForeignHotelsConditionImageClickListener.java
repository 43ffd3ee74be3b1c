/*
 * Opens the condition screen from the list's condition header image with request code 10, which
 * marks the hotel class tab.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionExtras;

/** The list's condition header: the condition screen on the hotel class (class tab); its result is request 10. */
final class ForeignHotelsConditionImageClickListener implements View.OnClickListener {

    private final ForeignHotelsActivity owner;

    ForeignHotelsConditionImageClickListener(ForeignHotelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Runs before the conditions are copied into the intent, as in the other header listeners.
        owner.saveConditions();
        Intent intent = new Intent(owner, ForeignSearchConditionActivity.class)
                .putExtra("page", Page.KAIGAI_HOTELS)
                .putExtra("requestCode", 10);
        ConditionExtras.putConditions(intent, owner.searchCondition, owner.hotelCondition);
        // The same 10 is sent as the requestCode extra, so the screen and the returned result
        // agree on the tab.
        owner.startActivityForResult(intent, 10);
    }
}
