/*
 * Fixed key "prop86" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop86(
    value: String?
) : BaseVariable(key = "prop86", value = value)
