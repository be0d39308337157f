package lib.page.core

/**
 * One Bible of the Bible list (a Remote Config JSON array entry): [key] its short name,
 * [zipFileName] the download name ("bible_1077.db.zip"; the database is the name without ".zip"),
 * [type] the list it belongs to ("chr" or "cck"), [name] and [description] the names shown,
 * [icon], [language] and [order] how the Bible picker shows it.
 */
class BibleModel {
    /**
     * Every field has an empty or zero default, so an entry that lacks a field still makes a
     * model.
     */
    var key: String = ""
    var zipFileName: String = ""
    var type: String = ""
    var dbPath: String = ""
    var name: String = ""
    var description: String = ""
    var extra: String = ""
    var version: Int = 0
    var size: Long = 0
    var icon: String = ""
    var language: String = ""
    /**
     * order is the Bible picker's sort key. The list itself stays in load order.
     */
    var order: Int = 0

    /** The database file: "bible_1077.db" for "bible_1077.db.zip". */
    fun dbFileName(): String = zipFileName.removeSuffix(".zip")
}
