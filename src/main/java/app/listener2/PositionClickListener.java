/*
 * Forwards a view click to a shared callback together with the position fixed at construction, so
 * one callback can tell which item was clicked.
 */
package app.listener2;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public interface PositionClickCallback {
        void onPositionClicked(int position, View view);
    }

    public final PositionClickCallback callback;
    public final int position;

    public PositionClickListener(PositionClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onPositionClicked(position, v);
    }
}
