/*
 * Holds the conditions for a hotel and inn search: optional area codes (large area, prefecture,
 * small area, region, hot-spring area) plus search, plan and hotel condition objects, and is
 * Parcelable so it can be passed between Android components. The area codes are fixed at
 * construction, while the three condition objects can be replaced through setters. When a list of
 * selected area items is given without an explicit large area code, the constructor derives the
 * code from that list. The exist methods test each code with TextUtils.isEmpty, so null and empty
 * strings both count as absent.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import format.PriceMemoFormatter;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

/**
 * ホテル・旅館検索条件
 */
public class SearchHotelCondition implements Parcelable {

    /** 都道府県コード(6文字)※これより短い場合は大エリアコード */
    private static final int NUM_PREFECTURE_CODE_LENGTH = 6;

    /**
     * Area codes are final and set only by a constructor; the first constructor leaves them all
     * null, and the exist methods treat null and empty strings the same.
     */
    private final String mLargeAreaCode;
    private final String mPrefectureCode;
    private final String mSmallAreaCode;
    private final String mRegionCode;
    private final String mOnsenAreaCode;
    /** ホテル・旅館コンディション */
    private HotelCondition mHotelCondition;
    /** プランコンディション */
    private PlanCondition mPlanCondition;
    /**
     * Selected area items used to derive the large area code; it is not written to the parcel, so
     * an instance rebuilt from a Parcel has a null list and existLargeAreaList returns false.
     */
    private List<AreaExpandableListFragment.AreaItem> mLargeAreaList;
    /** 検索コンディション */
    private SearchCondition mSearchCondition;

    /**
     * コンストラクタ
     *
     * @param aCondition 検索コンディション
     * @param aPlanCondition プランコンディション
     * @param aHotelCondition ホテル・コンディション
     */
    public SearchHotelCondition(final SearchCondition aCondition, final PlanCondition aPlanCondition,
            final HotelCondition aHotelCondition) {
        // Only the three conditions are taken here; every area code and the area list stay null,
        // so all exist methods return false.
        mSearchCondition = aCondition;
        mPlanCondition = aPlanCondition;
        mHotelCondition = aHotelCondition;
        mLargeAreaCode = null;
        mPrefectureCode = null;
        mSmallAreaCode = null;
        mRegionCode = null;
        mOnsenAreaCode = null;
    }

    /**
     * コンストラクタ
     *
     * @param aLargeAreaCode 大エリアコード
     * @param aPrefectureCode 都道府県コード
     * @param aSmallCode 小エリアコード
     * @param aRegionCode リージョンコード
     * @param aOnsenAreaCode 温泉エリアコード
     * @param aCondition 検索コンディション
     * @param aPlanCondition プランコンディション
     * @param aHotelCondition ホテル・コンディション
     * @param aLargeAreaList 選択中エリアリスト
     */
    public SearchHotelCondition(final String aLargeAreaCode, final String aPrefectureCode, final String aSmallCode,
            final String aRegionCode, final String aOnsenAreaCode, final SearchCondition aCondition,
            final PlanCondition aPlanCondition, final HotelCondition aHotelCondition,
            final ArrayList<AreaExpandableListFragment.AreaItem> aLargeAreaList) {
        mPrefectureCode = aPrefectureCode;
        mSmallAreaCode = aSmallCode;
        mRegionCode = aRegionCode;
        mOnsenAreaCode = aOnsenAreaCode;
        mSearchCondition = aCondition;
        mPlanCondition = aPlanCondition;
        mHotelCondition = aHotelCondition;
        // The list must be assigned before getLargeAreaCodes is called below, because that method
        // iterates mLargeAreaList.
        mLargeAreaList = aLargeAreaList;
        // An explicit large area code wins. Only when it is null or empty and the list has items
        // is the code built from the list. For example, a null code with two items takes its code
        // from the list, while a given code keeps the list but ignores it for the code.
        if (aLargeAreaList != null && !aLargeAreaList.isEmpty() && TextUtils.isEmpty(aLargeAreaCode)) {
            mLargeAreaCode = getLargeAreaCodes();
        } else {
            mLargeAreaCode = aLargeAreaCode;
        }
    }

    /**
     * Parcel内のオブジェクトからの情報の読み込み.
     *
     * @param parcel Parcelオブジェクト
     */
    public SearchHotelCondition(final Parcel parcel) {
        // Reads in the exact order writeToParcel writes: five strings, then the search, plan and
        // hotel conditions; the area list is not restored.
        mLargeAreaCode = parcel.readString();
        mPrefectureCode = parcel.readString();
        mSmallAreaCode = parcel.readString();
        mRegionCode = parcel.readString();
        mOnsenAreaCode = parcel.readString();
        mSearchCondition = parcel.readParcelable(SearchCondition.class.getClassLoader());
        mPlanCondition = parcel.readParcelable(PlanCondition.class.getClassLoader());
        mHotelCondition = parcel.readParcelable(HotelCondition.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Order must match the Parcel constructor; adding a field means writing and reading it at
        // the same position on both sides.
        parcel.writeString(mLargeAreaCode);
        parcel.writeString(mPrefectureCode);
        parcel.writeString(mSmallAreaCode);
        parcel.writeString(mRegionCode);
        parcel.writeString(mOnsenAreaCode);
        parcel.writeParcelable(mSearchCondition, flags);
        parcel.writeParcelable(mPlanCondition, flags);
        parcel.writeParcelable(mHotelCondition, flags);
    }

    /**
     * 大エリアコードの有無を取得する.
     *
     * @return true=大規模エリアコードが有効、false=大エリアコードが無効.
     */
    public boolean existLargeAreaCode() {
        return !TextUtils.isEmpty(mLargeAreaCode);
    }

    /**
     * 大エリアコードのリストの有無を取得する.
     *
     * @return true:リストが有効、false:リストが無効
     */
    public boolean existLargeAreaList() {
        return mLargeAreaList != null && !mLargeAreaList.isEmpty();
    }

    /**
     * 温泉エリアコードの有無を取得する
     *
     * @return 温泉エリアコードの有無
     */
    public boolean existOnsenAreaCode() {
        return !TextUtils.isEmpty(mOnsenAreaCode);
    }

    /**
     * 都道府県コードの有無
     *
     * @return 都道府県コードの有無
     */
    public boolean existPrefectureCode() {
        return !TextUtils.isEmpty(mPrefectureCode);
    }

    /**
     * リージョンコードの有無
     *
     * @return リージョンコードの有無
     */
    public boolean existRegionCode() {
        return !TextUtils.isEmpty(mRegionCode);
    }

    /**
     * 小エリアコードの有無
     *
     * @return 小エリアコードの有無
     */
    public boolean existSmallAreaCode() {
        return !TextUtils.isEmpty(mSmallAreaCode);
    }

    /**
     * Searchコンディションを取得する.
     *
     * @return Searchコンディション
     */
    public SearchCondition getSearchCondition() {
        return mSearchCondition;
    }

    /**
     * ホテルコンディションを取得する.
     *
     * @return ホテルコンディション
     */
    public HotelCondition getHotelCondition() {
        return mHotelCondition;
    }

    /**
     * 大エリアコードを得る
     * @return 大エリアコード
     */
    public String getLargeAreaCode() {
        return mLargeAreaCode;
    }

    /**
     * 大エリアコードリストを得る
     * @return 大エリアコードリスト
     */
    public String getLargeAreaCodes() {
        // Requires a non-null mLargeAreaList, since the loop dereferences it; collects each item's
        // largeAreaCode in list order and passes them to PriceMemoFormatter.join with a comma
        // separator.
        final List<Object> largeAreaCodes = new ArrayList<Object>();
        for (AreaExpandableListFragment.AreaItem i : mLargeAreaList) {
            largeAreaCodes.add(i.largeAreaCode);
        }
        return PriceMemoFormatter.join(largeAreaCodes, ",");
    }

    /**
     * 大エリアリストを取得する
     * @return 大エリアリスト
     */
    public List<AreaExpandableListFragment.AreaItem> getLargeAreaList() {
        return mLargeAreaList;
    }

    /**
     * 温泉エリアコードを得る
     * @return 温泉エリアコード
     */
    public String getOnsenAreaCode() {
        return mOnsenAreaCode;
    }

    /**
     * プランコンディションを取得する
     * @return プランコンディション
     */
    public PlanCondition getPlanCondition() {
        return mPlanCondition;
    }

    /**
     * 都道府県コードを得る
     * @return 都道府県コード
     */
    public String getPrefectureCode() {
        return mPrefectureCode;
    }

    /**
     * リージョンコードを得る
     * @return リージョンコード
     */
    public String getRegionCode() {
        return mRegionCode;
    }

    /**
     * 小エリアコードを得る
     * @return 小エリアコード
     */
    public String getSmallAreaCode() {
        return mSmallAreaCode;
    }

    /**
     * 大エリアコードを都道府県コードに変換する指示があるかを調べる
     *
     * @return true=変換する、false=変換しない
     */
    public boolean isConvertLargeAreaCodeToPrefectureCode() {
        // Following the length constant, a prefecture code shorter than six characters holds a
        // large area code instead. existPrefectureCode runs first, so a null code never reaches
        // length(). For example, a four-character code gives true, a six-character code gives
        // false, and null gives false.
        return (existPrefectureCode() && mPrefectureCode.length() < NUM_PREFECTURE_CODE_LENGTH);
    }

    /**
     * Android uses this creator to rebuild instances through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<SearchHotelCondition> CREATOR = new Parcelable.Creator<SearchHotelCondition>() {

        @Override
        public SearchHotelCondition createFromParcel(final Parcel source) {
            return new SearchHotelCondition(source);
        }

        @Override
        public SearchHotelCondition[] newArray(final int size) {
            return new SearchHotelCondition[size];
        }
    };

    /**
     * ホテルコンディションを設定する
     *
     * @param aHotelCondition ホテルコンディション
     */
    public void setHotelCondition(final HotelCondition aHotelCondition) {
        // The three conditions are the only mutable state; the area codes cannot change after
        // construction.
        mHotelCondition = aHotelCondition;
    }

    /**
     * プランコンディションを設定する
     * @param aPlanCondition プランコンディション
     */
    public void setPlanCondition(final PlanCondition aPlanCondition) {
        mPlanCondition = aPlanCondition;
    }

    /**
     * サーチコンディションを設定する
     *
     * @param aSearchCondition サーチコンディション
     */
    public void setSearchCondition(final SearchCondition aSearchCondition) {
        mSearchCondition = aSearchCondition;
    }

}
