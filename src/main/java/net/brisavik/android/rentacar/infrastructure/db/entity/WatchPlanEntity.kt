package net.brisavik.android.rentacar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * プランウォッチの保持テーブル。
 *
 * @param id テーブル自体のID
 * @param planId プランID
 * @param rentOfficeId 営業所ID
 * @param rentDateTime 貸出日時
 * @param returnDateTime 返却日時
 * @param rentLocationCode 貸出地コード
 * @param rentLocationType 貸出地タイプ
 * @param rentLocationName 貸出地名
 * @param returnLocationCode 返却地コード
 * @param returnLocationType 返却地タイプ
 * @param timestamp データ登録日時
 * @param rentLatitude 貸出地点の緯度
 * @param rentLongitude 貸出地点の経度
 * @param returnLatitude 返却地点の緯度
 * @param returnLongitude 返却地点の経度
 */
@Entity(
        tableName = WatchPlanEntity.TABLE_NAME,
        indices = [Index(name = "index_watch_plans_key", value = ["planId", "rentOfficeId"], unique = true)]
)
/**
 * The unique index allows at most one row per planId and rentOfficeId pair. Leave id at 0 so Room
 * assigns it on insert. Return location and coordinates may stay null.
 */
data class WatchPlanEntity(
        @PrimaryKey(autoGenerate = true)
        val id: Int = 0,
        val planId: Int,
        val rentOfficeId: Int,
        val rentDateTime: String,
        val returnDateTime: String,
        val rentLocationCode: String,
        val rentLocationType: Int,
        val rentLocationName: String,
        val returnLocationCode: String? = null,
        val returnLocationType: Int? = null,
        val timestamp: Long,
        val rentLatitude: String? = null,
        val rentLongitude: String? = null,
        val returnLatitude: String? = null,
        val returnLongitude: String? = null
) {
    companion object {
        const val TABLE_NAME = "watch_plans"
    }
}
