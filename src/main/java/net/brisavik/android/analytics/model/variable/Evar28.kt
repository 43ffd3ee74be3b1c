/*
 * Sends its value, which may be null, as the variable eVar28.
 */
package net.brisavik.android.analytics.model.variable

class Evar28(value: String?) : BaseVariable("eVar28", value)
