/*
 * Pairs a nullable value with the fixed key "eVar88" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar88(value: String?): BaseVariable("eVar88", value)
