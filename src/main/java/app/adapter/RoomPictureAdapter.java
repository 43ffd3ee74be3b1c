/*
 * Supplies a RecyclerView with room pictures and loads each picture by URL into a
 * PicassoImageView. When there are two or more pictures, the constructor wraps the list with a
 * copy of the last picture at the front and a copy of the first at the end. Every bind first
 * clears the recycled holder and styles the image view, then starts the load. A tap is only wired
 * up once the load reports success, and it forwards the picture's URL and caption to the
 * PictureClickListener. Each holder sizes its image to a 4:3 box as wide as the screen minus the
 * side padding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import java.util.ArrayList;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.ui.PicassoImageView;

@AbTestAnnotation(targetVersion = "YADO_0037")
public class RoomPictureAdapter extends RecyclerView.Adapter {

    /**
     * Receives the URL and caption of a tapped picture, and fires only for pictures whose image
     * has finished loading.
     */
    public interface PictureClickListener {
        void onPictureClick(String url, String caption);
    }

    public final Context context;
    public final PictureClickListener callback;

    /**
     * Adapter positions index this padded list, so when there are two or more pictures, position 0
     * holds a copy of the last picture.
     */
    public final ArrayList<PlanDetail.RoomTypePicture> pictures;

    public RoomPictureAdapter(Context context, ArrayList<PlanDetail.RoomTypePicture> pictures, PictureClickListener callback) {
        this.context = context;
        this.callback = callback;
        //無限スクロール対応
        if (pictures != null && pictures.size() > 1) {
            // For example, [A, B, C] becomes [C, A, B, C, A] with a size of 5. The caller's list
            // is copied and left unchanged; a list of 0 or 1 items, or null, is stored as given.
            ArrayList<PlanDetail.RoomTypePicture> temporaryPictures = new ArrayList<>(pictures);
            temporaryPictures.add(0, pictures.get(pictures.size() - 1));
            temporaryPictures.add(pictures.get(0));
            this.pictures = temporaryPictures;
        } else {
            this.pictures = pictures;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderRaw, int position) {
        PictureViewHolder holder = (PictureViewHolder) holderRaw;
        // Clears the previous image URL so a recycled holder does not show the old picture while
        // the new one loads.
        holder.reset();

        String imageUrl = pictures.get(position).roomTypePictureURL;
        String caption = pictures.get(position).roomTypePictureCaption;

        holder.pictureView.setNoImage(null);
        holder.pictureView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.bukken_photo_background_view_color, null));
        holder.pictureView.setProgressBarColor(R.color.hotel_detail_pictures_progress_bar_color);
        holder.pictureView.setProgressBarSize(context.getResources().getDimensionPixelSize(R.dimen.hotel_detail_pictures_progress_bar_size));

        // Drops the previous click target so a recycled view cannot report the old picture before
        // the new image loads.
        holder.pictureView.setOnClickListener(null);
        // Clicks are enabled only in onSuccess, and onError adds nothing, so a picture that fails
        // to load stays unclickable.
        holder.pictureView.setCallback(new PicassoImageView.ImageCallback() {
            @Override
            public void onSuccess() {
                holder.pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyClick(imageUrl, caption, view);
                    }
                });
            }

            @Override
            public void onError() {
            }

            private void notifyClick(String url, String caption, View view) {
                if (callback != null) {
                    callback.onPictureClick(url, caption);
                }
            }
        });

        // The load starts only after the callback is installed, so its success or failure is
        // delivered to the listener set above.
        holder.pictureView.setImageUrl(imageUrl);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureViewHolder(parent);
    }

    /**
     * Returns null for any position outside the padded list, so with wrap-around active the valid
     * range is 0 to the original size plus 1.
     */
    public PlanDetail.RoomTypePicture getRoomTypePicture(int position) {
        if (this.pictures.size() > position && position >= 0) {
            return pictures.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list means zero items, so the binding code is never reached.
        if (pictures == null) {
            return 0;
        }
        return pictures.size();
    }


    public static final class PictureViewHolder extends RecyclerView.ViewHolder {

        public final PicassoImageView pictureView;

        public PictureViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_view_pictures_item, parent, false));
            pictureView = itemView.findViewById(R.id.image);
            //ピクチャーの高さを動的に変化させる（伸ばす）
            int width = parent.getResources().getDisplayMetrics().widthPixels - parent.getResources().getDimensionPixelSize(R.dimen.hotel_detail_room_image_padding) * 2;
            // The height is three quarters of the computed width; for example, a width of 1000 px
            // gives a height of 750 px.
            int height = width * 3 / 4;
            pictureView.getLayoutParams().height = height;
        }

        public void reset() {
            pictureView.setImageUrl(null);
            itemView.setOnClickListener(null);
        }
    }
}
