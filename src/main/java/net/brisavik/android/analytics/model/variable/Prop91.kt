/*
 * Fixed key "prop91" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop91(
    value: String?
) : BaseVariable(key = "prop91", value = value)
