/*
 * Fixed key "prop88" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop88(
    value: String?
) : BaseVariable(key = "prop88", value = value)
