/*
 * Pairs a nullable value with the fixed key "eVar73" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar73(value: String?): BaseVariable("eVar73", value)
