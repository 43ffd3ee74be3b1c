/*
 * Holds one location record as an immutable value; callers may omit groupCode.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity.helper

data class LocationCommonEntity(
        val id: Int,
        val code: String,
        val type: String,
        val name: String,
        val timestamp: Long,
        val groupCode : String = ""
)
