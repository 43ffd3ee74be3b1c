/*
 * One-receiver accessor: get(receiver) yields V, and a() returns the nested Function1 view.
 */
package me

interface g_2<T, V> : i_2<V>, Function1<T, V> {
    fun a(): a_2<T, V>

    fun get(receiver: T): V

    interface a_2<T, V> : d_2<V>, Function1<T, V>
}
