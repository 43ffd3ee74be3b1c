/*
 * Fixed key "prop67" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop67(
    value: String?
) : BaseVariable(key = "prop67", value = value)
