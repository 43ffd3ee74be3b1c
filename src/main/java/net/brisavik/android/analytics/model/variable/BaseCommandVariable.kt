/*
 * Variable that wraps another, nullable variable; its own value is null and toString shows only
 * the key.
 */
package net.brisavik.android.analytics.model.variable

abstract class BaseCommandVariable(override val key:String, open val variable: BaseVariable?) : BaseVariable(key, null) {
  override fun toString(): String {
    return "${this::class.java.name}(key=${key})"
  }
}
