/*
 * Helpers that normalize raw livestock record fields and summarize a list of records.
 * parseImagesField accepts images stored either as a JSON array or as a string. normalizeGender
 * maps a fixed set of spellings onto "male", "female" or "unknown", and both computeStats and
 * genderLabel go through it, so counts and labels agree. The summary is returned as CageStats.
 */
package com.jalvetra.app.util

import com.jalvetra.app.data.LivestockRecord
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object LivestockRecordUtils {

    /**
     * A string value of ["a.jpg",""] gives [a.jpg], and a plain a.jpg gives [a.jpg]. A string that
     * starts with [ but fails to parse is kept whole as one entry. A missing key or any other type
     * gives an empty list, and blank entries are always dropped.
     */
    fun parseImagesField(o: JSONObject): List<String> {
        val images = mutableListOf<String>()
        when (val raw = o.opt("images")) {
            is JSONArray -> {
                for (i in 0 until raw.length()) {
                    val item = raw.optString(i, "")
                    if (item.isNotBlank()) images.add(item)
                }
            }
            is String -> {
                val text = raw.trim()
                if (text.startsWith("[")) {
                    try {
                        val arr = JSONArray(text)
                        for (i in 0 until arr.length()) {
                            val item = arr.optString(i, "")
                            if (item.isNotBlank()) images.add(item)
                        }
                    } catch (_: Exception) {
                        if (text.isNotBlank()) images.add(text)
                    }
                } else if (text.isNotBlank()) {
                    images.add(text)
                }
            }
        }
        return images
    }

    fun computeStats(records: List<LivestockRecord>): CageStats {
        var maleCount = 0
        var femaleCount = 0
        // A linked map keeps breeds in first-seen order. Records with a blank breed are counted
        // under "-".
        val breedCounts = linkedMapOf<String, Int>()
        records.forEach { r ->
            when (normalizeGender(r.gender)) {
                "male" -> maleCount++
                "female" -> femaleCount++
            }
            val key = r.breed.trim().ifEmpty { "-" }
            breedCounts[key] = (breedCounts[key] ?: 0) + 1
        }
        // male + female can be less than total, because records whose gender normalizes to
        // "unknown" are not counted in either.
        return CageStats(
            total = records.size,
            male = maleCount,
            female = femaleCount,
            breedCounts = breedCounts
        )
    }

    fun normalizeGender(value: String): String {
        // Trimming and lowercasing with Locale.ROOT make an input like " M " match "m", whatever
        // the device locale.
        val v = value.trim().lowercase(Locale.ROOT)
        return when {
            v in listOf("male", "m", "公", "\u0626\u06d5\u0631\u0643\u06d5\u0643") -> "male"
            v in listOf("female", "f", "母", "\u0686\u0649\u0634\u0649") -> "female"
            else -> "unknown"
        }
    }

    fun genderLabel(value: String): String {
        return when (normalizeGender(value)) {
            "male" -> I18n.t("livestock_gender_male")
            "female" -> I18n.t("livestock_gender_female")
            else -> I18n.t("livestock_gender_unknown")
        }
    }

    data class CageStats(
        val total: Int,
        val male: Int,
        val female: Int,
        val breedCounts: Map<String, Int>
    )
}
