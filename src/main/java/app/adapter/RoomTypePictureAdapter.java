/*
 * Binds a list of room-type pictures into a RecyclerView, with one inflated item per picture. Each
 * bind first clears the recycled holder. It then sizes the image and its container from dimension
 * resources, based on the abTestId value and the item's position. Finally it starts an image load
 * whose success callback attaches a click handler that passes the picture's url and caption to the
 * listener. Only the first item shows the badge, and the last item gets its own container width.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.ui.PicassoImageView;

public class RoomTypePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * When this equals "A_YADO_0037", binding overrides the image's width and height and gives
   * non-last containers a different width; any other value, including null, keeps the other sizes.
   */
  @AbTestAnnotation(
      targetVersion = "YADO_0037"
  )
  public String abTestId;

  public final Context context;

  public final List<PlanDetail.RoomTypePicture> pictures;

  /**
   * May be null; selectPicture checks it before each call, so a null listener only makes taps do
   * nothing.
   */
  public final PictureClickListener listener;

  public RoomTypePictureAdapter(Context context, ArrayList<PlanDetail.RoomTypePicture> pictures, PictureClickListener listener, String abTestId) {
    this.context = context;
    this.pictures = pictures;
    this.listener = listener;
    this.abTestId = abTestId;
  }

  @Override
  public void onBindViewHolder(@NonNull
  RecyclerView.ViewHolder holder, int position) {
    PictureViewHolder viewHolder = ((PictureViewHolder)(holder));
    // Holders are recycled, so the previous url, badge state and click listener are cleared before
    // the new picture is applied; otherwise a reused item could fire a stale handler with another
    // picture's url.
    viewHolder.reset();
    PlanDetail.RoomTypePicture picture = pictures.get(position);
    final String url = picture.roomTypePictureURL;
    final String caption = picture.roomTypePictureCaption;
    if ("A_YADO_0037".equals(abTestId)) {
      // The image size is changed in place on its existing layout params, and only for the
      // matching abTestId; otherwise the size from the inflated layout stays.
      ViewGroup.LayoutParams lp = PictureViewHolder.getImage(viewHolder).getLayoutParams();
      lp.width = context.getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size);
      lp.height = context.getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_2);
    }
    PictureViewHolder.getImage(viewHolder).setNoImage(null);
    PictureViewHolder.getImage(viewHolder).setProgressBarColor(R.color.photo_grid_adapter_color_2);
    PictureViewHolder.getImage(viewHolder).setProgressBarSize(context.getResources().getDimensionPixelSize(R.dimen.photo_grid_adapter_size));
    // The callback captures this bind's url and caption; onError attaches nothing, so an item
    // whose image failed to load stays unclickable.
    PictureViewHolder.getImage(viewHolder).setCallback(new PicassoImageView.ImageCallback() {
      @Override
      public void onSuccess() {
        // The picture only becomes clickable once it has loaded
        viewHolder.itemView.setOnClickListener(v -> selectPicture(url, caption, v));
      }

      @Override
      public void onError() {
      }

      private void selectPicture(final String url, final String caption, final View view) {
        if (RoomTypePictureAdapter.getListener(RoomTypePictureAdapter.this) != null) {
          RoomTypePictureAdapter.getListener(RoomTypePictureAdapter.this).onPictureSelected(url, caption);
        }
      }
    });
    PictureViewHolder.getImage(viewHolder).setImageUrl(url);
    // Example with three pictures: position 0 shows the badge, positions 1 and 2 hide it.
    PictureViewHolder.getBadge(viewHolder).setVisibility(position == 0? View.VISIBLE : View.GONE);
    Resources resources = context.getResources();
    ViewGroup.LayoutParams layoutParams = PictureViewHolder.getContainer(viewHolder).getLayoutParams();
    // Example with three pictures: position 2 equals getItemCount() - 1 and takes size_3, while
    // positions 0 and 1 take size_4 when abTestId matches, else size_5. A one-picture list gives
    // its only item size_3.
    layoutParams.width = (position == (getItemCount() - 1))? resources.getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_3) : "A_YADO_0037".equals(abTestId) ? resources.getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_4) : resources.getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_5);
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull
  ViewGroup parent, int viewType) {
    return new PictureViewHolder(parent);
  }

  @Override
  public int getItemCount() {
    return pictures.size();
  }

  public static PictureClickListener getListener(RoomTypePictureAdapter roomTypePictureAdapter) {
    return roomTypePictureAdapter.listener;
  }

  /**
   * Inflates item_room_type_picture without attaching it to the parent, which RecyclerView
   * requires, and caches the image, container and badge views.
   */
  public static class PictureViewHolder extends RecyclerView.ViewHolder {
    public final PicassoImageView image;

    public final View itemContainer;

    public final View badgeView;

    public PictureViewHolder(@NonNull
    ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_type_picture, parent, false));
      image = (PicassoImageView) itemView.findViewById(R.id.image);
      itemContainer = itemView.findViewById(R.id.room_type_picture_item_container);
      badgeView = itemView.findViewById(R.id.room_type_picture_badge);
    }

    public void reset() {
      image.setImageUrl(null);
      badgeView.setVisibility(View.GONE);
      itemView.setOnClickListener(null);
    }

    public static PicassoImageView getImage(PictureViewHolder pictureViewHolder) {
      return pictureViewHolder.image;
    }

    public static View getBadge(PictureViewHolder pictureViewHolder) {
      return pictureViewHolder.badgeView;
    }

    public static View getContainer(PictureViewHolder pictureViewHolder) {
      return pictureViewHolder.itemContainer;
    }
  }

  public interface PictureClickListener {
    void onPictureSelected(String url, String caption);
  }
}
