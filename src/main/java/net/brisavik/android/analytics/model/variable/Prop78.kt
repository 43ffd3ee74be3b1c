/*
 * Fixed key "prop78" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop78(
    value: String?
) : BaseVariable(key = "prop78", value = value)
