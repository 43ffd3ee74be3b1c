/*
 * Pairs a nullable value with the fixed key "eVar81" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar81(value: String?): BaseVariable("eVar81", value)
