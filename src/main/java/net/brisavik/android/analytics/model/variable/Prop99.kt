/*
 * Fixed key "prop99" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop99(
    value: String?
) : BaseVariable(key = "prop99", value = value)
