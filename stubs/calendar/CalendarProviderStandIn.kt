/*
 * Stand-in for Android's system calendar provider (authority CalendarContract.AUTHORITY,
 * "com.android.calendar"), which Robolectric does not have. It keeps the tables "calendars" and
 * "events" with the columns the app writes, in an in-memory SQLite database for the run. The start
 * and the tests register it:
 *   Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
 */
package stubs.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class CalendarProviderStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, " +
                "name TEXT, calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, " +
                "ownerAccount TEXT, visible INTEGER, sync_events INTEGER, calendar_timezone TEXT)"
        )
        db.execSQL(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, " +
                "description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, sync_data1 TEXT)"
        )
        return true
    }

    /** content://com.android.calendar/calendars or /events, with or without an id. */
    private fun table(uri: Uri) = uri.pathSegments.first()

    private fun where(uri: Uri, selection: String?): String? {
        val id = uri.pathSegments.getOrNull(1) ?: return selection
        return "_id = ${id.toLong()}" + (selection?.let { " AND ($it)" } ?: "")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder)

    /**
     * Accepts any values; the system calendar provider rejects an event inserted without dtstart.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insertOrThrow(table(uri), null, values))

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete(table(uri), where(uri, selection), selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update(table(uri), values, where(uri, selection), selectionArgs)

    override fun getType(uri: Uri): String? = null
}
