/*
 * Converts between org.json objects and the job, product, livestock and conversation models.
 * Parsers read keys with opt defaults, so missing keys give empty, zero or false values instead of
 * exceptions; a conversation message that is not an object is the exception. Job, product and
 * conversation have toJson counterparts whose keys their parsers read back, while livestock
 * records are only parsed. Several parsers accept alternate key names and try one before the
 * other.
 */
package com.jalvetra.app.data

import org.json.JSONArray
import org.json.JSONObject

fun parseJobFromJson(o: JSONObject): JobCard {
    // Without a positive numeric id, derive a non-negative one from the "_id" string
    val id = o.optLong("id", 0).takeIf { it > 0 } ?: (o.optString("_id", "0").hashCode().toLong() and 0x7FFFFFFF)
    // Blank publisher fields become null, and a missing createTime takes the current clock, so
    // parsing the same object twice can give different times.
    return JobCard(
        id = id,
        url = o.optString("url", ""),
        desc = o.optString("desc", ""),
        jobType = o.optString("jobType", ""),
        salary = o.optString("salary", ""),
        date = o.optString("date", ""),
        city = o.optString("city", ""),
        contactName = o.optString("contactName", ""),
        phone = o.optString("phone", ""),
        address = o.optString("address", ""),
        publisherId = o.optString("publisherId", "").takeIf { it.isNotEmpty() },
        publisherDeviceId = o.optString("publisherDeviceId", "").takeIf { it.isNotEmpty() },
        publisherOpenId = o.optString("publisherOpenId", "").takeIf { it.isNotEmpty() },
        createTime = o.optLong("createTime", System.currentTimeMillis())
    )
}

fun JobCard.toJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("url", url)
    put("desc", desc)
    put("jobType", jobType)
    put("salary", salary)
    put("date", date)
    put("city", city)
    put("contactName", contactName)
    put("phone", phone)
    put("address", address)
    // JSONObject.put with a null value removes the key, so null publisher fields are omitted and
    // parse back as null.
    put("publisherId", publisherId)
    put("publisherDeviceId", publisherDeviceId)
    put("publisherOpenId", publisherOpenId)
    put("createTime", createTime)
}



fun parseLivestockRecordFromJson(o: JSONObject): LivestockRecord {
    // "images" may be a JSON array, a string holding a JSON array, or a single image string
    val images = mutableListOf<String>()
    val imagesRaw = o.opt("images")
    if (imagesRaw is JSONArray) {
        for (i in 0 until imagesRaw.length()) {
            // optString turns non-string items into text; blank entries are dropped.
            imagesRaw.optString(i, "").takeIf { it.isNotBlank() }?.let { images.add(it) }
        }
    } else if (imagesRaw is String) {
        try {
            // For example, the text ["a.jpg",""] yields just a.jpg.
            val arr = JSONArray(imagesRaw)
            for (i in 0 until arr.length()) {
                arr.optString(i, "").takeIf { it.isNotBlank() }?.let { images.add(it) }
            }
        } catch (_: Exception) {
            // Text that is not a JSON array, such as a.jpg, becomes one image; any other type of
            // "images" value leaves the list empty.
            if (imagesRaw.isNotBlank()) images.add(imagesRaw)
        }
    }
    // The optString fallback applies only when the first key is absent, so an empty "ear_tag"
    // still wins over "ring_number".
    return LivestockRecord(
        id = o.optLong("id", 0),
        deviceId = o.optString("device_id", ""),
        ringNumber = o.optString("ear_tag", o.optString("ring_number", "")),
        cageNumber = o.optString("pen_number", o.optString("cage_number", "")),
        age = o.optString("age", ""),
        breed = o.optString("breed", ""),
        gender = o.optString("gender", ""),
        color = o.optString("color", ""),
        note = o.optString("note", ""),
        animalType = o.optString("animal_type", ""),
        recordTime = o.optString("record_time", ""),
        images = images,
        createTime = o.optLong("create_time", 0)
    )
}

fun parseProductFromJson(o: JSONObject): ProductCard {
    val imagesArr = o.optJSONArray("images")
    val images = mutableListOf<String>()
    // Only a real JSON array is read; a string value is ignored, and empty entries are kept so
    // positions match the source.
    if (imagesArr != null) {
        for (i in 0 until imagesArr.length()) {
            val s = imagesArr.optString(i, "")
            images.add(s)
        }
    }
    // Without a positive numeric id, derive a non-negative one from the "_id" string
    val id = o.optLong("id", 0).takeIf { it > 0 } ?: (o.optString("_id", "0").hashCode().toLong() and 0x7FFFFFFF)
    // liked_by_me counts as true for any positive integer; a missing or non-numeric value gives
    // false.
    return ProductCard(
        id = id,
        title = o.optString("title", ""),
        description = o.optString("description", ""),
        price = o.optString("price", ""),
        city = o.optString("city", ""),
        contactName = o.optString("contact_name", o.optString("contactName", "")),
        phone = o.optString("phone", ""),
        images = images,
        publisherId = o.optLong("publisher_id", o.optLong("publisherId", 0)),
        deviceId = o.optString("device_id", o.optString("deviceId", "")),
        createTime = o.optLong("create_time", o.optLong("createTime", 0)),
        likeCount = o.optInt("like_count", 0),
        commentCount = o.optInt("comment_count", 0),
        likedByMe = o.optInt("liked_by_me", 0) > 0,
        animalType = o.optString("animal_type", "")
    )
}

fun ProductCard.toJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("title", title)
    put("description", description)
    put("price", price)
    put("city", city)
    // parseProductFromJson falls back to "contactName", "publisherId", "deviceId" and "createTime"
    // when the snake_case keys are absent.
    put("contactName", contactName)
    put("phone", phone)
    put("images", JSONArray(images))
    put("publisherId", publisherId)
    put("deviceId", deviceId)
    put("createTime", createTime)
    put("animal_type", animalType)
    put("like_count", likeCount)
    put("comment_count", commentCount)
    // Written as 1 or 0 because the parser reads this key with optInt.
    put("liked_by_me", if (likedByMe) 1 else 0)
}

fun parseConversationFromJson(o: JSONObject): Conversation {
    val userId = o.optString("userId", "")
    val name = o.optString("name", "")
    val avatar = o.optString("avatar", "")
    val msgArr = o.optJSONArray("messages")
    val messages = mutableListOf<ChatMessage>()
    if (msgArr != null) {
        for (i in 0 until msgArr.length()) {
            // getJSONObject throws when an element is not an object, so one bad message fails the
            // whole parse.
            val m = msgArr.getJSONObject(i)
            messages.add(ChatMessage(
                from = m.optInt("from", 0),
                content = m.optString("content", ""),
                type = m.optString("type", "text"),
                time = m.optLong("time", 0),
                read = m.optBoolean("read", false)
            ))
        }
    }
    return Conversation(userId, name, avatar, messages)
}

fun Conversation.toJson(): JSONObject = JSONObject().apply {
    put("userId", userId)
    put("name", name)
    put("avatar", avatar)
    put("messages", JSONArray(messages.map { m ->
        JSONObject().apply {
            put("from", m.from)
            put("content", m.content)
            put("type", m.type)
            put("time", m.time)
            put("read", m.read)
        }
    }))
}
