/*
 * A FrameLayout that places a full-size image view under a centered progress view and fills the
 * image from a URI, checking a process-wide ImageCache first. The attribute constructors read XML
 * settings, then build the image view. initView then adds both children, creates the RetryTask and
 * clamps maxImageWidth to the larger display dimension. show() clears the current state, then
 * either displays a cached bitmap at once or makes the progress view visible and starts an
 * ImageLoadTask through ImageLoader. showBitmap finishes a load, optionally with a transition
 * drawable built from the progress view. onVisibilityChanged calls show() when the view becomes
 * visible with no image and no load running. setUri alone never loads.
 */
package calvizo.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.concurrent.RejectedExecutionException;

import calvizo.core.cache.Cache;
import calvizo.core.cache.CacheEntry;
import calvizo.core.cache.ImageCache;
import calvizo.core.cache.MemoryCache;
import calvizo.core.loader.ImageCacheListener;
import calvizo.core.loader.ImageLoader;
import app.net.AttributeReader;
import app.net.DebugLog;
import util.DisplayUtils;

/**
 * FrameLayoutのサブクラス Uriを指定すると指定Uriの画像をダウンロードして表示する
 *
 * 設定可能値 - defaultImageId : 画像がセットされていない時に表示するデフォルトの画像 - maxAge :
 * 内部キャッシュの保持期限
 *
 */

@TargetApi(Build.VERSION_CODES.DONUT)
public class WebImageView extends FrameLayout {
    @Deprecated
    Bitmap.CompressFormat compressFormat;
    @Deprecated
    int quality;
    /**
     * Pixel bound used both as part of the cache key and as the decode limit; 0 until set, and
     * computeMaxImageWidth turns 0 into the display's larger side.
     */
    protected int maxImageWidth;
    @Deprecated
    protected int decodeWidth;
    private static final Object cacheLock = new Object();
    /**
     * Volatile so the double-checked lock in getSharedCache never hands out a half-built cache.
     */
    private static volatile ImageCache sharedCache;
    private boolean usePreferredConfig = true;
    LoadListener loadListener;
    ImageView imageView;
    View progressView;
    private TransitionListener transitionListener;
    private ImageCache cache;
    String uri;
    int defaultImageId = 0;
    long maxAge = 21600000L; // 6 hours
    /**
     * Stays 0, which is View.VISIBLE, when the one-argument constructor skips applyAttributes.
     */
    int progressVisibility;
    ImageCacheListener imageCacheListener;
    /**
     * Non-null only while a load started by loadImage is pending; reset cancels it and showBitmap
     * clears it.
     */
    ImageLoadTask loadTask;
    /**
     * Together with loadTask, decides whether onVisibilityChanged should start a new show().
     */
    boolean imageLoaded = false;
    boolean extendable = false;
    boolean shadowEnabled = false;
    LoadErrorListener loadErrorListener;
    private RetryTask retryTask;

    public WebImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // Without attributes, extendable and shadowEnabled stay false, so a plain ImageView is
        // built.
        cache = getSharedCache(context);
        initView(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before createImageView, which reads extendable and shadowEnabled, and before
        // initView, which keeps a progressView set from progressResId.
        applyAttributes(context, attrs);
        imageView = createImageView(context, attrs, 0);
        initView(context);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
        imageView = createImageView(context, attrs, defStyle);
        initView(context);
    }

    public static ImageCache getSharedCache(Context context) {
        // Double-checked locking: the unlocked read avoids synchronizing once the cache exists,
        // and the second check stops two threads from each building one.
        if (sharedCache == null) {
            synchronized (cacheLock) {
                if (sharedCache == null) {
                    // Uses the application context so the shared cache does not hold on to an
                    // Activity.
                    sharedCache = new ImageCache(context.getApplicationContext());
                }
            }
        }
        return sharedCache;
    }

    protected ImageView createImageView(Context context, AttributeSet attrs, int defStyle) {
        // extendable takes precedence; shadowEnabled only matters when extendable is false.
        return extendable ? new ExtendableImageView(context, attrs, defStyle)
                : shadowEnabled ? new ShadowImageView(context, attrs, defStyle) : new ImageView(
                        context, attrs, defStyle);
    }

    protected void loadImage() {

        // Keeping the task in loadTask lets reset cancel it and lets onVisibilityChanged see that
        // a load is in progress.
        loadTask = (ImageLoadTask) new ImageLoadTask(cache, usePreferredConfig, maxImageWidth, retryTask)
                .setImageCacheListener(imageCacheListener)
                .setMaxAge(maxAge);
        // A RejectedExecutionException from execute is not caught here; show handles it.
        ImageLoader.of(loadTask).execute(new String[] {
            uri
        });
    }

    protected void applyAttributes(Context context, AttributeSet attrs) {

        // Attributes are read with a null namespace, so they are unprefixed names. Any value other
        // than exactly "png", including none, gives JPEG.
        String compressType = attrs.getAttributeValue(null, "compressFormat");
        if ("png".equals(compressType)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        quality = attrs.getAttributeIntValue(null, "quality", 100);

        cache = getSharedCache(context);

        extendable = attrs.getAttributeBooleanValue(null, "extendable", false);
        shadowEnabled = AttributeReader.getBoolean(getResources(), attrs, null, "hasShadowImage", false);

        // Falls back to the current field value, 0 unless changed, which computeMaxImageWidth
        // later replaces with the display size.
        maxImageWidth = attrs.getAttributeIntValue(null, "maxImageWidth", maxImageWidth);
        decodeWidth = maxImageWidth; // compat

        usePreferredConfig = attrs.getAttributeBooleanValue(null, "usePreferredConfig",
                usePreferredConfig);

        int progressResId = attrs.getAttributeResourceValue(null, "progressResId", 0);
        // A static image given here replaces the default ProgressBar that initView would otherwise
        // create.
        if (progressResId != 0) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(progressResId);
            progressView = iv;
        }
        String vis = attrs.getAttributeValue(null, "progressVisibility");
        // A missing or unrecognised value makes the progress view start INVISIBLE.
        if ("gone".equals(vis)) {
            progressVisibility = View.GONE;
        } else if ("visible".equals(vis)) {
            progressVisibility = View.VISIBLE;
        } else {
            progressVisibility = View.INVISIBLE;
        }
    }

    void showBitmap(Bitmap bitmap, boolean hit) {
        if (bitmap == null) {
            showDefaultImage();
        } else {
            // hit is true for cache results, so only freshly downloaded bitmaps get a transition,
            // and only when a listener and a progress view are set.
            if (transitionListener != null && !hit && progressView != null) {
                Drawable bmpFrom;
                if (progressView instanceof ImageView) {
                    bmpFrom = ((ImageView) progressView).getDrawable();
                } else {
                    // A non-ImageView progress view has no drawable, so its drawing-cache snapshot
                    // is used as the start image.
                    progressView.setDrawingCacheEnabled(true);
                    bmpFrom = new BitmapDrawable(getResources(), progressView.getDrawingCache());
                }
                // An ImageView progress view with no drawable yields null, which falls back to
                // setting the bitmap directly.
                if (bmpFrom == null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Drawable bmpTo = new BitmapDrawable(getContext().getResources(), bitmap);
                    imageView.setImageDrawable(transitionListener.createTransitionDrawable(bmpFrom, bmpTo));
                }
            } else {
                imageView.setImageBitmap(bitmap);
            }
            imageLoaded = true;
        }
        // With a null bitmap, imageLoaded stays false and loadTask is cleared, so the next change
        // to VISIBLE starts show() again.
        loadTask = null;
        progressView.setVisibility(INVISIBLE);
    }

    /**
     * 指定したImageをセットする
     */
    public void show() {
        reset();
        // Marking a null URI as loaded keeps onVisibilityChanged from calling show() again for it.
        if (uri == null) {
            showDefaultImage();
            imageLoaded = true;
            return;
        }

        if (DebugLog.isEnabled()) {
            Log.d("r2core", "WebImageView#show uri:" + uri + " usePreferredConfig:"
                    + Boolean.toString(usePreferredConfig));
        }

        // The key includes the width, so the same URI at 800 and 1920 pixels is cached as two
        // separate entries.
        String localKey = ImageCache.createKey(uri, maxImageWidth);
        CacheEntry entry = cache.get(localKey, usePreferredConfig);
        if (entry != null) {
            // showBitmap already sets imageLoaded; the load listener is notified here only for
            // cache hits.
            showBitmap(entry.bitmap, true);
            imageLoaded = true;
            if (loadListener != null) {
                loadListener.onLoad(entry.bitmap);
            }
        } else {
            progressView.setVisibility(VISIBLE);
            try {
                loadImage();
            } catch (RejectedExecutionException e) {
                // When the executor refuses the task, the retry is handed to RetryRunnable on a
                // new thread; failures to start that thread are only logged.
                Runnable task = new RetryRunnable(this);
                try {
                    Thread t = new Thread(task);
                    t.start();
                } catch (Exception e2) {
                    if (DebugLog.isEnabled()) {
                        Log.w("r2core", "show image retry error", e2);
                    }
                }
            }
        }
    }

    protected void computeMaxImageWidth(Context context) {
        int maxDisp = Math.max(DisplayUtils.getDisplayHeight(context), DisplayUtils.getDisplayWidth(context));
        // Example with a 1080x1920 display: 0 becomes 1920, 800 stays 800, and 4000 is clamped to
        // 1920.
        maxImageWidth = maxImageWidth > 0 ? Math.min(maxDisp, maxImageWidth) : maxDisp;
        decodeWidth = maxImageWidth; // compat

        if (DebugLog.isEnabled()) {
            Log.d("r2core", "Max image width :" + maxImageWidth);
        }
    }

    protected void showDefaultImage() {
        // 0 means no default image, so the view is simply cleared.
        if (defaultImageId == 0) {
            imageView.setImageBitmap(null);
        } else {
            try {
                Drawable drawable = getResources().getDrawable(defaultImageId);
                imageView.setImageDrawable(drawable);
                // The progress view is hidden only when the default drawable was found.
                if (progressView.getVisibility() != View.INVISIBLE) {
                    progressView.setVisibility(View.INVISIBLE);
                }

            } catch (Resources.NotFoundException e) {
                imageView.setImageBitmap(null);
                if (DebugLog.isEnabled()) {
                    Log.w("r2core", "showDefaultImage.NotFoundException", e);
                }
            }

        }
    }

    protected void initView(Context context) {
        if (progressView == null) {
            progressView = new ProgressBar(context);
        }
        progressView.setVisibility(progressVisibility);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;

        progressView.setLayoutParams(progressParams);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        // Order matters: FrameLayout draws later children on top, so the progress view sits above
        // the image.
        addView(imageView);
        addView(progressView);
        // Created here so it exists before any loadImage call passes it to a task.
        retryTask = new RetryTask(this);

        computeMaxImageWidth(context);
    }

    protected void reset() {

        imageView.setImageBitmap(null);

        // Cancels any pending load and drops the reference so onVisibilityChanged sees no load in
        // progress.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        imageLoaded = false;
    }

    @Deprecated
    public Cache<Bitmap> getCache() {
        // Returns a new empty MemoryCache on each call, not the shared ImageCache used for
        // loading.
        return new MemoryCache<Bitmap>();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getMaxImageWidth() {
        return maxImageWidth;
    }

    public String getUri() {
        return uri;
    }

    /**
     * View enters/leaves screen.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Starts a load only when the view becomes visible with nothing shown and nothing pending,
        // so repeated visibility changes do not start duplicate loads.
        if (visibility == View.VISIBLE && !imageLoaded && loadTask == null) {
            show();
        }
    }

    public void setDefaultImageId(int defaultImageId) {
        this.defaultImageId = defaultImageId;
    }

    public void setImageCacheListener(ImageCacheListener imageCacheListener) {
        this.imageCacheListener = imageCacheListener;
    }

    /**
     * @deprecated alternate API: setImageCacheListener
     */
    @Deprecated
    public void setImageConverter(ImageConverter imageConverter) {
        setImageCacheListener(imageConverter);
    }

    public void setMaxAge(long age) {
        // Read only when loadImage builds a task, so the change applies to later loads.
        maxAge = age;
    }

    public void setMaxImageWidth(int maxWidth) {
        // Not clamped the way computeMaxImageWidth clamps, and changes the cache key used by the
        // next show().
        this.maxImageWidth = maxWidth;
        decodeWidth = this.maxImageWidth; // compat
    }

    /**
     * @deprecated alternate API: setOnLoadErrorListener
     */
    @Deprecated
    public void setOnErrorListener(LoadErrorListener loadErrorListener) {
        setOnLoadErrorListener(loadErrorListener);
    }

    public void setOnLoadErrorListener(LoadErrorListener loadErrorListener) {
        this.loadErrorListener = loadErrorListener;
    }

    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * @deprecated alternate API: setOnTransitionListener
     */
    @Deprecated
    public void setTransitionListener(DeprecatedTransitionListener transitionListener) {
        // Compiles only because DeprecatedTransitionListener is assignable to TransitionListener;
        // both setters share the same field.
        this.transitionListener = transitionListener;
    }

    public void setOnTransitionListener(TransitionListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    public void setProgressDrawable(Drawable drawable) {
        // Has no effect when progressResId replaced the ProgressBar with an ImageView.
        if (progressView instanceof ProgressBar) {
            ((ProgressBar) progressView).setProgressDrawable(drawable);
        }
    }

    public void setUri(String uri) {
        // Only stores the URI; call show(), or let the view become visible, to load it.
        this.uri = uri;
    }
}
