/*
 * Fixed key "prop77" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop77(
    value: String?
) : BaseVariable(key = "prop77", value = value)
