/*
 * Pairs a nullable value with the fixed key "eVar89" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar89(value: String?): BaseVariable("eVar89", value)
