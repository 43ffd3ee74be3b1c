/*
 * Fixed key "prop79" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop79(
    value: String?
) : BaseVariable(key = "prop79", value = value)
