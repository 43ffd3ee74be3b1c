/*
 * Sends its value, which may be null, as the variable eVar48.
 */
package net.brisavik.android.analytics.model.variable

class Evar48(value: String?) : BaseVariable("eVar48", value)
