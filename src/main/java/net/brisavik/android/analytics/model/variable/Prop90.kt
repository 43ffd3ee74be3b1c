/*
 * Fixed key "prop90" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop90(
    value: String?
) : BaseVariable(key = "prop90", value = value)
