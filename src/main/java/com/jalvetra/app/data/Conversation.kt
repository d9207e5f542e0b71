package com.jalvetra.app.data

/** A chat kept on this device with one other device, stored in Prefs under that device's id. */
data class Conversation(
    val userId: String,
    val name: String,
    val avatar: String,
    val messages: MutableList<ChatMessage>
)

data class ChatMessage(
    val from: Int,
    val content: String,
    val type: String,
    val time: Long,
    val read: Boolean
)
