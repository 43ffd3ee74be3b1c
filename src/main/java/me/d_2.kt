/*
 * Combines a_2<R> with Kotlin's Function<R> marker for result type R.
 */
package me

interface d_2<R> : a_2<R>, Function<R>
