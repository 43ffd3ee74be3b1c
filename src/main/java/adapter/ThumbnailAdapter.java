/*
 * Builds a square image view per thumbnail and frames the selected one by padding the image and
 * filling the background behind it. The caller keeps the selection in step: setSelectedPosition
 * only stores it, so the caller must notify the affected items for the frame to move. Taps report
 * the holder's current adapter position, not the bound one.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.R;

/**
 * The row of a plan's picture thumbnails under the picture pager. The selected thumbnail is framed;
 * a tap reports the thumbnail's position.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    public interface OnThumbnailClickListener {
        void onThumbnailClick(int position);
    }

    public final Context context;
    public final ArrayList<NameValueBean> pictures;
    public final OnThumbnailClickListener listener;
    /**
     * Compared with each bound position; only the matching row gets the frame.
     */
    public int selectedPosition;

    public ThumbnailAdapter(Context context, ArrayList<NameValueBean> pictures, int selectedPosition, OnThumbnailClickListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    /**
     * Does not notify, so rows already bound keep their old frame until they are rebound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Square thumbnails with a right margin; size plus margin is the step the activity scrolls
        // the list by.
        int size = context.getResources().getDimensionPixelSize(R.dimen.plan_detail_thumbnail_width);
        // Width and height come from the same dimension, which makes the thumbnails square.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.plan_detail_thumbnail_spacing);
        PicassoImageView image = new PicassoImageView(context);
        image.setLayoutParams(params);
        return new ThumbnailViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
        holder.image.setImageUrl(pictures.get(position).value);
        // The 4-pixel padding exposes the background color around the image as the frame. For
        // example, with selectedPosition 2, only position 2 gets padding 4 and the opaque color,
        // and every other row gets padding 0 and a transparent background.
        int frame = position == selectedPosition ? 4 : 0;
        holder.image.setPadding(frame, frame, frame, frame);
        holder.image.setBackgroundColor(position == selectedPosition ? 0xFF1A5FB4 : 0x00000000);
        holder.image.setOnClickListener(v -> {
            // Read at click time because the item may have moved since binding. It is NO_POSITION
            // while the holder is being removed, and then the tap is ignored.
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION && listener != null) {
                listener.onThumbnailClick(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public final PicassoImageView image;

        public ThumbnailViewHolder(@NonNull PicassoImageView image) {
            super(image);
            this.image = image;
        }
    }
}
