/*
 * The server's reply to a like toggle; missing fields read false and 0.
 */
package com.jalvetra.app.data.api

data class LikeResponse(
    val liked: Boolean = false,
    val like_count: Int = 0
)
