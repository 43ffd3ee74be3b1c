/*
 * Pairs a nullable value with the fixed key "eVar70" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar70(value: String?): BaseVariable("eVar70", value)
