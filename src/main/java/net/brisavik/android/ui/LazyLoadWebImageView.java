/*
 * Swaps between a loading view at child 0 and an image view at child 1 while it shows a picture by
 * URL. The picture is read from an on-disk cache directory when a file exists, and otherwise
 * loaded by an ImageLoadTask while the network is connected. setLoadingView must run before
 * setImageUrl: it sets the shared cache directory, reads the styled attributes and adds both
 * children, and setImageUrl dereferences the image view it creates. A direct decode or an offline
 * miss reports FROM_CACHE to the FinishListener, and the task's callback reports DOWNLOADED.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import java.io.File;

import app.imageloader.ImageLoadTask;
import app.imageloader.ImageTagHandler;
import app.net.NetworkUtils;

import jp.co.velravik.rs1.androidlib.R;

/**
 * URLの画像を表示するImageView．<br/>
 * 画像はディスクにキャッシュし，<br/>
 * 読み込み中は一時的にProgressBarを表示する
 */
public class LazyLoadWebImageView extends ViewSwitcher {

    public interface FinishListener {
        /*
         * 画像の読み込みが終了した時に呼ばれる
         */
        void onFinished(LoadSource src);
    }

    /**
     * ロード完了時のロードソース
     */
    public enum LoadSource {
        FROM_CACHE,
        DOWNLOADED
    }

    /**
     * Static, so every instance shares one directory; each setLoadingView call recomputes it.
     */
    public static File imageCacheDir;

    public Context context;
    public AttributeSet attributeSet;
    public ProgressBar loadingProgress;
    public ImageView imageView;
    public Drawable noImageDrawable;
    /**
     * The one-argument constructor sets this to true; the attribute constructor leaves it false
     * unless setAutoSwitchWhenFinish is called.
     */
    public boolean autoSwitchWhenFinish;
    /**
     * Becomes true only for scale-type attribute value 0, and it sends cached images through the
     * task instead of decoding them directly.
     */
    public boolean fitCenterMode;
    public FinishListener finishListener = null;

    public LazyLoadWebImageView(Context context) {
        super(context);
        this.context = context;
        this.attributeSet = null;
        setAutoSwitchWhenFinish(true);
    }

    public LazyLoadWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
    }

    /**
     * Callback for ImageLoadTask, built with the same url that setImageUrl stores as the image
     * view's tag.
     */
    public final class ImageLoadCallback extends ImageTagHandler {
        public ImageLoadCallback(String url, ImageView imageView) {
            super(url, imageView);
        }

        @Override
        public boolean setBitmapIfTagMatches(Bitmap bitmap) {
            boolean result = super.setBitmapIfTagMatches(bitmap);
            // Switches to the image child only when the bitmap was actually set and auto switching
            // is on; the listener below is told DOWNLOADED either way.
            if (result && autoSwitchWhenFinish) {
                setDisplayedChild(1);
            }
            if (finishListener != null) finishListener.onFinished(LoadSource.DOWNLOADED);
            return result;
        }
    }

    /**
     * Unlike the callback, this always shows the image child, whatever autoSwitchWhenFinish holds.
     */
    private void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        setDisplayedChild(1);
        if (finishListener != null) finishListener.onFinished(LoadSource.FROM_CACHE);
    }

    public final void setupImageView(Context context, TypedArray ta) {
        imageView = new ImageView(context);
        if (ta != null) {
            // Attribute index 3, defaulting to -1; a missing value lands in the default branch and
            // gets FIT_CENTER without turning on fitCenterMode.
            int scaleType = ta.getInt(3, -1);
            switch (scaleType) {
                case 0: // FIT_CENTER
                    fitCenterMode = true;
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 1: // FIT_XY
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 4: // FIT_END
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 2: // FIT_START
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 7: // CENTER_INSIDE:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 6: // CENTER_CROP
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 5: // CENTER
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                default:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
            }
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Added at index 1, after the loading view at index 0, so setDisplayedChild(1) always
        // means the image.
        addView(imageView, 1, lp);
    }

    public final void setupProgressBar(Context context, TypedArray ta) {
        int loadingStyle = android.R.attr.progressBarStyle;
        Drawable loadingDrawable = null;

        if (ta != null) {
            // Attribute index 1 overrides the style and index 2 supplies an optional custom
            // indeterminate drawable.
            loadingStyle = ta.getInt(1, loadingStyle);
            loadingDrawable = ta.getDrawable(2);
        }

        // Style 0 means no visible indicator, but a bar is still created so that child 0 exists
        // and the image stays at index 1.
        if (loadingStyle != 0) {
            loadingProgress = new ProgressBar(context, null, loadingStyle);
        } else {
            // 読み込み中表示なしの場合も，ProgressBarは作成して非表示にする
            loadingProgress = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            loadingProgress.setVisibility(View.GONE);
            loadingProgress.setAlpha(0f);
        }

        loadingProgress.setIndeterminate(true);
        Drawable pb;
        if (loadingDrawable == null) {
            pb = loadingProgress.getIndeterminateDrawable();
        } else {
            loadingProgress.setIndeterminateDrawable(loadingDrawable);
            pb = loadingDrawable;
            // A custom AnimationDrawable is started here, since setting it on the bar does not
            // start its frames.
            if (pb instanceof AnimationDrawable) {
                ((AnimationDrawable) pb).start();
            }
        }
        // The bar is sized to its drawable's intrinsic width and height and centred rather than
        // stretched.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pb.getIntrinsicWidth(), pb.getIntrinsicHeight());
        lp.gravity = Gravity.CENTER;
        addView(loadingProgress, 0, lp);
    }

    public synchronized void setLoadingView(View view) {
        // The cache directory is an "images" folder inside the application's cache directory.
        imageCacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath() + File.separatorChar + "images");
        if (!imageCacheDir.exists()) {
            if (imageCacheDir.mkdirs()) {
                new StringBuilder().append("enabled write through to ").append(imageCacheDir.getAbsolutePath());
            } else {
                new StringBuilder().append("Failed creating disk cache directory ").append(imageCacheDir.getAbsolutePath());
            }
        }
        // Without an attribute set the TypedArray stays null, so there is no no-image drawable,
        // the default progress bar is used and the image view keeps its default scale type.
        TypedArray ta = null;
        if (attributeSet != null) {
            ta = context.obtainStyledAttributes(attributeSet, R.styleable.LazyLoadWebImageView);
            noImageDrawable = ta.getDrawable(0);
        }
        // A caller-supplied view replaces the progress bar as child 0 and fills the frame.
        if (view == null) {
            setupProgressBar(context, ta);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            addView(view, 0, lp);
        }
        setupImageView(context, ta);
        // Recycled only after both setup methods have read from it.
        if (ta != null) ta.recycle();
    }

    /**
     * 内部のImageViewを返す
     */
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void reset() {
        super.reset();
        // After the base reset, the loading child is shown again.
        setDisplayedChild(0);
    }

    public void setAutoSwitchWhenFinish(boolean autoSwitchWhenFinish) {
        this.autoSwitchWhenFinish = autoSwitchWhenFinish;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * urlの画像を表示する．urlがnullの場合はNoImage画像を表示する
     *
     * @param url url
     */
    public void setImageUrl(String url) {
        // Resets first so the loading view is showing while the new image is fetched.
        reset();
        imageView.setTag(url);
        // A null url shows the no-image drawable at once and does not call the finish listener.
        if (url == null) {
            imageView.setImageDrawable(noImageDrawable);
            setDisplayedChild(1);
            return;
        }
        // The cache file name is the url's hash code in unsigned hexadecimal; a hash of -1, for
        // example, gives the name "ffffffff".
        File cache = new File(imageCacheDir, Integer.toHexString(url.hashCode()));
        if (cache.exists()) {
            // In fit-center mode even a cached file is decoded through the task, which receives
            // the layout params.
            if (fitCenterMode) {
                ImageLoadTask.submit(new ImageLoadCallback(url, imageView), cache, false, getLayoutParams());
            } else {
                Bitmap bitmap = ImageLoadTask.decodeFileStream(cache);
                setImageBitmap(bitmap);
            }
        } else if (NetworkUtils.isConnected(getContext())) {
            ImageLoadTask.submit(new ImageLoadCallback(url, imageView), cache, true, getLayoutParams());
        } else {
            // With no cache file and no connection, the image child is shown with no bitmap, and
            // the listener is told FROM_CACHE.
            setImageBitmap(null);
        }
    }

    public void setNoImage(Drawable d) {
        noImageDrawable = d;
    }

    public void setNoImage(int resourceId) {
        // A resource id of 0 clears the no-image drawable, so a null url then shows an empty
        // image.
        if (resourceId == 0) {
            noImageDrawable = null;
        } else {
            noImageDrawable = getResources().getDrawable(resourceId);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}
