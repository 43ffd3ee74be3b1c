package shared.app.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.search.AppSettings;

import shared.app.core.model.BannerResponse;

/**
 * The top banner arrives with the app settings (BannerHelper.applyPrimaryBanner stores it), so
 * start reads the stored banner and reports it on the main thread; without a stored image the
 * callback gets null.
 */
public final class BannerTask {

    public interface Callback {
        void onBannerLoaded(@Nullable BannerResponse response);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        final BannerResponse response;
        String imageUrl = AppSettings.getGttBannerImageUrl(context);
        if (TextUtils.isEmpty(imageUrl)) {
            response = null;
        } else {
            response = new BannerResponse();
            response.statusCode = 200;
            response.imageType = AppSettings.getGttBannerRefuse(context);
            response.imageUrl = imageUrl;
            response.linkUrl = AppSettings.getGttLinkUrl(context);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onBannerLoaded(response);
            }
        });
    }
}
