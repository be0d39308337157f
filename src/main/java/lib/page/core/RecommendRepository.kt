package lib.page.core

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The recommended reading plans (assets/recommend/plans.json) and the user's state with each
 * (kept in the settings store): picked plans in the user's order, the one being read, progress and
 * finished counts.
 */
class RecommendRepository private constructor(private val context: Context) {

    /**
     * Each plan's state is stored as JSON under the plan's code. An order of Int.MAX_VALUE puts
     * plans with no stored order last.
     */
    private class UserState(
        var selected: Boolean = false,
        var running: Boolean = false,
        var progress: Int = 0,
        var badgeCount: Int = 0,
        var order: Int = Int.MAX_VALUE
    )

    /** Every plan, in the file's order, with the user's state. */
    @Synchronized
    fun getCategories(): List<RecommendCategory> {
        val states = loadStates()
        /**
         * The asset file is read and parsed on every call, and no parsed copy is kept. A missing
         * field throws JSONException.
         */
        val groups = JSONArray(context.assets.open(PLANS).bufferedReader().use { it.readText() })
        val categories = ArrayList<RecommendCategory>()
        for (g in 0 until groups.length()) {
            val group = groups.getJSONObject(g)
            val header = RecommendCategory.Header(group.getString("title"))
            val plans = group.getJSONArray("plans")
            for (p in 0 until plans.length()) {
                val plan = plans.getJSONObject(p)
                val code = plan.getString("code")
                val readings = plan.getJSONArray("readings").let { array ->
                    (0 until array.length()).map {
                        val pair = array.getJSONArray(it)
                        RecommendCategory.Reading(pair.getInt(0), pair.getInt(1))
                    }
                }
                // A plan with no saved state starts unpicked, with no progress.
                val state = states[code] ?: UserState()
                // isCompleted is left false here, so for these categories isValid is the same as
                // isSelected.
                categories.add(
                    RecommendCategory(
                        header,
                        RecommendCategory.Info(code, plan.getString("name"), plan.getString("description"), categories.size),
                        readings,
                        RecommendCategory.Status(state.selected, state.running, state.progress, state.badgeCount)
                    )
                )
            }
        }
        return categories
    }

    /** The plans the user picked, in the user's order. */
    fun getRecommendUsers(): List<RecommendCategory> {
        val states = loadStates()
        // Plans with no stored order sort last. sortedBy is stable, so ties keep the file order.
        return getCategories().filter { it.status.isSelected }.sortedBy { states[it.info.code]?.order ?: Int.MAX_VALUE }
    }

    /** Keeps [picked] as the user's plans, in that order; the first is read now unless one of them is. */
    @Synchronized
    fun saveRecommendUsers(picked: List<RecommendCategory>) {
        // Each writing method loads, changes and saves the whole map. @Synchronized stops two such
        // calls on this instance from overwriting each other's changes.
        val states = loadStates()
        // Every earlier pick is cleared first, so a plan left out of picked becomes unpicked but
        // keeps its progress and badges.
        states.values.forEach { it.selected = false }
        picked.forEachIndexed { i, category ->
            states.getOrPut(category.info.code) { UserState() }.apply {
                selected = true
                order = i
            }
        }
        // A running plan that is still picked keeps running. Otherwise the running flag moves to
        // the first pick, or to no plan when picked is empty.
        if (states.values.none { it.selected && it.running }) {
            states.values.forEach { it.running = false }
            picked.firstOrNull()?.let { states[it.info.code]?.running = true }
        }
        saveStates(states)
    }

    /** Makes the plan [code] the one read now, from its first reading. */
    @Synchronized
    fun startRecommendUser(code: String) {
        val states = loadStates()
        // Only one plan runs at a time.
        states.values.forEach { it.running = false }
        // An unknown code gets a new picked state. A known code keeps its selected flag as it was.
        states.getOrPut(code) { UserState(selected = true) }.apply {
            running = true
            progress = 0
        }
        saveStates(states)
    }

    /** Counts one more reading of the plan read now. */
    @Synchronized
    fun addProgress() {
        val states = loadStates()
        // Nothing is counted when no plan runs, and progress is not capped at the plan's length
        // here.
        states.values.firstOrNull { it.running }?.let { it.progress++ }
        saveStates(states)
    }

    /**
     * If the plan read now has all its readings done, counts it finished (one more badge), stops it
     * and returns its code; otherwise null.
     */
    @Synchronized
    fun completeRunning(): String? {
        val states = loadStates()
        // A running code that is not in the plans file never shows up here, so it is never
        // completed.
        val running = getCategories().firstOrNull { it.status.isRunning } ?: return null
        // For example, with 30 readings, progress of 30 or more completes the plan and 29 returns
        // null.
        if (running.status.progress < running.contentCount) return null
        states[running.info.code]?.apply {
            this.running = false
            progress = 0
            badgeCount++
        }
        saveStates(states)
        return running.info.code
    }

    /**
     * Missing fields read as false or 0, and order as Int.MAX_VALUE. With nothing saved the map is
     * empty.
     */
    private fun loadStates(): HashMap<String, UserState> {
        val states = HashMap<String, UserState>()
        val json = JSONObject(PrefUtil.getString(USERS_KEY, null) ?: "{}")
        for (code in json.keys()) {
            val s = json.getJSONObject(code)
            states[code] = UserState(
                s.optBoolean("selected"), s.optBoolean("running"), s.optInt("progress"),
                s.optInt("badgeCount"), s.optInt("order", Int.MAX_VALUE)
            )
        }
        return states
    }

    private fun saveStates(states: Map<String, UserState>) {
        val json = JSONObject()
        for ((code, s) in states) {
            json.put(code, JSONObject()
                .put("selected", s.selected).put("running", s.running).put("progress", s.progress)
                .put("badgeCount", s.badgeCount).put("order", s.order))
        }
        // The whole map is rewritten as one JSON string under one key.
        PrefUtil.putString(USERS_KEY, json.toString())
    }

    companion object {
        private const val PLANS = "recommend/plans.json"
        private const val USERS_KEY = "RECOMMEND_USERS"
        private var instance: RecommendRepository? = null

        /** The repository, or null when the app has no plans. */
        @Synchronized
        fun getInstance(context: Context): RecommendRepository? {
            // The application context of the first call is kept for the life of the process. Later
            // calls get the same instance whatever context they pass.
            instance?.let { return it }
            // When the asset is missing nothing is cached, so each call checks the assets again.
            val hasPlans = context.assets.list("recommend")?.contains("plans.json") == true
            return if (hasPlans) RecommendRepository(context.applicationContext).also { instance = it } else null
        }
    }
}
