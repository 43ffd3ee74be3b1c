/*
 * Fixed key "prop81" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop81(
    value: String?
) : BaseVariable(key = "prop81", value = value)
