/*
 * Fixed key "prop93" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop93(
    value: String?
) : BaseVariable(key = "prop93", value = value)
