/*
 * Pairs a nullable value with the fixed key "eVar66" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar66(value: String?): BaseVariable("eVar66", value)
