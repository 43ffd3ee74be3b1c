/*
 * Adapts the data-binding item-selected listener so a shared callback receives the position fixed
 * at construction along with the selection details.
 */
package app.listener2;

import android.view.View;
import android.widget.AdapterView;
import androidx.databinding.adapters.AdapterViewBindingAdapter;

public final class PositionItemSelectedListener implements AdapterViewBindingAdapter.OnItemSelected {
    public interface PositionItemSelectedCallback {
        /**
         * position is the fixed value from the constructor, while pos and id describe the item
         * selected in the AdapterView.
         */
        void onPositionItemSelected(int position, AdapterView parent, View view, int pos, long id);
    }

    public final PositionItemSelectedCallback callback;
    public final int position;

    public PositionItemSelectedListener(PositionItemSelectedCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        callback.onPositionItemSelected(position, parent, view, pos, id);
    }
}
