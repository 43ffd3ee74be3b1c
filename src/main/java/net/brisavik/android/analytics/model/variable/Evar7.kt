/*
 * Pairs a nullable value with the fixed key "eVar7" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar7(value: String?): BaseVariable("eVar7", value)
