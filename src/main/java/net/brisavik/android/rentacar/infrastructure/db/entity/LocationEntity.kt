/*
 * Defines a Room table of locations with one row per unique code, each row carrying a type, a name
 * and a timestamp.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = LocationEntity.TABLE_NAME,
)
/**
 * groupCode falls back to an empty string when no group is supplied.
 */
data class LocationEntity(
    @PrimaryKey
    val code: String,
    val type: String,
    val name: String,
    val timestamp: Long,
    val groupCode: String = "",
) {
    companion object {
        const val TABLE_NAME = "locations"
    }
}
