package net.brisavik.android.activity;

import android.widget.RadioGroup;

/** A sort button chosen: searches again in its order (the button's tag). */
final class ForeignHotelsSortChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final ForeignHotelsActivity owner;

    ForeignHotelsSortChangeListener(ForeignHotelsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Object order = group.findViewById(checkedId).getTag();
        owner.changeSortOrder(order == null ? null : order.toString());
    }
}
