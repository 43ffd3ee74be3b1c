/*
 * Pairs a nullable value with the fixed key "eVar80" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar80(value: String?): BaseVariable("eVar80", value)
