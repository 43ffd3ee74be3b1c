/*
 * Fixed key "prop76" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop76(
    value: String?
) : BaseVariable(key = "prop76", value = value)
