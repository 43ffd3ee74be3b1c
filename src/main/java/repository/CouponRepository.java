package repository;

import java.util.Collection;

/**
 * Small list checks the coupon code shares: whether a list (of read plan keys, of coupons) holds
 * nothing, and whether a reply's error list is free of errors.
 */
public final class CouponRepository {

    private CouponRepository() {
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when a reply carries no errors: its error list is null or empty. */
    public static boolean isErrorFree(Collection<?> errors) {
        return isEmpty(errors);
    }
}
