/*
 * Lists display names with a check icon on the row at selectedIndex. Any row whose matching entry
 * in values is "0" is greyed out and disabled. names and values are copied and read at the same
 * position, so values needs at least as many entries as names. Taps are passed to the listener by
 * position.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import net.brisavik.android.R;

public class SelectableStringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public final List<String> items = new ArrayList<>();
    public final List<String> values = new ArrayList<>();
    /**
     * Fixed at construction. A negative value means no row shows the check icon.
     */
    public final int selectedIndex;
    public final StringListAdapter.OnItemSelectedListener listener;
    public final Context context;

    public SelectableStringAdapter(List<String> names, List<String> values, int selectedIndex, StringListAdapter.OnItemSelectedListener listener, Context context) {
        this.items.addAll(names);
        this.values.addAll(values);
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if ( ! (holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder itemHolder = (ItemHolder)holder;
        // Reset comes first because a recycled holder may still carry the grey color and disabled
        // state of an earlier "0" row.
        itemHolder.reset();
        itemHolder.getTitleView().setText(items.get(position));
        if ((selectedIndex > -1) && (position == selectedIndex)) {
            itemHolder.getCheckView().setVisibility(View.VISIBLE);
        } else {
            itemHolder.getCheckView().setVisibility(View.INVISIBLE);
        }
        itemHolder.itemView.setOnClickListener(v -> handleItemClick(position, v));
        // This runs after the check icon is set, so a "0" value wins even on the selected row.
        // With selectedIndex 2 and values[2] equal to "0", row 2 shows no check.
        if ("0".equals(values.get(position))){
            itemHolder.itemView.setEnabled(false);
            itemHolder.getTitleView().setTextColor(context.getColor(R.color.selectable_string_adapter_color));
            itemHolder.getCheckView().setVisibility(View.INVISIBLE);
        }
    }

    private void handleItemClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView checkView;
        /**
         * Taken from the freshly inflated layout, before any grey color is applied, so reset can
         * restore the original colors.
         */
        private ColorStateList defaultTitleColors;

        public ItemHolder(@NonNull ViewGroup parent) {
            // Uses the same row layout as FirstLineBoldAdapter, which supplies the title and check
            // views.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_line_bold, parent, false));
            titleView = itemView.findViewById(R.id.title_view);
            checkView = itemView.findViewById(R.id.check_view);
            defaultTitleColors = titleView.getTextColors();
        }

        private TextView getTitleView() {
            return titleView;
        }

        private ImageView getCheckView() {
            return checkView;
        }

        /**
         * Restores the unselected, enabled look that onBindViewHolder then adjusts.
         */
        public void reset() {
            titleView.setText(null);
            titleView.setTextColor(defaultTitleColors);
            itemView.setEnabled(true);
            checkView.setVisibility(View.INVISIBLE);
        }
    }
}
