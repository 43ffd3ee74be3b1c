package app.list;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import binding.BindingViewHolder;

/**
 * {@code BindingViewHolder} にバインドされるリストアイテム.
 *
 */
public abstract class BindableItem<T> extends DiffUtil.ItemCallback<BindableItem<T>> {

    /**
     * layoutId is the only state shared by every item, so areItemsTheSame treats two items with the same layout
     * as matching whatever data they carry.
     */
    @LayoutRes
    public final int layoutId;

    public BindableItem(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract void bind(@NonNull BindingViewHolder viewHolder, T data);

    @Override
    public boolean areContentsTheSame(@NonNull BindableItem<T> oldItem, @NonNull BindableItem<T> newItem) {
        // Never reports a pair as equal here; subclasses that want a different answer must
        // override.
        return false;
    }

    @Override
    public boolean areItemsTheSame(@NonNull BindableItem<T> oldItem, @NonNull BindableItem<T> newItem) {
        return (oldItem.layoutId == newItem.layoutId);
    }
}
