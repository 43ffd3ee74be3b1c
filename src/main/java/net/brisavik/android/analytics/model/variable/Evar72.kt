/*
 * Pairs a nullable value with the fixed key "eVar72" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar72(value: String?): BaseVariable("eVar72", value)
