/*
 * Variable with a caller-chosen key whose value passed to BaseVariable is always null.
 */
package net.brisavik.android.analytics.model.variable

data class VisitorDate(override val key: String) : BaseVariable(key, null)
