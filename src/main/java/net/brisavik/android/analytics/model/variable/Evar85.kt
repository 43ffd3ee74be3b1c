/*
 * Pairs a nullable value with the fixed key "eVar85" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar85(value: String?): BaseVariable("eVar85", value)
