/*
 * Sends its value, which may be null, as the variable prop54.
 */
package net.brisavik.android.analytics.model.variable

class Prop54(value: String?) : BaseVariable("prop54", value)
