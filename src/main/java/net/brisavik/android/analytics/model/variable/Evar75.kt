/*
 * Pairs a nullable value with the fixed key "eVar75" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar75(value: String?): BaseVariable("eVar75", value)
