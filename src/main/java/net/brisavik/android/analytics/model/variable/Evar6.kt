/*
 * Pairs a nullable value with the fixed key "eVar6" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar6(value: String?): BaseVariable("eVar6", value)
