/*
 * Fixed key "prop92" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop92(
    value: String?
) : BaseVariable(key = "prop92", value = value)
