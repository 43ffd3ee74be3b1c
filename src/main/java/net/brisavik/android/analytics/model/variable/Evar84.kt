/*
 * Pairs a nullable value with the fixed key "eVar84" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar84(value: String?): BaseVariable("eVar84", value)
