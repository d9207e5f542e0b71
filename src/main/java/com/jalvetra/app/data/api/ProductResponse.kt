/*
 * Holds one product record as returned by the API, with snake_case property names used as the wire
 * keys.
 */
package com.jalvetra.app.data.api

/**
 * Every property has a default, so a field left out of the data comes back as zero, an empty
 * string or status 1.
 */
data class ProductResponse(
    val id: Long = 0L,
    val publisher_id: Long = 0L,
    val device_id: String = "",
    val title: String = "",
    val description: String = "",
    val price: String = "",
    val city: String = "",
    val contact_name: String = "",
    val phone: String = "",
    val images: String = "",
    val status: Int = 1,
    val create_time: Long = 0L,
    val like_count: Int = 0,
    val comment_count: Int = 0,
    val liked_by_me: Int = 0,
    val animal_type: String = ""
)
