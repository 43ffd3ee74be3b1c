package app.shared.main.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of a deep link's query parameters mapped to what the target screens read: "tab" to
 * HotelDetailActivity's tab index (0 info, 1 plans, 2 reviews, 3 map, 4 coupons) and "genre" to
 * SightseeingActivity's category.
 */
public final class LinkMappings {

    public static final Map<String, Integer> TAB_MAP = new HashMap<>();
    public static final Map<String, String> GENRE_MAP = new HashMap<>();

    static {
        TAB_MAP.put("info", 0);
        TAB_MAP.put("plan", 1);
        TAB_MAP.put("review", 2);
        TAB_MAP.put("map", 3);
        TAB_MAP.put("coupon", 4);

        GENRE_MAP.put("spot", "see");
        GENRE_MAP.put("gourmet", "eat");
        GENRE_MAP.put("event", "event");
        GENRE_MAP.put("other", "other");
    }

    private LinkMappings() {
    }
}
