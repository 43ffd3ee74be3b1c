/*
 * Supplies images for HTML rendered into a TextView. Html calls getDrawable synchronously for each
 * image source, so it returns an empty placeholder at once and starts an ImageTask to fetch the
 * real image. The task hides the TextView, downloads and decodes the image on a background thread,
 * then, on the UI thread, sizes the placeholder, plugs in the image and shows the view again. When
 * a download fails, the view is shown without that image.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTMLに埋め込まれた画像要素をダウンロードして表示する
 */
public class HtmlImageLoader implements Html.ImageGetter {
    public TextView textView;

    public HtmlImageLoader(TextView textView, Context context) {
        this.textView = textView;
    }

    /*
     * 取得した画像を背景に描画するドロアブル
     * ImageGetter#getDrawable() は同期処理なので
     * まず空の画像を返しておいて、AsyncTask の onPostExecute()で差し替える
     */
    public static class PlaceholderDrawable extends BitmapDrawable {
        /**
         * Stays null until a download succeeds; until then draw paints nothing.
         */
        public Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder starts with empty bounds, so the text lays out without the image until
        // onPostExecute sets its size.
        final PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable();
        // 非同期で画像をダウンロード
        final ImageTask task = new ImageTask(placeholderDrawable);
        // THREAD_POOL_EXECUTOR lets several images download in parallel instead of queueing on
        // AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
        return placeholderDrawable;
    }

    public class ImageTask extends AsyncTask<String, Void, Drawable> {
        public PlaceholderDrawable target;

        public ImageTask(final PlaceholderDrawable target) {
            this.target = target;
        }

        /**
         * Runs on the UI thread before each download. With several images, every task hides the
         * view and each finishing task shows it again, so the view can reappear while other images
         * are still loading.
         */
        @Override
        public void onPreExecute() {
            // 非同期処理準備
            getTextView(HtmlImageLoader.this).setVisibility(View.GONE);
        }

        @Override
        public Drawable doInBackground(String... params) {
            // スレッド処理中に UI 触るな
            return download(params[0]);
        }

        public Drawable download(final String url) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection)new URL(url).openConnection();
                // The connect and read steps each get 20 seconds (20 * 1000 ms).
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(20 * 1000);
                connection.connect();
                final InputStream in = new BufferedInputStream(connection.getInputStream());

                // 画像をドロアブルに変換
                // ドロアブルのサイズを画像に合わせる
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode. The getWidth call below
                // then throws, the catch turns that into a null result, and the view is shown
                // without the image.
                final Drawable resultDrawable = new BitmapDrawable(bitmap);
                // Bounds match the bitmap's pixel size; a 300x100 image gives (0, 0, 300, 100),
                // whose right and bottom onPostExecute copies onto the placeholder.
                resultDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                return resultDrawable;
            } catch (final Exception e) {
                // Any failure, whether network, HTTP or decode, yields null instead of an
                // exception.
                return null;
            } finally {
                // The connection is disconnected on both the success and the failure path.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(final Drawable drawable) {
            // Runs on the UI thread. invalidate makes the view redraw, so the placeholder now
            // paints the downloaded image at the size just set.
            if (drawable != null) {

                // サイズ調整
                target.setBounds(0, 0, drawable.getBounds().right, drawable.getBounds().bottom);
                // ドロアブル差し替え
                target.drawable = drawable;
                // テキストビュー再描画
                getTextView(HtmlImageLoader.this).setEllipsize(null);
                getTextView(HtmlImageLoader.this).setVisibility(View.VISIBLE);
                getTextView(HtmlImageLoader.this).invalidate();
            } else {
                getTextView(HtmlImageLoader.this).setVisibility(View.VISIBLE);
            }
        }
    }

    public static TextView getTextView(HtmlImageLoader htmlImageLoader) {
        return htmlImageLoader.textView;
    }
}
