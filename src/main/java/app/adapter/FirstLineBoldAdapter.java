/*
 * Lists a copied set of strings, drawing each one's text up to its first newline in bold. Row taps
 * are reported to an optional listener by adapter position.
 */
package app.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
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

public class FirstLineBoldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> items = new ArrayList<>();
    public final ItemClickListener listener;
    /**
     * A single static span instance is attached to the text of every row that gets bound.
     */
    public static StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    public FirstLineBoldAdapter(List<String> names, ItemClickListener listener) {
        this.items.addAll(names);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if ( ! (holder instanceof TitleHolder)) {
            return;
        }
        TitleHolder itemHolder = (TitleHolder)holder;
        // Holders are recycled, so the text is cleared and the check icon hidden first. This
        // adapter never makes the check icon visible.
        itemHolder.reset();
        String item = items.get(position);
        SpannableStringBuilder name = new SpannableStringBuilder();
        name.append(item);
        // indexOf returns -1 when there is no newline and 0 when the text starts with one, and
        // both make the whole string bold. For "Tokyo\nKanto", nlIndex is 5, so only "Tokyo" is
        // bold.
        int nlIndex = item.indexOf('\n');
        name.setSpan(boldSpan, 0, nlIndex > 0 ? nlIndex : name.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        itemHolder.getTitleView().setText(name);
        // The lambda captures the position at bind time, so the listener gets the index the row
        // had when it was last bound.
        itemHolder.itemView.setOnClickListener(v -> handleItemClick(position, v));
    }

    private void handleItemClick(int position, View v) {
        // With no listener, taps are ignored.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView checkView;

        public TitleHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_line_bold, parent, false));
            titleView = itemView.findViewById(R.id.title_view);
            checkView = itemView.findViewById(R.id.check_view);
        }

        private TextView getTitleView() {
            return titleView;
        }

        public void reset() {
            titleView.setText(null);
            checkView.setVisibility(View.GONE);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
