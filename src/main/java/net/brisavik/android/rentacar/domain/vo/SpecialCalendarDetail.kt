/*
 * Models a special calendar as a nullable title over a list of Items, where each Item holds a type
 * number, a term and a list of Tables of key/value strings. Every level implements Parcelable with
 * the same pattern: writeToParcel writes fields in declaration order, and the Parcel constructor
 * reads them back in that order. The lists go through writeList and readList. equals and hashCode
 * cascade down the levels, so two details are equal only when every Item and every Table matches
 * in order.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

class SpecialCalendarDetail(
        val title: String?,
        val calendars: List<Item>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        // writeList stores each element as a tagged value, so every Item is written with its class
        // name and then its own writeToParcel.
        writeList(calendars)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecialCalendarDetail> = object : Parcelable.Creator<SpecialCalendarDetail> {
            override fun createFromParcel(source: Parcel): SpecialCalendarDetail = SpecialCalendarDetail(source)
            override fun newArray(size: Int): Array<SpecialCalendarDetail?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(
            source.readString(),
            ArrayList<Item>().apply { source.readList(this, Item::class.java.classLoader) }
    )

    /**
     * One calendar entry: calendarType is kept as a raw Int, term as a non-null string, and tables
     * as an ordered list.
     */
    class Item(
            val calendarType: Int,
            val term: String,
            val tables: List<Table>) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(calendarType)
            writeString(term)
            writeList(tables)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
                override fun createFromParcel(source: Parcel): Item = Item(source)
                override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
            }
        }

        // The term is asserted non-null, so a Parcel carrying a null term throws here. The title
        // at the outer level, by contrast, may be null.
        constructor(source: Parcel) : this(
                source.readInt(),
                source.readString()!!,
                ArrayList<Table>().apply { source.readList(this, Table::class.java.classLoader) }
        )

        // A single key/value row of an Item; both strings are required and are read back in
        // key-then-value order.
        class Table(
                val key: String,
                val value: String) : Parcelable {
            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(key)
                writeString(value)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Table> = object : Parcelable.Creator<Table> {
                    override fun createFromParcel(source: Parcel): Table = Table(source)
                    override fun newArray(size: Int): Array<Table?> = arrayOfNulls(size)
                }
            }

            constructor(source: Parcel) : this(
                    source.readString()!!,
                    source.readString()!!
            )

            override fun equals(other: Any?): Boolean = if (this === other) true else other is Table &&
                    other.key == key &&
                    other.value == value

            override fun hashCode(): Int {
                var result: Int = key.hashCode()
                result = 31 * result + value.hashCode()
                return result
            }

            override fun toString(): String {
                return "Table(key=$key, value=$value)"
            }
        }

        // Comparing the tables lists checks size and then each Table pairwise with Table.equals,
        // so the same rows in a different order are not equal.
        override fun equals(other: Any?): Boolean = if (this === other) true else other is Item &&
                other.calendarType == calendarType &&
                other.term == term &&
                other.tables == tables

        override fun hashCode(): Int {
            var result: Int = calendarType.hashCode()
            result = 31 * result + term.hashCode()
            result = 31 * result + tables.hashCode()
            return result
        }

        override fun toString(): String {
            return "Item(calendarType=$calendarType, term=$term, tables=$tables)"
        }
    }

    override fun equals(other: Any?): Boolean = if (this === other) true else other is SpecialCalendarDetail &&
            other.title == title &&
            other.calendars == calendars

    override fun hashCode(): Int {
        // A null title hashes to 0 through Any?.hashCode(), so a detail without a title still gets
        // a hash from its calendars alone.
        var result: Int = title.hashCode()
        result = 31 * result + calendars.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpecialCalendarDetail(title=$title, calendars=$calendars)"
    }
}
