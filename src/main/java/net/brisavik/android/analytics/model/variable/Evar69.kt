/*
 * Pairs a nullable value with the fixed key "eVar69" via BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Evar69(value: String?): BaseVariable("eVar69", value)
