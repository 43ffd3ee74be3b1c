/*
 * Sends its value, which may be null, as the variable eVar4.
 */
package net.brisavik.android.analytics.model.variable

class Evar4(value: String?) : BaseVariable("eVar4", value)
