/*
 * Builds the list of Bible databases for the app and derives the quiz base from it. initialize
 * loads the list, applies a source chosen by the stored selection, then reads the quiz base from
 * the first loaded entry, so loadBibleList must run before updateQuizBase. The list comes from a
 * remote config string named after the last package segment. A non-empty remote result is cached
 * in preferences under RC_BIBLE_LIST; otherwise the cached JSON is used, and if that is empty a
 * single hardcoded entry is used. Every path refills the shared bibleKeys, bibleModels, bibleMap
 * and dbMap collections, keeping only entries that match the stored selection.
 */
package lib.page.core

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.util.CLog

class BibleListLoader : BibleListBase() {

    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Appends 66 book names in fixed order to whatever bookNames already holds, so a name's
     * position in the list is its only index.
     */
    override fun initBookNames() {
        bookNames.add("Genesis")
        bookNames.add("Exodus")
        bookNames.add("Leviticus")
        bookNames.add("Numbers")
        bookNames.add("Deuteronomy")
        bookNames.add("Joshua")
        bookNames.add("Judges")
        bookNames.add("Ruth")
        bookNames.add("1Samuel")
        bookNames.add("2Samuel")
        bookNames.add("1Kings")
        bookNames.add("2Kings")
        bookNames.add("1Chronicles")
        bookNames.add("2Chronicles")
        bookNames.add("Ezra")
        bookNames.add("Nehemiah")
        bookNames.add("Esther")
        bookNames.add("Job")
        bookNames.add("Psalms")
        bookNames.add("Proverbs")
        bookNames.add("Ecclesiastes")
        bookNames.add("SongofSongs")
        bookNames.add("Isaiah")
        bookNames.add("Jeremiah")
        bookNames.add("Lamentations")
        bookNames.add("Ezekiel")
        bookNames.add("Daniel")
        bookNames.add("Hosea")
        bookNames.add("Joel")
        bookNames.add("Amos")
        bookNames.add("Obadiah")
        bookNames.add("Jonah")
        bookNames.add("Micah")
        bookNames.add("Nahum")
        bookNames.add("Habakkuk")
        bookNames.add("Zephaniah")
        bookNames.add("Haggai")
        bookNames.add("Zechariah")
        bookNames.add("Malachi")
        bookNames.add("Matthew")
        bookNames.add("Mark")
        bookNames.add("Luke")
        bookNames.add("John")
        bookNames.add("Acts")
        bookNames.add("Romans")
        bookNames.add("1Corinthians")
        bookNames.add("2Corinthians")
        bookNames.add("Galatians")
        bookNames.add("Ephesians")
        bookNames.add("Philippians")
        bookNames.add("Colossians")
        bookNames.add("1Thessalonians")
        bookNames.add("2Thessalonians")
        bookNames.add("1Timothy")
        bookNames.add("2Timothy")
        bookNames.add("Titus")
        bookNames.add("Philemon")
        bookNames.add("Hebrews")
        bookNames.add("James")
        bookNames.add("1Peter")
        bookNames.add("2Peter")
        bookNames.add("1John")
        bookNames.add("2John")
        bookNames.add("3John")
        bookNames.add("Jude")
        bookNames.add("Revelation")
    }

    override fun initialize() {
        super.initialize()

        loadBibleList()

        applyQuizBase(getCurrentQuizBase())

        // A stored selection equal to chrId picks url1077's source and any other value picks
        // url1076's; the same test chooses between the chr and cck branches in useDefaultBibleList
        // and populateFromModels.
        if(PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId) == BibleSelectActivity.chrId)
            applyBibleSource(url1077())
        else
            applyBibleSource(url1076())

        // Runs last because it reads the first key of the list that loadBibleList has just filled.
        updateQuizBase()
    }

    override fun updateQuizBase(){
        // Derives the number from the first entry's zip file name, for example "bible_1077.db.zip"
        // splits on "_" to "1077.db.zip", then on "." to "1077", giving 1077.
        val quizBase = bibleKeys.firstOrNull()
            ?.let { bibleMap[it] }
            ?.getOrNull(0)
            ?.split("_")
            ?.getOrNull(1)
            ?.split(".")
            ?.getOrNull(0)
            ?.toIntOrNull()

        // A null anywhere in the chain, such as an empty key list, a name without an underscore or
        // a non-numeric segment, leaves AppSettingsHolder.quizBase unchanged.
        quizBase?.let {
            CLog.e("quizBase Set value : $it")
            AppSettingsHolder.quizBase = it
        }
    }

    /**
     * 성경의 종류와 리스트를 로드한다.
     */
    override fun loadBibleList() {
        try {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .build()
            remoteConfig.setConfigSettingsAsync(configSettings).run {
                remoteConfig.fetchAndActivate()
                // 패키지명의 마지막 부분으로 설정 이름을 만든다.
                val pkgName = BaseApplication2.getAppContext().packageName.split(".")
                // For a package a.b.myapp the key read is bible_list_myapp.
                val configName = "bible_list_${pkgName[pkgName.size - 1]}"
                val remoteConfigData = remoteConfig.getString(configName)
                val sb = StringBuffer()

                for (i in remoteConfigData.indices) {
                    sb.append(remoteConfigData[i])
                }

                Log.d(
                    "bibleLog",
                    "configName   ::   [$configName]   내용 ::  $sb"
                )

                // An unset key gives an empty string, which Gson parses to null, sending control
                // to the cached-list branch.
                val bibleModel = Gson().fromJson(sb.toString(), Array<BibleModel>::class.java)

                CLog.d("bibleLog", "BIBLEMODEL :: $bibleModel")

                // 파이어베이스에서 내려받음 데이터.
                if (bibleModel != null && bibleModel.isNotEmpty()) {
                    saveBibleList(bibleModel)
                    populateFromModels(bibleModel)
                } else {
                    // 기존 캐시를 사용.
                    val oldBibleModel = PrefUtil.getString("RC_BIBLE_LIST", "")
                    if (oldBibleModel.isNullOrEmpty()) useDefaultBibleList() else parseBibleModels(
                        oldBibleModel
                    )
                }
            }
        } catch (ex: Exception) {
            // Any exception while fetching, reading or parsing falls back the same way as an empty
            // remote list: cached JSON first, then the hardcoded default.
            Log.d("bibleLog", "error  ::  $ex")
            val oldBibleModel = PrefUtil.getString("RC_BIBLE_LIST", "")
            if (oldBibleModel.isNullOrEmpty()) useDefaultBibleList() else parseBibleModels(oldBibleModel)
        }
    }

    /**
     * 기본적인 성경 종류 입력 하드코딩 처리.
     */
    fun useDefaultBibleList() {
        // Clearing when keys exist ensures that bibleKeys[0] below is the single key added here.
        if (bibleKeys.size > 0) {
            bibleKeys.clear()
            bibleModels.clear()
            bibleMap.clear()
        }

        if (PrefUtil.getInt(
                BibleSelectActivity.prefKey, BibleSelectActivity.chrId
            ) ==
            BibleSelectActivity.chrId
        ) {
            // 시노달 번역
            bibleKeys.apply {
                add("СИНОД")
            }

            bibleMap.apply {
                // Entry layout follows populateFromModels: zip file name, db path, type, name,
                // extra, description and version, without the trailing size element.
                this[bibleKeys[0]] = arrayListOf(
                    "bible_1077.db.zip",
                    dbDirectory(),
                    url1077(),
                    "Бытие",
                    "",
                    "Синодальный перевод (СИНОД)",
                    "1",
                )
            }

            // dbMap is keyed by a numeric id and holds the unzipped database file name and its
            // directory.
            dbMap.apply {
                this[1077] =
                    arrayListOf("bible_1077.db", dbDirectory())
            }

            val bibles = BibleModel().apply {
                this.key = "СИНОД"
                this.zipFileName = "bible_1077.db.zip"
                this.type = url1077()
                this.dbPath = dbDirectory()
                this.version = 1
                this.name = "Бытие"
                this.description = "Синодальный перевод (СИНОД)"
            }

            bibleModels.add(bibles)
        } else {
            bibleKeys.apply {
                add("SYNO")
            }

            bibleMap.apply {
                this[bibleKeys[0]] = arrayListOf(
                    "bible_1076.db.zip",
                    dbDirectory(),
                    url1076(),
                    "Бытие",
                    "",
                    "Синодальный перевод (SYNO)",
                    "1",
                )
            }

            dbMap.apply {
                this[1076] =
                    arrayListOf("bible_1076.db", dbDirectory())
            }

            val bibles = BibleModel().apply {
                this.key = "SYNO"
                this.zipFileName = "bible_1076.db.zip"
                this.type = url1076()
                this.dbPath = dbDirectory()
                this.version = 1
                this.name = "Бытие"
                this.description = "Синодальный перевод (SYNO)"
            }

            bibleModels.add(bibles)
        }
    }

    /**
     * Replaces the collections with the models whose type matches the stored selection, chr when
     * it equals chrId and cck otherwise, dropping models of any other type. An empty array leaves
     * every collection as it was. If no model matches, the key list ends empty and updateQuizBase
     * finds nothing, while dbMap still receives its entry.
     */
    fun populateFromModels(bibleModel: Array<BibleModel>) {
        if (bibleModel.isNotEmpty()) {
            bibleKeys.clear()
            this.bibleModels.clear()
            bibleMap.clear()

            val bibleId = PrefUtil.getInt(
                BibleSelectActivity.prefKey, BibleSelectActivity.chrId
            )
            val chrId = BibleSelectActivity.chrId

            if (bibleId == chrId) {
                for (model in bibleModel) {
                    if (model.type == "chr") {
                        bibleKeys.add(model.key)

                        // Eight strings in fixed order; updateQuizBase reads index 0, the zip file
                        // name.
                        bibleMap[model.key] = arrayListOf(
                            model.zipFileName,
                            model.dbPath,
                            model.type,
                            model.name,
                            model.extra,
                            model.description,
                            model.version.toString(),
                            model.size.toString()
                        )

                        this.bibleModels.add(model)
                    }
                }

                dbMap[1077] = arrayListOf(
                    "bible_1077.db",
                    dbDirectory()
                )
            } else {
                for (model in bibleModel) {
                    if (model.type == "cck") {
                        bibleKeys.add(model.key)

                        bibleMap[model.key] = arrayListOf(
                            model.zipFileName,
                            model.dbPath,
                            model.type,
                            model.name,
                            model.extra,
                            model.description,
                            model.version.toString(),
                            model.size.toString()
                        )

                        this.bibleModels.add(model)
                    }
                }

                dbMap[1076] = arrayListOf(
                    "bible_1076.db",
                    dbDirectory()
                )
            }
        }
    }

    /**
     * Rebuilds the collections from the JSON that saveBibleList wrote earlier.
     */
    fun parseBibleModels(tmpString: String) {
        val bibleList = Gson().fromJson(
            tmpString, Array<BibleModel>::class.java
        )

        CLog.d("bibleLog", "tmpString  -> $tmpString")

        populateFromModels(bibleList)
    }

    /**
     * Stores the full unfiltered array, so a later cached load still applies the type filter for
     * whichever selection is current then.
     */
    fun saveBibleList(bibleModel: Array<BibleModel>) {
        CLog.d("bibleLog", "setSharePreference")

        PrefUtil.putString(
            "RC_BIBLE_LIST",
            Gson().toJson(bibleModel)
        )
    }
}
