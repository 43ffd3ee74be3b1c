/*
 * Shows suggest items as one-line rows, each with its item's title, and reports a tapped row to a
 * Listener. The items and the listener are set from outside. The listener is looked up when a row
 * is tapped, so one set later still receives taps.
 */
package lib.app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.app.core.model.SuggestItem;

/**
 * The keyword suggest list: one row a suggestion, showing its word; a tap hands the item and its
 * position to the listener.
 */
public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.ViewHolder> {

    public interface Listener {
        void onItemSelected(int position, SuggestItem item);
    }

    private final Context context;
    private List<SuggestItem> items = new ArrayList<>();
    private Listener listener;

    public SuggestAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView; rows change only after a notify
     * call.
     */
    public void setItems(List<SuggestItem> items) {
        this.items = items;
    }

    public void setViewModel(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SuggestItem item = items.get(position);
        holder.text.setText(item.getTitle());
        // The item is the one bound here, but the position is read at tap time and may differ if
        // the list has shifted since binding.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(holder.getBindingAdapterPosition(), item);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // simple_list_item_1 holds its TextView under android.R.id.text1.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
