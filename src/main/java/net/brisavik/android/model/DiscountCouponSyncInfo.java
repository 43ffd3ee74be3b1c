/*
 * Keeps the app-wide coupon acquisition state in one eagerly built instance, in two stores keyed
 * by coupon id: a flag map and a set of acquired ids. Both clear paths ask AbTestRepository
 * whether isVisible24_4 holds, and then empty only the map when it does not, or empty only the set
 * and tell every Flutter engine when it does. updateCouponAcquisitionStatus pushes the whole set
 * to the engines, while updateCouponAcquisitionStatusFromFlutter overwrites it without notifying
 * them. changeNotAll reads preCapId, so setPreCapId must have stored an id first.
 */
package net.brisavik.android.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import abtest.AbTestRepository;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.auth.JalanAuth;

import io.flutter.plugin.common.MethodChannel;

public class DiscountCouponSyncInfo {

    /**
     * Built when the class loads; getInstance always returns this same object.
     */
    private static final DiscountCouponSyncInfo discountCouponSyncInfo = new DiscountCouponSyncInfo();

    @AbTestAnnotation(targetVersion = "24_4_0_1")
    private final Map<String, Boolean> couponGetStatusInfo = new HashMap<>();
    private final Set<String> acquiredCouponIds = new HashSet<>();
    /**
     * Set by setPreCapId and reset to null by clearCouponGetStatusInfo; while null or empty,
     * changeNotAll clears nothing.
     */
    private String preCapId;

    private DiscountCouponSyncInfo() {
    }

    public static DiscountCouponSyncInfo getInstance() {
        return discountCouponSyncInfo;
    }

    /**
     * Does not update preCapId itself, so after a switch the caller needs setPreCapId(capId), or
     * the next call compares against the old id again.
     */
    public void changeNotAll(@NonNull final JalanApplication application) {
        final String capId = JalanAuth.getCapId(application);
        // Clears only when the stored and current ids are both non-empty and differ. It also needs
        // this map or the acquired-id set to be non-empty, so with both empty nothing is cleared.
        if (!TextUtils.isEmpty(preCapId) && !TextUtils.isEmpty(capId) && !TextUtils.equals(preCapId, capId) && (!couponGetStatusInfo.isEmpty() || !acquiredCouponIds.isEmpty())) {
            if (!AbTestRepository.ensureInstance(application).isVisible24_4()) {
                couponGetStatusInfo.clear();
                return;
            }
            acquiredCouponIds.clear();
            // Each engine gets the call with null arguments, so Flutter only learns to reset, not
            // any new contents.
            for (MethodChannel engine : application.flutterEngines.values()) {
                engine.invokeMethod("clearCouponAcquisitionStatus", null);
            }
        }
    }

    /**
     * Unlike changeNotAll, this always clears one store, and it also drops preCapId.
     */
    public void clearCouponGetStatusInfo(@NonNull final JalanApplication application) {
        preCapId = null;
        if (!AbTestRepository.ensureInstance(application).isVisible24_4()) {
            couponGetStatusInfo.clear();
            return;
        }
        acquiredCouponIds.clear();
        for (MethodChannel engine : application.flutterEngines.values()) {
            engine.invokeMethod("clearCouponAcquisitionStatus", null);
        }
    }

    @AbTestAnnotation(targetVersion = "24_4_0_1")
    public boolean getGotDiscountCouponFlg(final String discountCouponId) {
        final Boolean got = couponGetStatusInfo.get(discountCouponId);
        return got != null ? got : false;
    }

    /**
     * An empty argument set yields true, because containsAll of nothing holds.
     */
    public boolean isAllCouponAcquired(final Set<String> discountCouponIds) {
        return acquiredCouponIds.containsAll(discountCouponIds);
    }

    public boolean isCouponAcquired(final String discountCouponId) {
        return acquiredCouponIds.contains(discountCouponId);
    }

    @AbTestAnnotation(targetVersion = "24_4_0_1")
    public void putCouponGetStatus(final String discountCouponId, final String gotFlg) {
        // Only the exact text "1" stores true, while "0", "" or null store false.
        couponGetStatusInfo.put(discountCouponId, TextUtils.equals("1", gotFlg));
    }

    public void setPreCapId(@Nullable final String capId) {
        preCapId = capId;
    }

    /**
     * Example: set {A}, coupons A with "0" and B with "1" gives {B}, and every engine receives
     * ["B"]; list order follows HashSet iteration.
     */
    public void updateCouponAcquisitionStatus(final Set<DiscountCoupon> discountCoupons, final JalanApplication application) {
        for (final DiscountCoupon coupon : discountCoupons) {
            if (TextUtils.equals("1", coupon.gotDiscountCouponFlg)) {
                acquiredCouponIds.add(coupon.discountCouponId);
            } else {
                acquiredCouponIds.remove(coupon.discountCouponId);
            }
        }
        for (MethodChannel engine : application.flutterEngines.values()) {
            // A new list for each engine, so no engine shares a list object with another or with
            // the set.
            final List<String> arguments = new ArrayList<>(acquiredCouponIds);
            engine.invokeMethod("updateCouponAcquisitionStatus", arguments);
        }
    }

    public void updateCouponAcquisitionStatusFromFlutter(final Set<String> discountCouponIds) {
        // Replaces the set wholesale and sends nothing back to the engines, which avoids echoing
        // Flutter's own update to it.
        acquiredCouponIds.clear();
        acquiredCouponIds.addAll(discountCouponIds);
    }

    @AbTestAnnotation(targetVersion = "24_4_0_1")
    public void putCouponGetStatus(final String discountCouponId, final boolean gotFlg) {
        couponGetStatusInfo.put(discountCouponId, gotFlg);
    }
}
