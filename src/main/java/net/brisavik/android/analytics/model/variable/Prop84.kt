/*
 * Fixed key "prop84" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop84(
    value: String?
) : BaseVariable(key = "prop84", value = value)
