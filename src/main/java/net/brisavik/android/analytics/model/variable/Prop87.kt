/*
 * Fixed key "prop87" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop87(
    value: String?
) : BaseVariable(key = "prop87", value = value)
