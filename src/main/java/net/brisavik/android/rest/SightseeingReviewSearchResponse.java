/*
 * Holds one page of review search results. numberOfResults, displayFrom and count give the paging,
 * one SpotEvent describes the reviewed spot, and a list of Kuchikomi entries each carries its
 * user, pictures, companions, price range and rating breakdown. Error fields come from
 * DetailErrorResults in SightseeingRestClient, the parent shared with the other Sightseeing
 * response classes here. Names repeat across levels: the top-level SpotEvent and
 * Kuchikomi.SpotEvent are distinct types, and inside Kuchikomi the unqualified names SpotEvent,
 * User and Picture resolve to the nested classes. No field has a mapping annotation, and every
 * reference field is left null unless the reply fills it.
 */
package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.rest.client.SightseeingRestClient;

/**
 * クチコミ検索APIのレスポンス 【補足】ここでは必要な項目のみ記述しているが、今後画面の項目が増えたらプロパティを追加する
 * 
 */
public class SightseeingReviewSearchResponse extends SightseeingRestClient.DetailErrorResults {

    /**
     * 総数
     */
    public int numberOfResults;

    /**
     * 取得開始位置
     */
    public int displayFrom;

    /**
     * 取得件数
     */
    public int count;

    /**
     * スポットイベント
     */
    public SpotEvent spotEvent;

    /**
     * くちこみ配列
     */
    public ArrayList<Kuchikomi> kuchikomi;

    /**
     * スポットイベント
     */
    public static class SpotEvent implements Serializable {

        /**
         * スポットイベントID
         */
        public String spotEventId;

        /**
         * スポット種別(口コミ用) k:口コミ投稿可, o:オフィシャルスポット, d:口コミ投稿のみ可
         */
        public String odkType;

        /**
         * カテゴリータイプ 1:観光、 2:レジャー
         */
        public String categoryType;

        /**
         * スポットイベント名
         */
        public String spotEventName;

        /**
         * 口コミ総評数
         */
        public int totalKuchikomiCount;

        /**
         * 口コミ総合評価
         */
        public String totalKuchikomiRating;
    }

    /**
     * くちこみ配列
     */
    public static class Kuchikomi implements Serializable {

        /**
         * ユーザ詳細
         */
        public User user;

        /**
         * 旅行日(年)
         */
        public String travelYear;

        /**
         * 旅行日(月)
         */
        public String travelMonth;

        /**
         * 旅行日(日)
         */
        public String travelDate;

        /**
         * コメント
         */
        public String comment;

        /**
         * 評価
         */
        public String rating;

        /**
         * タイトル
         */
        public String title;

        /**
         * 人混み(観光施設のみ) 1:ほとんどいない、2:あまり多くない、3:多い、4:とても多い
         */
        public String congestion;

        /**
         * 滞在時間(観光施設のみ) 1:1～2時間、2:2～3時間、3:3～4時間、4:4～5時間、5:5時間以上
         */
        public String sojournTime;

        /**
         * 一緒に行った人(観光施設のみ) 1:一人、2:夫婦、3:恋人、4:ファミリー、5:ともだち、6:仲間と大人数
         */
        public String companion;

        /**
         * 人数
         */
        public String numbeOfPeople;

        /**
         * 同伴者配列
         */
        public ArrayList<String> familyMembers;

        /**
         * 子供の年齢
         */
        public ArrayList<String> ageOfChild;

        /**
         * 写真一覧
         */
        public ArrayList<Picture> picture;

        /**
         * 気になった施設・サービス配列(クチコミ詳細のみ)
         */
        public ArrayList<String> facilities;

        /**
         * スポットイベント
         */
        public ArrayList<SpotEvent> spotEvent;

        /**
         * 価格帯の情報
         */
        public PriceRange priceRange;

        /**
         * 評価内訳
         */
        public RatingDetail ratingDetail;

        /**
         * 投稿日付(日)
         */
        public String postedDate;

        /**
         * タイトル表示有無フラグ
         */
        public String titleInpTypFlg;

        /**
         * ユーザ詳細
         */
        public static class User implements Serializable {

            /**
             * ユーザーのニックネーム
             */
            public String nickname;

            /**
             * 年齢
             */
            public int age;

            /**
             * 口コミ投稿数
             */
            public int kuchikomiCount;

            /**
             * 性別
             */
            public String sex;
            /**
             * 検索用ユーザーID
             */
            public String searchKey;
        }

        /**
         * 写真一覧
         */
        public static class Picture implements Serializable {

            /**
             * 写真ID
             */
            public String pictId;

            /**
             * いいね！数
             */
            public String likeCount;

            /**
             * キャプション
             */
            public String caption;

            /**
             * 写真NO
             */
            public String pictNo;

            /**
             * お出掛け日(月)
             */
            public String takeMonth;

            /**
             * お出掛け日(年)
             */
            public String takeYear;

            /**
             * お出掛け日(日)
             */
            public String takeDate;

            /**
             * 写真URL
             */
            public String pictUrl;
        }

        /**
         * 口コミ対象のスポットイベント
         */
        public static class SpotEvent implements Serializable {

            /**
             * カテゴリータイプ
             */
            public String categoryType;

            /**
             * 市区郡名
             */
            public String cityName;

            /**
             * 地方名
             */
            public String largeAreaName;

            /**
             * 中ジャンル名
             */
            public String middleGenreName;

            /**
             * スポット種別(口コミ用)
             */
            public String odkType;

            /**
             * 都道府県名
             */
            public String prefectureName;

            /**
             * 小ジャンル名
             */
            public String smallGenreName;

            /**
             * スポットイベントID
             */
            public String spotEventId;

            /**
             * スポットイベント名
             */
            public String spotEventName;

            /**
             * 町名
             */
            public String townName;
        }

        /**
         * 価格帯情報
         */
        public static class PriceRange implements Serializable {

            /**
             * 昼食
             */
            public Lunch lunch;

            /**
             * 夕食
             */
            public Dinner dinner;

            /**
             * 朝食
             */
            public Breakfast breakfast;

            /**
             * Lunch price range. Lunch, Dinner and Breakfast are three separate classes with
             * identical lowerAmount and upperAmount fields. SightseeingListResponse uses a single
             * Amount class for all three meals, so a helper that formats a range cannot take one
             * type for every meal here without converting. Both bounds are strings, and a missing
             * bound stays null.
             */
            public static class Lunch implements Serializable {

                /**
                 * 価格下限
                 */
                public String lowerAmount;

                /**
                 * 価格上限
                 */
                public String upperAmount;
            }

            /**
             * Dinner price range, with the same two string bounds as Lunch. PriceRange.dinner
             * stays null unless the reply fills it, so check it before reading the amounts.
             */
            public static class Dinner implements Serializable {

                /**
                 * 価格下限
                 */
                public String lowerAmount;

                /**
                 * 価格上限
                 */
                public String upperAmount;
            }

            /**
             * Breakfast price range, with the same two string bounds as Lunch and Dinner. It is
             * also nullable, so check it before use.
             */
            public static class Breakfast implements Serializable {

                /**
                 * 価格下限
                 */
                public String lowerAmount;

                /**
                 * 価格上限
                 */
                public String upperAmount;
            }
        }

        /**
         * 評価内訳
         */
        public static class RatingDetail implements Serializable {

            /**
             * 料理･味
             */
            public String gourmetTaste;

            /**
             * 雰囲気
             */
            public String gourmetAtmosphere;

            /**
             * サービス
             */
            public String gourmetService;

            /**
             * ロケーション
             */
            public String gourmetPlace;

            /**
             * 価格
             */
            public String gourmetPrice;
        }
    }
}
