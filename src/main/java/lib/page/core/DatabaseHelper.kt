package lib.page.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens a database that ships with the app as SQL text in assets: the file `content.db` is built
 * from the asset `content.sql` the first time it is opened. A new version number builds it again
 * from the asset.
 */
open class DatabaseHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    private val appContext = context.applicationContext

    /** The asset the database is built from: its name with ".sql" for ".db". */
    private val assetName = name.removeSuffix(".db") + ".sql"

    override fun onCreate(db: SQLiteDatabase) {
        // All statements run in one transaction. A failing statement leaves no tables behind.
        db.beginTransaction()
        try {
            // One statement per run of lines that ends with a line ending in ";".
            val statement = StringBuilder()
            appContext.assets.open(assetName).bufferedReader().forEachLine { line ->
                if (line.isBlank() || line.trimStart().startsWith("--")) return@forEachLine
                statement.append(line).append('\n')
                // A ";" in the middle of a line does not end a statement. Text after the last ";"
                // never runs.
                if (line.trimEnd().endsWith(";")) {
                    db.execSQL(statement.toString())
                    statement.setLength(0)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val tables = ArrayList<String>()
        // android_metadata and sqlite_ tables are kept.
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null).use {
            while (it.moveToNext()) tables.add(it.getString(0))
        }
        // Any version change, up or down, drops every table and builds again from the asset. Data
        // written to the file is lost.
        tables.forEach { db.execSQL("DROP TABLE IF EXISTS \"$it\"") }
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }
}
