/*
 * Sends its value, which may be null, as the variable prop51.
 */
package net.brisavik.android.analytics.model.variable

class Prop51(value: String?) : BaseVariable("prop51", value)
