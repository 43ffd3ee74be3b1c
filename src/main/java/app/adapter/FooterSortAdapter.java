/*
 * Supplies rows for a sort choice spinner from FooterSortItem entries, showing each item's name.
 * getView and getDropDownView share getSortView and differ only in the vertical padding dimension:
 * the drop-down list uses one size and the closed view another. Rows reuse a SortItemHolder stored
 * in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.brisavik.android.model.FooterSortItem;

import org.jetbrains.annotations.NotNull;
import net.brisavik.android.R;

public class FooterSortAdapter extends ArrayAdapter<FooterSortItem> {
    public FooterSortAdapter(@NonNull Context context, int resource, @NonNull List<FooterSortItem> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    public LayoutInflater inflater;

    public final View getSortView(int position, View view, @NonNull ViewGroup parent, boolean isPullOpen) {
        SortItemHolder holder;

        if (view == null) {
            holder = new SortItemHolder();
            view = inflater.inflate(R.layout.item_footer_sort, parent, false);
            holder.label = view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (SortItemHolder) view.getTag();
        }
        // bind clears the label and resets it to the closed padding, so a recycled row never keeps
        // old text or drop-down padding; a null item then leaves the label empty.
        holder.bind();

        if (isPullOpen) {
            applyPadding(holder.label, R.dimen.footer_sort_adapter_size);
        } else {
            applyPadding(holder.label, R.dimen.footer_sort_adapter_size_2);
        }

        FooterSortItem item = getItem(position);
        if (item != null)
            holder.label.setText(item.getItemName());
        return view;
    }

    /**
     * padding is a dimension resource id, not pixels; it becomes the top and bottom padding, while
     * left and right always come from the fixed footer_sort_adapter dimensions.
     */
    public final void applyPadding(TextView text, int padding) {
        Resources res = getContext().getResources();
        int left = res.getDimensionPixelSize(R.dimen.footer_sort_adapter_left);
        int vertical = res.getDimensionPixelSize(padding);
        int right = res.getDimensionPixelSize(R.dimen.footer_sort_adapter_right);

        text.setPadding(left, vertical, right, vertical);
    }

    @Override
    public View getDropDownView(int position, View view, @NotNull ViewGroup parent) {
        // Drop-down rows get the open padding.
        return getSortView(position, view, parent, true);
    }

    @NotNull
    @Override
    public View getView(int position, View view, @NotNull ViewGroup parent) {
        return getSortView(position, view, parent, false);
    }

    public static class SortItemHolder {
        public TextView label;

        /**
         * Guarded for a holder whose label lookup found nothing.
         */
        public void bind() {
            if (label != null) {
                label.setText(null);
                Resources res = label.getContext().getResources();
                label.setPadding(res.getDimensionPixelSize(R.dimen.footer_sort_adapter_left), res.getDimensionPixelSize(R.dimen.footer_sort_adapter_size_2), res.getDimensionPixelSize(R.dimen.footer_sort_adapter_right), res.getDimensionPixelSize(R.dimen.footer_sort_adapter_size_2));
            }
        }
    }
}
