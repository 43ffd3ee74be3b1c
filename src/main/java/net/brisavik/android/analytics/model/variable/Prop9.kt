/*
 * Fixed key "prop9" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop9(
    value: String?
) : BaseVariable(key = "prop9", value = value)
