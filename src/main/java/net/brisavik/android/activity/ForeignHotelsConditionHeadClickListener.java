/*
 * Opens the condition screen from the list's condition header with request code 2, which marks the
 * person tab.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionExtras;

/** The list's condition header: the condition screen on the guests (person tab); its result is request 2. */
final class ForeignHotelsConditionHeadClickListener implements View.OnClickListener {

    private final ForeignHotelsActivity owner;

    ForeignHotelsConditionHeadClickListener(ForeignHotelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // saveConditions runs before the owner's conditions are put into the intent, in the same
        // order as the other two header listeners.
        owner.saveConditions();
        Intent intent = new Intent(owner, ForeignSearchConditionActivity.class)
                .putExtra("page", Page.KAIGAI_HOTELS)
                .putExtra("requestCode", 2);
        ConditionExtras.putConditions(intent, owner.searchCondition, owner.hotelCondition);
        // Code 2 goes both in the requestCode extra and as the request code; the header listeners
        // use 1, 2 and 10 to mark which tab they come from.
        owner.startActivityForResult(intent, 2);
    }
}
