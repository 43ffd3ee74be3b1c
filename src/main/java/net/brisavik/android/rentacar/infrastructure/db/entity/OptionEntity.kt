/*
 * Defines a Room table of named options keyed by an integer id, with each row carrying a
 * timestamp.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index on timestamp speeds up queries that filter or sort options by time.
 */
@Entity(
    tableName = OptionEntity.TABLE_NAME,
    indices = [Index("timestamp")],
)
data class OptionEntity(
    @PrimaryKey
    val id: Int,
    val name: String,
    val timestamp: Long,
) {
    companion object {
        const val TABLE_NAME = "options"
    }
}
