/*
 * Fixed key "prop65" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop65(
    value: String?
) : BaseVariable(key = "prop65", value = value)
