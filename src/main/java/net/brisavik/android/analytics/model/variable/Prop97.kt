/*
 * Fixed key "prop97" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop97(
    value: String?
) : BaseVariable(key = "prop97", value = value)
