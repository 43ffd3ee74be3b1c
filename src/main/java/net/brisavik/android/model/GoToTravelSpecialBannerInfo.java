package net.brisavik.android.model;

/**
 * GOTOトラスペシャルバナー情報
 */
public final class GoToTravelSpecialBannerInfo {

    /**
     * 画像URL
     */
    public String mImageUrl;

    /**
     * リンクURL
     */
    public String mLinkUrl;

    /**
     * 拒否タイプ
     */
    public String mRefuseType;
}
