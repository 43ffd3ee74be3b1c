/*
 * Fixed key "prop62" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop62(
    value: String?
) : BaseVariable(key = "prop62", value = value)
