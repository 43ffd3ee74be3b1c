/*
 * Pairs a nullable value with the fixed key "eVar94" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar94(value: String?): BaseVariable("eVar94", value)
