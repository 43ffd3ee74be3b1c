/*
 * Pairs a nullable value with the fixed key "eVar57" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar57(value: String?): BaseVariable("eVar57", value)
