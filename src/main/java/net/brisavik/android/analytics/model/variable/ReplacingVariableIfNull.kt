/*
 * Wraps a plain variable as a command variable keyed by targetKey, which defaults to the wrapped
 * variable's key.
 */
package net.brisavik.android.analytics.model.variable

data class ReplacingVariableIfNull(
    override val variable: BaseVariable,
    val targetKey: String = variable.key
) : BaseCommandVariable(targetKey, variable) {
    init {
        // Nesting is rejected: require throws IllegalArgumentException for a command-variable
        // argument.
        require(variable !is BaseCommandVariable)
    }
}
