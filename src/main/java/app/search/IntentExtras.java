/*
 * Static accessors for the Intent extras that carry search state between screens. Most string
 * getters read a long key and fall back to a short key. Each condition getter prefers a Parcelable
 * extra and otherwise rebuilds the object from the intent's other extras through that class's own
 * factory. The is-methods read boolean flags and the search_by string, and copyFilterFlags
 * forwards them to another intent. Methods without a null check need a non-null intent.
 */
package app.search;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

/**
 * Intentから情報を取得する共通処理です。
 *
 */
public final class IntentExtras
{
    public static boolean isShowAdvanceSearchResult(Intent intent)
    {
        // A null intent never shows the advanced result.
        if (intent == null)
        {
            return false;
        }
        Page page = intent.getParcelableExtra("page");
        // For these five page titles the answer is false whatever key_show_advance_search_result
        // holds; any other page, or no page extra, falls through to that flag, which defaults to
        // false.
        if (page != null)
        {
            String title = page.title;
            switch (title)
            {
                case "特別オファー一覧":
                case "閲覧履歴":
                case "特集エリア選択":
                case "デイユース条件入力":
                case "宿名検索":
                    return false;
                default:
                    break;
            }
        }
        return intent.getBooleanExtra("key_show_advance_search_result", false);
    }

    public static void putSelectMapInfo(@NonNull Intent intent, String label, String costment) {
        // The two parts are joined with a colon, so label A and costment B are stored as A:B; a
        // null part is written as the text null, and getSelectMapInfo returns the joined string as
        // is.
        intent.putExtra("key_select_map_info", label + ":" + costment);
    }

    public static DpHotelCondition getDpHotelCondition(Intent intent) {
        // A Parcelable stored under dp_hotel_condition wins; only when it is absent is a condition
        // built from the intent's separate extras.
        final DpHotelCondition dpHotelCondition =
                intent.getParcelableExtra("dp_hotel_condition");
        if (dpHotelCondition != null) {
            return dpHotelCondition;
        } else {
            return DpHotelCondition.fromIntent(intent);
        }
    }

    public static DpLocationCondition getDpLocationCondition(Intent intent) {
        final DpLocationCondition dpLocationCondition =
                intent.getParcelableExtra("dp_location_condition");
        if (dpLocationCondition != null) {
            return dpLocationCondition;
        } else {
            return DpLocationCondition.fromIntent(intent);
        }
    }

    public static DpPlanCondition getDpPlanCondition(Intent intent) {
        final DpPlanCondition dpCondition =
                intent.getParcelableExtra("dp_plan_condition");
        if (dpCondition != null) {
            return dpCondition;
        } else {
            return DpPlanCondition.fromIntent(intent);
        }
    }

    public static DpSearchCondition getDpSearchCondition(Intent intent) {
        final DpSearchCondition dpSearchCondition =
                intent.getParcelableExtra("dp_search_condition");
        if (dpSearchCondition != null) {
            return dpSearchCondition;
        } else {
            // This type is rebuilt through createFromIntent, unlike the others, which use
            // fromIntent.
            return DpSearchCondition.createFromIntent(intent);
        }
    }

    public static String getHotelCode(Intent intent) {
        // hotel_code takes priority and h_id is the fallback; null is returned when neither is
        // set.
        final String params = intent.getStringExtra("hotel_code");
        if (params != null) {
            return params;
        } else {
            return intent.getStringExtra("h_id");
        }
    }

    public static HotelCondition getHotelCondition(Intent intent) {
        final HotelCondition hotelCondition =
                intent.getParcelableExtra("hotel_condition");
        if (hotelCondition != null) {
            return hotelCondition;
        } else {
            return HotelCondition.fromIntent(intent);
        }
    }

    public static String getHotelName(Intent intent) {
        final String params = intent.getStringExtra("hotel_name");
        if (params != null) {
            return params;
        } else {
            return intent.getStringExtra("h_name");
        }
    }

    public static String getLargeAreaCode(Intent intent) {
        final String params = intent.getStringExtra("large_area_code");
        if (params != null) {
            return params;
        } else {
            return intent.getStringExtra("l_area");
        }
    }

    public static int getLatitude(Intent intent) {
        // The value is read as Serializable, so either an Integer or a String extra works; y is
        // the fallback key.
        Serializable latitudeValue = intent.getSerializableExtra("latitude");
        if (latitudeValue == null) {
            latitudeValue = intent.getSerializableExtra("y");
        }

        try {
            // Any failure returns 0: no extra under either key, since toString is called on null,
            // or text that is not a whole number, so 355 gives 355 while 35.5 gives 0.
            return Integer.parseInt(latitudeValue.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getLongitude(Intent intent) {
        Serializable longitudeValue = intent.getSerializableExtra("longitude");
        if (longitudeValue == null) {
            longitudeValue = intent.getSerializableExtra("x");
        }

        try {
            // Parsed the same way as getLatitude, with x as the fallback key.
            return Integer.parseInt(longitudeValue.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getOnsenAreaId(Intent intent) {
        final String params = intent.getStringExtra("onsen_area_id");
        if (params != null) {
            return params;
        } else {
            return intent.getStringExtra("o_area_id");
        }
    }

    public static PlanCondition getPlanCondition(Intent intent) {
        final PlanCondition planCondition =
                intent.getParcelableExtra("plan_condition");
        if (planCondition != null) {
            return planCondition;
        } else {
            return PlanCondition.fromIntent(intent);
        }
    }

    public static String getPrefectureCode(Intent intent) {
        final String params = intent.getStringExtra("prefecture_code");
        if (params != null) {
            return params;
        } else {
            return intent.getStringExtra("pref");
        }
    }

    public static String getSearchBy(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("search_by");
    }

    public static SearchCondition getSearchCondition(Intent intent) {
        final SearchCondition searchCondition =
                intent.getParcelableExtra("search_condition");
        if (searchCondition != null) {
            return searchCondition;
        } else {
            return SearchCondition.fromIntent(intent);
        }
    }

    @Nullable
    public static String getSelectMapInfo(@NonNull Intent intent) {
        // Null when putSelectMapInfo was never called on this intent.
        return intent.getStringExtra("key_select_map_info");
    }

    public static String getSmallAreaCode(Intent intent) {
        final String params = intent.getStringExtra("small_area_code");
        if (params != null) {
            return params;
        } else {
            return intent.getStringExtra("s_area");
        }
    }

    public static Intent copyFilterFlags(Intent sourceIntent, Intent targetIntent) {
        // A null target returns null; a null source copies nothing, because every check below
        // treats a null intent as unset.
        if (targetIntent == null) return null;

        // Only flags that are true are copied, so a flag already true on the target is never
        // cleared, and the same target instance is returned.
        if (isOnsenRanking(sourceIntent)) {
            targetIntent.putExtra("onsen_ranking", true);
        }
        if (isDayuse(sourceIntent)) {
            targetIntent.putExtra("dayuse", true);
        }
        if (isHighclass(sourceIntent)) {
            targetIntent.putExtra("highclass", true);
        }
        // search_by is copied only when present, and it overwrites any value the target already
        // has.
        if (getSearchBy(sourceIntent) != null) {
            targetIntent.putExtra("search_by", getSearchBy(sourceIntent));
        }
        return targetIntent;
    }

    public static boolean isDayuse(Intent intent) {
        if (intent == null) {
            return false;
        }

        return intent.getBooleanExtra("dayuse", false);
    }

    public static boolean isHighclass(Intent intent) {
        if (intent == null) {
            return false;
        }

        return intent.getBooleanExtra("highclass", false);
    }

    /**
     * 温泉ランキングをチェックします。
     *
     * @return true ... 温泉ランキング
     */
    public static boolean isOnsenRanking(Intent intent) {
        if (intent == null) {
            return false;
        }

        return intent.getBooleanExtra("onsen_ranking", false);
    }

    public static boolean isSearchByArea(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Compares with the search_by extra, so an absent extra gives false.
        return "search_by_area".equals(getSearchBy(intent));
    }

    public static boolean isSearchByDpKeyword(@Nullable Intent intent) {
        // The null check comes first in the expression, so getSearchBy is never reached with a
        // null intent.
        return (intent != null) && "search_by_dp_keyword".equals(getSearchBy(intent));
    }

    public static boolean isSearchBySightseeing(Intent intent) {
        if (intent == null) {
            return false;
        }
        return "search_by_sightseeing".equals(getSearchBy(intent));
    }

    public static boolean isSearchByTrain(Intent intent) {
        if (intent == null) {
            return false;
        }
        return "search_by_train".equals(getSearchBy(intent));
    }

    public static boolean isSearchByVacant(Intent intent) {
        if (intent == null) {
            return false;
        }
        return "search_by_vacant".equals(getSearchBy(intent));
    }
}
