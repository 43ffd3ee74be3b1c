/*
 * Fixed key "prop61" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop61(
    value: String?
) : BaseVariable(key = "prop61", value = value)
