/*
 * Fixed key "prop95" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop95(
    value: String?
) : BaseVariable(key = "prop95", value = value)
