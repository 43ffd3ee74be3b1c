/*
 * Pairs a nullable value with the fixed key "eVar92" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar92(value: String?): BaseVariable("eVar92", value)
