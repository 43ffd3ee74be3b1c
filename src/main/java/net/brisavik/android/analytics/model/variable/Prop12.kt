/*
 * Sends its value, which may be null, as the variable prop12.
 */
package net.brisavik.android.analytics.model.variable

class Prop12(value: String?) : BaseVariable("prop12", value)
