/*
 * Serializable data holder whose fields all default to empty strings, an empty list or zero, so
 * callers can set any subset by name.
 */
package com.jalvetra.app.data

import java.io.Serializable

data class LivestockRecord(
    val id: Long = 0,
    val deviceId: String = "",
    val ringNumber: String = "",
    val cageNumber: String = "",
    val age: String = "",
    val breed: String = "",
    val gender: String = "",
    val color: String = "",
    val note: String = "",
    val animalType: String = "",
    val recordTime: String = "",
    val images: List<String> = emptyList(),
    val createTime: Long = 0
) : Serializable
