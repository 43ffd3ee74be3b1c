/*
 * Shows square gallery pictures from a shared list and marks one selected picture with an overlay.
 * createView builds rows with a holder in their tag, and getView fills them, loads each picture
 * URL and records the selected overlay in currentView. The listener hears when any image load ends
 * and when the last picture is bound.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.stetho.R;

import java.util.List;

import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;
import net.brisavik.android.ui.PicassoImageView;

public final class PhotoGalleryAdapter extends ArrayAdapter<SightseeingPhotoGalleryResponse.Picture> {

    public int selectedPosition;
    public Activity activity;
    public int imageSize;
    public List<SightseeingPhotoGalleryResponse.Picture> pictures;
    public View currentView;
    /**
     * May be null; every call to it is null-checked.
     */
    public PhotoGalleryListener listener;

    public interface PhotoGalleryListener {
        public void onDataChanged();
        public void onPositionReached(int position);
    }

    
    public PhotoGalleryAdapter(Activity activity, List<SightseeingPhotoGalleryResponse.Picture> pictures, int imageSize, PhotoGalleryListener l) {
        super(activity, 0, pictures);
        this.activity = activity;
        this.pictures = pictures;
        this.imageSize = imageSize;
        this.listener = l;
        // -1 means no picture is selected until setSelectedPosition is called.
        this.selectedPosition = -1;
    }

    @Override
    public SightseeingPhotoGalleryResponse.Picture getItem(int position) {
        return super.getItem(position);
    }
    
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getPosition(SightseeingPhotoGalleryResponse.Picture object) {
        return super.getPosition(object);
    }

   
    public static class PhotoHolder {
        public PicassoImageView image;
        public View overlay;
    }

    public final View createView() {
        View vi = activity.getLayoutInflater().inflate(R.layout.item_photo_gallery, null);

        PhotoHolder ph = new PhotoHolder();
        ph.image = (PicassoImageView)vi.findViewById(R.id.image);
        ph.overlay = (View)vi.findViewById(R.id.overlay_2);

        vi.setTag(ph);

        // 各ViewのLayoutParam設定
        ph.image.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
        ph.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Success and failure both report onDataChanged, so the listener hears of every finished
        // load.
        ph.image.setCallback(new PicassoImageView.ImageCallback() {
            @Override
            public void onSuccess() {
                if(listener != null) {
                    listener.onDataChanged();
                }
            }

            @Override
            public void onError() {
                if(listener != null) {
                    listener.onDataChanged();
                }
            }
        });
        ph.image.setNoImage(R.drawable.photo_gallery_adapter_image);

        ph.overlay.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));

        return vi;
    }

    /**
     * Left empty, so calls here, including those made by ArrayAdapter's own add or remove, notify
     * no observers.
     */
    @Override
    public void notifyDataSetChanged() {
    }
    
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        if (vi == null) {
            vi = createView();
        }
        
        PhotoHolder ph = (PhotoHolder) vi.getTag();
        
        // Tags the image with its position as a string, replacing any tag from the row's previous
        // use.
        ph.image.setTag(String.valueOf(position));

        // Both branches set visibility so a recycled row drops a stale overlay; currentView holds
        // the overlay view, not the whole row.
        if (selectedPosition == position) {
            currentView = ph.overlay;
            ph.overlay.setVisibility(View.VISIBLE);
        } else {
            ph.overlay.setVisibility(View.GONE);
        }

        // Reads from pictures, the list also given to the ArrayAdapter, so position must be below
        // its size.
        ph.image.setImageUrl(pictures.get(position).pictUrl);

        // Fires each time the last picture is bound, so scrolling back to it reports again.
        if(position == (pictures.size() - 1) && listener != null) {
            listener.onPositionReached(position);
        }

        return vi;
    }
}
