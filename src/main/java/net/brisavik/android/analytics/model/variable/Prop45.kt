/*
 * Sends its value, which may be null, as the variable prop45.
 */
package net.brisavik.android.analytics.model.variable

class Prop45(value: String?) : BaseVariable("prop45", value)
