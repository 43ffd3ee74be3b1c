/*
 * Sends its value, which may be null, as the variable prop13.
 */
package net.brisavik.android.analytics.model.variable

class Prop13(value: String?) : BaseVariable("prop13", value)
