/*
 * Fixed key "prop59" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop59(
    value: String?
) : BaseVariable(key = "prop59", value = value)
