/*
 * Assigns the three bound fields of a TripAiConciergeView by looking up their ids in the given
 * source view, checking that each exists and has the expected type. unbind only drops the
 * reference to the target; the fields it assigned stay set.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;

import butterknife.internal.Utils;

public class TripAiConciergeView_ViewBinding implements Unbinder {
    public TripAiConciergeView target;

    @UiThread
    public TripAiConciergeView_ViewBinding(TripAiConciergeView target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the id is missing or has another
        // type.
        target.mRootView =
                Utils.findRequiredViewAsType(source, R.id.trip_ai_concierge_layout, "field 'mRootView'", LinearLayout.class);
        target.mTripAiConciergeTitle =
                Utils.findRequiredViewAsType(source, R.id.trip_ai_concierge_title, "field 'mTripAiConciergeTitle'", TextView.class);
        target.mTripAiConciergeButton =
                Utils.findRequiredViewAsType(source, R.id.button_trip_ai_concierge, "field 'mTripAiConciergeButton'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
