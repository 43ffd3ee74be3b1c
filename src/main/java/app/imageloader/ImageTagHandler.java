/*
 * Receives ImageLoadTask results and sets the bitmap on the ImageView only while the view's tag
 * still equals the requested URL, so a view reused for another URL keeps its newer image.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageTagHandler extends Handler {

    public final String url; // ImageViewのタグと照合するURL

    public ImageView imageView;

    public ImageTagHandler(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    public boolean setBitmapIfTagMatches(Bitmap bitmap) {
        // 2つが一致していれば画像をセット
        if (url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
            // Dropping the view reference keeps the handler from holding the view after delivery.
            imageView = null;
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            setBitmapIfTagMatches((Bitmap)msg.getData().getParcelable("com.orangesignal.android.commons.bitmap"));
        }
    }
}
