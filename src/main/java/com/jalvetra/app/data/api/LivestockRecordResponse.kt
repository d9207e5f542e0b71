/*
 * Livestock record returned by getLivestockRecords and saveLivestockRecord; every field defaults
 * to 0 or an empty string, so it can be built with no arguments.
 */
package com.jalvetra.app.data.api

data class LivestockRecordResponse(
    val id: Long = 0,
    val device_id: String = "",
    val ring_number: String = "",
    val cage_number: String = "",
    val age: String = "",
    val breed: String = "",
    val record_time: String = "",
    val images: String = "",
    val create_time: Long = 0
)
