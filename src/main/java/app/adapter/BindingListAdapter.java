/*
 * Base RecyclerView list adapter for data-bound rows, where each item supplies its own layout id
 * and binds itself. getItemViewType returns that layout id, onCreateViewHolder inflates it as the
 * view type, and onBindViewHolder hands the holder back to the item. The attached RecyclerView is
 * kept in a public field while attached.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingViewHolder;
import app.list.BindableItem;

public abstract class BindingListAdapter<T extends BindableItem<T>> extends ListAdapter<T, BindingViewHolder> {
    public RecyclerView recyclerView;

    public BindingListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Set only between attach and detach; it is null before attaching and after detaching, so
        // readers must check it.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        T t = getItem(position);
        t.bind(holder, t);
        // Applies the bound values at once instead of on the next frame, so the row is measured
        // with its new data.
        holder.binding.executePendingBindings();
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).layoutId;
    }
}
