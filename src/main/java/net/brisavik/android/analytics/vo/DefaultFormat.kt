/*
 * Holds three shared threeten DateTimeFormatter patterns: a visitor time-and-weekday form fixed to
 * English (for example 3:05PM-Monday), a slash-separated timestamp, and a compact yyyyMMdd date.
 */
package net.brisavik.android.analytics.vo

import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

object DefaultFormat {

    /**
     * 月曜日、火曜日のフォーマットを定義する。
     * 固定的にロケールを設定する
     */
    val VISITOR_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mma-EEEE", Locale.ENGLISH)

    /**
     * timestamp形式のフォーマット
     */
    val TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")

    /**
     * capId用のフォーマット。
     */
    val CAPID_WITH_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")

}
