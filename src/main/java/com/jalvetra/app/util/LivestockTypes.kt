package com.jalvetra.app.util

import com.jalvetra.app.data.Prefs
import com.jalvetra.app.ml.Yolov8Detector.CLASS_COW
import com.jalvetra.app.ml.Yolov8Detector.CLASS_HORSE
import com.jalvetra.app.ml.Yolov8Detector.CLASS_SHEEP

/**
 * Fixed livestock type list.
 * Stored internally in Chinese.
 * Displayed (and entered from the chooser) per the active UI language:
 *   zh → 牛 / 羊 / 山羊 / 骆驼 / 驴 (绵羊 is shown as 羊)
 *   ug → كالا / ئات / قوي / ئۆچكە / تۆگە / ئېشەك
 *   kk → labels from typeOptionsKk
 * The alias 「羊」 is normalized to the fixed type 「绵羊」.
 */
object LivestockTypes {
    /** Canonical Chinese storage values. */
    val TYPES = listOf("牛", "马", "绵羊", "山羊", "骆驼", "驴")

    /**
     * Index-aligned with TYPES, as is typeOptionsKk: entry i labels TYPES[i], so reordering either
     * list relabels types.
     */
    private val typeOptionsUg = listOf("كالا", "ئات", "قوي", "ئۆچكە", "تۆگە", "ئېشەك")
    private val typeOptionsKk = listOf(
        "\u0633\u0649\u064a\u0649\u0631", "\u0627\u062a", "\u0642\u043e\u0439",
        "\u06d5\u0634\u0643", "\u062a\u06c7\u064a\u06d5", "\u06d5\u0633\u06d5\u0643"
    )

    /** zh display wording differs from storage: store 绵羊, show 羊. */
    private val zhDisplayAlias = mapOf("绵羊" to "羊")

    /** Display label for a canonical Chinese storage type in the current UI language. */
    fun displayType(zhType: String): String {
        val canon = normalizeType(zhType)
        val idx = TYPES.indexOf(canon)
        if (idx < 0) return zhType
        return when (Prefs.lang) {
            "ug" -> typeOptionsUg.getOrNull(idx) ?: canon
            "kk" -> typeOptionsKk.getOrNull(idx) ?: canon
            else -> zhDisplayAlias[canon] ?: canon
        }
    }

    /** Display labels for all types, in canonical order (chooser options). */
    fun displayOptions(): List<String> = TYPES.map { displayType(it) }

    /**
     * Normalize a typed livestock type to the canonical Chinese storage value.
     * Accepts the canonical Chinese value, an alias value (羊 → 绵羊),
     * OR a display label for any language (zh/ug/kk). Returns the trimmed input
     * unchanged when it doesn't match a known type (isValidType gates those).
     */
    fun normalizeType(input: String): String {
        // Non-breaking spaces become plain spaces and the result is trimmed again, so padded
        // labels still match.
        val t = input.trim().replace("\u00A0", " ").trim()
        if (t.isEmpty()) return t
        if (t == "羊") return "绵羊"
        if (TYPES.indexOf(t) >= 0) return t
        // Match any language's display label → canonical Chinese.
        for (i in typeOptionsUg.indices) if (typeOptionsUg[i].trim() == t) return TYPES[i]
        for (i in typeOptionsKk.indices) if (typeOptionsKk[i].trim() == t) return TYPES[i]
        // No endless recursion: displayType normalizes canonical values, which always return at
        // the TYPES check above before reaching this loop.
        for (i in TYPES.indices) if (displayType(TYPES[i]) == t) return TYPES[i]
        return t
    }

    /** True if the input maps to a valid fixed type (in any language, or Chinese alias). */
    fun isValidType(input: String): Boolean {
        val canon = normalizeType(input)
        return TYPES.contains(canon)
    }

    /**
     * Must stay in step with the pattern in extractType, or embedded tags are no longer found.
     */
    const val TAG_PREFIX = "【牲畜类型："
    const val TAG_SUFFIX = "】"

    /** Embed the type tag at the start of the description. */
    fun embedType(description: String, type: String): String {
        val typeTag = normalizeType(type)
        val desc = description.trim()
        // With an empty description the tag stands alone, with no trailing newline.
        return if (desc.isEmpty()) {
            "$TAG_PREFIX$typeTag$TAG_SUFFIX"
        } else {
            "$TAG_PREFIX$typeTag$TAG_SUFFIX\n$desc"
        }
    }

    /** Extract the livestock type tag from text. Returns canonical Chinese type, or null. */
    fun extractType(text: String): String? {
        // The lazy group takes the first tag only, up to its first 】; "【牲畜类型：牛】【牲畜类型：驴】" yields 牛.
        val m = Regex("【牲畜类型：(.+?)】").find(text) ?: return null
        return m.groupValues.getOrNull(1)?.let { normalizeType(it) }
    }

    /** Compare stored/searched types under normalization. */
    fun typesMatch(a: String, b: String): Boolean {
        // Empty values never match, not even each other.
        if (a.isEmpty() || b.isEmpty()) return false
        return normalizeType(a) == normalizeType(b)
    }

    /** Filter posts: type tag may be in description or title. */
    fun matchesFilter(title: String, desc: String, filterType: String): Boolean {
        if (filterType.isEmpty()) return true
        // A description tag wins over a title tag; with neither, any non-empty filter rejects the
        // post.
        val postType = extractType(desc) ?: (extractType(title) ?: return false)
        return typesMatch(postType, filterType)
    }

    /** Check whether a livestock row's stored `type` column matches an optional filter. */
    fun matchesType(animalType: String, filterType: String): Boolean {
        if (filterType.isEmpty()) return true
        if (animalType.isEmpty()) return false
        return typesMatch(animalType, filterType)
    }

    /** COCO class IDs acceptable for a livestock type. */
    fun cocoClassesForType(type: String): Set<Int> {
        return when (normalizeType(type)) {
            "牛" -> setOf(CLASS_COW)
            "马" -> setOf(CLASS_HORSE)
            "绵羊", "山羊" -> setOf(CLASS_SHEEP) // sheep / goat
            "骆驼" -> setOf(CLASS_HORSE) // COCO has no camel; horse is used instead
            "驴" -> setOf(CLASS_HORSE)
            else -> setOf(CLASS_COW, CLASS_SHEEP, CLASS_HORSE) // unknown type → accept all livestock classes
        }
    }

    /** Human-readable label for a detected COCO class. */
    fun labelForClass(classId: Int, filterType: String = ""): String = when (classId) {
        CLASS_COW -> displayType("牛")
        // The sheep class covers both sheep and goat; the filter picks which label to show.
        CLASS_SHEEP -> when (normalizeType(filterType)) {
            "山羊" -> displayType("山羊")
            else -> displayType("绵羊")
        }
        // Camel, donkey and horse all detect as the horse class, so only the filter picks the label.
        CLASS_HORSE -> when (normalizeType(filterType)) {
            "骆驼" -> displayType("骆驼")
            "驴" -> displayType("驴")
            else -> displayType("马")
        }
        else -> I18n.t("livestock_count_bird") // any other class
    }
}
