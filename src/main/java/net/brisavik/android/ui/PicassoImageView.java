/*
 * Holds an image view that fills the frame and a centred progress bar drawn above it, and loads
 * remote images into them with the shared Picasso instance. Drawables, fade and the listener are
 * stored in fields and read only when setImageUrl builds a request, so they must be set before
 * that call. setImageUrl cancels any earlier load. For an empty URL it shows noImage; otherwise it
 * starts a request delivered either to the image view, reporting to ImageCallback, or to a Target
 * that forwards to TargetCallback. The two listeners exclude each other: setting one clears the
 * other.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Frame holding a full-size image view with a centred progress bar on top; images are loaded
 * through Picasso.
 */
public class PicassoImageView extends FrameLayout {

    // *** イメージ表示コールバック ***
    public interface ImageCallback {
        /**
         * Told the outcome when the image is loaded straight into the image view.
         */
        void onSuccess();

        void onError();
    }

    // *** Bind用コールバック ***
    public interface TargetCallback {
        /**
         * Receives the raw bitmap instead; while this listener is set, the load does not fill the
         * image view.
         */
        void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

        void onBitmapFailed(Drawable errorDrawable);

        void onPrepareLoad(Drawable placeHolderDrawable);
    }

    // *** イメージロードリクエスト前フック ***
    public interface RequestHook {
    }

    /**
     * URLとバインドして表示がわかる BindingAdapter
     */
    public static class BindingAdapters {
        /**
         * Data binding calls this for an imageUrl attribute; whatever callback or target was set
         * earlier still applies.
         */
        @BindingAdapter("imageUrl")
        public static void bindImageUrl(PicassoImageView image, String url) {
            image.setImageUrl(url);
        }

    }

    public ProgressBar progressBar;//画像ロード時のインジケータ
    public AppCompatImageView imageView;//表示用
    @Nullable public Drawable progressImage;//インジケータに代わって表示するロード中のイメージ
    @Nullable public Drawable noImage;//画像指定がない場合のイメージ
    @Nullable public Drawable errorImage;//画像ロードエラー時のイメージ
    public boolean fade;//ロード時のFadeエフェクトの有無
    /**
     * Picasso holds a Target only weakly, so this field keeps the current one reachable during the
     * load and lets the next setImageUrl cancel it.
     */
    @Nullable public Target picassoTarget;//コールバック用
    @Nullable public ImageCallback callback;//ImageCallback
    @Nullable public TargetCallback target;//TargetCallback

    public PicassoImageView(Context context) {
        super(context);
        // With no attribute set, noImage stays null and initImageView gets no typed array, so the
        // image view keeps its default scale type.
        init(context, null);
    }

    @Nullable
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public PicassoImageView(final Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }
    /**
     * ImageView部分初期化
     * @param context コンテキスト
     * @param typedArray 属性
     */
    public final void initImageView(final Context context, final @Nullable TypedArray typedArray) {

        // Added as the first child, so the progress bar added after it draws on top.
        imageView = new AppCompatImageView(context);

        // ScaleTypeの設定のみ
        if (typedArray != null) {
            // Styleable index 3 is read as an int. The values 0, 1, 2, 4, 5, 6 and 7 map to the
            // scale types listed, while 3, a missing attribute (-1) or any other value falls back
            // to FIT_CENTER.
            switch (typedArray.getInt(3, -1)) {
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 4:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 6:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 7:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                default:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
            }
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);
    }

    /** ProgressBar部分初期化 */
    public final void initProgressBar(final Context context) {

        // Starts hidden; setImageUrl shows it only for loads that have no progress image.
        progressBar = new ProgressBar(context);
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        addView(progressBar, lp2);
        progressBar.setVisibility(GONE);
        progressImage = null;
    }

    public final synchronized void init(final Context context, AttributeSet attr) {

        // 各パーツの初期化からイニシャライズを始める
        TypedArray a = null;
        if (attr != null) {
            // Index 0 of the styleable supplies noImage.
            a = context.obtainStyledAttributes(attr, net.brisavik.android.R.styleable.net_brisavik_android_ui_PicassoImageView);
            noImage = a.getDrawable(0);
        } else {
            noImage = null;
        }

        // The typed array is recycled only after initImageView has read from it, because a
        // recycled array must not be read.
        initImageView(context, a);
        initProgressBar(context);

        if (a != null) {
            a.recycle();
        }
        errorImage = null;
        fade = false;

    }

    @NonNull
    public AppCompatImageView getImageView() {
        return imageView;
    }

    /**
     * Picassoに渡すコールバックを指定
     */
    public void setCallback(@Nullable ImageCallback callback) {
        this.callback = callback;
        // Clearing target makes setImageUrl take the image-view path and report to this callback.
        target = null;
    }

    /**
     * Picassoに渡すコールバックを指定 返却値のオブジェクトをロードサイズ算出に利用可能 変更可能
     */
    public void setTarget(@Nullable TargetCallback target) {
        this.target = target;
        // With a non-null target, setImageUrl loads into a Picasso Target instead of the image
        // view.
        callback = null;
    }

    /**
     * エラーイメージを指定
     *
     * @param drawRes Drawからの指定
     */
    public void setErrorImage(@DrawableRes int drawRes) {
        // Resource id 0 clears the error image; any other id is resolved without a theme.
        if (drawRes == 0) {
            setErrorImage(null);
        } else {
            setErrorImage(ResourcesCompat.getDrawable(getResources(), drawRes, null));
        }
    }

    /**
     * ロード時のフェードイン有効化 初期値false
     */
    public void setFade(boolean fade) {
        this.fade = fade;
    }

    /**
     * Picasso RequestHookの指定
     */
    public void setHookRequestCreator(@Nullable RequestHook requestHook) {
    }

    /**
     * イメージを直接セット
     */
    public void setImageResource(final @DrawableRes int res) {
        // Null only if init has not run. This call bypasses Picasso and cancels nothing, so a load
        // still in progress may later replace this image.
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(res);
    }

    /**
     * URLを指定して画像をロードする 以降すべてのメソッドは、setImageUrl後にコールすると無視される
     *
     * @param url 読み込むURL 未指定(null)は画像ロードを行わない
     */
    public void setImageUrl(final @Nullable String url) {
        // タグ指定
        setTag(url);
        // イメージを消す
        imageView.setImageDrawable(null);
        // プログレス消す
        progressBar.setVisibility(GONE);
        // ひっかかったRequestをクリアする
        Picasso.get().cancelRequest(imageView);
        // Both the image-view request and the previous Target are cancelled, so a slower earlier
        // load cannot deliver into this view after the URL has changed.
        if (picassoTarget != null) {
            Picasso.get().cancelRequest(picassoTarget);
        }
        // URLのチェック
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL shows noImage (which may be null and leave the view blank) and
            // starts no request; the tag still records the URL.
            imageView.setImageDrawable(noImage);
            return;
        }
        // URLは指定されている
        RequestCreator i = Picasso.get().load(url);

        // ロード中イメージ
        if (progressImage != null) {
            // A progress image becomes Picasso's placeholder and the bar stays hidden; without
            // one, the bar is shown until a callback hides it.
            i.placeholder(progressImage);
        } else {
            i.noPlaceholder();
            progressBar.setVisibility(VISIBLE);
        }
        if (!fade) {
            // Fade is off unless setFade(true) was called before this load.
            i.noFade();
        }
        // エラーイメージ
        if (errorImage != null) {
            // Without an error image Picasso is given none, and the image-view path clears the
            // view on failure instead.
            i.error(errorImage);
        }
        if (target != null) {

            // ロード用ターゲット
            picassoTarget = new Target(){

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // The progress bar is left as it is here; only the loaded and failed paths
                    // hide it.
                    if (target != null) {
                        target.onPrepareLoad(placeHolderDrawable);
                    }
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                    if (target != null) {
                        target.onBitmapLoaded(bitmap, from);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                    if (target != null) {
                        target.onBitmapFailed(errorDrawable);
                    }
                }
            };
            i.into(picassoTarget);

        } else {
            // These methods also read the callback field at call time, so calling setCallback
            // after this point changes who is told.
            i.into(imageView, new Callback(){

                @Override public void onError(Exception e) {
                    // Without an error image, the image view is cleared before the callback runs.
                    if (errorImage == null) {
                        imageView.setImageDrawable(null);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override public void onSuccess() {
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }

    }

    /**
     * URLを指定して画像をロードする
     * 以降すべてのメソッドは、setImageUrl後にコールすると無視される
     *
     * @param url      読み込むURL 未指定(null)は画像ロードを行わない
     * @param callback ImageCallback(ロード成功エラーコールバック) 未指定(null)可
     */
    public void setImageUrl(final @Nullable String url, final @Nullable ImageCallback callback) {
        // Setting the callback first also clears any TargetCallback, so the load goes into the
        // image view.
        setCallback(callback);
        setImageUrl(url);
    }

    /**
     * URLを指定して画像をロードする
     * 以降すべてのメソッドは、setImageUrl後にコールすると無視される
     *
     * @param url         読み込むURL 未指定(null)は画像ロードを行わない
     * @param requestHook RequestHook(リクエスト直前）未指定(null)可
     */
    public void setImageUrl(final @Nullable String url, final @Nullable RequestHook requestHook) {
        setHookRequestCreator(requestHook);
        setImageUrl(url);
    }

    /**
     * URLを指定して画像をロードする
     * 以降すべてのメソッドは、setImageUrl後にコールすると無視される
     *
     * @param url         読み込むURL 未指定(null)は画像ロードを行わない
     * @param callback    ImageCallback(ロード成功エラーコールバック) 未指定(null)可
     * @param requestHook RequestHook(リクエスト直前）未指定(null)可
     */
    public void setImageUrl(final @Nullable String url, final @Nullable ImageCallback callback, final @Nullable RequestHook requestHook) {
        setCallback(callback);
        setHookRequestCreator(requestHook);
        setImageUrl(url);
    }

    /**
     * URLを指定して画像をロードする
     * 以降すべてのメソッドは、setImageUrl後にコールすると無視される
     *
     * @param url    読み込むURL 未指定(null)は画像ロードを行わない
     * @param target TargetCallback(画像 サイズ取得用） 未指定(null)可
     */
    public void setImageUrl(final @Nullable String url, final @Nullable TargetCallback target) {
        // Setting the target first also clears any ImageCallback, so the load goes to a Picasso
        // Target.
        setTarget(target);
        setImageUrl(url);
    }

    /**
     * URLを指定して画像をロードする
     * 以降すべてのメソッドは、setImageUrl後にコールすると無視される
     *
     * @param url         読み込むURL 未指定(null)は画像ロードを行わない
     * @param target      TargetCallback(画像 サイズ取得用） 未指定(null)可
     * @param requestHook RequestHook(リクエスト直前）未指定(null)可
     */
    public void setImageUrl(final @Nullable String url, final @Nullable TargetCallback target, final @Nullable RequestHook requestHook) {
        setTarget(target);
        setHookRequestCreator(requestHook);
        setImageUrl(url);
    }

    /**
     * NoImage指定
     * @param drawRes drawリソース
     */
    public void setNoImage(final @DrawableRes int drawRes) {
        // Id 0 clears noImage. A change does not update an image already on screen; it affects
        // only the next load with an empty URL.
        if (drawRes == 0) {
            noImage = null;
        } else {
            setNoImage(ResourcesCompat.getDrawable(getResources(), drawRes, null));
        }
    }

    /**
     * プログレスバーの色指定
     * @param resourceId カラーリソースID
     */
    public void setProgressBarColor(final int resourceId) {
        // Does nothing for resource id 0 or when the bar has no indeterminate drawable. mutate()
        // gives this bar its own drawable state, so the SRC_IN colour filter does not tint other
        // bars that share the same resource.
        if (progressBar.getIndeterminateDrawable() != null && resourceId != 0) {
            final Drawable progressDrawable = progressBar.getIndeterminateDrawable().mutate();
            progressDrawable.setColorFilter(ContextCompat.getColor(getContext(), resourceId), android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setProgressDrawable(progressDrawable);
        }
    }

    /**
     * プログレスバーサイズ
     * @param widthAspx 対象サイズ
     */
    public void setProgressBarSize(final int widthAspx) {
        // The cast holds because initProgressBar added the bar with FrameLayout.LayoutParams;
        // width and height both take widthAspx, which keeps the bar square.
        LayoutParams layoutParparams = (LayoutParams) progressBar.getLayoutParams();
        layoutParparams.width = widthAspx;
        layoutParparams.height = widthAspx;
        progressBar.setLayoutParams(layoutParparams);
    }

    /**
     * プログレスバーのDraw
     * @param drawRes drawリソース
     */
    public void setProgressImage(final @DrawableRes int drawRes) {
        // Id 0 clears the progress image, so the next load shows the progress bar instead.
        if (drawRes == 0) {
            setProgressImage(null);
        } else {
            setProgressImage(ResourcesCompat.getDrawable(getResources(), drawRes, null));
        }
    }

    /**
     * イメージのScaleType指定
     *
     * @param scaleType ImageView.ScaleType
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Overrides any scale type read from attributes and takes effect immediately, unlike the
        // drawable settings.
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    /** アクセサメソッド 画像エラー */
    public void setErrorImage(final @Nullable Drawable setErrorImage) {
        // Read only when setImageUrl builds its next request.
        errorImage = setErrorImage;
    }

    /** アクセサメソッド NoImage */
    public void setNoImage(final @Nullable Drawable setNoImage) {
        noImage = setNoImage;
    }

    /** アクセサメソッド ロード時 */
    public void setProgressImage(final @Nullable Drawable setProgressImage) {
        progressImage = setProgressImage;
    }
}
