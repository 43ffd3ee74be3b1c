/*
 * Fixed key "prop7" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop7(
    value: String?
) : BaseVariable(key = "prop7", value = value)
