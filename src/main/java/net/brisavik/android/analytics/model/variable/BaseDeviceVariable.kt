/*
 * Base for variables identified by key alone; value is always null and toString omits it.
 */
package net.brisavik.android.analytics.model.variable

abstract class BaseDeviceVariable(override val key:String) : BaseVariable(key, null) {
  override fun toString(): String {
    return "${this::class.java.name}(key=${key})"
  }
}
