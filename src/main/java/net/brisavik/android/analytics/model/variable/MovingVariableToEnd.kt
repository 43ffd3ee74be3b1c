/*
 * Wraps another variable with an empty key, marking it to be set last.
 */
package net.brisavik.android.analytics.model.variable

/** 渡されたvariableを最後に設定する */
data class MovingVariableToEnd(override val variable: BaseVariable): BaseCommandVariable("", variable) {
    init {
        // Throws IllegalArgumentException if a wrapper is nested directly inside another.
        require(variable !is MovingVariableToEnd)
    }
}
