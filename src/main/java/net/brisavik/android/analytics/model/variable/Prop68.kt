/*
 * Fixed key "prop68" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop68(
    value: String?
) : BaseVariable(key = "prop68", value = value)
