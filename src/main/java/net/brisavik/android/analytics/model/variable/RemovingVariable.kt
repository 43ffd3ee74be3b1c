/*
 * Command variable that carries only a key and passes null as its BaseCommandVariable payload.
 */
package net.brisavik.android.analytics.model.variable

data class RemovingVariable(
    override val key: String
) : BaseCommandVariable(key, null)
