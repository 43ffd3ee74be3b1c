/*
 * Looks up twelve views in an inflated layout by resource id and stores each one in a matching
 * field of a PeopleAndRoomFragment. unbind later sets those same twelve fields to null. The
 * constructor runs on the UI thread against the fragment's root view. unbind may be called once,
 * after which the fragment holds no references to these views.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import net.brisavik.android.R;

import butterknife.internal.Utils;

public final class PeopleAndRoomFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind sets it to null and uses that null as the sign
     * that clearing has already happened.
     */
    public PeopleAndRoomFragment target;

    @UiThread
    public PeopleAndRoomFragment_ViewBinding(PeopleAndRoomFragment target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType fails with an exception when the id is absent from
        // source or the view is not of the requested class. The quoted field description is what
        // that exception names, so a layout change shows up here at bind time rather than later as
        // a null field.
        target.mAdultNumText = Utils.findRequiredViewAsType(source, R.id.adult_num, "field 'mAdultNumText'", TextView.class);
        target.mScTotalNumText = Utils.findRequiredViewAsType(source, R.id.sc_total_num, "field 'mScTotalNumText'", TextView.class);
        target.mScNumText = Utils.findRequiredViewAsType(source, R.id.sc_num, "field 'mScNumText'", TextView.class);
        target.mLcNumBedMealText = Utils.findRequiredViewAsType(source, R.id.lc_num_bed_meal, "field 'mLcNumBedMealText'", TextView.class);
        target.mLcNumMealOnlyText = Utils.findRequiredViewAsType(source, R.id.lc_num_meal_only, "field 'mLcNumMealOnlyText'", TextView.class);
        target.mLcNumBedOnlyText = Utils.findRequiredViewAsType(source, R.id.lc_num_bed_only, "field 'mLcNumBedOnlyText'", TextView.class);
        target.mLcNumNoBedMealText = Utils.findRequiredViewAsType(source, R.id.lc_num_no_bed_meal, "field 'mLcNumNoBedMealText'", TextView.class);
        target.mRoomsNumText = Utils.findRequiredViewAsType(source, R.id.rooms_num, "field 'mRoomsNumText'", TextView.class);
        target.mPersonText = Utils.findRequiredViewAsType(source, R.id.person, "field 'mPersonText'", TextView.class);
        target.mRoomSumText = Utils.findRequiredViewAsType(source, R.id.room_sum, "field 'mRoomSumText'", TextView.class);
        target.mNoSmokingRoomCheckBox = Utils.findRequiredViewAsType(source, R.id.nosmoking_room_checkbox, "field 'mNoSmokingRoomCheckBox'", CheckBox.class);
        target.mNoSmokingRoomLayout = Utils.findRequiredViewAsType(source, R.id.nosmoking_room_layout, "field 'mNoSmokingRoomLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        PeopleAndRoomFragment target = this.target;
        // A second call throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so this binding is marked spent.
        this.target = null;

        target.mAdultNumText = null;
        target.mScTotalNumText = null;
        target.mScNumText = null;
        target.mLcNumBedMealText = null;
        target.mLcNumMealOnlyText = null;
        target.mLcNumBedOnlyText = null;
        target.mLcNumNoBedMealText = null;
        target.mRoomsNumText = null;
        target.mPersonText = null;
        target.mRoomSumText = null;
        target.mNoSmokingRoomCheckBox = null;
        target.mNoSmokingRoomLayout = null;
    }
}
