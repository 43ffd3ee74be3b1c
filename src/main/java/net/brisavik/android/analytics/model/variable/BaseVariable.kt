/*
 * Serializable key/value pair that every variable extends; toString prints the runtime class name,
 * the key and the value.
 */
package net.brisavik.android.analytics.model.variable

import java.io.Serializable

abstract class BaseVariable(open val key:String, open val value:String?) : Serializable {
  override fun toString(): String {
    return "${this::class.java.name}(key=${key}, value=${value})"
  }
}
