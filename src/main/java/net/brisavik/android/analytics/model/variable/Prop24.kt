/*
 * Sends its value, which may be null, as the variable prop24.
 */
package net.brisavik.android.analytics.model.variable

class Prop24(value: String?) : BaseVariable("prop24", value)
