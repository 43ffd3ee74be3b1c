/*
 * Fixed key "prop74" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop74(
    value: String?
) : BaseVariable(key = "prop74", value = value)
