/*
 * Exposes one SQLite key/value table to other components through a ContentProvider. onCreate only
 * builds the DBHelper; the table is created on the first writableDatabase access, which delete,
 * insert, query and update each make before touching the table. sUriMatcher sorts incoming URIs
 * into the whole table or one row whose _key is the last path segment, and that choice decides the
 * SQL selection. Writes then notify observers of the URI, and cursors from query are registered on
 * it so they see those changes.
 */
package com.quanevo.bfg.placeholder.sharedStorage

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.util.Log

class SharedStorageProvider : ContentProvider() {
    private val TAG = SharedStorageProvider::class.java.simpleName

    /**
     * Runs m_dbCreateQuery when the database file is first created.
     */
    private class DBHelper(context: Context) :
        SQLiteOpenHelper(context, m_dbName, null, m_dbVersion) {

        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL(m_dbCreateQuery)
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}
    }

    object requestType {
        const val WHOLE_TABLE: Int = 1
        const val ROW_BY_KEY: Int = 2
    }

    /**
     * Null until onCreate succeeds; m_db is refreshed from it on every data call, so both stay
     * null when the provider has no context.
     */
    private var m_dbHelper: DBHelper? = null
    private var m_db: SQLiteDatabase? = null

    object dbFields {
        val _key: String = "_key"
        val _value: String = "_value"
        val _updated: String = "_updated"
    }

    companion object staticFields {
        val m_dbVersion: Int = 1
        val m_dbName: String = "shared_storage"
        /**
         * _key is the primary key, so each key has at most one row; _updated is filled only when a
         * row is inserted without it, and update() leaves it unchanged unless values carries it.
         */
        val m_dbCreateQuery: String = "CREATE TABLE IF NOT EXISTS `$m_dbName` (\n" +
            "  `${dbFields._key}` varchar(255) primary key,\n" +
            "  `${dbFields._value}` varchar(255),\n" +
            "  `${dbFields._updated}` timestamp default current_timestamp\n" +
        ");"

        val AUTHORITY: String = "com.quanevo.rl1.${SharedStorageProvider::class.java.simpleName}"
        fun fullContentPathFromAuthority(authority: String): String = "content://$authority/$m_dbName"

        val CONTENT_STR: String = fullContentPathFromAuthority(AUTHORITY)
        val CONTENT_URI: Uri = Uri.parse(CONTENT_STR)
    }

    /**
     * Matches only the exact authority; the table path gives WHOLE_TABLE and the table path plus
     * one segment gives ROW_BY_KEY, e.g. a URI ending shared_storage/volume addresses the row
     * whose _key is volume. Deeper paths do not match.
     */
    private val sUriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, m_dbName, requestType.WHOLE_TABLE)
        addURI(AUTHORITY, "$m_dbName/*", requestType.ROW_BY_KEY)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        Log.d(TAG, "delete: $uri")
        var _selection = selection
        var _selectionArgs = selectionArgs

        when (sUriMatcher.match(uri)) {
            requestType.ROW_BY_KEY -> {
                Log.d(TAG, "ROW_BY_KEY")
                val rowId = uri.lastPathSegment
                Log.d(TAG, "row id = $rowId")

                // The key is bound as an argument after any caller-supplied ones
                _selection =  if (selection.isNullOrEmpty()) {
                    "${dbFields._key} = ?"
                } else {
                    "$_selection AND ${dbFields._key} = ?"
                }
                // For example, selection "_value = ?" with args ["on"] and key volume becomes
                // "_value = ? AND _key = ?" with ["on", "volume"].
                _selectionArgs = arrayOf(*(selectionArgs ?: emptyArray()), rowId.toString())
            }

            requestType.WHOLE_TABLE -> {
                Log.d(TAG, "WHOLE_TABLE")
            }

            else -> {
                throw IllegalArgumentException("Wrong URI: $uri")
            }
        }

        m_db = m_dbHelper?.writableDatabase
        // For WHOLE_TABLE the caller's selection is used as given, and a null selection deletes
        // every row; without a helper nothing is deleted and 0 is returned.
        val cnt: Int = m_db?.delete(m_dbName, _selection, _selectionArgs) ?: 0

        context?.contentResolver?.notifyChange(uri, null)

        return cnt
    }

    override fun getType(uri: Uri): String? {
        Log.d(TAG, "getType: $uri")
        val prefix = "vnd.android.$m_dbName"
        // AUTHORITY follows ".item" with no separator, e.g.
        // "vnd.android.shared_storage.itemcom.quanevo.rl1.SharedStorageProvider.shared_storage";
        // the table type swaps ".item" for ".dir".
        val postfix = "$prefix.item$AUTHORITY.$m_dbName";

        return when (sUriMatcher.match(uri)) {
            requestType.ROW_BY_KEY -> {
                postfix
            }

            requestType.WHOLE_TABLE -> {
                postfix.replace(".item", ".dir")
            }

            else -> {
                null
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Log.d(TAG, "insert: $uri")
        // Only the table URI accepts inserts; the key travels inside values, not in the URI.
        if (sUriMatcher.match(uri) != requestType.WHOLE_TABLE) {
            throw IllegalArgumentException("Wrong URI: $uri")
        }

        m_db = m_dbHelper?.writableDatabase
        // replace() is INSERT OR REPLACE: a row with the same _key is overwritten, and _updated
        // gets the current time unless values sets it. It answers -1 when the database refuses.
        val rowID = m_db?.replace(m_dbName, null, values)

        val result = if (rowID != null && rowID != -1L) {
            // The returned URI ends in the numeric SQLite row id, not in the _key.
            val _uri = ContentUris.withAppendedId(CONTENT_URI, rowID)
            // The table's URI also reaches observers of each row's key URI.
            context?.contentResolver?.notifyChange(uri, null)
            _uri
        } else{
            throw IllegalArgumentException("Unable to insert into db: $uri")
        }

        return result
    }

    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate")
        // Returning false when no context is available leaves m_dbHelper null.
        val _context = context ?: return false
        m_dbHelper = DBHelper(_context)

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        Log.d(TAG, "query: $uri")
        val qb = SQLiteQueryBuilder()
        qb.tables = m_dbName

        // With this map the builder limits projection to these three columns; a null projection
        // selects all of them.
        qb.projectionMap = hashMapOf<String, String>().apply {
            put(dbFields._key, dbFields._key);
            put(dbFields._value, dbFields._value);
            put(dbFields._updated, dbFields._updated);
        }

        var _selection: String? = null
        var _selectionArgs: Array<String>? = null

        // In the row case only the key segment filters; the caller's selection, arguments and sort
        // order are not applied in either case.
        when (sUriMatcher.match(uri)) {
            requestType.ROW_BY_KEY -> {
                Log.d(TAG, "ROW_BY_KEY")
                _selection = "${dbFields._key} = ?"
                _selectionArgs = arrayOf(uri.lastPathSegment ?: "")
            }

            requestType.WHOLE_TABLE -> {
                Log.d(TAG, "WHOLE_TABLE")
            }
        }

        m_db = m_dbHelper?.writableDatabase
        val cursor = qb.query(m_db, projection, _selection, _selectionArgs, null, null, null)

        // Registering the cursor on the request URI lets notifyChange from later writes reach it.
        cursor.setNotificationUri(context?.contentResolver, uri)

        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        Log.d(TAG, "update: $uri")
        var _selection = selection
        var _selectionArgs: Array<out String>? = selectionArgs

        when (sUriMatcher.match(uri)) {
            requestType.ROW_BY_KEY -> {
                Log.d(TAG, "ROW_BY_KEY")
                val rowId = uri.lastPathSegment.toString()
                Log.d(TAG, "row id = $rowId")

                // The key is bound as an argument after any caller-supplied ones
                _selection =  if (selection.isNullOrEmpty()) {
                    "${dbFields._key} = ?"
                } else {
                    "$_selection AND ${dbFields._key} = ?"
                }
                _selectionArgs = arrayOf(*(selectionArgs ?: emptyArray()), rowId)
            }

            requestType.WHOLE_TABLE -> {
                Log.d(TAG, "WHOLE_TABLE")
            }

            else -> {
                throw IllegalArgumentException("Wrong URI: $uri")
            }
        }

        m_db = m_dbHelper?.writableDatabase
        // Returns the number of rows changed, or 0 without a helper; the notification below is
        // sent even when nothing changed.
        val cnt: Int = m_db?.update(m_dbName, values, _selection, _selectionArgs) ?: 0

        context?.contentResolver?.notifyChange(uri, null)

        return cnt
    }
}
