package net.brisavik.android.ui.fragment;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.activity.ForeignSearchConditionActivity;
import net.brisavik.android.condition.ConditionExtras;

/** The filter's hotel class (class tab) row: the condition screen on that tab, its result request 10. */
final class RoomClickListener implements View.OnClickListener {

    private final ForeignFilterFragment owner;

    RoomClickListener(ForeignFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), ForeignSearchConditionActivity.class);
        ConditionExtras.putExtras(intent, owner.searchCondition, owner.hotelCondition);
        owner.startActivityForResult(intent, 10);
    }
}
