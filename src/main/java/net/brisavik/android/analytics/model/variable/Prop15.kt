/*
 * Sends its value, which may be null, as the variable prop15.
 */
package net.brisavik.android.analytics.model.variable

class Prop15(value: String?) : BaseVariable("prop15", value)
