/*
 * Pairs a nullable value with the fixed key "eVar76" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar76(value: String?): BaseVariable("eVar76", value)
