/*
 * Holds one hotel search destination in mutable fields and writes it to the preferences file
 * opened with a null name. When autoSearch is set, it also records the destination in history.
 * Setters return this for chaining. setLargeAreaCode and setLargeAreaList clear each other so
 * single-area and multi-area selection stay exclusive, which makes call order matter: the later
 * call wins. load copies an Intent's extras through those setters and then saves. save writes
 * every field, and search chooses between a list-based history entry and a simple one with an
 * optional small-area suffix.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import app.database.DestinationHistoryStore;
import app.database.SmallAreaStore;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

/**
 * 宿泊施設の検索条件を永続化・読み込みする Store。
 *
 * - SharedPreferences に検索条件を保存
 * - 目的地を履歴に保存（DestinationHistoryStore）
 * - スモールエリア名の取得（SmallAreaStore）
 */
public final class SearchConditionStore {

    public final Context context;
    public final DestinationHistoryStore hotelStore;
    public final SmallAreaStore areaStore;

    /**
     * When true, save() goes on to call search(), which writes destination history.
     */
    public boolean autoSearch;

    public boolean isMyLocation;
    public String destination;
    public String destinationTitle;
    public String majorCityCode;
    public String prefectureCode;
    public String largeAreaCode;
    public String smallAreaCode;
    public String trainPrefectureCode;
    public String trainLineCode;
    public String trainStationCode;
    public String trainStationName;
    public String onsenPrefectureCode;
    public String onsenAreaId;
    public String onsenAreaName;
    public String onsenId;
    public String selectMapInfo;
    /**
     * Coordinates are held as ints, and save() zeroes both when isMyLocation is set.
     */
    public int longitude;
    public int latitude;
    /**
     * null means no multi-area selection. setLargeAreaCode clears it, and setLargeAreaList with a
     * non-null list clears the single prefecture and large-area codes.
     */
    public ArrayList<AreaExpandableListFragment.AreaItem> largeAreaList = null;
    public boolean multipleAreaSelectEnable = false;
    public String prefectureName;
    public String largeAreaName;
    public String smallAreaName;
    public String trainPrefectureName;

    public SearchConditionStore(Context context, boolean autoSearch) {
        this.context = context;
        this.autoSearch = autoSearch;
        this.hotelStore = new DestinationHistoryStore(context.getApplicationContext());
        this.areaStore = new SmallAreaStore(context.getApplicationContext());
        // Starts from the flag last written by save(), or false if none was written.
        this.multipleAreaSelectEnable = context.getSharedPreferences((String) null, Context.MODE_PRIVATE).getBoolean("key_multiple_area_select_enable", false);
    }

    public static SearchConditionStore create(Context context, boolean autoSearch) {
        return new SearchConditionStore(context, autoSearch);
    }

    /** 大エリアリストを Base64 文字列から復元 */
    public static ArrayList<AreaExpandableListFragment.AreaItem> decodeAreaList(String data) {
        // Reverses encodeAreaList: Base64 text is decoded and read back as a serialized list. Null
        // input gives null. Any failure, such as bad Base64, bytes that are not a serialized
        // object, or an object that is not a list, is swallowed and also gives null.
        ArrayList<AreaExpandableListFragment.AreaItem> result = null;
        if (data != null) {
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(data.getBytes(), Base64.DEFAULT));
                ObjectInputStream obi = new ObjectInputStream(in);
                result = (ArrayList<AreaExpandableListFragment.AreaItem>) obi.readObject();
                try { obi.close(); } catch (Exception ignored) { /*無視*/ };
            } catch(Exception ignored) {
                /*無視*/
            }
        }
        return result;
    }

    /** 大エリアリストを Base64 文字列に変換 */
    public static String encodeAreaList(ArrayList<AreaExpandableListFragment.AreaItem> areaList) {
        // A null list is written as a null reference, so it still encodes to a non-null string
        // that decodes back to null. Null is returned only on an IOException.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oi = new ObjectOutputStream(bo);
            oi.writeObject(areaList);
            oi.close();
            return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            return null;
        }
    }

    public SearchConditionStore setDestination(String destination) {
        this.destination = destination;
        return this;
    }
    public SearchConditionStore setDestinationTitle(String destinationTitle) {
        this.destinationTitle = destinationTitle;
        return this;
    }
    public SearchConditionStore setLargeAreaCode(String largeAreaCode) {
        this.largeAreaCode = largeAreaCode;
        // 複数地区は排他。単一地区設定ならリストは消す。
        this.largeAreaList = null;
        return this;
    }
    public SearchConditionStore setLargeAreaList(ArrayList<AreaExpandableListFragment.AreaItem> largeAreaList) {
        this.largeAreaList = largeAreaList;
        // 複数地区設定なら都道府県・エリアコードの単一指定は消す。
        if (largeAreaList != null) {
            this.prefectureCode = null;
            this.largeAreaCode = null;
        }
        return this;
    }
    public SearchConditionStore setLargeAreaName(String largeAreaName) {
        this.largeAreaName = largeAreaName;
        return this;
    }
    public SearchConditionStore setMajorCityCode(String majorCityCode) {
        this.majorCityCode = majorCityCode;
        return this;
    }
    public SearchConditionStore setMultipleAreaSelectEnable(boolean multipleAreaSelectEnable) {
        this.multipleAreaSelectEnable = multipleAreaSelectEnable;
        return this;
    }
    public SearchConditionStore setMyLocation(boolean myLocation) {
        this.isMyLocation = myLocation;
        return this;
    }
    public SearchConditionStore setOnsenAreaId(String onsenAreaId) {
        this.onsenAreaId = onsenAreaId;
        return this;
    }
    public SearchConditionStore setOnsenAreaName(String onsenAreaName) {
        this.onsenAreaName = onsenAreaName;
        return this;
    }
    public SearchConditionStore setOnsenId(String onsenId) {
        this.onsenId = onsenId;
        return this;
    }
    public SearchConditionStore setOnsenPrefectureCode(String onsenPrefectureCode) {
        this.onsenPrefectureCode = onsenPrefectureCode;
        return this;
    }
    public SearchConditionStore setPrefectureCode(String prefectureCode) {
        this.prefectureCode = prefectureCode;
        return this;
    }
    public SearchConditionStore setPrefectureName(String prefectureName) {
        this.prefectureName = prefectureName;
        return this;
    }
    public SearchConditionStore setSelectMapInfo(String selectMapInfo) {
        this.selectMapInfo = selectMapInfo;
        return this;
    }
    public SearchConditionStore setSmallAreaCode(String smallAreaCode) {
        this.smallAreaCode = smallAreaCode;
        return this;
    }
    public SearchConditionStore setSmallAreaName(String smallAreaName) {
        this.smallAreaName = smallAreaName;
        return this;
    }
    public SearchConditionStore setTrainLineCode(String trainLineCode) {
        this.trainLineCode = trainLineCode;
        return this;
    }
    public SearchConditionStore setTrainPrefectureCode(String trainPrefectureCode) {
        this.trainPrefectureCode = trainPrefectureCode;
        return this;
    }
    public SearchConditionStore setTrainPrefectureName(String trainPrefectureName) {
        this.trainPrefectureName = trainPrefectureName;
        return this;
    }
    public SearchConditionStore setTrainStationCode(String trainStationCode) {
        this.trainStationCode = trainStationCode;
        return this;
    }
    public SearchConditionStore setTrainStationName(String trainStationName) {
        this.trainStationName = trainStationName;
        return this;
    }
    public SearchConditionStore setLongitude(int longitude) {
        this.longitude = longitude;
        return this;
    }
    public SearchConditionStore setLatitude(int latitude) {
        this.latitude = latitude;
        return this;
    }

    /**
     * 検索条件をプリファレンスに保存する。
     * {@link #autoSearch} が true の場合は続けて {@link #search()} を呼ぶ。
     */
    public void save() {
        // These assignments overwrite the fields themselves, not just the stored copy, so search()
        // also sees 0 for both coordinates.
        if (isMyLocation) {
            longitude = 0;
            latitude = 0;
        }

        // Every key is rewritten on each save. A null string passed to putString removes that key
        // when the edit is committed.
        final SharedPreferences.Editor editor = context.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit();
        editor.putBoolean("mylocation", isMyLocation);
        editor.putString("major_city_code", majorCityCode);
        editor.putString("prefecture_code", prefectureCode);
        editor.putString("prefecture_name", prefectureName);
        editor.putString("large_area_code", largeAreaCode);
        editor.putString("large_area_name", largeAreaName);
        editor.putString("small_area_code", smallAreaCode);
        editor.putString("small_area_name", smallAreaName);
        editor.putString("train_prefecture_code", trainPrefectureCode);
        editor.putString("train_prefecture_name", trainPrefectureName);
        editor.putString("train_line_code", trainLineCode);
        editor.putString("train_station_code", trainStationCode);
        editor.putString("train_station_name",trainStationName);
        editor.putString("onsen_prefecture_code", onsenPrefectureCode);
        editor.putString("onsen_area_id", onsenAreaId);
        editor.putString("onsen_area_name", onsenAreaName);
        editor.putString("onsen_id", onsenId);
        editor.putInt("longitude", longitude);
        editor.putInt("latitude", latitude);
        editor.putString("destination", destination);
        editor.putString("destination_title", destinationTitle);
        editor.putString("key_select_map_info", selectMapInfo);

        // If encoding fails, the key is neither written nor removed, so the previously stored list
        // stays in place.
        String data = encodeAreaList(largeAreaList);
        if (data != null) {
            editor.putString("large_area_list", data);
        }

        editor.putBoolean("key_multiple_area_select_enable", multipleAreaSelectEnable);
        // commit() writes synchronously, so the values are persisted before search() runs.
        editor.commit();

        if (autoSearch) {
            search();
        }
    }

    /** Intent から検索条件を読み込み、保存する */
    public void load(Intent intent) {
        // Order matters here. setLargeAreaCode clears largeAreaList, and then setLargeAreaList
        // with a non-null list clears the prefecture and large-area codes read just before. The
        // name fields, majorCityCode and onsenId are not read from the Intent, so save() writes
        // whatever those fields already hold.
        setMyLocation(intent.getBooleanExtra("mylocation", false));
        setPrefectureCode(intent.getStringExtra("prefecture_code"));
        setLargeAreaCode(intent.getStringExtra("large_area_code"));
        setSmallAreaCode(intent.getStringExtra("small_area_code"));
        setTrainPrefectureCode(intent.getStringExtra("train_prefecture_code"));
        setTrainLineCode(intent.getStringExtra("train_line_code"));
        setTrainStationCode(intent.getStringExtra("train_station_code"));
        setOnsenPrefectureCode(intent.getStringExtra("onsen_prefecture_code"));
        setOnsenAreaId(intent.getStringExtra("onsen_area_id"));
        setLongitude(intent.getIntExtra("longitude", 0));
        setLatitude(intent.getIntExtra("latitude", 0));
        setDestination(intent.getStringExtra("destination"));
        setDestinationTitle(intent.getStringExtra("destination_title"));
        ArrayList<AreaExpandableListFragment.AreaItem> area_list = (ArrayList<AreaExpandableListFragment.AreaItem>)intent.getSerializableExtra("large_area_list");
        setLargeAreaList(area_list);
        // Multi-select is enabled exactly when the Intent carried a list, even an empty one.
        setMultipleAreaSelectEnable(area_list != null);
        setSelectMapInfo(intent.getStringExtra("key_select_map_info"));
        save();
    }

    /**
     * {@link #save()} メソッド内からコールされる。 <p>
     * 目的地を履歴に保存する。
     */
    public void search() {
        // Needs a non-empty list; an empty one falls through to the single-destination branch. The
        // destination is passed twice, and smallAreaCode is then cleared in memory only, after
        // save() has already committed it.
        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            // 複数エリア選択時はエリアリストで保存し、smallAreaCodeはnullにする
            hotelStore.insertDestination(null, null, null, null,
                    null, null, null, longitude, latitude,
                    null, null, null,
                    destination, destination, destinationTitle, largeAreaList,
                    !TextUtils.isEmpty(selectMapInfo));
            smallAreaCode = null;
        } else if (!isMyLocation && !TextUtils.isEmpty(destination)) {
            // Reached only for a search that is not current-location and has a destination. For
            // any other case search() writes no history at all.
            String copiedDestination = destination;
            if (!TextUtils.isEmpty(smallAreaCode)) {
                String smallAreaName = areaStore.findSmallAreaName(smallAreaCode);
                if (!TextUtils.isEmpty(smallAreaName)) {
                    // For example destination "Kyoto" with small area "Gion" gets display text
                    // "Kyoto > Gion", and the plain destination is stored alongside it.
                    copiedDestination += " > " + smallAreaName;
                } else {
                    // A small-area code whose name cannot be found is dropped before the history
                    // entry is written.
                    smallAreaCode = null;
                }
            }
            hotelStore.insertDestinationSimple(majorCityCode, prefectureCode, largeAreaCode,
                    smallAreaCode, trainPrefectureCode, trainLineCode, trainStationCode, longitude,
                    latitude, onsenPrefectureCode, onsenAreaId, onsenId, destination,
                    copiedDestination, destinationTitle, !TextUtils.isEmpty(selectMapInfo));
        }
    }
}
