/*
 * Fixed key "prop96" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop96(
    value: String?
) : BaseVariable(key = "prop96", value = value)
