/*
 * Fixed key "prop98" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop98(
    value: String?
) : BaseVariable(key = "prop98", value = value)
