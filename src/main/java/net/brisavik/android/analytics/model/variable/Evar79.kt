/*
 * Pairs a nullable value with the fixed key "eVar79" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar79(value: String?): BaseVariable("eVar79", value)
