/*
 * Pairs a nullable value with the fixed key "eVar74" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar74(value: String?): BaseVariable("eVar74", value)
