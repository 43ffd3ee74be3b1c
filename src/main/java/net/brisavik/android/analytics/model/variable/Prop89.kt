/*
 * Fixed key "prop89" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop89(
    value: String?
) : BaseVariable(key = "prop89", value = value)
