/*
 * Pairs a nullable value with the fixed key "eVar98" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar98(value: String?): BaseVariable("eVar98", value)
