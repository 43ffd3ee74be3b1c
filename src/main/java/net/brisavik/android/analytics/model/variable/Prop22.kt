/*
 * Sends its value, which may be null, as the variable prop22.
 */
package net.brisavik.android.analytics.model.variable

class Prop22(value: String?) : BaseVariable("prop22", value)
