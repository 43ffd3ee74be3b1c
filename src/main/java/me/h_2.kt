/*
 * Two-receiver counterpart of g_2: i(receiver1, receiver2) yields V, and a() returns a nested
 * Function2 view.
 */
package me

interface h_2<D, E, V> : i_2<V>, Function2<D, E, V> {
    fun a(): a_2<D, E, V>

    fun i(receiver1: D, receiver2: E): V

    interface a_2<D, E, V> : d_2<V>, Function2<D, E, V>
}
