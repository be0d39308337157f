package lib.page.core

/**
 * The Bible list: the 66 canonical book names, the Bibles that can be read ([bibleKeys],
 * [bibleModels], [bibleMap] key -> [zip name, db directory, type, name, extra, description,
 * version, size]) and the Bible text databases ([dbMap] version -> [db file name, directory]).
 * Downloads come from the source chosen by [applyBibleSource], under a base URL kept in the
 * settings store ([DOWNLOAD_BASE_KEY]) so a run can point it at a server on this machine.
 */
abstract class BibleListBase {
    val bookNames: MutableList<String> = ArrayList()
    val bibleKeys = ArrayList<String>()
    val bibleModels = ArrayList<BibleModel>()
    val bibleMap = HashMap<String, ArrayList<String>>()
    val dbMap = HashMap<Int, ArrayList<String>>()

    /**
     * The field stays empty until applyBibleSource is called. Until then getDownloadUrl gives the
     * bare file name.
     */
    private var source: String = ""

    abstract fun initBookNames()
    abstract fun loadBibleList()
    abstract fun updateQuizBase()

    open fun initialize() {
        // The list is cleared first, so a second initialize does not add the book names twice.
        bookNames.clear()
        initBookNames()
    }

    /**
     * Loads the Bible list and the download source again (the Bible picker calls it before it
     * shows the list, so a changed download base is used from then on).
     */
    fun load() {
        // This runs initialize only. Anything more comes from a subclass override of it.
        initialize()
    }

    fun getCurrentQuizBase(): Int = AppSettingsHolder.quizBase

    fun applyQuizBase(quizBase: Int) {
        AppSettingsHolder.quizBase = quizBase
    }

    /** The download folder of the 1077 ("chr") Bibles. */
    fun url1077(): String = downloadBase() + "1077/"

    /** The download folder of the 1076 ("cck") Bibles. */
    fun url1076(): String = downloadBase() + "1076/"

    fun applyBibleSource(url: String) {
        source = url
    }

    /** Where the Bible databases are kept (downloads are written there too). */
    fun dbDirectory(): String = BibleDbHelper.directory().path

    fun getNames(): List<String> = bibleKeys

    fun getPaths(): List<String> = bibleModels.map { it.dbPath }

    fun getBibleList(): List<BibleModel> = bibleModels

    /** The picked Bible: its index in [getBibleList]. */
    fun getSelectedKey(): Int = PrefUtil.getInt(SELECTED_KEY, 0)

    /**
     * The index points into bibleModels. An index out of range makes getSelectedDbName fall back
     * to the first Bible.
     */
    fun setSelectedKey(index: Int) = PrefUtil.putInt(SELECTED_KEY, index)

    /** The database file of the picked Bible (of the first one if the index is out of the list). */
    fun getSelectedDbName(): String? =
        (bibleModels.getOrNull(getSelectedKey()) ?: bibleModels.firstOrNull())?.dbFileName()

    /** The URL of the named Bible's database file; its last part is the file's name. */
    fun getDownloadUrl(name: String): String {
        // A name that is not in the list is appended to the source as it stands.
        val model = bibleModels.firstOrNull { it.key == name } ?: return source + name
        return source + model.dbFileName()
    }

    fun getIconUrl(name: String): String = bibleModels.firstOrNull { it.key == name }?.icon ?: ""

    fun getLanguageCode(name: String): String = bibleModels.firstOrNull { it.key == name }?.language ?: ""

    private fun downloadBase(): String {
        // The second default covers a stored null.
        val base = PrefUtil.getString(DOWNLOAD_BASE_KEY, DEFAULT_DOWNLOAD_BASE) ?: DEFAULT_DOWNLOAD_BASE
        // "…/bibles" and "…/bibles/" both give "…/bibles/1077/" from url1077().
        return if (base.endsWith("/")) base else "$base/"
    }

    /**
     * This runs in the base constructor. dbDirectory() needs the app context, so the Application
     * must already be created.
     */
    init {
        // The Arabic Quran text (version 1004, ARAB_QURAN_VER_CODE) ships in assets/databases,
        // made by tools/sample-data/make_quran_sample.py.
        dbMap[1004] = arrayListOf("quran_1004.db", dbDirectory())
    }

    companion object {
        /** The settings-store key of the Bible download base URL. */
        const val DOWNLOAD_BASE_KEY = "bible_download_base"
        const val DEFAULT_DOWNLOAD_BASE = "http://127.0.0.1:8765/bibles/"
        private const val SELECTED_KEY = "bible_selected_index"
    }
}
