/*
 * Pairs a nullable value with the fixed key "eVar64" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar64(value: String?): BaseVariable("eVar64", value)
