/*
 * Fixed key "prop71" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop71(
    value: String?
) : BaseVariable(key = "prop71", value = value)
