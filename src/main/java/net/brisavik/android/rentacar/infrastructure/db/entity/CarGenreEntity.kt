/*
 * Room row for a car genre, keyed by a supplied id, with a single-column index on timestamp.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Only timestamp is indexed, so a query by name scans the table.
 */
@Entity(tableName = CarGenreEntity.TABLE_NAME, indices = [Index(value = ["timestamp"])])
data class CarGenreEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val displayName: String,
    val sortOrder: Int,
    val timestamp: Long
) {
    companion object {
        const val TABLE_NAME = "car_genres"
    }
}
