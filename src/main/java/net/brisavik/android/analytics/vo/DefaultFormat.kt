package net.brisavik.android.analytics.vo

import dl.b_2
import java.util.Locale

/**
 * Each format is created once, on first access to this object, and then shared by every caller.
 */
object DefaultFormat {

    /**
     * 月曜日、火曜日のフォーマットを定義する。
     * 固定的にロケールを設定する
     */
    val VISITOR_DATE: b_2 = b_2.i("h:mma-EEEE", Locale.ENGLISH)

    /**
     * timestamp形式のフォーマット
     */
    val TIMESTAMP: b_2 = b_2.h("yyyy/MM/dd HH:mm:ss")

    /**
     * capId用のフォーマット。
     */
    val CAPID_WITH_DATE: b_2 = b_2.h("yyyyMMdd")

}
