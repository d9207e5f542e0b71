/*
 * Body for saveLivestockRecord; only device_id is required, and every other field defaults to an
 * empty string.
 */
package com.jalvetra.app.data.api

data class LivestockRecordRequest(
    val device_id: String,
    val ring_number: String = "",
    val cage_number: String = "",
    val age: String = "",
    val breed: String = "",
    val record_time: String = "",
    val images: String = ""
)
