/*
 * Serves Flutter method-channel calls about hotels, areas, search state and bookmarks by reading
 * and writing local stores. The lookup handlers take a code string as the call argument and reply
 * null or an empty map when that argument is null. The handlers that write from an argument reply
 * false when it is null and true once the stores are updated. saveHotelDetail and addBookmark
 * build a HotelDetail from the same argument-map keys, and both use parseAccessInformation.
 * applySearchCondition writes search conditions to the preferences opened with a null name, and
 * getSearchParameters reads them back.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import format.PriceMemoFormatter;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.database.DestinationHistoryStore;
import app.database.HotelBookmarkDao;
import app.database.HotelHistoryStore;
import app.database.LargeAreaDataSource;
import app.database.OnsenAreaDao;
import app.database.PrefectureLookup;
import app.database.RegionRepository;
import app.location3.SearchConditionMapper;
import app.history.ConditionHelper;
import app.search.AppSettings;
import app.search.SearchConditionStore;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.bookmark.BookmarkSyncManager;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.HotelDetail;

public class HotelBridgeHandler {

    public static void queryLocalHotel(Context context, @NonNull MethodCall call, MethodChannel.Result reply) {
        String code = (String) call.arguments();
        if (code == null) {
            reply.success(null);
            return;
        }
        // Replies with whatever large area code OnsenAreaDao.findLargeAreaCode returns for the
        // code.
        String largeAreaCode = (new OnsenAreaDao(context)).findLargeAreaCode(code);
        reply.success(largeAreaCode);
    }

    public static void queryLocalHotelDetail(Context context, @NonNull MethodCall call, MethodChannel.Result reply) {
        String code = (String) call.arguments();
        if (code == null) {
            reply.success(null);
            return;
        }
        // Same path as queryLocalHotel, but replies with OnsenAreaDao.findPrefectureCode for the
        // code.
        String prefectureCode = (new OnsenAreaDao(context)).findPrefectureCode(code);
        reply.success(prefectureCode);
    }

    /**
     * Resolves a large area code to its prefecture code, then that code to a prefecture name. It
     * replies {code, name} only when every step yields a value. A null activity, argument,
     * prefecture code or name each short-circuits to an empty map. For example, a prefecture code
     * with no name entry replies {}.
     */
    public static void getAreaInfo(Activity activity, MethodCall call, MethodChannel.Result reply) {
        if (activity == null) {
            reply.success(new java.util.HashMap<>());
            return;
        }
        String code = (String) call.arguments();
        if (code == null) {
            reply.success(new java.util.HashMap<>());
            return;
        }
        String prefectureCode = new LargeAreaDataSource(activity.getApplicationContext()).getPrefectureCode(code);
        if (prefectureCode == null) {
            reply.success(new java.util.HashMap<>());
            return;
        }
        String prefectureName = new PrefectureLookup(activity.getApplicationContext()).getNameByCode(prefectureCode);
        if (prefectureName == null) {
            reply.success(new java.util.HashMap<>());
            return;
        }
        // The anonymous HashMap subclass fills itself in its initializer block, reading the two
        // effectively final locals above.
        reply.success(new java.util.HashMap<String, String>() {
            {
                put("code", prefectureCode);
                put("name", prefectureName);
            }
        });
    }

    /**
     * Replies with the name RegionRepository.findRegionName returns for the code, or null when the
     * argument is null.
     */
    public static void findStationByCode(Context context, @NonNull MethodCall call, MethodChannel.Result reply) {
        String code = (String) call.arguments();
        if (code == null) {
            reply.success(null);
            return;
        }
        String result = new RegionRepository(context).findRegionName(code);
        reply.success(result);
    }

    /**
     * Builds suggested search parameters from the first non-large-area destination history row and
     * the stored search condition. It replies with an empty map when that row is missing or
     * carries no large area codes.
     */
    public static void getSearchParameters(Context context, MethodChannel.Result reply) {
        HashMap<String, Object> result = new HashMap<>();
        SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        final SearchCondition cond = ConditionHelper.loadSearchCondition(prefs);
        DestinationHistoryStore store = new DestinationHistoryStore(context, true, false, false);
        // loadInBackground is called directly, so the query runs synchronously on the current
        // thread.
        Cursor cursor = store.createNonLargeAreaLoader().loadInBackground();
        String largeAreas = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // large_area_code is preferred. large_area_list is read only when that column
                    // is null or empty.
                    largeAreas = cursor.getString(cursor.getColumnIndexOrThrow("large_area_code"));
                    if (TextUtils.isEmpty(largeAreas)) {
                        largeAreas = cursor.getString(cursor.getColumnIndexOrThrow("large_area_list"));
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
            if (cursor != null) cursor.close();
        }
        if (largeAreas != null && largeAreas.length() > 0) {
            // Picks one of the comma-separated large area codes at random
            String[] codes = largeAreas.split(",");
            // Math.random() is in [0, 1), so the index stays between 0 and length-1. For example,
            // "A,B,C" with a random value of 0.7 gives (int) 2.1 = 2, which picks C.
            String randomCode = codes[(int)(Math.random() * (double)codes.length)];
            String prefCode = new LargeAreaDataSource(context).getPrefectureCode(randomCode);
            String regionCode = new PrefectureLookup(context).getRegionCode(prefCode);
            // regionCode is added only when non-empty, but guestCount and stayDay are still sent
            // without it.
            if (!TextUtils.isEmpty(regionCode)) result.put("regionCode", regionCode);
            result.put("guestCount", new HashMap<String, Integer>() {
                {
                    put("adults", cond.adultCount);
                    put("elementarySchoolStudents", cond.elementarySchoolCount);
                    put("infantWithMealAndBed", cond.infantMealAndBedCount);
                    put("infantWithMealOnly", cond.infantMealOnlyCount);
                    put("infantWithBedOnly", cond.infantBedOnlyCount);
                    put("infantWithNoOptions", cond.infantNoOptionsCount);
                }
            });
            Date stayDate = cond.stayDate;
            if (stayDate != null) {
                // The pattern puts a literal T between the date and time fields. stayDay is
                // omitted when no stay date is stored.
                result.put("stayDay", DateFormat.format("yyyyMMdd'T'HHmmss", stayDate));
            }
            reply.success(result);
            return;
        }
        reply.success(new HashMap<>());
    }

    /**
     * Clears both read-plan lists, sets mylocation to false in the null-named preferences and
     * clears coupon status. The context is cast to the application class, so callers must pass the
     * Application instance and not an Activity.
     */
    public static void clearSearchSettings(Context context, MethodChannel.Result reply) {
        AppSettings.clearAlreadyReadPlanArray(context);
        AppSettings.clearAlreadyReadDpPlanArray(context);
        // apply() commits in memory at once and writes to disk asynchronously, so the reply can go
        // out before the write finishes.
        context.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putBoolean("mylocation", false).apply();
        DiscountCouponSyncInfo.getInstance().clearCouponGetStatusInfo((JalanApplication) context);
        reply.success(true);
    }

    public static void removeBookmark(Context context, MethodCall call, MethodChannel.Result reply) {
        String code = (String) call.arguments();
        if (code == null) {
            reply.success(false);
            return;
        }
        HotelBookmarkDao dao = new HotelBookmarkDao(context.getApplicationContext());
        // The local bookmark row is reset first, then BookmarkSyncManager is asked to sync that
        // same hotel code.
        dao.resetHotel(code);
        BookmarkSyncManager.getInstance(context.getApplicationContext()).syncHotels(code);
        reply.success(true);
    }

    /**
     * Stores a hotel passed from Flutter in HotelHistoryStore, keyed by its hotelId. Nested maps
     * (largeArea, prefecture, smallArea, coordinate) are read only when present, leaving their
     * fields unset otherwise.
     */
    public static void saveHotelDetail(Context context, MethodCall call, MethodChannel.Result reply) {
        Map<String, Object> params = (Map<String, Object>) call.arguments();
        if (params == null) {
            reply.success(false);
            return;
        }
        HotelDetail hotel = new HotelDetail();
        hotel.accessInformations = parseAccessInformation(params);
        hotel.message = (String) params.get("hotelCatchCopy");
        hotel.detailURL = (String) params.get("hotelDetailUrl");
        hotel.code = (String) params.get("hotelId");
        hotel.hotelName = (String) params.get("hotelName");
        Map<String, String> largeArea = (Map<String, String>) params.get("largeArea");
        if (largeArea != null) hotel.largeAreaName = largeArea.get("name");
        Map<String, Integer> coord = (Map<String, Integer>) params.get("coordinate");
        if (coord != null) {
            hotel.latitude = coord.get("latitude");
            hotel.longitude = coord.get("longitude");
        }
        Map<String, String> prefecture = (Map<String, String>) params.get("prefecture");
        if (prefecture != null) hotel.prefectureName = prefecture.get("name");
        Map<String, String> smallArea = (Map<String, String>) params.get("smallArea");
        if (smallArea != null) hotel.smallAreaName = smallArea.get("name");
        hotel.pictureURL = PriceMemoFormatter.toPictureUrl((String) params.get("hotelPictureUrl"));
        // Numeric values are turned into strings with String.valueOf and left unset when absent.
        // For example, 4.5 becomes "4.5".
        if (params.get("hotelKuchikomiTotal") != null) hotel.rating = String.valueOf(params.get("hotelKuchikomiTotal"));
        if (params.get("hotelKuchikomiCnt") != null) hotel.ratingCount = String.valueOf(params.get("hotelKuchikomiCnt"));
        if (params.get("sampleRateFrom") != null) hotel.roomRate = String.valueOf(params.get("sampleRateFrom"));
        HotelHistoryStore store = new HotelHistoryStore(context);
        // Acts as an upsert: an existing hotel code is updated in place, otherwise a new row is
        // inserted, both with false as the flag.
        if (store.existsByHotelCode(hotel.code)) {
            store.updateDetail(hotel.code, hotel, false);
        } else {
            store.insert(hotel, false);
        }
        reply.success(true);
    }

    /**
     * Parses the three conditions from the same argument map and saves them to the null-named
     * preferences. It then copies the destination entry onto a fresh Intent's extras and loads
     * that Intent into a SearchConditionStore.
     */
    public static void applySearchCondition(Context context, MethodCall call, MethodChannel.Result reply) {
        Map<String, Object> params = (Map<String, Object>) call.arguments();
        if (params == null) {
            reply.success(false);
            return;
        }
        SearchCondition cond = new SearchCondition(params);
        HotelCondition hotelCond = new HotelCondition(params);
        PlanCondition planCond = new PlanCondition(params);
        SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        ConditionHelper.saveAllConditions(prefs, cond, hotelCond, planCond);
        Map<String, Object> destination = (Map<String, Object>) params.get("destination");
        Intent intent = new Intent();
        SearchConditionMapper.putRuntimeTypeExtras(intent, destination, context);
        SearchConditionStore store = SearchConditionStore.create(context, true);
        store.load(intent);
        reply.success(true);
    }

    public static void updateCouponStatus(MethodCall call, MethodChannel.Result reply) {
        if (call.arguments() == null) {
            reply.success(false);
            return;
        }
        // The argument is treated as a collection of coupon codes. Copying it into a HashSet drops
        // duplicates, so [a, a, b] becomes {a, b}.
        HashSet<String> codes = new HashSet<>((java.util.Collection) call.arguments());
        DiscountCouponSyncInfo.getInstance().updateCouponAcquisitionStatusFromFlutter(codes);
        reply.success(true);
    }

    /**
     * Uses the same key mapping as saveHotelDetail, without coordinates, ratings or the room rate.
     * It inserts into the bookmark table, then asks BookmarkSyncManager to sync that hotel code.
     */
    public static void addBookmark(Context context, MethodCall call, MethodChannel.Result reply) {
        Map<String,Object> params = (Map<String,Object>) call.arguments();
        if (params == null) {
            reply.success(false);
            return;
        }
        String code = (String)params.get("hotelId");
        HotelBookmarkDao dao = new HotelBookmarkDao(context.getApplicationContext());
        HotelDetail hotel = new HotelDetail();
        hotel.accessInformations = parseAccessInformation(params);
        hotel.message = (String)params.get("hotelCatchCopy");
        hotel.detailURL = (String)params.get("hotelDetailUrl");
        hotel.code = code;
        hotel.hotelName = (String)params.get("hotelName");
        Map<String,String> largeArea = (Map<String,String>)params.get("largeArea");
        if (largeArea != null) hotel.largeAreaName = largeArea.get("name");
        Map<String,String> pref = (Map<String,String>)params.get("prefecture");
        if (pref != null) hotel.prefectureName = pref.get("name");
        Map<String,String> small = (Map<String,String>)params.get("smallArea");
        if (small != null) hotel.smallAreaName = small.get("name");
        hotel.pictureURL = PriceMemoFormatter.toPictureUrl((String)params.get("hotelPictureUrl"));
        dao.insertHotel(hotel);
        BookmarkSyncManager.getInstance(context.getApplicationContext()).syncBookmarks(code);
        reply.success(true);
    }

    /**
     * Collects nearest-station entries from the accessInformation list, renaming the keys 最寄り駅１
     * and 最寄駅１ without their trailing full-width 1. All other keys are ignored, and a missing list
     * gives an empty map.
     */
    public static LinkedHashMap<String, String> parseAccessInformation(Map<String, Object> params) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        List<Map<String, String>> list = (List<Map<String, String>>) params.get("accessInformation");
        if (list != null) {
            for (Map<String, String> map : list) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if ("最寄り駅１".equals(entry.getKey())) {
                        // Later items overwrite earlier ones under the same key and keep the first
                        // insertion position. For example, two items that both carry 最寄り駅１ leave
                        // only the second value.
                        result.put("最寄り駅", entry.getValue());
                    } else if ("最寄駅１".equals(entry.getKey())) {
                        result.put("最寄駅", entry.getValue());
                    }
                }
            }
        }
        return result;
    }
}
