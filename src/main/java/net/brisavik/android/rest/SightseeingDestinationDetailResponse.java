package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.rest.client.SightseeingRestClient;

/**
 * 目的地詳細取得 レスポンスクラス
 * 
 */
public class SightseeingDestinationDetailResponse extends SightseeingRestClient.DetailErrorResults {

    /**
     * カテゴリタイプ
     */
    public int categoryType;

    /**
     * 都道府県のリスト
     */
    public ArrayList<PrefectureList> prefectureList;

    /**
     * 都道府県リスト
     */
    public static class PrefectureList implements Serializable {

        /**
         * 都道府県コード
         */
        public String prefectureCd;

        /**
         * 都道府県名
         */
        public String prefectureNm;

        /**
         * 空港リスト
         */
        public ArrayList<AirportList> airportList;

        /**
         * 大エリアリスト
         */
        public ArrayList<LrgAreaList> lrgAreaList;

    }

    /**
     * 空港リスト
     */
    public static class AirportList implements Serializable {

        /**
         * 空港コード
         */
        public String airportCd;

        /**
         * 空港名
         */
        public String airportNm;

    }

    /**
     * 大エリアリスト
     */
    public static class LrgAreaList implements Serializable {

        /**
         * 大エリアコード
         */
        public String lrgAreaCd;

        /**
         * 大エリア名
         */
        public String lrgAreaNm;

        /**
         * 市区郡リスト
         */
        public ArrayList<CityList> cityList;

    }

    /**
     * 市区郡リスト
     */
    public static class CityList implements Serializable {

        /**
         * 市区郡コード
         */
        public String cityCd;

        /**
         * 市区郡名
         */
        public String cityNm;

        /**
         * 町リスト
         */
        public ArrayList<TownList> townList;

    }

    /**
     * 町リスト
     */
    public static class TownList implements Serializable {

        /**
         * 町コード
         */
        public String townCd;

        /**
         * 町名
         */
        public String townNm;

    }

}
