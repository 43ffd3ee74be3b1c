/*
 * Generic contract requiring a nullable-string accessor and an explicitly redeclared hashCode.
 */
package me

interface b_2<T> : c_2 {
    fun a(): String?
    override fun hashCode(): Int
}
