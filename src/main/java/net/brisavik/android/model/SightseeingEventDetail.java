package net.brisavik.android.model;

import java.util.ArrayList;
import java.util.TreeMap;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/**
 * 観光地イベント詳細情報.
 */
public final class SightseeingEventDetail {

    /** キー：イベントID */
    public String eventId;
    /** キー：イベント名 */
    public String eventName;
    /** キー：都道府県名 */
    public String prefectureName;
    /** キー：大エリア名 */
    public String largeAreaName;
    /** キー：期間 */
    public String period;
    /** キー：主催・提供・協賛 */
    public String sponsor;
    /** キー：ジャンル */
    public String genre;
    /** キー：イベント写真URL */
    public String pictureURL;
    /** キー：イベント写真URL複数 */
    public ArrayList<NameValueBean> pictures;
    /** キー：会場 */
    public String place;
    /** キー：イベント説明 */
    public String summary;
    /** キー：料金 */
    public String price;
    /** キー：問合せ */
    public String contact;
    /** キー：アクセス */
    public String access;
    /** キー：URLのみ(HP) */
    public String hp;
    /** キー：会場住所 */
    public String address;
    /** キー：会場住所（郵便番号） */
    public String zipcode;
    /** キー：会場住所（X） */
    public Integer x;
    /** キー：会場住所（Y） */
    public Integer y;
    /** キー：開催時期・期間等 */
    public String periodDetail;
    /** キー：評価 */
    public Float rating;
    /** キー：評価数 */
    public int ratingCount;
    /** キー：訪問数マップ */
    public TreeMap<Integer, Integer> visitMap;
    /** キー：最終更新日 */
    public String lastUpdate;
}
