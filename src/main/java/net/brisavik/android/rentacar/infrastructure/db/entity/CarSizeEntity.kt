/*
 * Room row for a car size, laid out like the car genre row but stored in its own table.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = CarSizeEntity.TABLE_NAME, indices = [Index(value = ["timestamp"])])
data class CarSizeEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val displayName: String,
    val sortOrder: Int,
    val timestamp: Long
) {
    companion object {
        const val TABLE_NAME = "car_sizes"
    }
}
