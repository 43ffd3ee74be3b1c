/*
 * Pairs a nullable value with the fixed key "eVar60" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar60(value: String?): BaseVariable("eVar60", value)
