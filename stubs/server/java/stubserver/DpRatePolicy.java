package stubserver;

import java.util.Map;

/**
 * A hotel's rate policy (a travel-support discount at a rate in percent) in the package hotel, plan and cart
 * answers: the policy itself, and each plan's (the cart's) package price after the discount.
 */
final class DpRatePolicy {

    private DpRatePolicy() {}

    @SuppressWarnings("unchecked")
    private static Map<String, Object> of(Map<String, Object> hotel) {
        return (Map<String, Object>) hotel.get("ratePolicy");
    }

    /** The policy page's URL on the site (the data hold its path). */
    private static String link(Map<String, Object> policy, String site) {
        return site + Data.str(policy, "link").replaceFirst("^/", "");
    }

    /** The policy fields of the hotel's answer; a hotel without one says so (flag "0"). */
    static void hotelFields(Map<String, Object> res, Map<String, Object> hotel, String site) {
        Map<String, Object> policy = of(hotel);
        res.put("ratePolicyYadFlg", policy == null ? "0" : "1");
        if (policy != null) {
            put(res, "ratePolicy", policy, site);
        }
    }

    /** The policy's rate, name, notes and page under the answer's names for them (prefix + Rate, Name, ...). */
    private static void put(Map<String, Object> res, String prefix, Map<String, Object> policy, String site) {
        res.put(prefix + "Rate", Data.str(policy, "rate"));
        res.put(prefix + "Name", Data.str(policy, "name"));
        res.put(prefix + "ApplyCondNotes", Data.str(policy, "notes"));
        res.put(prefix + "LpLinkPath", link(policy, site));
    }

    /** The policy of the listed hotels (the highest rate among them) over a hotel list; none says so (flag "0"). */
    static void listFields(Map<String, Object> res, java.util.List<Map<String, Object>> hotels, String site) {
        Map<String, Object> best = null;
        for (Map<String, Object> h : hotels) {
            if (of(h) != null && (best == null || Data.num(of(h), "rate") > Data.num(best, "rate"))) {
                best = of(h);
            }
        }
        res.put("ratePolicyApplyFlg", best == null ? "0" : "1");
        if (best != null) {
            res.put("ratePolicyDefaultRate", Data.str(best, "rate"));
            res.put("ratePolicyName", Data.str(best, "name"));
            res.put("ratePolicyApplyCondNotes", Data.str(best, "notes"));
            res.put("ratePolicyLpLinkPath", link(best, site));
        }
    }

    /** The plan's package price for the party after the hotel's discount. */
    static void planFields(Map<String, Object> plan, Map<String, Object> hotel, long price) {
        Map<String, Object> policy = of(hotel);
        if (policy != null) {
            plan.put("roomPlanPriceRateDiscountLabel", discounted(policy, price));
        }
    }

    private static String discounted(Map<String, Object> policy, long price) {
        return String.format("%,d円", price * (100 - Data.num(policy, "rate")) / 100);
    }

    /** The policy that covers a stay: each night's hotel under it; else null. */
    private static Map<String, Object> covering(java.util.List<Map<String, Object>> hotels) {
        Map<String, Object> policy = of(hotels.get(0));
        for (Map<String, Object> h : hotels) {
            policy = java.util.Objects.equals(of(h), policy) ? policy : null;
        }
        return policy;
    }

    /** The cart's policy for a stay it covers (flag "1"), and the party's total after its discount; else flag "0". */
    static void cartFields(Map<String, Object> res, java.util.List<Map<String, Object>> hotels, long total, String site) {
        Map<String, Object> policy = covering(hotels);
        res.put("ratePolicyContainFlg", policy == null ? "0" : "1");
        if (policy != null) {
            put(res, "ratePolicyTour", policy, site);
            res.put("dpTotalPriceRateDiscount", discounted(policy, total));
        }
    }

    /** The booking page's line of the policy that covers the stay (its name, rate and the total after it); else "". */
    static String bookingLine(java.util.List<Map<String, Object>> hotels, long total) {
        Map<String, Object> policy = covering(hotels);
        return policy == null ? "" : "<p>" + Data.str(policy, "name") + "（" + Data.str(policy, "rate") + "%割引） "
                + discounted(policy, total) + "</p>";
    }
}
