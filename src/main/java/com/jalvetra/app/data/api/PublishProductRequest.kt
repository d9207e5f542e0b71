/*
 * Request body for publishing a product, where only device_id, images and animal_type may be
 * omitted, each defaulting to an empty string.
 */
package com.jalvetra.app.data.api

data class PublishProductRequest(
    val publisher_id: Long,
    val device_id: String = "",
    val title: String,
    val description: String,
    val price: String,
    val city: String,
    val contact_name: String,
    val phone: String,
    val images: String = "",
    val animal_type: String = ""
)
