/*
 * Simple XML model of one photo gallery page. numberOfResults, displayFrom and count describe
 * paging, and each inline pictuers element becomes a Picture with its type, URL, like count, take
 * date and posting user. Every mapped field is optional, so missing elements leave 0 for the ints
 * and null for the rest. Error fields come from the DetailErrorResults parent.
 */
package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.List;

import net.brisavik.android.rest.client.SightseeingRestClient;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 写真ギャラリーのレスポンス 【補足】ここでは必要な項目のみ記述しているが、今後画面の項目が増えたらプロパティを追加する
 * 
 */
public class SightseeingPhotoGalleryResponse extends SightseeingRestClient.DetailErrorResults {

    /**
     * 総数
     */
    @Element(name="numberOfResults", required=false)
    public int numberOfResults;

    /**
     * 取得開始位置
     */
    @Element(name="displayFrom", required=false)
    public int displayFrom;

    /**
     * 取得件数
     */
    @Element(name="count", required=false)
    public int count;

    /**
     * 写真配列
     */
    @ElementList(inline=true, name="pictuers", required=false)
    public List<Picture> pictuers;

    /**
     * The root name pictuers matches the list's name, spelling included, so the two must change
     * together. likeCount maps to an int, so a missing element reads as 0. isLike has no
     * annotation, so parsing does not set it, and it stays false until calling code assigns it.
     */
    @Root(name="pictuers", strict=false)
    public static class Picture implements Serializable {


        /**
         * 写真NO
         */
        @Element(name="pictNo", required=false)
        public String pictNo;

        /**
         * 写真種別 1:kuchikomi, 2:officials
         */
        @Element(name="pictType", required=false)
        public String pictType;

        /**
         * 写真URL
         */
        @Element(name="pictUrl", required=false)
        public String pictUrl;

        /**
         * 写真ID
         */
        @Element(name="pictId", required=false)
        public String pictId;

        /**
         * いいね！数
         */
        @Element(name="likeCount", required=false)
        public int likeCount;

        /**
         * キャプション
         */
        @Element(name="caption", required=false)
        public String caption;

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
         * ユーザ詳細
         */
        @Element(name="user", required=false)
        public User user;


        /**
         * Poster of the photo. Every field is a string, so age and kuchikomiCount must be parsed
         * before any arithmetic.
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
         * いいね！フラグ
         */
        public boolean isLike;

    }
}
