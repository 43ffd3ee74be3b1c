/*
 * Fixed key "prop94" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop94(
    value: String?
) : BaseVariable(key = "prop94", value = value)
