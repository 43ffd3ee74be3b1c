/*
 * A plain data holder for one address search result: address code, postal code, prefecture, city
 * and address name fields. It has no behavior.
 */
package net.brisavik.android.model;

/**
 * 住所検索
 */
public final class AddressSearch {
    
    public String addressCd;
        
    /**
     * 郵便番号
     */    
    public String postCode;
    
    /**
     * 都道府県名
     */
    public String kenNameKj;
    public String kenNameKn;
    
    /**
     * 市区町村名
     */    
    public String addrName1Kj;    
    
    /**
     * 住所名1
     */
    public String addrNameKj;    
    public String addrNameKn;    

    /**
     * 住所名2
     */
    public String addrName2Kj;
    
    public String addrSubNameKj1;
}
