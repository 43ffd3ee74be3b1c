/*
 * Fixed key "prop70" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop70(
    value: String?
) : BaseVariable(key = "prop70", value = value)
