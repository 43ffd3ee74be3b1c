/*
 * Pairs a nullable value with the fixed key "eVar63" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar63(value: String?): BaseVariable("eVar63", value)
