package com.jalvetra.app.data.api

/**
 * The server's envelope: code 0 is success, anything else comes with msg. Defaults give Gson a
 * no-argument constructor.
 */
data class ApiResponse<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null
)

data class SimpleResponse(
    val code: Int = 0,
    val msg: String = ""
)
