/*
 * Pairs a nullable value with the fixed key "eVar96" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar96(value: String?): BaseVariable("eVar96", value)
