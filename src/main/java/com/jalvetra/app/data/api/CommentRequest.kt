/*
 * Request body for postComment; the user name and avatar default to empty strings.
 */
package com.jalvetra.app.data.api

data class CommentRequest(
    val animal_id: Long,
    val device_id: String,
    val content: String,
    val user_name: String = "",
    val user_avatar: String = ""
)
