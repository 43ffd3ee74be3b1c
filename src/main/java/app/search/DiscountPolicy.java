/*
 * Decides Go To Travel eligibility from a discount record. The result is true only when its policy
 * kind is the string "1" or "2"; a null record, a null kind or any other value gives false.
 */
package app.search;

import androidx.annotation.Nullable;

import net.brisavik.android.auth.json.model.GoToTravelDiscount;

public class DiscountPolicy {

    /**
     * GoToTravel対象であるかを判断する。
     *
     * @param goToTravelDiscount {@link GoToTravelDiscount}
     * @return GoToTravel対象であるならばtrue
     */
    public static boolean isGoToTravelDiscount(@Nullable GoToTravelDiscount goToTravelDiscount) {
        if (goToTravelDiscount == null)
            return false;

        return "1".equals(goToTravelDiscount.goToTravelPolicyKind) || "2".equals(goToTravelDiscount.goToTravelPolicyKind);
    }
}
