package com.jalvetra.app.data.api

/** created_at is ISO-8601 text. */
data class CommentResponse(
    val content: String = "",
    val user_name: String = "",
    val user_avatar: String = "",
    val created_at: String = ""
)
