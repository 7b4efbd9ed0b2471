/*
 * Opens analytics.db at version 1. On first creation it creates the exception table and the
 * image-cache table.
 */
package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "analytics.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE USER_EXCEPTION (_id TEXT PRIMARY KEY, exception_level TEXT, " +
                "exception_culprit TEXT, timestamp INTEGER, exception_values TEXT)"
        )
        // IMAGES has no key, so one url may have several rows; kind 27 answers the last inserted
        // one.
        db.execSQL("CREATE TABLE IMAGES (url TEXT, image BLOB, accessed_timestamp INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
