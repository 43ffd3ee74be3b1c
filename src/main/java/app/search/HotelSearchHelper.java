/*
 * Builds the search parameter holder from a stored hotel search condition, clears cached plan
 * data, and picks between two stored plans for one hotel. Plans and glimpse conditions are kept
 * per data type 1 and 2 under a hash. findBestPlan reads both types and returns a stored selection
 * when that side's plan exists. Otherwise it takes cheaperPlan's choice and writes that choice
 * back when a condition row exists, so a later call keeps it. isSearchReady gates the feature on
 * the shape of the search and on app settings.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.database.HotelPlanDao;
import app.database.HotelSyncDao;
import app.database.LargeAreaDataSource;
import app.database.PlanGlimpseDao;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

public class HotelSearchHelper {

    /**
     * 検索パラメータ構築
     */
    public static DpUtils.ConditionHolder buildSearchParams(Context context, SearchHotelCondition searchHotelCondition) {
        DpUtils.ConditionHolder searchParams = new DpUtils.ConditionHolder();
        searchParams.searchCondition.applySearchCondition(searchHotelCondition.getSearchCondition());
        searchParams.hotelCondition.applyCondition(searchHotelCondition.getHotelCondition());
        searchParams.planCondition.applyPlanCondition(searchHotelCondition.getPlanCondition());

        DpSearchCondition searchCondition = searchParams.searchCondition;
        // Both price limits are reset to 0 after copying, whatever the stored condition held.
        searchCondition.minPrice = 0;
        searchCondition.maxPrice = 0;

        String largeAreaCode = searchHotelCondition.getLargeAreaCode();
        if (TextUtils.isEmpty(largeAreaCode)) {
            // With no single large-area code, a list with exactly one entry supplies it. With zero
            // or several entries the code stays empty and is passed on as is. The cast is
            // unchecked.
            ArrayList<AreaExpandableListFragment.AreaItem> areaList = (ArrayList<AreaExpandableListFragment.AreaItem>) searchHotelCondition.getLargeAreaList();
            // 大エリアが１つだけ選択されている場合はそのコードを使う
            if (areaList != null && areaList.size() == 1) {
                largeAreaCode = areaList.get(0).largeAreaCode;
            }
        }

        searchParams.locationCondition.largeAreaCode = largeAreaCode;

        String prefectureCode = searchHotelCondition.getPrefectureCode();

        // 都道府県コードが取得できない場合のみ大エリアコードから算出する
        if (prefectureCode == null || prefectureCode.length() < 6) {
            // A null code or one shorter than six characters counts as missing. For example "13"
            // is replaced by the code derived from the large-area code resolved above, which may
            // itself be empty.
            LargeAreaDataSource source = new LargeAreaDataSource(context);
            prefectureCode = source.getPrefectureCode(largeAreaCode);
        }

        DpLocationCondition locationCondition = searchParams.locationCondition;
        locationCondition.prefectureCode = prefectureCode;
        locationCondition.smallAreaCode = searchHotelCondition.getSmallAreaCode();
        return searchParams;
    }

    /**
     * 保存済みのプラン情報をクリアする。
     */
    public static void refreshPlans(Context context, String currentHash) {
        // Each DAO is bound to the hash and data type given when it is built, so every table must
        // be cleared once for type 1 and once for type 2.
        int dataType = 1;
        new HotelSyncDao(context, currentHash, dataType).deleteHotels();
        new HotelPlanDao(context, currentHash, dataType).deleteAll();

        dataType = 2;
        new HotelSyncDao(context, currentHash, dataType).deleteHotels();
        new HotelPlanDao(context, currentHash, dataType).deleteAll();

        dataType = 1;
        new PlanGlimpseDao(context, currentHash, dataType).deleteAll();

        dataType = 2;
        new PlanGlimpseDao(context, currentHash, dataType).deleteAll();
    }

    /**
     * 検索条件と設定が価格差プランの利用条件を満たすかを判定する
     *
     * @param _HBHash          ハッシュ
     * @param _searchCondition 検索条件
     * @param _jppPrefetureCd  都道府県コード
     */
    public static boolean isSearchReady(Context context, String _HBHash, DpSearchCondition _searchCondition, String _jppPrefetureCd) {
        // Checks run in order and return false at the first failure. Passing needs a hash, a stay
        // date key, exactly one room, no children of any kind, a prefecture code, pack
        // availability, no refusal and a wire type other than "0".
        if (TextUtils.isEmpty(_HBHash)) {
            return false;
        }
        if (TextUtils.isEmpty(_searchCondition.getStayDateKey())) {
            return false;
        }
        if (_searchCondition.roomCount != 1) {
            return false;
        }
        if (_searchCondition.childSchoolNum != 0
                || _searchCondition.childBedMealNum != 0
                || _searchCondition.childBedOnlyNum != 0
                || _searchCondition.childMealOnlyNum != 0
                || _searchCondition.childNoBedMealNum != 0
                || _searchCondition.childAccompaniedNum != 0
        ) {
            return false;
        }
        if (TextUtils.isEmpty(_jppPrefetureCd)) {
            return false;
        }
        if (!AppSettings.isPackAvailable(context)) {
            return false;
        }
        if (AppSettings.isDpPlanGlimpseRefused(context)) {
            return false;
        }

        // Only the exact string "0" fails here, so a null wire type passes.
        return !"0".equals(AppSettings.getTopPackWireType(context));
    }

    /**
     * Compares roomPlanPriceAdult. A null side yields the other, and null if both are null. For
     * example 8000 against 9500 returns the first argument, while equal prices go to a coin flip,
     * so ties are not repeatable.
     */
    public static DpHotelPlan cheaperPlan(DpHotelPlan _hbPlan, DpHotelPlan _rktPlan) {
        if (_hbPlan == null) {
            return _rktPlan;
        }
        if (_rktPlan == null) {
            return _hbPlan;
        }
        if (_hbPlan.roomPlanPriceAdult < _rktPlan.roomPlanPriceAdult) {
            return _hbPlan;
        }
        if (_hbPlan.roomPlanPriceAdult > _rktPlan.roomPlanPriceAdult) {
            return _rktPlan;
        }
        // Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1 with equal odds.
        if ((int) (Math.random() * 2) == 0) {
            return _hbPlan;
        }
        return _rktPlan;
    }

    @Nullable
    public static DpHotelPlan findBestPlan(Context context, String currentHash, String hotelCode) {
        // The type 1 and type 2 DAOs are queried separately, and either result may be null.
        DpHotelPlan hbPlan = new HotelPlanDao(context, currentHash, 1).findPlanByHotelCode(hotelCode);
        DpHotelPlan rktPlan = new HotelPlanDao(context, currentHash, 2).findPlanByHotelCode(hotelCode);
        if (hbPlan == null && rktPlan == null) {
            // プランが１つもない
            return null;
        }

        DpPlanGlimpseCondition hbCondition = new PlanGlimpseDao(context, currentHash, 1).findCondition(hotelCode);
        DpPlanGlimpseCondition rktCondition = new PlanGlimpseDao(context, currentHash, 2).findCondition(hotelCode);

        // A stored "1" wins only while that side's plan still exists. Type 1 is checked first, so
        // if both sides are marked the type 1 plan is returned.
        if (hbCondition != null && "1".equals(hbCondition.isSelected) && hbPlan != null) {
            // 選択済み
            return hbPlan;
        }

        if (rktCondition != null && "1".equals(rktCondition.isSelected) && rktPlan != null) {
            // 選択済み
            return rktPlan;
        }

        // 安い方を優先、値段が同じなら50/50
        DpHotelPlan bestPlan = cheaperPlan(hbPlan, rktPlan);

        // 選択状態を更新
        if (bestPlan.carrierId == 1 && hbCondition != null) {
            // Reached when carrierId is 1 and a type 1 condition row exists. bestPlan cannot be
            // null here because at least one plan was found above. The flag is chosen by the
            // plan's carrierId, not by which argument cheaperPlan returned.
            hbCondition.isSelected = "1";
            new PlanGlimpseDao(context, currentHash, 1).updateCondition(hbCondition, hotelCode);
        } else if (bestPlan.carrierId == 2 && rktCondition != null) {
            rktCondition.isSelected = "1";
            new PlanGlimpseDao(context, currentHash, 2).updateCondition(rktCondition, hotelCode);
        }
        // For any other carrierId, or when the matching condition row is missing, nothing is
        // stored, so a tie may resolve differently on the next call.
        return bestPlan;
    }
}
