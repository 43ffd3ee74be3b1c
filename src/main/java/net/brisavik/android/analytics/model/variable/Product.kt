package net.brisavik.android.analytics.model.variable

/**
 * One entry of "&&products"; the repository joins every Product of a hit with ",".
 */
data class Product(override val value: String?) : BaseVariable("&&products", value)
