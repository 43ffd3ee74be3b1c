/*
 * Merges the one-receiver g_2 contract with i_2 for value V.
 */
package me

interface e_2<T, V> : g_2<T, V>, i_2<V>
