/*
 * Sends its value, which may be null, as the variable prop36.
 */
package net.brisavik.android.analytics.model.variable

class Prop36(value: String?) : BaseVariable("prop36", value)
