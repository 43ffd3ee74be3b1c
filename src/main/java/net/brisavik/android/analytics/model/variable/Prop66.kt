/*
 * Fixed key "prop66" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop66(
    value: String?
) : BaseVariable(key = "prop66", value = value)
