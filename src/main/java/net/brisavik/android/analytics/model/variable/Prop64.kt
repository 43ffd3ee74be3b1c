/*
 * Fixed key "prop64" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop64(
    value: String?
) : BaseVariable(key = "prop64", value = value)
