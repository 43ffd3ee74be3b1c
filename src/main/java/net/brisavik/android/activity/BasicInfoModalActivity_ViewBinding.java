/*
 * Binds the four ButterKnife-annotated views of BasicInfoModalActivity from a root view.
 * container1 is looked up with a plain findViewById, so it may stay null. The other three use
 * Utils.findRequiredView, which fails with the given field description when the view is missing.
 */
package net.brisavik.android.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.brisavik.android.R;

public class BasicInfoModalActivity_ViewBinding implements Unbinder {
    @UiThread
    public BasicInfoModalActivity_ViewBinding(BasicInfoModalActivity target, View view) {
        target.mCardRect = view.findViewById(R.id.container1);
        target.mRoomRect = Utils.findRequiredView(view, R.id.room_rect, "field 'mRoomRect'");
        target.mRoomUpperFrame = Utils.findRequiredView(view, R.id.room_upper_frame, "field 'mRoomUpperFrame'");
        target.mRoomFrame = Utils.findRequiredView(view, R.id.room_frame, "field 'mRoomFrame'");
    }

    /** The binding keeps no reference to the activity, so there is nothing to release. */
    @Override
    public void unbind() {
    }

}
