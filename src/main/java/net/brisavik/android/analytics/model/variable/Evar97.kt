/*
 * Pairs a nullable value with the fixed key "eVar97" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar97(value: String?): BaseVariable("eVar97", value)
