/*
 * Pairs a nullable value with the fixed key "eVar90" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar90(value: String?): BaseVariable("eVar90", value)
