/*
 * Checks the app's plain rules under Robolectric without opening any screen: livestock type names,
 * tags and filters, detection classes and labels, translations and city names, record stats, JSON
 * parsing and round trips, and the limits and sets kept in Prefs. Some tests switch Prefs.lang to
 * "zh" partway through, so the assertions above that switch run under the default language.
 */
package com.jalvetra.app

import com.jalvetra.app.data.ChatMessage
import com.jalvetra.app.data.Conversation
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.parseConversationFromJson
import com.jalvetra.app.data.parseLivestockRecordFromJson
import com.jalvetra.app.data.parseProductFromJson
import com.jalvetra.app.data.toJson
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockRecordUtils
import com.jalvetra.app.util.LivestockTypes
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on, without a screen. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * freshServer clears the cached SharedPreferences and re-runs the application's onCreate, so
     * the post count, favourites and sold ids start empty and the language starts at its default
     * in each test.
     */
    @Before fun setUp() { freshServer() }

    @Test fun livestockTypesNormalize() {
        assertEquals("绵羊", LivestockTypes.normalizeType("羊"))
        // Surrounding whitespace, including a non-breaking space, is trimmed before lookup.
        assertEquals("马", LivestockTypes.normalizeType(" ئات\u00A0"))
        // This depends on the order of displayOptions: the entry at index 5 must map to 驴.
        assertEquals("驴", LivestockTypes.normalizeType(LivestockTypes.displayOptions()[5]))
        assertEquals("猪", LivestockTypes.normalizeType(" 猪 "))
        // normalizeType keeps an unknown name, only trimmed, but isValidType still rejects it.
        assertFalse(LivestockTypes.isValidType("猪"))
        Prefs.lang = "zh"
        assertEquals("羊", LivestockTypes.displayType("绵羊"))
    }

    @Test fun livestockTypesEmbedExtractAndFilter() {
        // A blank description yields only the tag, with 羊 normalized to 绵羊 inside it.
        assertEquals("【牲畜类型：绵羊】", LivestockTypes.embedType("  ", "羊"))
        // A non-blank description is trimmed and placed on its own line after the tag.
        assertEquals("【牲畜类型：牛】\nfat", LivestockTypes.embedType(" fat ", "牛"))
        // With several tags, extractType answers the first.
        assertEquals("牛", LivestockTypes.extractType("x【牲畜类型：牛】【牲畜类型：驴】"))
        assertNull(LivestockTypes.extractType("no tag"))
        // The tag in the second text is normalized before comparing, so 羊 matches the filter 绵羊.
        assertTrue(LivestockTypes.matchesFilter("t", "【牲畜类型：羊】", "绵羊"))
        // The second text's tag decides the result, even though the first text's tag equals the
        // filter.
        assertFalse(LivestockTypes.matchesFilter("【牲畜类型：牛】", "【牲畜类型：驴】", "牛"))
        assertFalse(LivestockTypes.matchesFilter("plain", "plain", "牛"))
        // An empty filter matches untagged text, while any non-empty filter rejects it.
        assertTrue(LivestockTypes.matchesFilter("plain", "plain", ""))
        // An empty type never matches, not even another empty type.
        assertFalse(LivestockTypes.typesMatch("", ""))
        assertFalse(LivestockTypes.matchesType("", "牛"))
    }

    @Test fun cocoClassesAndLabels() {
        assertEquals(setOf(17), LivestockTypes.cocoClassesForType("骆驼"))
        assertEquals(setOf(18), LivestockTypes.cocoClassesForType("山羊"))
        // An empty type gives all three classes; set equality ignores order.
        assertEquals(setOf(19, 18, 17), LivestockTypes.cocoClassesForType(""))
        Prefs.lang = "zh"
        // A given type name takes precedence over the class's default label.
        assertEquals("山羊", LivestockTypes.labelForClass(18, "山羊"))
        assertEquals("羊", LivestockTypes.labelForClass(18))
        assertEquals("驴", LivestockTypes.labelForClass(17, "驴"))
        assertEquals("马", LivestockTypes.labelForClass(17))
        assertEquals(I18n.t("livestock_count_bird"), LivestockTypes.labelForClass(0))
    }

    @Test fun i18nFallsBackAndFills() {
        // An unknown key comes back unchanged.
        assertEquals("no_such_key", I18n.t("no_such_key"))
        assertEquals("تولۇقلاڭ", I18n.t("please_fill"))
        Prefs.lang = "fr"
        // An unsupported language falls back to the Chinese text.
        assertEquals("首页", I18n.t("tab_home"))
        Prefs.lang = "kk"
        assertEquals("باس بەت", I18n.t("tab_home"))
    }

    @Test fun citiesNormalizeAndDisplay() {
        assertEquals("喀什", I18n.normalizeCity("قەشقەر"))
        // A shorter form of a name also maps to its city.
        assertEquals("库尔勒", I18n.normalizeCity("كور"))
        assertEquals("哈密", I18n.normalizeCity("قومۇل"))
        assertEquals("铁门关", I18n.normalizeCity("تېمېنگۈەن"))
        // An unknown city is trimmed and kept.
        assertEquals("Paris", I18n.normalizeCity(" Paris "))
        assertEquals("قەشقەر", I18n.getDisplayCity("喀什"))
        Prefs.lang = "zh"
        // Other spellings are normalized first, then shown in the current language.
        assertEquals("喀什", I18n.getDisplayCity("قاشقار"))
        // An index past the options gives an empty string.
        assertEquals("", I18n.getCityOption(32))
    }

    @Test fun recordStatsAndGenders() {
        val stats = LivestockRecordUtils.computeStats(listOf(
            LivestockRecord(gender = "公", breed = "A"), LivestockRecord(gender = "F", breed = " "),
            LivestockRecord(gender = "x", breed = "A")
        ))
        // "公" and "F" each count once, "x" counts for neither, and the blank breed is grouped
        // under "-". This gives A:2 and -:1.
        assertEquals(LivestockRecordUtils.CageStats(3, 1, 1, mapOf("A" to 2, "-" to 1)), stats)
        assertEquals("male", LivestockRecordUtils.normalizeGender(" MALE "))
        Prefs.lang = "zh"
        assertEquals("未知", LivestockRecordUtils.genderLabel("?"))
    }

    @Test fun productParsesAndRoundTrips() {
        val p = parseProductFromJson(JSONObject(
            """{"_id":"abc","title":"T","contactName":"Ali","images":["a",""],"liked_by_me":1,"createTime":5,"publisher_id":4,"device_id":"d"}"""
        ))
        // The string "abc" hashes to 96354, which is already positive, so the 31-bit mask leaves
        // it unchanged.
        assertEquals("abc".hashCode().toLong() and 0x7FFFFFFF, p.id)
        // The empty image entry is kept, so the join ends in "|".
        assertEquals(listOf("Ali", "a|"), listOf(p.contactName, p.images.joinToString("|")))
        assertTrue(p.likedByMe)
        assertEquals(5L, p.createTime)
        // The round trip relies on data-class equality of every parsed field.
        assertEquals(p, parseProductFromJson(p.toJson()))
    }

    @Test fun recordAndConversationParse() {
        val r = parseLivestockRecordFromJson(JSONObject(
            """{"id":3,"ring_number":"R","cage_number":"C","images":"[\"x\"]","create_time":9}"""
        ))
        assertEquals(listOf("R", "C", "x"), listOf(r.ringNumber, r.cageNumber) + r.images)
        // A value that isn't a JSON array becomes a one-item list.
        assertEquals(listOf("single.jpg"), parseLivestockRecordFromJson(JSONObject().put("images", "single.jpg")).images)
        val chat = Conversation("d", "n", "", mutableListOf(ChatMessage(1, "hi", "text", 7, true)))
        assertEquals(chat, parseConversationFromJson(chat.toJson()))
    }

    @Test fun prefsLimitFavouritesAndSoldIds() {
        repeat(2) { Prefs.incrementProductCount() }
        assertTrue(Prefs.canPostProduct())
        Prefs.incrementProductCount()
        // The third increment reaches the posting limit.
        assertFalse(Prefs.canPostProduct())

        val p = parseProductFromJson(JSONObject().put("id", 8).put("like_count", 2))
        Prefs.addFavorite(p)
        Prefs.addFavorite(p)
        // Adding the same id twice stores one entry.
        assertEquals(1, JSONArray(Prefs.favoritesJson).length())
        Prefs.updateFavoriteLike(8, false, 5)
        assertEquals(5, JSONArray(Prefs.favoritesJson).getJSONObject(0).getInt("like_count"))
        Prefs.removeFavorite(8)
        assertFalse(Prefs.isFavorite(8))

        Prefs.addSoldRecordId(3)
        Prefs.saveSoldAnimalId(3, 30)
        assertEquals(setOf(3L) to 30L, Prefs.getSoldRecordIds() to Prefs.getSoldAnimalId(3))
        Prefs.removeSoldRecordId(3)
        Prefs.removeSoldAnimalId(3)
        // After removal, getSoldAnimalId answers 0 for the missing id.
        assertEquals(emptySet<Long>() to 0L, Prefs.getSoldRecordIds() to Prefs.getSoldAnimalId(3))
    }
}
