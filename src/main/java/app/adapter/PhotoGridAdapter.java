/*
 * Shows a grid of photos in a RecyclerView, one cell per URL read from the SearchCondition2 passed
 * in, each cell forced to the width and height given at construction. The cell at selectedPosition
 * shows an overlay above its image. A tap reports the cell's position to the optional listener but
 * does not move the selection; the caller sets it with setSelectedPosition and must have the
 * adapter rebind. Every bind first clears the reused holder so no earlier image or overlay carries
 * over.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import app.search.SearchCondition2;

import net.brisavik.android.ui.PicassoImageView;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    public final Context context;
    @Nullable
    public final PhotoGridAdapter.OnItemClickListener listener;
    @NonNull
    public final SearchCondition2 photos;
    public final int imageWidth;
    public final int imageHeight;
    /**
     * Cell that shows the overlay; starts at defaultPosition, and any value outside 0..count-1
     * leaves every overlay hidden.
     */
    public int selectedPosition;

    public PhotoGridAdapter(@NonNull Context context, @NonNull SearchCondition2 photos, int imageWidth, int imageHeight, int defaultPosition, @Nullable PhotoGridAdapter.OnItemClickListener listener) {
        super();
        this.context = context;
        this.selectedPosition = defaultPosition;
        this.listener = listener;
        this.photos = photos;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getItemCount() {
        // The cell count comes from getOffset while onBindViewHolder indexes getAreaCodes by
        // position, so that array needs at least this many entries.
        return this.photos.getOffset();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final PhotoGridAdapter.PhotoViewHolder viewHolder = (PhotoGridAdapter.PhotoViewHolder) holder;
        // Blanks the image and hides the overlay left from the cell's previous position before
        // this one is drawn.
        viewHolder.clear();
        // New RelativeLayout params on each bind force the fixed cell size on both the photo and
        // the overlay, which assumes both sit directly in a RelativeLayout.
        viewHolder.photoView.setLayoutParams(new RelativeLayout.LayoutParams(this.imageWidth, this.imageHeight));
        viewHolder.overlay.setLayoutParams(new RelativeLayout.LayoutParams(this.imageWidth, this.imageHeight));
        viewHolder.overlay.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.GONE);
        // Load the medium-size variant of the image
        String url = this.photos.getAreaCodes()[position];
        // Both large-path forms map to the medium one, e.g. .../pict2L/a.jpg becomes
        // .../pictM/a.jpg; a URL with neither part is loaded unchanged.
        url = url.replace("/pictL/", "/pictM/");
        url = url.replace("/pict2L/", "/pictM/");
        viewHolder.photoView.setNoImage(R.drawable.photo_gallery_adapter_image);
        viewHolder.photoView.setImageUrl(url);
        viewHolder.photoView.setBackgroundColor(ResourcesCompat.getColor(this.context.getResources(), R.color.photo_grid_adapter_color, null));
        viewHolder.photoView.setProgressBarColor(R.color.photo_grid_adapter_color_2);
        viewHolder.photoView.setProgressBarSize(this.context.getResources().getDimensionPixelSize(R.dimen.photo_grid_adapter_size));
        // The lambda captures this bind's position, and the listener is replaced on every bind, so
        // a recycled cell reports the position it now shows.
        viewHolder.itemView.setOnClickListener((View view) -> {
            this.onItemClick(position, view);
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoGridAdapter.PhotoViewHolder(parent);
    }

    private void onItemClick(int position, View view) {
        if (this.listener != null) {
            this.listener.onItemSelected(position);
        }
    }

    /**
     * Only stores the index; overlays change on the next bind, so the caller must notify the
     * adapter afterward.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public interface OnItemClickListener {
        void onItemSelected(int position);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final PicassoImageView photoView;
        public final View overlay;

        public PhotoViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false));
            this.photoView = (PicassoImageView) this.itemView.findViewById(R.id.image);
            this.overlay = this.itemView.findViewById(R.id.overlay);
        }

        /**
         * Called at the start of every bind so a recycled holder starts with no image and no
         * overlay.
         */
        public void clear() {
            this.photoView.setImageUrl(null);
            this.overlay.setVisibility(View.GONE);
        }
    }
}
