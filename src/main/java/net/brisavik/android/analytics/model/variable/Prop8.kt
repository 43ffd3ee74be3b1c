/*
 * Fixed key "prop8" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop8(
    value: String?
) : BaseVariable(key = "prop8", value = value)
