/*
 * Wraps the Material tab layout to give a tab a multi-line label: the first line is the title at
 * 14dp, and each further line is a smaller counter with a vertical margin. setTabTextWithCounter
 * builds one spannable from the text, sets it on the tab, and then clears any tooltip the tab did
 * not already have.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import span.VerticalMarginSpan

/**
 * 件数表示を変えたりするためだけにラップしたクラスを使用
 */

class TabLayout : com.google.android.material.tabs.TabLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The dp values become pixels through the display metrics, and toInt truncates them. The main
     * span is built once per view; each counter line gets spans of its own, since one span
     * instance covers only one range.
     */
    private val mainTextSizeSpan by lazy {
        AbsoluteSizeSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14F, resources.displayMetrics).toInt())
    }
    private val counterTextSize by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics).toInt()
    }
    private val verticalMargin by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, resources.displayMetrics).toInt()
    }

    fun setTabTextWithCounter(tab: com.google.android.material.tabs.TabLayout.Tab?, text: String) {
        tab ?: return
        val tabView = findViewById<View>(tab.id)
        // Read before setText so that the later check sees the tab's earlier state; a view that is
        // not found counts as having no tooltip.
        val tooltipText = tabView?.tooltipText
        SpannableStringBuilder().also { builder ->
            text.split("\n").forEachIndexed { index, s ->
                if (index == 0) {
                    builder.append(s)
                    // Starting at 0 works only because this is the first segment appended.
                    builder.setSpan(mainTextSizeSpan, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    builder.append("\n")
                    val startIndex = builder.length
                    builder.append(s)
                    builder.setSpan(AbsoluteSizeSpan(counterTextSize), startIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(VerticalMarginSpan(verticalMargin), startIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            tab.setText(builder)

            // テキスト変更でtooltipTextが設定されるため、元々tooltipTextがなかったタブはリセットする
            if (tooltipText == null) {
                findViewById<View>(tab.id)?.tooltipText = null
            }
        }
    }
}
