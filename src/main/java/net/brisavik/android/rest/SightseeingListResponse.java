/*
 * Simple XML model of a Results document that lists spots. numberOfResults gives the total, and
 * each inline kankou element becomes one Kankou with names, codes, coordinates, ratings and nested
 * area, price, companion, rating-breakdown, tag, picture and review data. Every mapped field is
 * optional and the roots use strict=false, so absent elements leave null or 0 and unknown ones are
 * skipped. Numeric values such as latitude and ranking stay strings for callers to parse. sptId
 * has no annotation, so the XML mapping does not fill it. Error fields come from the
 * DetailErrorResults parent.
 */
package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.List;

import net.brisavik.android.rest.client.SightseeingRestClient;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 観光・レジャー詳細取得XMLクラス 【補足】ここでは必要な項目のみ記述しているが、今後詳細画面の項目が増えたらプロパティを追加する 可読性のため改行を取り除く
 * 
 */
@Root(name="Results", strict=false)
public class SightseeingListResponse extends SightseeingRestClient.DetailErrorResults {

    /**
     * スポットID
     */
    public String sptId;

    /**
     * 総数
     */
    @Element(name="numberOfResults", required=false)
    public int numberOfResults;

    /**
     * 施設配列
     */
    @ElementList(inline=true, name="kankou", required=false)
    public List<Kankou> kankou;

    /**
     * 施設
     */
    @Root(name="kankou", strict=false)
    public static class Kankou implements Serializable {

        /**
         * スポットイベント名
         */
        @Element(name="spotEventName", required=false)
        public String spotEventName;

        /**
         * おすすめフラグ(おまかせ用) 1:オススメ、空:nullのときは0の出力
         */
        @Element(name="majorFlg", required=false)
        public String majorFlg;

        /**
         * スポットイベントID
         */
        @Element(name="spotEventId", required=false)
        public String spotEventId;

        /**
         * カテゴリタイプ 1:観光、 2:レジャー
         */
        @Element(name="categoryType", required=false)
        public String categoryType;

        /**
         * 拡張大ジャンルコード 観光の場合は同値 (6:観光、 7:レジャー)
         */
        @Element(name="exLrgGenreCd", required=false)
        public String exLrgGenreCd;

        /**
         * 中ジャンルコード 1:名所・旧跡・建築物、2:遺跡、3:寺院、4:神社、5:博物館・美術館・植物園、6:資料館
         * 7:水族館・動物園、8:公園、9:渓谷、10:景色、 11:歴史
         */
        @Element(name="middleGenreCd", required=false)
        public String middleGenreCd;

        /**
         * 開催期間(ずっと開催OK,期間お知らせ,複数期間お知らせ)
         */
        @Element(name="openTerm", required=false)
        public String openTerm;

        /**
         * アピールポイント(相談)
         */
        @Element(name="summary", required=false)
        public String summary;

        /**
         * 経度
         */
        @Element(name="longitude", required=false)
        public String longitude;

        /**
         * 緯度
         */
        @Element(name="latitude", required=false)
        public String latitude;

        /**
         * ランキング
         */
        @Element(name="ranking", required=false)
        public String ranking;

        /**
         * 表示の場所
         */
        @Element(name="dispSite", required=false)
        public String dispSite;

        /**
         * 口コミ総評数
         */
        @Element(name="totalKuchikomiCount", required=false)
        public String totalKuchikomiCount;

        /**
         * 口コミ総合評価
         */
        @Element(name="totalKuchikomiRating", required=false)
        public String totalKuchikomiRating;

        /**
         * 施設画像配列
         */
        @ElementList(inline=true, name="picture", required=false)
        public List<Picture> picture;

        /**
         * おすすめポイント配列
         */
        @ElementList(inline=true, name="spotTagList", required=false)
        public List<SpotTagList> spotTagList;

        /**
         * 口コミ配列
         */
        @ElementList(inline=true, name="kuchikomi", required=false)
        public List<Kuchikomi> kuchikomi;

        /**
         * 評価内訳
         */
        @Element(name="ratingDetail", required=false)
        public RatingDetail ratingDetail;

        /**
         * 一緒に行った人
         */
        @Element(name="companions", required=false)
        public Companions companions;

        /**
         * 価格帯の情報
         */
        @Element(name="priceRange", required=false)
        public PriceRange priceRange;

        /**
         * エリア情報
         */
        @Element(name="area", required=false)
        public Area area;

        /**
         * エリア詳細
         */
        @Root(name="area", strict=false)
        public static class Area implements Serializable {

            /**
             * 地方コード
             */
            @Element(name="largeAreaCd", required=false)
            public String largeAreaCd;

            /**
             * 地方名
             */
            @Element(name="largeAreaName", required=false)
            public String largeAreaName;

            /**
             * 都道府県コード
             */
            @Element(name="prefectureCd", required=false)
            public String prefectureCd;

            /**
             * 都道府県名
             */
            @Element(name="prefectureName", required=false)
            public String prefectureName;

            /**
             * 市区郡コード
             */
            @Element(name="cityCd", required=false)
            public String cityCd;

            /**
             * 市区郡名
             */
            @Element(name="cityName", required=false)
            public String cityName;

            /**
             * 町名コード
             */
            @Element(name="townCd", required=false)
            public String townCd;

            /**
             * 町名名
             */
            @Element(name="townName", required=false)
            public String townName;
        }

        /**
         * 価格帯情報
         */
        @Root(name="priceRange", strict=false)
        public static class PriceRange implements Serializable {

            /**
             * 昼食
             */
            @Element(name="lunch", required=false)
            public Amount lunch;

            /**
             * 夕食
             */
            @Element(name="dinner", required=false)
            public Amount dinner;

            /**
             * 朝食
             */
            @Element(name="breakfast", required=false)
            public Amount breakfast;

            /**
             * 金額
             */
            @Root(strict=false)
            public static class Amount implements Serializable {

                /**
                 * 価格下限
                 */
                @Element(name="lowerAmount", required=false)
                public String lowerAmount;

                /**
                 * 価格上限
                 */
                @Element(name="upperAmount", required=false)
                public String upperAmount;
            }
        }

        /**
         * 一緒に行った人
         */
        @Root(name="companions", strict=false)
        public static class Companions implements Serializable {

            /**
             * 一人
             */
            @Element(name="compOneFlg", required=false)
            public String compOneFlg;

            /**
             * 夫婦
             */
            @Element(name="compCoupleFlg", required=false)
            public String compCoupleFlg;

            /**
             * 友人
             */
            @Element(name="compFriendsFlg", required=false)
            public String compFriendsFlg;

            /**
             * 家族
             */
            @Element(name="compLoneFlg", required=false)
            public String compLoneFlg;

            /**
             * 仲間と大人数
             */
            @Element(name="compSeniorFlg", required=false)
            public String compSeniorFlg;
        }

        /**
         * 口コミ配列
         */
        @Root(name="kuchikomi", strict=false)
        public static class Kuchikomi implements Serializable {

            /**
             * 旅行日(日)
             */
            @Element(name="travelDate", required=false)
            public String travelDate;

            /**
             * 旅行日(年)
             */
            @Element(name="travelYear", required=false)
            public String travelYear;

            /**
             * 旅行日(月)
             */
            @Element(name="travelMonth", required=false)
            public String travelMonth;

            /**
             * コメント
             */
            @Element(name="comment", required=false)
            public String comment;

            /**
             * 評価 色で評価を表現(ピンク、ブルー、グレー) 5:ピンク、 3:ブルー、 1:グレー
             */
            @Element(name="rating", required=false)
            public String rating;

            /**
             * タイトル
             */
            @Element(name="title", required=false)
            public String title;

            /**
             * タイトル表示有無フラグ
             */
            @Element(name="titleInpTypFlg", required=false)
            public String titleInpTypFlg;

            /**
             * 投稿日付(日)
             */
            @Element(name="postedDate", required=false)
            public String postedDate;

            /**
             * 写真一覧
             */
            @ElementList(inline=true, name="picture", required=false)
            public List<Picture> picture;

            /**
             * ユーザ詳細
             */
            @Element(name="user", required=false)
            public User user;


            /**
             * Author of one review, read from its user element. age and kuchikomiCount are strings
             * here, while SightseeingReviewSearchResponse types them as int, so code moving data
             * between the two must convert: an age element of 30 is read here as the text "30".
             */
            @Root(name="user", strict=false)
            public static class User implements Serializable {

                /**
                 * ユーザーのニックネーム
                 */
                @Element(name="nickname", required=false)
                public String nickname;

                /**
                 * 年齢
                 */
                @Element(name="age", required=false)
                public String age;

                /**
                 * 口コミ投稿数
                 */
                @Element(name="kuchikomiCount", required=false)
                public String kuchikomiCount;

                /**
                 * 性別
                 */
                @Element(name="sex", required=false)
                public String sex;
                /**
                 * 検索用ユーザーID
                 */
                @Element(name="searchKey", required=false)
                public String searchKey;
            }

            /**
             * Review photo. Inside Kuchikomi the unqualified name Picture resolves to this nested
             * class, so Kuchikomi.picture gets the full record with ID, like count, caption,
             * number, take date and URL. Kankou.picture resolves to Kankou.Picture instead, which
             * maps only pictUrl. Both classes use the root name picture, so the same element name
             * yields different fields depending on where it appears. likeCount is a string here
             * but an int in SightseeingPhotoGalleryResponse.
             */
            @Root(name="picture", strict=false)
            public static class Picture implements Serializable {

                /**
                 * 写真ID
                 */
                @Element(name="pictId", required=false)
                public String pictId;

                /**
                 * いいね！数
                 */
                @Element(name="likeCount", required=false)
                public String likeCount;

                /**
                 * キャプション
                 */
                @Element(name="caption", required=false)
                public String caption;

                /**
                 * 写真番号
                 */
                @Element(name="pictNo", required=false)
                public String pictNo;

                /**
                 * お出掛け日(月)
                 */
                @Element(name="takeMonth", required=false)
                public String takeMonth;

                /**
                 * お出掛け日(年)
                 */
                @Element(name="takeYear", required=false)
                public String takeYear;

                /**
                 * お出掛け日(日)
                 */
                @Element(name="takeDate", required=false)
                public String takeDate;

                /**
                 * 写真URL
                 */
                @Element(name="pictUrl", required=false)
                public String pictUrl;

            }
        }

        /**
         * 施設画像
         */
        @Root(name="picture", strict=false)
        public static class Picture implements Serializable {

            /**
             * 写真URL
             */
            @Element(name="pictUrl", required=false)
            public String pictUrl;

        }

        /**
         * おすすめポイント配列
         */
        @Root(name="spotTagList", strict=false)
        public static class SpotTagList implements Serializable {

            /**
             * タグID
             */
            @Element(name="spotTag", required=false)
            public String spotTag;

            /**
             * タグ名
             */
            @Element(name="spotTagName", required=false)
            public String spotTagName;

        }

        /**
         * 評価内訳
         */
        @Root(name="ratingDetail", strict=false)
        public static class RatingDetail implements Serializable {

            /**
             * 料理･味
             */
            @Element(name="gourmetTaste", required=false)
            public String gourmetTaste;

            /**
             * 雰囲気
             */
            @Element(name="gourmetAtmosphere", required=false)
            public String gourmetAtmosphere;

            /**
             * サービス
             */
            @Element(name="gourmetService", required=false)
            public String gourmetService;

            /**
             * ロケーション
             */
            @Element(name="gourmetPlace", required=false)
            public String gourmetPlace;

            /**
             * 価格
             */
            @Element(name="gourmetPrice", required=false)
            public String gourmetPrice;
        }
    }

}
