/*
 * A small bold badge that shows a stage name only when it matches a StageTier label, painting that
 * tier's background and text colors; any other text leaves it empty and GONE. Constructors apply
 * fixed padding, size and centering through initStyle, and every text change passes through the
 * setText override.
 */
package net.brisavik.android.design.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import net.brisavik.android.design.R

class StageLabelView : AppCompatTextView {

    /**
     * ステージ名と表示色の定義。
     */
    enum class StageTier(
        private val label: String,
        private val backgroundRes: Int,
        private val textColorRes: Int
    ) {
        REGULAR(
            "レギュラー",
            backgroundRes = R.color.stageRegularBackground,
            textColorRes = R.color.stageRegularText
        ),
        BRONZE(
            "ブロンズ",
            backgroundRes = R.color.stageBronzeBackground,
            textColorRes = R.color.stageBronzeText
        ),
        SILVER(
            "シルバー",
            backgroundRes = R.color.stageSilverBackground,
            textColorRes = R.color.stageSilverText
        ),
        GOLD(
            "ゴールド",
            backgroundRes = R.color.stageGoldBackground,
            textColorRes = R.color.stageGoldText
        ),
        PLATINUM(
            "プラチナ",
            backgroundRes = R.color.stagePlatinumBackground,
            textColorRes = R.color.stagePlatinumText
        ),
        DIAMOND(
            "ダイヤモンド",
            backgroundRes = R.color.stageDiamondBackground,
            textColorRes = R.color.stageDiamondText
        ),
        ;

        fun getBackgroundRes() = backgroundRes

        fun getLabel() = label

        fun getTextColorRes() = textColorRes

        companion object {
            /**
             * Matches on the display label, not the enum name, so "GOLD" gives null while the GOLD
             * label gives GOLD; null input also gives null.
             */
            fun findByName(stageName: String?): StageTier? {
                stageName ?: return null
                return values().find { it.getLabel() == stageName }
            }
        }
    }

    /**
     * Each constructor styles after super, overriding any size, padding or typeface set by XML
     * attributes.
     */
    constructor(context: Context) : super(context) {
        initStyle(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyle(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initStyle(context, attrs, defStyleAttr)
    }

    fun initStyle(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        context ?: return

        // Size is in sp; padding is 5dp at the sides, 1dp on top and none at the bottom.
        setTextSize(11f)
        setPadding(
            resources.dpToPxCopy(5f),
            resources.dpToPxCopy(1f),
            resources.dpToPxCopy(5f),
            0
        )

        setTypeface(Typeface.DEFAULT_BOLD)
        includeFontPadding = false
        // The badge is at least 16dp tall regardless of its text.
        minHeight = resources.dpToPx(16f)
        gravity = android.view.Gravity.CENTER
    }

    /**
     * TextView's own constructor calls this overload when XML sets text, so XML values are
     * filtered too.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val tier: StageTier? = StageTier.findByName(text?.toString())
        val newText: CharSequence? = when (tier) {
            // Unknown or null text is replaced with null; the colors stay as last set, but the
            // view is hidden below.
            null -> null

            else -> {
                setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        tier.getBackgroundRes(),
                        null
                    )
                )
                setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        tier.getTextColorRes(),
                        null
                    )
                )
                text
            }
        }

        super.setText(newText, type)

        // Visibility follows the filtered text, so a recognized tier shows the badge and anything
        // else collapses it to GONE.
        visibility = when (newText) {
            null -> View.GONE
            else -> View.VISIBLE
        }
    }

    companion object {

        /**
         * dpからpxに変換する。
         */
        fun Resources.dpToPx(dp: Float): Int {
            // Converts with the display density and truncates, so 5dp at density 2.625 gives 13
            // px.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                displayMetrics
            ).toInt()
        }

        /**
         * Same conversion as dpToPx, used for the padding values.
         */
        fun Resources.dpToPxCopy(dp: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                displayMetrics
            ).toInt()
        }
    }
}
