/*
 * Pairs a nullable value with the fixed key "eVar65" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar65(value: String?): BaseVariable("eVar65", value)
