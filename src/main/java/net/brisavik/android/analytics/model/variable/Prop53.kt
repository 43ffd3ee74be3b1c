/*
 * Sends its value, which may be null, as the variable prop53.
 */
package net.brisavik.android.analytics.model.variable

class Prop53(value: String?) : BaseVariable("prop53", value)
