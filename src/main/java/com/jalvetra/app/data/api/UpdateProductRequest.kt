/*
 * Request body for editing a product's text fields, where images defaults to an empty string.
 */
package com.jalvetra.app.data.api

data class UpdateProductRequest(
    val title: String,
    val description: String,
    val price: String,
    val city: String,
    val contact_name: String,
    val phone: String,
    val images: String = ""
)
