/*
 * Pairs a nullable value with the fixed key "eVar62" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar62(value: String?): BaseVariable("eVar62", value)
