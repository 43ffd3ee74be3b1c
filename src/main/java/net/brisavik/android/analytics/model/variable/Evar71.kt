/*
 * Pairs a nullable value with the fixed key "eVar71" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar71(value: String?): BaseVariable("eVar71", value)
