/*
 * Pairs a nullable value with the fixed key "eVar59" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar59(value: String?): BaseVariable("eVar59", value)
