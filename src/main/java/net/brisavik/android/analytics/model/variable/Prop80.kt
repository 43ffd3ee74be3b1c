/*
 * Fixed key "prop80" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop80(
    value: String?
) : BaseVariable(key = "prop80", value = value)
