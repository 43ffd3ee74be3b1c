/*
 * Sends its value, which may be null, as the variable eVar55.
 */
package net.brisavik.android.analytics.model.variable

class Evar55(value: String?) : BaseVariable("eVar55", value)
