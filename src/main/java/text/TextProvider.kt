/*
 * Each kind of text is a private data class whose resolve builds the final string. Because they
 * are data classes, two providers built from the same inputs compare equal. The Factory object and
 * the companion both extend Builders, so TextProvider.factory.x and TextProvider.x reach the same
 * builders.
 */
package text

import android.content.Context

/**
 * A text shown on screen that is resolved only when a Context is at hand: a plain string, a string
 * resource with format arguments (arguments that are themselves TextProviders are resolved first),
 * a plurals resource, an HTML string, or several texts joined.
 * View models build them through TextProvider.factory (or the same builders on TextProvider itself);
 * bindings resolve them with resolve/getText/getString.
 */
abstract class TextProvider {

    /**
     * getText and getString both return this, so a new kind only has to implement resolve.
     */
    abstract fun resolve(context: Context): String

    fun getText(context: Context): String = resolve(context)

    fun getString(context: Context): String = resolve(context)

    private data class Raw(val text: CharSequence) : TextProvider() {
        override fun resolve(context: Context): String = text.toString()
    }

    private data class HtmlText(val html: String) : TextProvider() {
        /**
         * fromHtml turns entities and tags into styled text, and toString then drops the styling,
         * so only the plain characters survive.
         */
        override fun resolve(context: Context): String =
            android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY).toString()
    }

    private data class Resource(val resId: Int, val args: List<Any?>) : TextProvider() {
        /**
         * With no arguments, the resource is returned as stored and is not run through formatting.
         */
        override fun resolve(context: Context): String =
            if (args.isEmpty()) context.getString(resId)
            else context.getString(resId, *resolveArgs(context, args))
    }

    private data class Plurals(val resId: Int, val quantity: Int, val args: List<Any?>) : TextProvider() {
        /**
         * With no arguments, the quantity itself fills the format. For example, pluralsText(id, 3)
         * selects the form for 3 and puts 3 into its %d. With arguments, the quantity only selects
         * the form.
         */
        override fun resolve(context: Context): String =
            if (args.isEmpty()) context.resources.getQuantityString(resId, quantity, quantity)
            else context.resources.getQuantityString(resId, quantity, *resolveArgs(context, args))
    }

    private data class Concat(val parts: List<TextProvider>) : TextProvider() {
        /**
         * The parts are joined with no separator, and an empty list gives "".
         */
        override fun resolve(context: Context): String = parts.joinToString("") { it.resolve(context) }
    }

    /** The builders; each name the callers use stands for one of the kinds above. */
    open class Builders {
        fun text(text: CharSequence): TextProvider = Raw(text)
        /**
         * An Int first argument selects this overload, so a number meant to be shown as text has
         * to be passed as a CharSequence.
         */
        fun text(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun raw(text: CharSequence): TextProvider = Raw(text)
        fun rawText(text: CharSequence): TextProvider = Raw(text)
        fun fromString(text: CharSequence): TextProvider = Raw(text)
        fun fromText(text: CharSequence): TextProvider = Raw(text)
        fun ofText(text: CharSequence): TextProvider = Raw(text)
        fun getTextWithReturnStr(text: CharSequence): TextProvider = Raw(text)
        fun of(text: CharSequence): TextProvider = Raw(text)
        fun of(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun from(text: CharSequence): TextProvider = Raw(text)
        fun from(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun create(text: CharSequence): TextProvider = Raw(text)
        fun create(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun htmlString(html: String): TextProvider = HtmlText(html)

        /**
         * The vararg array is copied into a list, so data-class equality compares the arguments by
         * content.
         */
        fun resource(resId: Int, vararg args: Any?): TextProvider = Resource(resId, args.toList())
        fun fromResource(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun fromResourceWithDate(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun resourceWithArgs(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun string(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun format(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)
        fun getText(resId: Int): TextProvider = resource(resId)
        fun getFormattedText(resId: Int, vararg args: Any?): TextProvider = resource(resId, *args)

        fun pluralsText(resId: Int, quantity: Int, vararg args: Any?): TextProvider =
            Plurals(resId, quantity, args.toList())
        fun fromQuantity(resId: Int, quantity: Int, vararg args: Any?): TextProvider =
            Plurals(resId, quantity, args.toList())

        fun concat(vararg parts: TextProvider): TextProvider = Concat(parts.toList())
    }

    object Factory : Builders()

    companion object : Builders() {
        @JvmField
        val factory: Factory = Factory

        @JvmField
        val uiTextFactory: Factory = Factory

        /**
         * Only arguments that are providers themselves are resolved, with the same context; every
         * other argument is passed unchanged, so numbers still reach %d as numbers.
         */
        private fun resolveArgs(context: Context, args: List<Any?>): Array<Any?> =
            args.map { if (it is TextProvider) it.resolve(context) else it }.toTypedArray()
    }
}
