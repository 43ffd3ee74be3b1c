/*
 * Pairs a nullable value with the fixed key "eVar77" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar77(value: String?): BaseVariable("eVar77", value)
