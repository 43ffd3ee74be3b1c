/*
 * Fixed key "prop73" paired with a nullable string value through BaseVariable.
 */
package net.brisavik.android.analytics.model.variable

class Prop73(
    value: String?
) : BaseVariable(key = "prop73", value = value)
