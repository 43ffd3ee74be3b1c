/*
 * Sends its value, which may be null, as the variable prop57.
 */
package net.brisavik.android.analytics.model.variable

class Prop57(value: String?) : BaseVariable("prop57", value)
