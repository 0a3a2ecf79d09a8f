package unnamed

import androidx.room.migration.Migration

/**
 * Migrations of RoomDB up to version 25. The older schemas are not known, so there are none; an
 * older database is rebuilt by the builder's destructive fallback.
 */
object DbMigrations {
    /**
     * Empty, so every version change takes the destructive fallback and drops stored rows. A
     * migration must be added here before a version bump to keep data.
     */
    val all: Array<Migration> = emptyArray()
}
