/*
 * Maps the three Japanese sort-order labels (cheapest, most expensive, recommended) to analytics
 * Actions; any other label returns null. sortOrder must not be null, because a switch on a null
 * String throws NullPointerException.
 */
package app.search;

import net.brisavik.android.analytics.Action;

/**
 * 並び順（文字列）から解析用Action への変換
 */
public class SortActionMapper {
    public static Action toAction(String sortOrder) {
        switch (sortOrder) {
            case "安い順":
                return Action.YADO_DETAIL_PLAN_SORT_IN_ASCENDING_ORDER_OF_PRICE;
            case "高い順":
                return Action.YADO_DETAIL_PLAN_SORT_IN_DESCENDING_ORDER_OF_PRICE;
            case "おすすめ順":
                return Action.YADO_DETAIL_PLAN_SORT_IN_POPULARITY;
        }
        return null;
    }
}
