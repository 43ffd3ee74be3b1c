/*
 * Plain holder for one large hot-spring area's details; it has no methods, and callers set and
 * read its public fields directly, with coordinates as Integers.
 */
package net.brisavik.android.model;

public final class LargeOnsenDetail {
	
	/**
	 * カテゴリ.
	 */
	public String category;
	
	/**
	 * 都道府県コード.
	 */
	public String prefectureCode;

	/**
	 * 情報.
	 */
	public String info;

	/**
	 * 耳より情報.
	 */
	public String mimiyori;

	/**
	 * 経度.
	 */
	public Integer longitude;

	/**
	 * 大温泉地コード.
	 */
	public String largeOnsenCode;

	/**
	 * 写真URL.
	 */
	public String pictureURL;

	/**
	 * 緯度.
	 */
	public Integer latitude;

	/**
	 * 大温泉地カナ名.
	 */
	public String largeOnsenKana;

	/**
	 * 大温泉地名.
	 */
	public String largeOnsenName;

}
