/*
 * Fixed key "prop72" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop72(
    value: String?
) : BaseVariable(key = "prop72", value = value)
