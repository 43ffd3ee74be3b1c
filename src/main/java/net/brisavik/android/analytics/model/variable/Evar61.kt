/*
 * Pairs a nullable value with the fixed key "eVar61" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar61(value: String?): BaseVariable("eVar61", value)
