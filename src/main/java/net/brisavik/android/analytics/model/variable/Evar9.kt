/*
 * Pairs a nullable value with the fixed key "eVar9" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar9(value: String?): BaseVariable("eVar9", value)
