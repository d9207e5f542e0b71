/*
 * Holds one job listing's fields as plain values; the three publisher ids are nullable, unlike the
 * other text fields.
 */
package com.jalvetra.app.data

data class JobCard(
    val id: Long,
    val url: String,
    val desc: String,
    val jobType: String,
    val salary: String,
    val date: String,
    val city: String,
    val contactName: String,
    val phone: String,
    val address: String,
    val publisherId: String?,
    val publisherDeviceId: String?,
    val publisherOpenId: String?,
    val createTime: Long
)
