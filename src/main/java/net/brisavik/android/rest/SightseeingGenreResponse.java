package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.rest.client.SightseeingRestClient;

/**
 * ジャンルマスタ取得 レスポンスクラス
 * 
 */
public class SightseeingGenreResponse extends SightseeingRestClient.DetailErrorResults {

    /**
     * カテゴリタイプ ("1"：飲食、"2"：買物、"3"：アクティビティ、"4"：おもてなし)
     */
    public int categoryType;

    /**
     * カテゴリリスト
     */
    public ArrayList<CategoryList> categoryList;

    /**
     * カテゴリリスト
     */
    public static class CategoryList implements Serializable {

        /**
         * カテゴリID
         */
        public String categoryId;

        /**
         * カテゴリ名
         */
        public String categoryName;

        /**
         * タグリスト
         */
        public ArrayList<TagList> tagList;

    }

    /**
     * タグリスト
     */
    public static class TagList implements Serializable {

        /**
         * タグID
         */
        public String tagId;

        /**
         * タグ名
         */
        public String tagName;

    }

}
