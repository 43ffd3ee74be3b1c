/*
 * Pairs a nullable value with the fixed key "eVar93" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar93(value: String?): BaseVariable("eVar93", value)
