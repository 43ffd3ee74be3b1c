/*
 * Holds only a table name; without @Entity, Room maps nothing to this class.
 */
package net.brisavik.android.rentacar.infrastructure.db.entity

@Deprecated("dropped table")
class CarTypeEntity {
    companion object {
        const val TABLE_NAME = "car_types"
    }
}
