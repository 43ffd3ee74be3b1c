/*
 * Inverts a Boolean so it can be used in call chains or as a function reference.
 */
package app.ui.util

fun Boolean.negate(): Boolean = !this
