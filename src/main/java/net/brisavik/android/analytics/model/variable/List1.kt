/*
 * Holds a nullable value under the fixed key "list1" as a data class.
 */
package net.brisavik.android.analytics.model.variable

data class List1(override val value: String?): BaseVariable("list1", value)
