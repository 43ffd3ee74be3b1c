/*
 * Room row for an express station, keyed by a supplied id, with the airport row's columns.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = ExpressStationEntity.TABLE_NAME, indices = [Index(value = ["code", "type"])])
data class ExpressStationEntity(
    @PrimaryKey val id: Int,
    val code: String,
    val type: String,
    val name: String,
    val timestamp: Long,
    val groupCode: String = ""
) {
    companion object {
        const val TABLE_NAME = "express_stations"
    }
}
