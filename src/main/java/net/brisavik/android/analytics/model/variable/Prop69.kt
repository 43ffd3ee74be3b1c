/*
 * Fixed key "prop69" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop69(
    value: String?
) : BaseVariable(key = "prop69", value = value)
