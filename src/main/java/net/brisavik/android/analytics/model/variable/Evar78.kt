/*
 * Pairs a nullable value with the fixed key "eVar78" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar78(value: String?): BaseVariable("eVar78", value)
