/*
 * Fixed key "prop82" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop82(
    value: String?
) : BaseVariable(key = "prop82", value = value)
