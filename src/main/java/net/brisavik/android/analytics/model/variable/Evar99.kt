/*
 * Pairs a nullable value with the fixed key "eVar99" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar99(value: String?): BaseVariable("eVar99", value)
