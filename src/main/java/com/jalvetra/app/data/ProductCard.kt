package com.jalvetra.app.data

import java.io.Serializable

/**
 * A market listing as the screens show it. likeCount and likedByMe change when the user likes it.
 */
data class ProductCard(
    val id: Long,
    val title: String,
    val description: String,
    val price: String,
    val city: String,
    val contactName: String,
    val phone: String,
    val images: List<String>,
    val isFavorite: Boolean = false,
    val publisherId: Long,
    val deviceId: String,
    val status: Int = 1,
    val createTime: Long,
    var likeCount: Int,
    val commentCount: Int,
    var likedByMe: Boolean,
    val animalType: String
) : Serializable
