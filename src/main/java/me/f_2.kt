/*
 * Zero-argument supplier of V: a Function0 that also exposes get().
 */
package me

interface f_2<V> : i_2<V>, Function0<V> {
    fun get(): V
}
