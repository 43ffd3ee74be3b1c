/*
 * Fixed key "prop6" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop6(
    value: String?
) : BaseVariable(key = "prop6", value = value)
