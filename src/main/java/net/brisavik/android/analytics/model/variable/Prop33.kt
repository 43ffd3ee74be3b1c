/*
 * Sends its value, which may be null, as the variable prop33.
 */
package net.brisavik.android.analytics.model.variable

class Prop33(value: String?) : BaseVariable("prop33", value)
