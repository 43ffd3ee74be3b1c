/*
 * Fixed key "prop58" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop58(
    value: String?
) : BaseVariable(key = "prop58", value = value)
