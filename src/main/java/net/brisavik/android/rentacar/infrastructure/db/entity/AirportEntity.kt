/*
 * Room row for an airport, keyed by an id the caller supplies, since autoGenerate is off.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index is not unique, so several rows may share a code and type pair.
 */
@Entity(tableName = AirportEntity.TABLE_NAME, indices = [Index(value = ["code", "type"])])
data class AirportEntity(
    @PrimaryKey val id: Int,
    val code: String,
    val type: String,
    val name: String,
    val timestamp: Long,
    val groupCode: String = ""
) {
    companion object {
        const val TABLE_NAME = "airports"
    }
}
