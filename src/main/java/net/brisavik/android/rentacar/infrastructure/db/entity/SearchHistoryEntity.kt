/*
 * Defines a Room table of past searches: each row holds a rent location, an optional return
 * location and the time of the search.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The named index on timestamp speeds up queries that filter or order the history by search time.
 */
@Entity(
    tableName = SearchHistoryEntity.TABLE_NAME,
    indices = [Index(name = "index_search_histories_timestamp", value = ["timestamp"])],
)
data class SearchHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    // 貸出場所
    val rentLocationCode: String,
    val rentLocationType: String,
    val rentLocationGroupCode: String?,
    // 返却場所
    val returnLocationCode: String?,
    val returnLocationType: String?,
    val returnLocationGroupCode: String?,
    // 検索日時
    val timestamp: Long,
) {
    companion object {
        const val TABLE_NAME = "search_histories"
    }
}
