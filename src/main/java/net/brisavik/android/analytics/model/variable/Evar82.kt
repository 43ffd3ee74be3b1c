/*
 * Pairs a nullable value with the fixed key "eVar82" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar82(value: String?): BaseVariable("eVar82", value)
