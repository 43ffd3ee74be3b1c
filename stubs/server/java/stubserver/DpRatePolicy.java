package stubserver;

import java.util.Map;

/**
 * A hotel's rate policy (a travel-support discount at a rate in percent) in the package hotel and
 * plan answers: the policy itself, and each plan's package price after the discount.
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
            res.put("ratePolicyRate", Data.str(policy, "rate"));
            res.put("ratePolicyName", Data.str(policy, "name"));
            res.put("ratePolicyApplyCondNotes", Data.str(policy, "notes"));
            res.put("ratePolicyLpLinkPath", link(policy, site));
        }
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
            plan.put("roomPlanPriceRateDiscountLabel", String.format("%,d円", price * (100 - Data.num(policy, "rate")) / 100));
        }
    }
}
