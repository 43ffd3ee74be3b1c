/*
 * Pairs a nullable value with the fixed key "eVar86" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar86(value: String?): BaseVariable("eVar86", value)
