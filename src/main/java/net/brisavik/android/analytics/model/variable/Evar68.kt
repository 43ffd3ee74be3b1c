/*
 * Pairs a nullable value with the fixed key "eVar68" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar68(value: String?): BaseVariable("eVar68", value)
