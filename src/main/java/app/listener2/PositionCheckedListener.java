/*
 * Forwards a CompoundButton's checked change to a shared callback together with the position fixed
 * at construction, so one callback can serve many rows.
 */
package app.listener2;

import android.widget.CompoundButton;

public final class PositionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public interface PositionCheckedCallback {
        void onItemChecked(int position, CompoundButton buttonView, boolean isChecked);
    }

    public final PositionCheckedCallback callback;
    public final int position;

    public PositionCheckedListener(PositionCheckedCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callback.onItemChecked(position, buttonView, isChecked);
    }

}
