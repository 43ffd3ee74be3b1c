/*
 * Sends its value, which may be null, as the variable eVar29.
 */
package net.brisavik.android.analytics.model.variable

class Evar29(value: String?) : BaseVariable("eVar29", value)
