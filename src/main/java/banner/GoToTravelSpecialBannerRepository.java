package banner;

import android.content.Context;

import androidx.annotation.NonNull;

import net.brisavik.android.model.GoToTravelSpecialBannerInfo;

/**
 * Source of the special-feature campaign banner. The campaign's settings are not delivered by any
 * settings document the app reads, so the info loaded carries no image, link or refuse type, and
 * no banner is shown.
 */
public final class GoToTravelSpecialBannerRepository {

    private static final GoToTravelSpecialBannerRepository INSTANCE = new GoToTravelSpecialBannerRepository();

    private GoToTravelSpecialBannerRepository() {
    }

    public static GoToTravelSpecialBannerRepository getInstance() {
        return INSTANCE;
    }

    @NonNull
    public GoToTravelSpecialBannerInfo load(@NonNull Context context) {
        return new GoToTravelSpecialBannerInfo();
    }
}
