package net.brisavik.android.model;

/**
 * 地域別小温泉情報.
 */
public final class SmallOnsenDetail {

    /** キー：小温泉名 */
    public String smallOnsenName;
    /** キー：住所 */
    public String address;
    /** キー：最寄り駅 */
    public String stationName;
    /** キー：虚弱 */
    public String kyojaku;
    /** キー：消化器 */
    public String shoukaki;
    /** キー：血圧 */
    public String ketsuatsu;
    /** キー：胆のう */
    public String tannou;
    /** キー：動脈 */
    public String domyaku;
    /** キー：やけど */
    public String yakedo;
    /** キー：婦人病 */
    public String fujin;
    /** キー：皮膚病 */
    public String hifu;
    /** キー：肥満 */
    public String himan;
    /** キー：痛風 */
    public String tsufu;
    /** キー：便秘 */
    public String benpi;
    /** キー：胆石 */
    public String tanseki;
    /** キー：泉質 */
    public String sensitsu;
    /** キー：一般 */
    public String ippan;
    /** キー：糖尿 */
    public String tonyo;
    /** キー：その他 */
    public String etc;
}
