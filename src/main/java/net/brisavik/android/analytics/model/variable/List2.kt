/*
 * Holds a nullable value under the fixed key "list2" as a data class.
 */
package net.brisavik.android.analytics.model.variable

data class List2(override val value: String?): BaseVariable("list2", value)
