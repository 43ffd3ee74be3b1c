package app.shared.main.banner;

import android.content.Context;

import java.util.List;

import platform.content.banner.BannerData;

/**
 * Hands the banners to the screen that asks for them. The banners arrive with the app settings
 * (AppConfigLoader, BannerHelper), so no separate request is started: requestBanners reports
 * that there is nothing to wait for.
 */
public final class BannerManager {

    public interface Listener {
        void onBannersLoaded(List<BannerData.MainBanner> mainBanners, List<BannerData.SpecialBanner> specialBanners);

        void onBannersLoadFailed();
    }

    private static final BannerManager INSTANCE = new BannerManager();

    private Listener listener;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    /** Returns true only when a request was started whose result the listener will get. */
    public synchronized boolean requestBanners(Context context, Listener listener) {
        this.listener = listener;
        return false;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }
}
