/*
 * Pairs a nullable value with the fixed key "eVar87" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar87(value: String?): BaseVariable("eVar87", value)
