/*
 * Fixed key "prop85" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop85(
    value: String?
) : BaseVariable(key = "prop85", value = value)
