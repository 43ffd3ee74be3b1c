/*
 * Pairs a nullable value with the fixed key "eVar91" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar91(value: String?): BaseVariable("eVar91", value)
