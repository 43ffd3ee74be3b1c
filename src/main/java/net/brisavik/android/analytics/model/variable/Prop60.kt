/*
 * Fixed key "prop60" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop60(
    value: String?
) : BaseVariable(key = "prop60", value = value)
