/*
 * Adapter over strings for a single-choice dialog list that can force a minimum row height, turned
 * from dp into pixels once at construction.
 */
package net.brisavik.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.brisavik.android.R;

/**
 * 選択ダイアログの一覧（単一選択）のアダプター。
 * 行の最小の高さ(dp)を指定すると、複数行になる項目（住所など）もその高さ以上で並ぶ。
 */
public class ChoiceListAdapter extends ArrayAdapter<String> {

    private final int minHeightPx;

    public ChoiceListAdapter(Context context, List<String> items) {
        this(context, R.layout.custom_spinner_item, items, 0);
    }

    public ChoiceListAdapter(Context context, List<String> items, int minHeightDp) {
        this(context, R.layout.custom_spinner_item, items, minHeightDp);
    }

    public ChoiceListAdapter(Context context, int resource, List<String> items, int minHeightDp) {
        super(context, resource, android.R.id.text1, items);
        // dp times display density, rounded: 48 dp at density 2.0 gives 96 px, and 0 keeps the
        // layout's own height.
        this.minHeightPx = Math.round(minHeightDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Applied on every getView, recycled rows included, and only when a height was given.
        if (minHeightPx > 0) {
            view.setMinimumHeight(minHeightPx);
        }
        return view;
    }
}
