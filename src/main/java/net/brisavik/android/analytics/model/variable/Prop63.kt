/*
 * Fixed key "prop63" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop63(
    value: String?
) : BaseVariable(key = "prop63", value = value)
