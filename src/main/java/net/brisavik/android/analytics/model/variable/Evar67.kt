/*
 * Pairs a nullable value with the fixed key "eVar67" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar67(value: String?): BaseVariable("eVar67", value)
