/*
 * Fixed key "prop75" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop75(
    value: String?
) : BaseVariable(key = "prop75", value = value)
