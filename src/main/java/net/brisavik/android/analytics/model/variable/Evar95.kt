/*
 * Pairs a nullable value with the fixed key "eVar95" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar95(value: String?): BaseVariable("eVar95", value)
