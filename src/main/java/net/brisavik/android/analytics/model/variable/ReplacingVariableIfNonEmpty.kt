/*
 * Command that wraps a plain variable under targetKey, which defaults to the variable's own key;
 * init throws IllegalArgumentException when given a nested command variable.
 */
package net.brisavik.android.analytics.model.variable

data class ReplacingVariableIfNonEmpty(
    override val variable: BaseVariable,
    val targetKey: String = variable.key
) : BaseCommandVariable(targetKey, variable) {

    init {
        require(variable !is BaseCommandVariable)
    }
}
