/*
 * Exposes special banner info as LiveData, loading it from the banner repository the first time it
 * is requested.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.brisavik.android.model.GoToTravelSpecialBannerInfo;

import banner.GoToTravelSpecialBannerRepository;

public final class GoToTravelBannerViewModel extends AndroidViewModel {

    public MutableLiveData<GoToTravelSpecialBannerInfo> bannerInfo;

    public GoToTravelBannerViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<GoToTravelSpecialBannerInfo> getBannerInfo() {
        // Lazy creation: only the first call loads; later calls return the same LiveData without
        // reloading.
        if (bannerInfo == null) {
            bannerInfo = new MutableLiveData<>();
            loadBannerInfo();
        }
        return bannerInfo;
    }

    public final void loadBannerInfo() {
        GoToTravelSpecialBannerRepository bannerRepository = GoToTravelSpecialBannerRepository.getInstance();
        Context context = getApplication().getApplicationContext();
        // The load runs synchronously on the calling thread, and setValue must be called on the
        // main thread, so getBannerInfo belongs there.
        GoToTravelSpecialBannerInfo info = bannerRepository.load(context);
        bannerInfo.setValue(info);
    }
}
