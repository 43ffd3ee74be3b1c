/*
 * Pairs a nullable value with the fixed key "eVar58" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar58(value: String?): BaseVariable("eVar58", value)
