/*
 * Fixed key "prop83" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop83(
    value: String?
) : BaseVariable(key = "prop83", value = value)
