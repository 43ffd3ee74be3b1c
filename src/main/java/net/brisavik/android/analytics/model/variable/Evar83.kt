/*
 * Pairs a nullable value with the fixed key "eVar83" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar83(value: String?): BaseVariable("eVar83", value)
