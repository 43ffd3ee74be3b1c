/*
 * Carries one date's vacancy stock and total price for a date-specified vacancy calendar entry;
 * the constructor sets every public field.
 */
package net.brisavik.android.model;

import java.util.Date;

import net.brisavik.android.abtest.AbTestAnnotation;

/**
 * 空室カレンダー日付指定情報
 *
 */
@AbTestAnnotation(targetVersion = "SMJALAN_21278")
public class ZamVacancyInfo {
    public Date date;
    public int stock;

    public int totalPrice;

    public ZamVacancyInfo(Date date, int stock, int totalPrice) {
        this.date = date;
        this.stock = stock;
        this.totalPrice = totalPrice;
    }
}
