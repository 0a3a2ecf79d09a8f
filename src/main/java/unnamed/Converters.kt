package unnamed

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room type converters: a Date is stored as its epoch milliseconds.
 */
class Converters {
    /**
     * Null stays null both ways. Epoch milliseconds carry no time zone.
     */
    @TypeConverter
    fun toLong(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }
}
