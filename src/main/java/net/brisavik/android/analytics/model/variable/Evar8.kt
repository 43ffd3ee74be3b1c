/*
 * Pairs a nullable value with the fixed key "eVar8" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar8(value: String?): BaseVariable("eVar8", value)
