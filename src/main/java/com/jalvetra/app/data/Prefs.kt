/*
 * Keeps the app's local state in one private SharedPreferences file: session credentials, profile
 * and role, JSON lists of products, jobs, chats and favorites, daily posting counters and
 * sold-record mappings. Prefs.init must run before any property or method, because every access
 * goes through sp(), which opens the file once from the stored application context. Structured
 * data is kept as JSON text or comma-joined ids. Helper methods parse the whole string, change it
 * in memory and write it back, and most of them catch errors, so a corrupt value reads as empty or
 * the change is skipped. clearLogin and clearUserSession remove chosen groups of keys on sign-out.
 */
package com.jalvetra.app.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

object Prefs {
    private const val NAME = "charwadash_prefs"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_OPENID = "openid"
    private const val KEY_LOGIN_DONE = "login_done"
    private const val KEY_LANG = "lang"
    private const val KEY_USER_PROFILE = "user_profile"
    private const val KEY_PUBLISHED_PRODUCTS = "published_products"
    private const val KEY_FAVORITE_PRODUCTS = "favorite_products"
    private const val KEY_TODAY_STATUS = "today_status"
    private const val KEY_AVAILABILITY_POPUP = "availability_popup_key"
    private const val KEY_CONVERSATIONS = "conversations"
    private const val KEY_USER_ROLE = "user_role"
    private const val KEY_GLOBAL_REGISTERED_COUNT = "global_registered_count"
    private const val KEY_GLOBAL_PUBLISHED_COUNT = "global_published_count"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_PHONE = "user_phone"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * Only the application context is kept, so an Activity passed to init is not retained by this
     * object; until init runs, reading this throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    /**
     * Volatile so that a reference published by one thread inside the lock is seen by other
     * threads in the unlocked first check of sp().
     */
    @Volatile private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Double-checked lazy open: the fast path reads the cached instance without locking, and the
     * second check inside the lock stops two threads that both saw null from opening the file
     * twice.
     */
    private fun sp(): SharedPreferences {
        var p = prefs
        if (p == null) {
            synchronized(this) {
                p = prefs
                if (p == null) {
                    p = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                    prefs = p
                }
            }
        }
        // Every path above has assigned a non-null instance to p, so the assertion cannot fail
        // here.
        return p!!
    }

    /**
     * getString is declared nullable, so each String property repeats its default after the elvis
     * operator. Every setter uses apply(), which updates the in-memory values at once and writes
     * to disk in the background.
     */
    var accessToken: String
        get() = sp().getString(KEY_ACCESS_TOKEN, "") ?: ""
        set(token) = sp().edit().putString(KEY_ACCESS_TOKEN, token).apply()

    var openId: String
        get() = sp().getString(KEY_OPENID, "") ?: ""
        set(id) = sp().edit().putString(KEY_OPENID, id).apply()

    var isLoginDone: Boolean
        get() = sp().getBoolean(KEY_LOGIN_DONE, false)
        set(done) = sp().edit().putBoolean(KEY_LOGIN_DONE, done).apply()

    var lang: String
        get() = sp().getString(KEY_LANG, "ug") ?: "ug"
        set(lang) = sp().edit().putString(KEY_LANG, lang).apply()

    /**
     * Properties holding JSON default to an empty object or empty array literal, so parsing a
     * value that was never written gives an empty result instead of an exception.
     */
    var userProfileJson: String
        get() = sp().getString(KEY_USER_PROFILE, "{}") ?: "{}"
        set(json) = sp().edit().putString(KEY_USER_PROFILE, json).apply()

    var publishedProductsJson: String
        get() = sp().getString(KEY_PUBLISHED_PRODUCTS, "[]") ?: "[]"
        set(json) = sp().edit().putString(KEY_PUBLISHED_PRODUCTS, json).apply()

    var favoriteProductsJson: String
        get() = sp().getString(KEY_FAVORITE_PRODUCTS, "[]") ?: "[]"
        set(json) = sp().edit().putString(KEY_FAVORITE_PRODUCTS, json).apply()

    var todayStatus: String
        get() = sp().getString(KEY_TODAY_STATUS, "unknown") ?: "unknown"
        set(status) = sp().edit().putString(KEY_TODAY_STATUS, status).apply()

    var availabilityPopupKey: String
        get() = sp().getString(KEY_AVAILABILITY_POPUP, "") ?: ""
        set(key) = sp().edit().putString(KEY_AVAILABILITY_POPUP, key).apply()

    var conversationsJson: String
        get() = sp().getString(KEY_CONVERSATIONS, "{}") ?: "{}"
        set(json) = sp().edit().putString(KEY_CONVERSATIONS, json).apply()

    fun saveUserRole(role: Int) {
        sp().edit().putInt(KEY_USER_ROLE, role).apply()
    }

    /**
     * Returns 0 when no role has been saved, and again after clearLogin or clearUserSession
     * removes the key.
     */
    fun getUserRole(): Int {
        return sp().getInt(KEY_USER_ROLE, 0)
    }

    /**
     * Both global counters default to -1, so a count that was never stored can be told apart from
     * a stored count of 0.
     */
    fun getGlobalRegisteredCount(): Int {
        return sp().getInt(KEY_GLOBAL_REGISTERED_COUNT, -1)
    }

    fun setGlobalRegisteredCount(count: Int) {
        sp().edit().putInt(KEY_GLOBAL_REGISTERED_COUNT, count).apply()
    }

    fun getGlobalPublishedCount(): Int {
        return sp().getInt(KEY_GLOBAL_PUBLISHED_COUNT, -1)
    }

    fun setGlobalPublishedCount(count: Int) {
        sp().edit().putInt(KEY_GLOBAL_PUBLISHED_COUNT, count).apply()
    }

    /**
     * Defaults to 0 when unset; neither clearLogin nor clearUserSession removes this key.
     */
    var userId: Long
        get() = sp().getLong(KEY_USER_ID, 0L)
        set(id) = sp().edit().putLong(KEY_USER_ID, id).apply()

    // Phone number of the signed-in user.
    var userPhone: String
        get() = sp().getString(KEY_USER_PHONE, "") ?: ""
        set(phone) = sp().edit().putString(KEY_USER_PHONE, phone).apply()

    // Identifier of this installation; not removed by clearLogin() or
    // clearUserSession().
    var deviceId: String
        get() = sp().getString(KEY_DEVICE_ID, "") ?: ""
        set(id) = sp().edit().putString(KEY_DEVICE_ID, id).apply()

    /**
     * Stored under a literal key rather than a constant; neither clear method removes it.
     */
    var unreadChatCount: Int
        get() = sp().getInt("unread_chat", 0)
        set(c) = sp().edit().putInt("unread_chat", c).apply()

    // Timestamp of the last chat message that has already been notified.
    var lastNotifiedChatTime: Long
        get() = sp().getLong("last_notified_chat_time", 0L)
        set(t) = sp().edit().putLong("last_notified_chat_time", t).apply()

    /**
     * Separate key from favoriteProductsJson; clearUserSession removes that one but not this list.
     * Each element is a JSON object matched by its "id" field.
     */
    var favoritesJson: String
        get() = sp().getString("favorites", "[]") ?: "[]"
        set(json) = sp().edit().putString("favorites", json).apply()

    /**
     * Linear scan by id; any parse error, including an element that is not an object, yields
     * false. An element with no numeric id reads as 0 through optLong.
     */
    fun isFavorite(productId: Long): Boolean {
        return try {
            val arr = org.json.JSONArray(favoritesJson)
            (0 until arr.length()).any { arr.getJSONObject(it).optLong("id") == productId }
        } catch (_: Exception) { false }
    }

    /**
     * Skips the append when an element with the same id exists, so at most one entry per id is
     * added here. If the stored text cannot be parsed, nothing is written.
     */
    fun addFavorite(product: com.jalvetra.app.data.ProductCard) {
        try {
            val arr = org.json.JSONArray(favoritesJson)
            val exists = (0 until arr.length()).any { arr.getJSONObject(it).optLong("id") == product.id }
            if (!exists) arr.put(product.toJson())
            favoritesJson = arr.toString()
        } catch (_: Exception) {}
    }

    /**
     * Rebuilds the array without every element whose id matches; if any element fails
     * getJSONObject, the exception aborts the whole removal and the stored list stays as it was.
     */
    fun removeFavorite(productId: Long) {
        try {
            val arr = org.json.JSONArray(favoritesJson)
            val newArr = org.json.JSONArray()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                if (o.optLong("id") != productId) newArr.put(o)
            }
            favoritesJson = newArr.toString()
        } catch (_: Exception) {}
    }

    /**
     * Collects ids into a set, so repeated ids collapse; any parse error returns an empty set.
     */
    fun getLikedProductIds(): Set<Long> {
        return try {
            val arr = org.json.JSONArray(favoritesJson)
            (0 until arr.length()).map { arr.getJSONObject(it).optLong("id") }.toSet()
        } catch (_: Exception) { emptySet() }
    }

    /**
     * Updates only the first element with a matching id, storing liked as 1 or 0. It saves and
     * returns at once; when no element matches, nothing is written.
     */
    fun updateFavoriteLike(productId: Long, liked: Boolean, likeCount: Int) {
        try {
            val arr = org.json.JSONArray(favoritesJson)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                if (o.optLong("id") == productId) {
                    o.put("liked_by_me", if (liked) 1 else 0)
                    o.put("like_count", likeCount)
                    arr.put(i, o)
                    favoritesJson = arr.toString()
                    return
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Filters the cached list first and then drops the id from the my_product_ids string. Because
     * removeMyProductId runs after the write, a parse error leaves both stores untouched.
     */
    fun removeFromMyPublished(productId: Long) {
        try {
            val arr = org.json.JSONArray(myPublishedProductsJson)
            val newArr = org.json.JSONArray()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                if (o.optLong("id") != productId) newArr.put(o)
            }
            myPublishedProductsJson = newArr.toString()
            removeMyProductId(productId)
        } catch (_: Exception) {}
    }

    // ── DAILY POST LIMITS ──────────────────────────────────────
    fun canPostProduct(): Boolean {
        // The day key is the current date as yyyyMMdd in the device's time zone; a stored date
        // that differs from today means the count restarts at 0.
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val lastDate = sp().getString("daily_product_date", "")
        val count = if (lastDate == today) sp().getInt("daily_product_count", 0) else 0
        // Three posts per day: with a stored count of 2 this returns true, and after one more
        // increment the count is 3 and it returns false.
        return count < 3
    }

    fun incrementProductCount() {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val lastDate = sp().getString("daily_product_date", "")
        // Either adds one to today's count or starts a new day at 1. The date and count are
        // written in one edit, so they always change together.
        val count = if (lastDate == today) sp().getInt("daily_product_count", 0) + 1 else 1
        sp().edit().putString("daily_product_date", today).putInt("daily_product_count", count).apply()
    }

    fun canChangeStatus(): Boolean {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val lastDate = sp().getString("daily_status_date", "")
        val count = if (lastDate == today) sp().getInt("daily_status_count", 0) else 0
        // Status changes use their own date and count keys with a limit of two per day; after two
        // increments on the same day this returns false until the date changes.
        return count < 2
    }

    fun incrementStatusCount() {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val lastDate = sp().getString("daily_status_date", "")
        val count = if (lastDate == today) sp().getInt("daily_status_count", 0) + 1 else 1
        sp().edit().putString("daily_status_date", today).putInt("daily_status_count", count).apply()
    }

    var appVersion: Int
        get() = sp().getInt("app_version", 0)
        set(v) = sp().edit().putInt("app_version", v).apply()

    // ال IDs تبعت منيي (شىخسى ئېلان قويغان)
    fun addMyProductId(id: Long) {
        // Ids are kept as a comma-joined string; empty pieces from splitting an empty value are
        // filtered out before use.
        val existing = sp().getString("my_product_ids", "") ?: ""
        val ids = existing.split(",").filter { it.isNotEmpty() }.toMutableList()
        // The new id is put first and is not checked for duplicates, so "5,3" becomes "7,5,3" and
        // adding 5 again gives "5,5,3".
        ids.add(0, id.toString())
        sp().edit().putString("my_product_ids", ids.joinToString(",")).apply()
    }

    fun getMyProductIds(): Set<Long> {
        val existing = sp().getString("my_product_ids", "") ?: ""
        // Pieces that do not parse as Long are dropped, and duplicates collapse in the returned
        // set.
        return existing.split(",").filter { it.isNotEmpty() }.mapNotNull { it.toLongOrNull() }.toSet()
    }

    fun removeMyProductId(id: Long) {
        // Rewrites the string from the parsed set, so the removal also drops duplicates and
        // unparsable pieces: "5,3,5" with 3 removed becomes "5".
        val ids = getMyProductIds().toMutableSet()
        ids.remove(id)
        sp().edit().putString("my_product_ids", ids.joinToString(",")).apply()
    }

    var myPublishedProductsJson: String
        get() = sp().getString("my_published_products", "[]") ?: "[]"
        set(json) = sp().edit().putString("my_published_products", json).apply()

    var pendingProductsJson: String
        get() = sp().getString("pending_products", "[]") ?: "[]"
        set(json) = sp().edit().putString("pending_products", json).apply()

    // ── OFFLINE CACHE ──────────────────────────────────────────
    fun saveCache(key: String, value: String) {
        // The "cache_" prefix keeps caller-chosen keys apart from the fixed keys in this file;
        // loadCache returns an empty string for a key never saved.
        sp().edit().putString("cache_$key", value).apply()
    }
    fun loadCache(key: String): String {
        return sp().getString("cache_$key", "") ?: ""
    }

    // ── SOLD ANIMAL RECORDS ────────────────────────────────────
    private const val KEY_SOLD_RECORD_IDS = "sold_record_ids"

    fun getSoldRecordIds(): Set<Long> {
        return try {
            // Sold record ids are a JSON array of numbers, unlike the comma-joined string used for
            // my product ids.
            val arr = org.json.JSONArray(sp().getString(KEY_SOLD_RECORD_IDS, "[]") ?: "[]")
            val set = mutableSetOf<Long>()
            // optLong yields 0 for an entry that is not a number, so such entries turn into the id
            // 0.
            for (i in 0 until arr.length()) set.add(arr.optLong(i))
            set
        } catch (_: Exception) { emptySet() }
    }

    fun addSoldRecordId(id: Long) {
        val set = getSoldRecordIds().toMutableSet()
        set.add(id)
        // The set goes back as a new JSON array, so an id that is already present is not stored
        // twice.
        sp().edit().putString(KEY_SOLD_RECORD_IDS, org.json.JSONArray(set.toList()).toString()).apply()
    }

    fun removeSoldRecordId(id: Long) {
        val set = getSoldRecordIds().toMutableSet()
        set.remove(id)
        sp().edit().putString(KEY_SOLD_RECORD_IDS, org.json.JSONArray(set.toList()).toString()).apply()
    }

    fun saveSoldAnimalId(recordId: Long, animalId: Long) {
        val map = getSoldAnimalIdMap().toMutableMap()
        // JSONObject keys are strings, so both ids are stored as their decimal text; saving the
        // same record id again replaces the old animal id.
        map[recordId.toString()] = animalId.toString()
        sp().edit().putString("sold_animal_id_map", JSONObject(map).toString()).apply()
    }

    fun getSoldAnimalId(recordId: Long): Long {
        val map = getSoldAnimalIdMap()
        // Returns 0 when the record has no entry or its stored value does not parse as Long.
        return map[recordId.toString()]?.toLongOrNull() ?: 0L
    }

    private fun getSoldAnimalIdMap(): Map<String, String> {
        return try {
            // A parse error gives an empty map, so the next save or remove replaces the unreadable
            // value with a fresh object.
            val json = JSONObject(sp().getString("sold_animal_id_map", "{}") ?: "{}")
            val map = mutableMapOf<String, String>()
            val keys = json.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                map[k] = json.optString(k, "")
            }
            map
        } catch (_: Exception) { emptyMap() }
    }

    @Throws(JSONException::class)
    fun removeSoldAnimalId(recordId: Long) {
        val map = getSoldAnimalIdMap().toMutableMap()
        map.remove(recordId.toString())
        sp().edit().putString("sold_animal_id_map", JSONObject(map).toString()).apply()
    }

    // ── JOBS ───────────────────────────────────────────────────
    var publishedJobsJson: String
        get() = sp().getString("published_jobs", "[]") ?: "[]"
        set(json) = sp().edit().putString("published_jobs", json).apply()

    var favoriteJobsJson: String
        get() = sp().getString("favorite_jobs", "[]") ?: "[]"
        set(json) = sp().edit().putString("favorite_jobs", json).apply()

    var favoriteWorkersJson: String
        get() = sp().getString("favorite_workers", "[]") ?: "[]"
        set(json) = sp().edit().putString("favorite_workers", json).apply()

    var workerProfilesJson: String
        get() = sp().getString("worker_profiles", "{}") ?: "{}"
        set(json) = sp().edit().putString("worker_profiles", json).apply()

    var myWorkInfoJson: String
        get() = sp().getString("my_work_info", "{}") ?: "{}"
        set(json) = sp().edit().putString("my_work_info", json).apply()

    var myPublishedJobsJson: String
        get() = sp().getString("my_published_jobs", "[]") ?: "[]"
        set(json) = sp().edit().putString("my_published_jobs", json).apply()

    var pendingJobsJson: String
        get() = sp().getString("pending_jobs", "[]") ?: "[]"
        set(json) = sp().edit().putString("pending_jobs", json).apply()

    /**
     * Jobs share the product counter and its limit: two products and one job on the same day use
     * up all three posts.
     */
    fun canPostJob(): Boolean = canPostProduct()
    fun incrementJobCount() = incrementProductCount()
    /**
     * Job ids go into the same my_product_ids list, so getMyProductIds returns them alongside
     * product ids.
     */
    fun addMyJobId(id: Long) = addMyProductId(id)

    // ── SIGNUP DATA ────────────────────────────────────────────
    fun saveSignupData(json: String) {
        // Stored as given with no parsing; neither clear method removes it, so it survives
        // sign-out.
        sp().edit().putString("signup_data", json).apply()
    }

    fun loadSignupData(): String {
        return sp().getString("signup_data", "") ?: ""
    }

    var readConversationsJson: String
        get() = sp().getString("read_conversations", "{}") ?: "{}"
        set(json) = sp().edit().putString("read_conversations", json).apply()

    var messagePinnedJson: String
        get() = sp().getString("message_pinned", "[]") ?: "[]"
        set(json) = sp().edit().putString("message_pinned", json).apply()

    var messageDeletedJson: String
        get() = sp().getString("message_deleted", "{}") ?: "{}"
        set(json) = sp().edit().putString("message_deleted", json).apply()

    fun clearLogin() {
        // Removes only the five session keys; userId, userPhone, cached lists and chat state stay,
        // which is narrower than clearUserSession.
        sp().edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_OPENID)
            .remove(KEY_LOGIN_DONE)
            .remove(KEY_USER_ROLE)
            .remove(KEY_USER_PROFILE)
            .apply()
    }

    // Everything clearLogin() removes, plus the user's chat state
    // (conversations and read/pin/delete markers), today/popup status and the
    // saved favorite/published product lists. Device-level values such as the
    // daily limits, app version and device id are kept.
    fun clearUserSession() {
        sp().edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_OPENID)
            .remove(KEY_LOGIN_DONE)
            .remove(KEY_USER_ROLE)
            .remove(KEY_USER_PROFILE)
            .remove(KEY_CONVERSATIONS)
            .remove("read_conversations")
            .remove("message_pinned")
            .remove("message_deleted")
            .remove(KEY_TODAY_STATUS)
            .remove(KEY_AVAILABILITY_POPUP)
            .remove(KEY_FAVORITE_PRODUCTS)
            .remove(KEY_PUBLISHED_PRODUCTS)
            .apply()
    }
}
